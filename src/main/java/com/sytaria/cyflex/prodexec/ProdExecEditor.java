/*
 * Builds the Swing editor for the Prod exec data tables. The constructor reads properties, opens
 * the JPA entity manager and, unless test mode is on, repeats a login dialog until an admin user
 * with a matching password signs in. It then parses the field XML into spec components indexed by
 * SpecType ordinal, wires the JPA-backed ones to the shared manager and transaction, and lays them
 * out as sub-tabs under two main tabs. Every tab change maps the selected pair of tabs to a
 * SpecType, commits any open transaction and repopulates that type's form. main must set testMode
 * before it builds the editor.
 */
package com.sytaria.cyflex.prodexec;

import REUSER.PAM.UnitsOfMeasure;

import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.ObjectListSpecComponent;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.UnexpectedException;
import com.sytaria.cyflex.utilities.Units;

import jakarta.persistence.NoResultException;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 ** This program provides access to the various data tables used by the Prod exec 
 ** system.
 **
 */

public class ProdExecEditor {
   
   static boolean testMode; // set by "-test"; skips the login
   
   /**
    * The type whose form tabChanged last populated; only tabChanged writes it.
    */
   SpecType currentType;

   JTabbedPane mainTabbedPane, sequenceTabbedPane, referenceTabbedPane;

   /**
    * Indexed by SpecType ordinal, so the XML must define its components in the enum's order; the
    * tab builders and tabChanged pick entries by that index.
    */
   SpecComponent[] specComponents;

   Mediator mediator;
   
   public ProdExecEditor() {
      CyflexLib.createFrame("Production Executive Editor");
      ProdExecLib.readProperties();
      // The same string, the application property with "prodexec" appended, serves as both
      // database login and password.
      String login = ProdExecLib.getProperty("prodexec.application") + "prodexec";
      ProdExecLib.createEntityManager(login, login);
      
      // Passing false skips the stand type lookup and the script variable setup, which only
      // executor use needs.
      ProdExecLib.initialize(false);
      
      // Login:
      if (!testMode) {
	   boolean loggedIn = false;

	   // The loop ends only on a successful login or, when the dialog returns null results, by
	   // exiting the program.
	   while (!loggedIn) {
	      LoginDialog dialog = new LoginDialog(CyflexLib.getFrame(), true);
	      dialog.setLocation(100, 100);
	      dialog.setVisible(true);
	      String[] results = dialog.getResults();
	      if (results == null) {
	         System.exit(0);
	      }
		  
		  Object o;
		  // getSingleResult throws NoResultException when no user has that name; it is mapped to
		  // null so the single check below handles it.
		  try {
			  o = ProdExecLib.em.
					  createNamedQuery("findUserByName").
					  setParameter("name", results[0]).
					  getSingleResult();
		  }
		  catch (NoResultException nre) {
			  o = null;
		  }
	      if (o == null) { // username not found
	         CyflexLib.showMessage("User Not Recognized", results[0] + " is not recognized as a.\n" + "valid user. Please try again.");
	         continue;
	      }
         User user = (User) o;
	      // Only the exact value "N" is rejected, so any other admin flag passes this check.
	      if (user.getAdmin().equals("N")) { // Is this user an admin user?
	         CyflexLib.showMessage("Not Admin User", results[0] + " is not authorized as an.\n" + "admin user. Please try again.");
	         continue;
	      }
	      if (!user.getPassword().equals(results[1])) {
	         // password doesn't match:
	         CyflexLib.showMessage("Invalid Password", "An invalid password was entered.\n" + "Please try again.");
	         continue;
	      }
	   // Logged in:
	      loggedIn = true;
	   }
      }

      // Loads the status table into ProdExecLib's cache before any form needs it.
      ProdExecLib.retrieveStatus();

      // Creates menu bar:
      new StandardMenuBar(this, CyflexLib.getFrame());
      Units.setFileName(CyflexLib.getProperty("com.sytaria.cyflex.specfiles.Units.fileName"));
      Units.readFile();

      REUSER.PAM.UnitsOfMeasure.getMeasurementTypes();

      mediator = new Mediator();
      mediator.setWindow(new CyflexWindow(CyflexLib.getFrame()));
      mediator.setEditorMode(true);
      XMLSpecs xmlSpecs = new XMLSpecs(mediator);

      specComponents = xmlSpecs.parseXML(CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase") + 
                                                               "prodexec/all_fields.xml", 
                                         null, ""); 
      // Only JPA-backed components receive the shared entity manager and transaction, and they set
      // up their fields before any panel is built from them.
      for (SpecComponent sc : specComponents) {
    	  if (sc instanceof JPAListSpecComponent) {
    		  JPAListSpecComponent jpa = (JPAListSpecComponent) sc;
    	      jpa.init(ProdExecLib.em, ProdExecLib.transaction);
    	      jpa.setupFields();
    	  }
      }

      mainTabbedPane = new JTabbedPane();
      CyflexLib.getFrame().add(mainTabbedPane);

      // Reference Data:
      mainTabbedPane.addTab("Reference Data", createReferenceTab(specComponents));
      // Both this listener and the sub-pane listeners call tabChanged, so a change at either level
      // repopulates the form.
      mainTabbedPane.addChangeListener(new ChangeListener() { // handle tab change events
         public void stateChanged(ChangeEvent e) {
            tabChanged();
         }
      });

      // Sequence Editor:
      mainTabbedPane.addTab("Sequence Data", createSequenceTab(specComponents));

   // Clearing the persistence context detaches the entities loaded during setup, so later forms
   // read fresh rows.
   ProdExecLib.em.clear();
    
      CyflexLib.getFrame().pack();
      CyflexLib.getFrame().setVisible(true);
   }

   void tabChanged() {
      SpecType newType = null;
      int subTab;
      int mainTab = mainTabbedPane.getSelectedIndex();
      // While the panes are still being filled, the empty main pane reports -1 and the events are
      // ignored here.
      if (mainTab == -1) return; // no main tab selected
      if (mainTab == 0) { // first main tab (Reference Data) selected
         subTab = referenceTabbedPane.getSelectedIndex();
      }
      // Sequence Data tab selected:
      else {
         subTab = sequenceTabbedPane.getSelectedIndex();
      }
      if (subTab == -1) return; // no sub tab selected
      // Encodes the selection as the enum's tab number, for example main tab 1 with sub tab 2
      // gives 12, which is SEQ_TO_STAND_TYPE.
      int tab = 10 * mainTab + subTab;
      for (SpecType type : SpecType.values()) {
         if (type.getTabNumber() == tab) {
            newType = type;
            break;
         }
      }
      // Edits made on the previous tab are flushed and committed before switching, and the context
      // is cleared so the new form reloads from the database.
      if (ProdExecLib.transaction.isActive()) {
         ProdExecLib.em.flush();
         ProdExecLib.transaction.commit();
         ProdExecLib.em.clear();
      }

      
      // The component is found by the type's ordinal and must be an ObjectListSpecComponent.
      ObjectListSpecComponent specComponent = (ObjectListSpecComponent) specComponents[newType.ordinal()];
      specComponent.populateForm();
      currentType = newType;
   }

   /**
    * Sub-tabs are added in tab-number order 0 to 5, so a sub-tab's index equals its type's tab
    * number.
    */
   JPanel createReferenceTab(SpecComponent[] specComponents) {
      JPanel mainPanel = new JPanel();
      referenceTabbedPane = new JTabbedPane();
      referenceTabbedPane.addChangeListener(new ChangeListener() { // handle tab change events
         public void stateChanged(ChangeEvent e) {
            tabChanged();
         }
      });
      mainPanel.add(referenceTabbedPane);
      mainPanel.setBackground(Color.white);
      
      // Stand Types:
      referenceTabbedPane.add(createPanel(specComponents[SpecType.STANDTYPES.ordinal()]), SpecType.STANDTYPES.getName());
      
      // Models:
      referenceTabbedPane.add(createPanel(specComponents[SpecType.MODELS.ordinal()]), SpecType.MODELS.getName());

      // Locations:
      referenceTabbedPane.add(createPanel(specComponents[SpecType.LOCATIONS.ordinal()]), SpecType.LOCATIONS.getName());

      // Model/Locations:
      referenceTabbedPane.add(createPanel(specComponents[SpecType.MODEL_LOCATIONS.ordinal()]), SpecType.MODEL_LOCATIONS.getName());

      // Dialogs:
      referenceTabbedPane.add(createPanel(specComponents[SpecType.DIALOGS.ordinal()]), SpecType.DIALOGS.getName());

      // Users:
      referenceTabbedPane.add(createPanel(specComponents[SpecType.USERS.ordinal()]), SpecType.USERS.getName());

      return mainPanel;
   }

   /**
    * Sub-tabs are added in the order of tab numbers 10 to 13, so sub index plus 10 gives the type.
    */
   JPanel createSequenceTab(SpecComponent[] specComponents) {
      JPanel mainPanel = new JPanel();

      sequenceTabbedPane = new JTabbedPane();
      sequenceTabbedPane.addChangeListener(new ChangeListener() { // handle tab change events
         public void stateChanged(ChangeEvent e) {
            tabChanged();
         }
      });
      mainPanel.add(sequenceTabbedPane);

      // Steps:
      sequenceTabbedPane.add(createPanel(specComponents[SpecType.STEPS.ordinal()]), SpecType.STEPS.getName());

      // Sequences:
      sequenceTabbedPane.add(createPanel(specComponents[SpecType.SEQUENCES.ordinal()]), SpecType.SEQUENCES.getName());
      SequenceDefSpecComponent sequenceDefSpecComponent = (SequenceDefSpecComponent) specComponents[SpecType.SEQUENCES.ordinal()];

      // Sequence to Stand Type:
      sequenceTabbedPane.add(createPanel(specComponents[SpecType.SEQ_TO_STAND_TYPE.ordinal()]), SpecType.SEQ_TO_STAND_TYPE.getName());

      // Model to Sequence Map:
      sequenceTabbedPane.add(createPanel(specComponents[SpecType.MODEL_SEQUENCE_MAP.ordinal()]), SpecType.MODEL_SEQUENCE_MAP.getName());

      return mainPanel;
   }

   /**
    * Each component placed in a tab must be a ListSpecComponent; its panel is shown without
    * comments or enabling controls.
    */
   JPanel createPanel(SpecComponent specComponent) {
      ListSpecComponent listSpecComponent = (ListSpecComponent) specComponent;
      listSpecComponent.setNoCommentsOrEnabling(true);
      return listSpecComponent.getPanel();
   }
   
   public static void main(String[] args) {
	   CyflexLib.joinLayer("prodexec_editor");
	   CyflexLib.initialize();
	   // Only an exact first argument of "-test" skips the login.
	   testMode = args.length >= 1 && args[0].equals("-test");
	   new ProdExecEditor();
      // The handler is installed only after the constructor returns, that is, after login and
      // window setup.
      UnexpectedException.installHandler();
   }

   /**
    * Each constant carries the tab title and a tab number equal to ten times the main tab index
    * plus the sub-tab index; its ordinal indexes the spec component array.
    */
   public enum SpecType {
	   STANDTYPES ("StandTypes", 0),
	   MODELS ("Models", 1),
	   LOCATIONS ("Locations", 2),
	   MODEL_LOCATIONS ("Models/Locations", 3),
	   DIALOGS ("Dialogs", 4),
	   USERS ("Users", 5),
	   
	   STEPS ("Steps", 10),
	   SEQUENCES ("Sequences", 11),
	   SEQ_TO_STAND_TYPE ("Sequences/Stands", 12),
	   MODEL_SEQUENCE_MAP ("Sequences/Models", 13),
	   SEQUENCE_STEP_MAP ("Sequence/Steps", 14);
	   
	   private final String name;
	   private final int tabNumber;
		   
	   private SpecType(String name, int tabNumber) {
		   this.name = name;
		   this.tabNumber = tabNumber;
	   }
	   public String getName() {
		   return name;
	   }
	   public int getTabNumber() {
		   return tabNumber;
	   }
   }   
}
