/*
 * Holds state shared by objects in a CyflexWindow: the window, a modified flag, the current-file
 * text field and a FindCyflexFile. The no-argument constructor builds a finder and loads its
 * directories from the properties. The copy constructor and populate give the new mediator the
 * same window, text field and finder objects, and copy fileModified by value. The current filename
 * is kept in the text field, where NO_FILE stands for no file.
 */
package com.sytaria.cyflex.utilities;

import javax.swing.JTextField;

/**
 * Implement a Mediator pattern for objects inserted in the CyflexWindow.
 */

public class Mediator
{
// Rather internal stuff centralized in a Mediator class
static final String NO_FILE = "No file specified.";

private CyflexWindow window;
boolean fileModified;
protected FindCyflexFile findCyflexFile;

JTextField currentFileField;

/**
 * Constructor with no context
 */
public Mediator()
{
   super();
   window = null;
   fileModified = false;
   currentFileField = null;
   findCyflexFile = new FindCyflexFile();
   findCyflexFile.processBaseProperties();
}

/**
 * Constructor with context
 */
public Mediator(Mediator original)
{
   super();
   window = original.window;
   fileModified = original.fileModified;
   currentFileField = original.currentFileField;
   findCyflexFile = original.findCyflexFile;
}

public Mediator createCopy()
{
   // This constructor also builds and loads a finder, which populate then replaces with this
   // mediator's finder.
   Mediator mediator = new Mediator();
   populate(mediator);
   return mediator;
}

protected void populate(Mediator newMediator)
{
   newMediator.window = window;
   newMediator.fileModified = fileModified;
   newMediator.currentFileField = currentFileField;
   newMediator.findCyflexFile = findCyflexFile;
}

public FindCyflexFile getFindCyflexFile()
{
   return findCyflexFile;
}

public void setWindow(CyflexWindow w)
{
   window = w;
}

public CyflexWindow getWindow()
{
   return window;
}

public void setFileModified(boolean modified)
{
   fileModified = modified;
}

public boolean isFileModified()
{
   return fileModified;
}

public void setCurrentFilename(String filename)
{
   // An empty name shows NO_FILE; before createCurrentFileField has run, the call does nothing.
   if (currentFileField != null)
      currentFileField.setText(filename.equals("") ? Mediator.NO_FILE : filename);
}

public String getCurrentFilename()
{
   if (currentFileField != null)
   {
      String filename = currentFileField.getText();
      // The placeholder comes back as "", while null means no field has been created yet.
      return filename.equals(Mediator.NO_FILE) ? "" : filename;
   }
   else
      return null;
}

public JTextField createCurrentFileField()
{
   currentFileField = new JTextField(30);
   CyflexLib.setFixedHeight(currentFileField);
   currentFileField.setEditable(false);
   setCurrentFilename(Mediator.NO_FILE);
   return currentFileField;
}

/**
 * Returns true if the window is running internal
 */

public boolean isInternal()
{
   return (window == null) ? false : window.isInternal();
}

/**
 * Asks the window if it is running external
 */

public boolean isExternal()
{
   // With no window, isInternal is false and isExternal is true.
   return (window == null) ? true : window.isExternal();
}
}
