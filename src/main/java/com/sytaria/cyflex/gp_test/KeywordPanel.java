package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.GenericPopupListener;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

//pheadert a panel for a keyword along with all of its branches.  The name of the keyword
// is displayed along with each single value and each choice for a multiple-value keyword.
// For each displayed item, there is a "#rightArrow.png" icon, that is the drag source 
// for creating a new connection.  This panel must also handle mouse clicks for context menus.
//pheadert
public class KeywordPanel extends JPanel {
  //pattributet the Keyword object that this panel represents
  //pattributet
  Keyword keyword;

  //pattributet a list of labels to keywords that can be branch points
  //pattributet
  Vector<LabelBranch> modeBranches;

  //pattributet the index of this keyword in the header list of keywords
  //pattributet
  int keywordNumber;

  //pattributet the gui component mediator
  //pattributet
  Mediator mediator;
  
  //pattributet the panel that is the parent of this panel.
  ModePanel modePanel;
  
  //pmethodt KeywordPanel(Keyword, int, boolean, DisplayOptions, KeywordTransferHandler) construct the panel without a ModePanel parent.
  //pmethodt
  public KeywordPanel(Keyword keyword, int keywordNumber, boolean isHeaderKeyword,
      DisplayOptions displayOptions, KeywordTransferHandler keywordTransferHandler) {
	  // With a null modePanel, displayBranchDialog and keywordAction skip the highlighting step.
	  this(keyword, keywordNumber, isHeaderKeyword, displayOptions, keywordTransferHandler, null);
  }

  //pmethodt KeywordPanel(Keyword, int, boolean, DisplayOptions, KeywordTransferHandler, ModePanel) construct the panel with a parent ModePanel.
  //pmethodt
	public KeywordPanel(Keyword keyword, int keywordNumber, boolean isHeaderKeyword,
			DisplayOptions displayOptions, KeywordTransferHandler keywordTransferHandler, ModePanel modePanel) {
    this.modePanel = modePanel;
		IdentifiedIcon identifiedIcon;
		LabelBranch labelBranch;
		KeywordDefinition definition;  //Definition of the keyword
		JLabel theLabel;  //Common label to print the keyword name
		Vector<Integer> values;
		Branch theBranch;
    String identifier;  //Identification for the drag source.
		
    // Index 2 is replaced below for header keywords, so this array is built fresh for every panel.
    String[] keywordMenu = new String[] { "Display Text", "Edit", "Delete", "Help" };
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    this.keyword = keyword;
    this.keywordNumber = keywordNumber;
    if (isHeaderKeyword) {
      setBackground(CyflexLib.getWhite());
      setOpaque(true);
    }

    modeBranches = new Vector<LabelBranch>(1, 1);

    //First display the name of the keyword
    Box titleBox = Box.createHorizontalBox();
    add(titleBox);
    theLabel = new JLabel(keyword.getKeywordName());
    theLabel.setFont(gp_testLib.getStandardFont());
    // If there is a non-negative keyword number, then it is a header keyword and we
    // are interested in distinguishing between the different copies of the keyword
    if (keywordNumber >= 0) {
      // The menu entry carries which copy to delete, e.g. keywordNumber 3 gives "Delete:3". A
      // negative number means no popup menu is attached at all.
      keywordMenu[2] = "Delete:" + keywordNumber;
      MouseListener popupListener = new GenericPopupListener(keywordMenu) {
        public void actionSelected(String command) {
          keywordAction(command);
        }
      };
      theLabel.addMouseListener(popupListener);
    }

    //Add the label to the header of the panel
    titleBox.add(theLabel);
    if (isHeaderKeyword == true)
      titleBox.setBorder(BorderFactory.createLineBorder(Color.black));
    else
      titleBox.add(Box.createHorizontalGlue());
    // Only keywords without a mode get an outer border around the whole panel.
    if (keyword.getMode() == null)
      this.setBorder(BorderFactory.createLineBorder(Color.black));

    // if no keyword options are defined, just return; the parent will determine options to be
    // displayed.
    if (displayOptions == null)
      return;
    // "None" shows only the keyword name; "Full display" also adds an indented line with each
    // branch's text; other values show labels and icons without that text.
    String keywordBranchDisplay = displayOptions.getKeywordBranchDisplay();
    if (keywordBranchDisplay.equals("None"))
      return;
    //Process the single-item keywords
    Vector<LabelBranch> sv = keyword.getSingleBranches();
    for (int i = 0; i < sv.size(); i++) {
    	labelBranch = sv.elementAt(i);
    	// For each label, place the label in a label container
    	titleBox = Box.createHorizontalBox();
    	add(titleBox);
    	titleBox.add(CyflexLib.createHorizontalArea(10));
    	//			The dragger icon is a ">" icon used to identify the branches from a keyword.  This icon
    	//			is the source of drag and drop operations creating new connections.  When the keyword
    	//			is from the header keyword panel, the branch is to the mode indicated by the value.
    	//			If the keyword is a top-most keyword (belonging to no other mode), it is treated
    	//			exactly like a keyword in the header panel.
    	theLabel = new JLabel(labelBranch.getLabel());
    	theLabel.setFont(gp_testLib.getStandardFont());
    	titleBox.add(theLabel);
    	titleBox.add(Box.createHorizontalGlue());
    	//If only displaying in branches, we do not need a dragger icon to create a connection.
    	if (!displayOptions.isDisplayOnlyMode()) {
            // Identifiers are parsed again in gotoMode and displayBranchDialog, which take
            // everything after ";Label:" as the label, e.g. "Mode:4;Keyword:2;Label:Next" yields
            // "Next". A keyword with no mode is identified by name instead of mode and position.
            if (keyword.getMode() == null)
              identifier = "Keyword:" + keyword.getKeywordName() + ";Label:" + labelBranch.getLabel();
            else
              identifier = "Mode:" + keyword.getMode().getModeNumber() +
              ";Keyword:" + keywordNumber + ";Label:" + labelBranch.getLabel();
            //Create an icon for the branch and associate it with a drag drop handler
    	  identifiedIcon = new IdentifiedIcon (CyflexLib.getIcon("#rightArrow.png", this), identifier);
    	  theLabel = new JLabel(identifiedIcon);
    	  theLabel.setTransferHandler(keywordTransferHandler);
    	  
    	  MouseAdapter draggerMouseAdapter = new MouseAdapter() {
    		  public void mousePressed(MouseEvent e) {
    			  //On a left button, start a drag operation
    			  if (SwingUtilities.isLeftMouseButton(e)) {
    				  // A single click starts a drag; any other click count, such as a double
    				  // click, navigates to the mode.
    				  if (e.getClickCount() == 1) {
    					  JComponent mouseTarget = (JComponent) e.getSource();
    					  KeywordTransferHandler transferHandler = (KeywordTransferHandler) mouseTarget.getTransferHandler();
    					  transferHandler.exportAsDrag(mouseTarget, e, TransferHandler.COPY);
    				  }
    				  //A double left button click goes to the mode
    				  else {
    					  JLabel clickedLabel = (JLabel) e.getSource();
    					  IdentifiedIcon clickedIcon = (IdentifiedIcon) clickedLabel.getIcon();
    					  String clickedIdentifier = clickedIcon.getIdentifier();
    					  // 7 is the length of ";Label:", so the substring is the branch label.
    					  int index = clickedIdentifier.indexOf(";Label:") + 7;
    					  gotoMode(clickedIdentifier.substring(index), true);
    				  }
    			  }
    			  else if (SwingUtilities.isRightMouseButton(e)) {
    				  displayBranchDialog((JLabel)e.getSource());
    			  }
    		  }
    	  };
    	  theLabel.addMouseListener(draggerMouseAdapter);
        titleBox.add(theLabel);
      }
      // When icons are shown, theLabel has been reassigned to the arrow icon label, so that is
      // what gets stored; in display-only mode the stored label is the text label.
      labelBranch.setJLabel(theLabel);
      modeBranches.add(labelBranch);
      // If displaying the text of the branch, create a new label for the text and indent it
      if (keywordBranchDisplay.equals("Full display")) {
      	theBranch = labelBranch.getBranch();
      	// A skinny display omits the text line only for mode-number branches; other branch types
      	// still show it.
      	if (!displayOptions.isSkinnyDisplay() || theBranch.getBranchType() != BranchType.MODE_NUMBER) {
      		titleBox = Box.createHorizontalBox();
      		add(titleBox);
      		titleBox.add(CyflexLib.createHorizontalArea(20));
      		theLabel = new JLabel(theBranch.getBranchString());
				  theLabel.setFont(gp_testLib.getStandardFont());
      		titleBox.add(theLabel);
      		titleBox.add(Box.createHorizontalGlue());
      	}
      }
    }

    // Process the multiple-item keywords
    Vector<LabelBranch> mv = keyword.getMultipleBranches();
    // Nothing more is drawn when there are no multiple-value items.
    if (mv.size() <= 0)
      return;
    definition = keyword.getKeywordDefinition();
    values = definition.getMultipleBranchIndexes();
    // Exactly one multiple-branch index is supported; its element's label heads the list of items.
    if (values.size() != 1) {
    	CyflexLib.showMessage("BUG in KeywordPanel", "Bad number of keyword branch indexes.");
    	return;
    }
    // The keyword label is the first label in the set of values.
  	titleBox = Box.createHorizontalBox();
  	add(titleBox);
		titleBox.add(CyflexLib.createHorizontalArea(10));
		theLabel = new JLabel(definition.getMultipleElement(values.elementAt(0)).getLabel());
		theLabel.setFont(gp_testLib.getStandardFont());
		titleBox.add(theLabel);
		titleBox.add(Box.createHorizontalGlue());

    //Display the keys.  There is one line for every element
		for (int i = 0; i < mv.size(); i++) {
			labelBranch = mv.elementAt(i);
    	titleBox = Box.createHorizontalBox();
    	add(titleBox);
    	titleBox.add(CyflexLib.createHorizontalArea(20));
    	theLabel = new JLabel(labelBranch.getLabel());
    	theLabel.setFont(gp_testLib.getStandardFont());
			titleBox.add(theLabel);
      // Unlike single branches, the stored label here is always the text label, recorded before
      // any icon is created.
      labelBranch.setJLabel(theLabel);
      modeBranches.add(labelBranch);
     	titleBox.add(Box.createHorizontalGlue());
      //If only displaying in branches, we do not need a dragger icon to create a connection.
      if (!displayOptions.isDisplayOnlyMode()) {
        // A keyword with no mode is identified by name instead of mode and position, e.g.
        // "Keyword:Next;Item:0" rather than "Mode:4;Keyword:2;Item:0". Item is the row index in
        // mv, which displayBranchDialog uses to index getMultipleBranches.
        if (keyword.getMode() == null)
           identifier = "Keyword:" + keyword.getKeywordName() + ";Item:" + i;
        else
          identifier = "Mode:" + keyword.getMode().getModeNumber() +
          ";Keyword:" + keywordNumber + ";Item:" + i;
        identifiedIcon = new IdentifiedIcon (CyflexLib.getIcon("#rightArrow.png", this), identifier);
      	theLabel = new JLabel(identifiedIcon);
	      theLabel.setTransferHandler(keywordTransferHandler);
      	MouseAdapter itemMouseAdapter = new MouseAdapter() {
		      public void mousePressed(MouseEvent e) {
		        //On a left button, start a drag operation
		        if (SwingUtilities.isLeftMouseButton(e)) {
		        	if (e.getClickCount() == 1) {
		        		JComponent mouseTarget = (JComponent) e.getSource();
		        		KeywordTransferHandler transferHandler = (KeywordTransferHandler) mouseTarget.getTransferHandler();
		        		transferHandler.exportAsDrag(mouseTarget, e, TransferHandler.COPY);
		        	}
		        	//A double left button click goes to the mode
		        	else {
		        		JLabel clickedLabel = (JLabel) e.getSource();
		        		IdentifiedIcon clickedIcon = (IdentifiedIcon) clickedLabel.getIcon();
		        		String clickedIdentifier = clickedIcon.getIdentifier();
		        		// 6 is the length of ";Item:", so the substring is the row index as text;
		        		// gotoMode parses it back to an int.
		        		int index = clickedIdentifier.indexOf(";Item:") + 6;
		        		gotoMode(clickedIdentifier.substring(index), false);
		        	}
		        }
		        else if (SwingUtilities.isRightMouseButton(e)) {
		        	displayBranchDialog((JLabel)e.getSource());
		        }
		      }
      	};
      	theLabel.addMouseListener(itemMouseAdapter);
      	titleBox.add(theLabel);
      }
      
      // If displaying the text of the branch, create a new label for the text and indent it
      if (keywordBranchDisplay.equals("Full display")) {
      	theBranch = labelBranch.getBranch();
      	if (!displayOptions.isSkinnyDisplay() || theBranch.getBranchType() != BranchType.MODE_NUMBER) {
      		titleBox = Box.createHorizontalBox();
      		add(titleBox);
        	// Indents step from 10 for single labels to 20 for item rows and 30 for their branch
        	// text.
        	titleBox.add(CyflexLib.createHorizontalArea(30));
      		theLabel = new JLabel(theBranch.getBranchString());
			    theLabel.setFont(gp_testLib.getStandardFont());
        	titleBox.add(theLabel);
          titleBox.add(Box.createHorizontalGlue());
        }
      }
		}
  }

  //method setMediator(same) Just set the mediator.
  public void setMediator(Mediator mediator) {
    this.mediator = mediator;
  }

  //method gotoMode(String, boolean) Goto the mode corresponding to this label
  void gotoMode(String label, boolean isFromSingle) {
    int itemNumber;
    String value;
    Branch theBranch;
  	// The outer catch reports a NumberFormatException raised while reading the value or building
  	// the Branch.
  	try {
	    if (isFromSingle)
	      value = keyword.getSingleValue(label);
	    else {
	      try {
	        itemNumber = Integer.parseInt(label);
	      } catch (NumberFormatException e) {
	      	CyflexLib.errorOnException(e, "KeywordPanel:gotoMode");
	        return;
	      }
	      // Only the first branch index is used; it selects the column in that item's value array,
	      // e.g. index 1 of {"a", "b"} gives "b".
	      int index = keyword.getKeywordDefinition().getMultipleBranchIndexes().elementAt(0);
	      value = keyword.getMultipleValues().elementAt(itemNumber)[index];
	    }
	    theBranch = new Branch(value);
	    // Only mode-number branches navigate; other branch types are ignored.
	    if (theBranch.getBranchType() == BranchType.MODE_NUMBER)
	      mediator.getEditor().getModeListPanel().gotoMode(theBranch.getModeNumber());
	  } catch (NumberFormatException e) {
	    CyflexLib.errorOnException(e, "KeywordPanel.gotoMode");
	  }
	}

  //method displayBranchDialog(JLabel) resets the branch information for a keyword.
  void displayBranchDialog(JLabel theLabel) {
    Branch theBranch = null;  //New value for the keyword;
    int itemNumber = -1;
    boolean singleValues;
    String keywordLabel = "";

    // The dialog pops up over the editor on the screen. Set it so the keyword
    //  panel this branch comes from is highlighted.
    if (modePanel != null)
      modePanel.setMeActive();
  
    IdentifiedIcon identifiedIcon = (IdentifiedIcon) theLabel.getIcon();
    String identifier = identifiedIcon.getIdentifier();
    // The identifier's form decides which list is searched: ";Label:" for single values, ";Item:"
    // for multiple values.
    singleValues = identifier.contains(";Label:");
    if (singleValues) {
      int index = identifier.indexOf(";Label:");
      keywordLabel = identifier.substring(index + 7);
      for (LabelBranch lb : keyword.getSingleBranches()) {
        if (lb.getLabel().equals(keywordLabel)) {
          theBranch = lb.getBranch();
          break;
        }
      }
    }
    else if (identifier.contains(";Item:")) {
      int index = identifier.indexOf(";Item:");
      try {
        itemNumber = Integer.parseInt(identifier.substring(index + 6));
        // The row index matches the position in getMultipleBranches, because identifiers were
        // built from that same loop index.
        LabelBranch lb = keyword.getMultipleBranches().elementAt(itemNumber);
        theBranch = lb.getBranch();
      } catch (NumberFormatException e) {
        // An unparsable item number leaves theBranch null and itemNumber at -1, and the dialog
        // still opens.
        ;
      }
    }
    BranchDialog branchDialog = new BranchDialog(theBranch, mediator);
    CyflexLib.positionDialog(branchDialog, mediator.getWindow().getContainer());
    branchDialog.setVisible(true);
    // The new value is read back from theBranch, the same object handed to the dialog.
    if (branchDialog.didValueChange()) {
      if (singleValues)
        keyword.setSingleValue(keywordLabel, theBranch.getBranchString());
      else {
        int index = keyword.getKeywordDefinition().getMultipleBranchIndexes().elementAt(0);
        // setMultipleValue is keyed by the element's label and the row number, not by the branch
        // index.
        keywordLabel = keyword.getKeywordDefinition().getMultipleElement(index).getLabel();
        keyword.setMultipleValue(keywordLabel, itemNumber, theBranch.getBranchString());
      }
      // The associated mode must be redisplayed.
      mediator.getEditor().redrawModes();
    }  
  }

  //method keywordAction(String) Proccess a menu action from the keyword popup menu.
  void keywordAction(String command) {
    mediator.getKeywordActions().keywordAction(command, keyword);
    // The dialog pops up over the editor on the screen. Set it so the keyword
    //  panel this branch comes from is highlighted.
    if (modePanel != null)
      modePanel.setMeActive();
    // The result is read only after the action has run; "delete" removes this exact keyword object
    // from the header list.
    if (mediator.getKeywordActions().getActionResult().equals("delete")) {
    	mediator.getEditor().getgp_test().getHeaderList().removeElement(keyword);
    	mediator.getEditor().redrawHeaders();
    }
  }

  //method getModeBranches() return the modeBranches vector
  public Vector<LabelBranch> getModeBranches() {
    return modeBranches;
  }

  //method getKeyword() return the keyword this panel represents.
  public Keyword getKeyword() {
    return keyword;
  }

}
