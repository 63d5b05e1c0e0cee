/*
 * Builds the tree editor window: it reads properties, joins a layer named after the configured
 * application, creates a mediator from the factory and fills a tabbed pane with one tab per spec
 * component parsed from the editor XML. JPA list components get the shared entity manager and
 * transaction, and each tab switch repopulates the selected form. After the frame is shown, a
 * password check is queued on the event thread, and a failed check exits with status 1. main must
 * parse the command line first, because that check reads passwordParam.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.PasswordFileCheck;
import com.sytaria.cyflex.utilities.UnexpectedException;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;

/**
 * This application is used to edit the information in the trace tree database.
 * Each tab is a spec component read from the editor XML specification.
 */
class Editor {
  private JTabbedPane tabbedPane;
  private Mediator mediator;
  /**
   * Static so that the queued password check can read the value main parsed; it must be assigned
   * and parsed before the Editor is constructed.
   */
  private static FileParam passwordParam;
  private SpecComponent [] specComponents;
  
  private static final String HELP_TEXT =
          "This program edits a trace tree application structure.\n" +
          "It requires super-admin permission.";

  Editor() {
    CyflexLib.createFrame("Trace Tree Administrator Editor");
    new EditorMenuBar(CyflexLib.getFrame());
    TTLib.readProperties();
    CyflexLib.joinLayer("tt_editor_" + TTLib.getProperty("trace_tree.application"));
    Factory factory = TTLib.createFactory();
    mediator = factory.createMediator();
    mediator.setFactory(factory);
    mediator.setupForViewer();
    mediator.setWindow(new CyflexWindow(CyflexLib.getFrame()));
    tabbedPane = new JTabbedPane();
    CyflexLib.getFrame().add(tabbedPane);
    XMLSpecs xmlSpecs = new XMLSpecs(mediator);
    specComponents = xmlSpecs.parseXML(CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase") + "trace_tree_editor.xml", 
    		CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase") + "specfiles.xsd", "", null);
    for (int i=0; i<specComponents.length; i++) {
      specComponents[i].setMediator(mediator);
      tabbedPane.add(specComponents[i].getComponentName(), specComponents[i].getPanel());
      // Only JPA list components are bound to the entity manager and transaction; other components
      // are added as tabs without that init.
      if (specComponents[i] instanceof JPAListSpecComponent) {
        JPAListSpecComponent jpaComponent = (JPAListSpecComponent) specComponents[i];
        jpaComponent.init(TTLib.em, TTLib.transaction);
      }
    }

    tabbedPane.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        tabChanged();
      }
    });
    // The listener was added after the tabs, so it never saw the first tab being selected; this
    // direct call populates the first tab at startup.
    tabChanged();
    CyflexLib.getFrame().pack();
    CyflexLib.getFrame().setVisible(true);

      // This queues the password check on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (!PasswordFileCheck.getAndTest(CyflexLib.getFrame(), mediator, passwordParam.getValue().getAbsolutePath(),
           "Enter Password", "Enter the super-admin password")) {
          System.exit(1);
        }
      }
    });
  }

  private void tabChanged() {
    // Every selected component is cast to JPAListSpecComponent, so each tab listed in the editor
    // XML is expected to be of that type.
    JPAListSpecComponent specComponent = (JPAListSpecComponent) specComponents[tabbedPane.getSelectedIndex()];
    specComponent.populateForm();
  }

  /** 
   *  Main entry point of application.
   *
   *  @param args  The command line parameters.
   */
  public static void main(String[] args) {
    BooleanParam testParam = new BooleanParam("test",
                "Run application as super-admin.", true);
    passwordParam = new FileParam("password_file",
        "File containing password for requested mode.",
            65530);
    passwordParam.setOptional(false);

    CmdLineHandler clh = new HelpCmdLineHandler(HELP_TEXT, "tree_editor",
        "edit tree information", new Parameter[] {testParam, passwordParam}, null);


    clh.parse(args);


    CyflexLib.initialize();
    // Test mode is set before the Editor is built, so the setup done in the constructor already
    // sees it.
    TTLib.testMode = testParam.isTrue();
    new Editor();
    UnexpectedException.installHandler();
  }
  
}
