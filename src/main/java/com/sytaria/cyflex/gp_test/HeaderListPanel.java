package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
*	Displays the Header List.
*/
public class HeaderListPanel extends Box{

	gp_test test;	//The main class
	Mediator mediator;

/**
*	Create the panel.
*
*	@param	test	The test
*/
public HeaderListPanel(gp_test test){
	super(BoxLayout.Y_AXIS);
	this.test = test;
	setMinimumSize(new Dimension(100, 200));
	setPreferredSize(new Dimension(100, 200));
	setBorder(BorderFactory.createLineBorder(Color.black));
	// The two 100-pixel struts centre the primer label within the 200-pixel starting height.
	add(Box.createVerticalStrut(100));
	JLabel primer = new JLabel("Drop header keywords here.");
	add(primer);
	add(Box.createVerticalStrut(100));
}


/**
*	Interface to the mediator.
*/
public void setMediator(Mediator mediator){
	this.mediator = mediator;
}

/**
*	Redraw the header screen.
*/
public void redraw(){
	// Every child is rebuilt from the header list, so the panel numbers always follow the list's
	// current order.
	removeAll();
	Vector<Keyword> keywords = test.getHeaderList().getKeywords();
	if (keywords == null || keywords.size() == 0){
		// With no keywords, a 200-pixel strut and a blank label hold the panel open. The primer
		// text is not restored.
		add(Box.createVerticalStrut(200));
		add(new JLabel("              "));
		return;
		}
	int keywordNumber = 0;
	Keyword keyword;
	KeywordPanel keywordPanel;
	for (Iterator<Keyword> it = keywords.iterator(); it.hasNext();){
		keyword = it.next();
		add(Box.createVerticalStrut(15));
		keywordPanel = new KeywordPanel(keyword, keywordNumber,
			true, null, null);
		keywordPanel.setMediator(mediator);
		add(keywordPanel);
		add(Box.createVerticalStrut(15));
		keywordNumber++;
		}
	add(Box.createVerticalGlue());
	setBorder(BorderFactory.createLineBorder(Color.black));
	// Hiding and reshowing makes Swing lay out and repaint the rebuilt children.
	setVisible(false);
	setVisible(true);
}

/**
*	Update the screen.
*/
public void updateGUI(){
	// Preferred height is the children's total, raised to at least 200, plus 100. Children
	// totalling 150 give 300; children totalling 450 give 550.
	int height = 0;
	Component[] components = getComponents();
	for (int i = 0; i < components.length; i++){
		height += (int) components[i].getPreferredSize().getHeight();
		}
	if (height < 200)
		height = 200;
	height += 100;
	setPreferredSize(new Dimension(100, height));
	setMinimumSize(new Dimension(100, 200));
}

/**
*	Add a keyword to the header.
*
*	@param	identifier	The keyword name
*/
public void addKeyword(String identifier){
	//A keyword already present in the header may not be added again.
	boolean found = test.getHeaderList().addKeyword(identifier);
	if (!found){
		CyflexLib.showMessage("Non-unique Keyword", "This keyword already "
			+ "exists in the header.\nIt may not be added again.");
		return;
		}
	// Only a successful add marks the file modified and redraws the headers.
	mediator.setFileModified(true);
	mediator.getEditor().redrawHeaders();
}

}
