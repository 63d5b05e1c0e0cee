package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;

public class Mediator extends com.sytaria.cyflex.specfiles.Mediator {

	private gp_testEditor editor = null;
	private gp_test test;
	KeywordActions keywordActions;
	
	//pmethodt Mediator() Create the actions for keywords.
	//pmethodt
	public Mediator() {
		// Actions receive this mediator so they can reach the editor and test, which stay null
		// until setEditor and setgp_test are called.
		keywordActions = new KeywordActions();
		keywordActions.setMediator(this);
	}

	//pmethodt getKeywordActions() Return the keyword actions.
	//pmethodt
	public KeywordActions getKeywordActions() {
		return keywordActions;
	}

	//pmethodt setEditor(same) Associate the editor with this mediator.
	//pmethodt
	public void setEditor(gp_testEditor editor) {
		this.editor = editor;
	}
	
	//pmethodt getEditor() Return the editor.
	//pmethodt
	public gp_testEditor getEditor() {
		return editor;
	}

	//pmethodt setgp_test(gp_test) Associate the gp_test object to the mediator.
	//pmethodt
	public void setgp_test(gp_test test) {
		this.test = test;
	}
	
	//pmethodt getgp_test() Get the test object.
	//pmethodt
	public gp_test getgp_test() {
		return test;
	}

	//pmethodt findConfigFile() Locate the 'gp_test_config.xml' file.
	//pmethodt
	public String findConfigFile() {
	  // The property value is joined directly to the file name, so it must end with a path
	  // separator, e.g. "/specs/" gives "/specs/gp_test_config.xml". Search order: this directory,
	  // then specfilegui/xmlfiles, then a general search, taking the first file that exists.
	  String filename = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.local_specs") +
	      "gp_test_config.xml";
	  File file = new File(filename);
	  if (file.exists())
	    return filename;
	  // Next look in the xmlfiles directory of the specfilegui location.
	  file = findCyflexFile.getFile("specfilegui");
	  file = new File(file, "xmlfiles");
	  file = new File(file, "gp_test_config.xml");
	  if (file.exists())
	    return file.getAbsolutePath();
	  // If the file has not been found yet, search for it
	  file = findCyflexFile.findCyflexFile("gp_test_config.xml");
	  if (file == null) {
	  	System.out.println("Unable to locate gp_test_config.xml anywhere.\n" +
	  			"This is required for the gp_test editor to run.");
	  	// A null return means no configuration was found, and the caller must handle it.
	  	return null;
	  }
	  return file.getAbsolutePath();
	}

}
