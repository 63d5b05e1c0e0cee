/*
 * Builds a Swing test window whose form edits a display's title, font, size, bold flag, colors,
 * layout format and grid size, then applies those entries to an XML display description and opens
 * a DisplayGrid rendering it. The constructor wires a simulator-backed Mediator, defines the form
 * fields indexed by the Fields enum, loads value_grid.xml into document and element, and hooks the
 * Format field. Pressing Display validates every entry, writes the values onto the root element,
 * rebuilds its variable children and opens a new frame with sample values. display() depends on
 * element, which the constructor sets only after the window is already visible.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.CyflexDisplayColor;
import com.sytaria.cyflex.cui.DataReceiver;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.DetailedVariableValue;
import com.sytaria.cyflex.facade.FacadeFactory;
import com.sytaria.cyflex.specfiles.CheckBoxField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.MappingValidator;
import com.sytaria.cyflex.specfiles.StringsValidator;
import com.sytaria.cyflex.specfiles.ValidatorFactory;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A simple frame for showing dsply_specs displays...
 */
public class dsply_specs_tester {
	Document document; // This document holds the stuff for the display we get.
	Element element; // The top level element
	FieldDefinition[] fieldDefinitions;
	ListItem listItem;
	Mediator mediator;
	String filename;
	VariableGrid variableGrid;
	/**
	 * Each format maps to itself in the Format field's validator and selects a size and style set
	 * in setFormat.
	 */
	static final String[] formats={"LIST","COND","FRM2","ECM_FRM"};
	/**
	 * Each constant's ordinal indexes both fieldDefinitions and listItem.inputValues. END_OF_LIST
	 * is not a field; its ordinal is the field count, 9.
	 */
	enum Fields{TITLE,FONT,FONT_SIZE,BOLD,FOREGROUND,BACKGROUND,FORMAT,ACROSS,DOWN,END_OF_LIST};
	
	dsply_specs_tester() {
		CyflexLib.createFrame("dsply_specs Tester");
		CyflexLib.getFrame().setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JPanel panel=new JPanel();
		CyflexLib.getFrame().add(panel);
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		
		this.mediator=new Mediator();
		CyFlexInterface facade=FacadeFactory.getFacade("simulator");
		this.mediator.setFacade(facade,"simulator");
		// The grids receive this second Mediator, which is built from the one holding the
		// simulator facade.
		this.mediator=new Mediator(this.mediator);
		
		fieldDefinitions=new FieldDefinition[Fields.END_OF_LIST.ordinal()];
		fieldDefinitions[Fields.TITLE.ordinal()]=new FieldDefinition("Title","",true,40,VariableGrid.TEXT,null,"Enter a title for the display");
		
		StringsValidator strsVal=new StringsValidator(false,
				GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		fieldDefinitions[Fields.FONT.ordinal()]=new FieldDefinition("Font","",true,15,VariableGrid.VLIST,strsVal,"Enter a value for the font");
		fieldDefinitions[Fields.FONT_SIZE.ordinal()]=new FieldDefinition("Font size","",true,5,VariableGrid.TEXT,
				ValidatorFactory.getPositiveIntegerValidator(),"Enter a value for the font size");
		//checkbox field for bold
		fieldDefinitions[Fields.BOLD.ordinal()]=new FieldDefinition("Bold","false",true,5,VariableGrid.FIELD,null,
				"Check for bold display, uncheck for normal.");
		// Sets the checkbox label and the strings stored for checked and unchecked, matching the
		// "false" default.
		fieldDefinitions[Fields.BOLD.ordinal()].subtype="label:Bold;checked:true;unchecked:false";
		fieldDefinitions[Fields.BOLD.ordinal()].field=new CheckBoxField();
		
		// Puts "black" ahead of CyflexDisplayColor.colorNames, so the list has colorNames.length+1
		// entries. The foreground and background fields share one validator.
		String[] newColors=new String[CyflexDisplayColor.colorNames.length+1];
		newColors[0]="black";
		for (int i=1;i<newColors.length;i++) {
			newColors[i]=CyflexDisplayColor.colorNames[i-1];
		}
		strsVal=new StringsValidator(false,newColors);
		fieldDefinitions[Fields.FOREGROUND.ordinal()]=new FieldDefinition("Foreground color","",true,15,VariableGrid.VLIST,strsVal,"Select a value for the foreground color");
		fieldDefinitions[Fields.BACKGROUND.ordinal()]=new FieldDefinition("Background color","",true,15,VariableGrid.VLIST,strsVal,"Select a value for the background color");
		// Each entry is a [shown, stored] pair; both hold the same format name.
		Vector<String[]> vals=new Vector<String[]>(formats.length);
		for (String format:formats) {
			String[] map=new String[2];
			map[0]=format;
			map[1]=format;
			vals.addElement(map);
		}
		MappingValidator mapval=new MappingValidator(vals);
		fieldDefinitions[Fields.FORMAT.ordinal()]=new FieldDefinition("Format","",true,15,VariableGrid.VLIST,mapval,"Select a format for variables/units/values");
		fieldDefinitions[Fields.ACROSS.ordinal()]=new FieldDefinition("Variables across","",true,5,VariableGrid.TEXT,
				ValidatorFactory.getPositiveIntegerValidator(),"Enter the number of variables across");
		fieldDefinitions[Fields.DOWN.ordinal()]=new FieldDefinition("Variables down","",true,5,VariableGrid.TEXT,
				ValidatorFactory.getPositiveIntegerValidator(),"Enter the number of variables down");
		
		variableGrid=new VariableGrid(fieldDefinitions, this.mediator);
		variableGrid.setNoCommentsOrEnabling(true);
		panel.add(variableGrid.getPanel());
		
		listItem=new ListItem(fieldDefinitions.length);
		listItem.inputValues[Fields.TITLE.ordinal()]="dsply_specs Display Test";
		listItem.inputValues[Fields.FONT.ordinal()]="Courier";
		listItem.inputValues[Fields.FONT_SIZE.ordinal()]="12";
		listItem.inputValues[Fields.BOLD.ordinal()]="false";
		listItem.inputValues[Fields.FOREGROUND.ordinal()]="black";
		listItem.inputValues[Fields.BACKGROUND.ordinal()]="white";
		// COND with 5 across matches formatChanged's mapping, and 5 across by 4 down yields 20
		// variables.
		listItem.inputValues[Fields.FORMAT.ordinal()]="COND";
		listItem.inputValues[Fields.ACROSS.ordinal()]="5";
		listItem.inputValues[Fields.DOWN.ordinal()]="4";
		variableGrid.setValue(listItem);
		variableGrid.setEnabled(true);

		JButton button=new JButton("Display");
		panel.add(button);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				display();	
			}
		});
		
		button=new JButton("Exit");
		panel.add(button);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.exit(0);	
			}
		});
		CyflexLib.getFrame().pack();
		CyflexLib.getFrame().setVisible(true);
		
		File specfilegui=mediator.getFindCyflexFile().getFile("specfilegui");
		// The demo XML file is resolved relative to the specfilegui location that the mediator
		// finds.
		File f=new File(specfilegui,"xmlfiles/cui/demo/value_grid.xml");

		//Read the document so we can use it to update and then show.
		document=CUILib.getXMLHelper().getDocument(f.getAbsolutePath(), null);
		if (document==null) {
			System.out.println("Unable to read file: " + CUILib.getXMLHelper().getErrors());
			// Exits with status 7 when the XML cannot be parsed, after printing the helper's
			// errors.
			System.exit(7);
		}
		element=document.getDocumentElement();
		// Choosing a format overwrites the Variables across entry through formatChanged.
		fieldDefinitions[Fields.FORMAT.ordinal()].field.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent a) {
				formatChanged();
			}
		});
	}
	/**
	 * Maps LIST to 2, COND to 5, FRM2 to 3, and anything else, ECM_FRM included, to 1. It reads
	 * the current grid values first, so other pending edits survive and only Across is replaced;
	 * Down is left unchanged.
	 */
	private void formatChanged() {
		String format=fieldDefinitions[Fields.FORMAT.ordinal()].field.getValue();
		String across;
		if (format.equals("LIST")) across="2";
		else if (format.equals("COND")) across="5";
		else if (format.equals("FRM2")) across="3";
		else across="1";
		ListItem listItem=this.variableGrid.getListItemValues();
		listItem.inputValues[Fields.ACROSS.ordinal()]=across;
		this.variableGrid.setValue(listItem);
	}
	public void display(){
		listItem=variableGrid.getListItemValues();
		//Check entries...
		StringBuilder sb=new StringBuilder(80);
		// Each field gets two checks. The validator runs only when the definition's own validate
		// returns no message, so each field reports at most one error.
		for (int i=0;i<this.fieldDefinitions.length;i++) {
			String errmsg=this.fieldDefinitions[i].validate(listItem.inputValues[i]);
			if (errmsg!=null) sb.append("\n"+errmsg);
			else if (this.fieldDefinitions[i].validator!=null){
				if (!this.fieldDefinitions[i].validator.valid(listItem.inputValues[i])) {
					sb.append("\n"+ this.fieldDefinitions[i].validator.getMessage());
					
				}
			}
		}
		// All errors are collected into one message, and nothing in the document changes while any
		// entry is invalid.
		if (sb.length()>0) {
			CyflexLib.showMessage("Entry(s) Not Correct", 
					"There are errors in your input:" + "\n" + sb.toString());
			return;
		}
		
		//Update the document and run dsply_specs
		this.setTitle(this.element,listItem.inputValues);
		element.setAttribute("fontSize",listItem.inputValues[Fields.FONT_SIZE.ordinal()]); 
		element.setAttribute("font",listItem.inputValues[Fields.FONT.ordinal()]); 
		element.setAttribute("bold",listItem.inputValues[Fields.BOLD.ordinal()]);
		element.setAttribute("foregroundColor",listItem.inputValues[Fields.FOREGROUND.ordinal()]);
		element.setAttribute("backgroundColor",listItem.inputValues[Fields.BACKGROUND.ordinal()]); 
		element.setAttribute("setsAcross",listItem.inputValues[Fields.ACROSS.ordinal()]);
		// This must follow validation, because updateVariableElements parses Across and Down with
		// Integer.parseInt, which throws on non-integers.
		this.updateVariableElements(element,listItem.inputValues[Fields.ACROSS.ordinal()],
				listItem.inputValues[Fields.DOWN.ordinal()]);
		this.setFormat(element,listItem.inputValues[Fields.FORMAT.ordinal()]);
		
		// Each click builds a new grid and frame from the updated element. Earlier frames stay
		// open because they are disposed only when closed.
		DisplayGrid grid=new DisplayGrid(this.mediator);

		grid.setElement(element);
		JFrame frame=new JFrame("dsply_specs Display");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(grid.getComponent());
		// One sample value (color 1, 123.45) is pushed to every data receiver so the layout shows
		// with data. Each receiver is cast to ValueDisplay.
		DetailedVariableValue dvv=new DetailedVariableValue();
		dvv.color=1;
		dvv.dblValue=123.45;
		dvv.strValue="123.45";
		Vector<DataReceiver> valDisplays=grid.getDataReceivers();
		for (DataReceiver val:valDisplays) {
			((ValueDisplay)val).setValue(dvv);
		}
		frame.pack();
		frame.setVisible(true);
	}
	/**
	 * Sets column widths and a style for each format name. ECM_FRM, for example, gives 44/16/16
	 * with vertical_long_name_value_units. Unknown names fall back to the COND values.
	 */
	private void setFormat(Element element, String string) {
		int variableSize,unitsSize,valueSize;
		String style;
		if (string.equals("COND")) {
			variableSize=16;
			unitsSize=0;
			valueSize=16;
			style="vertical_name_value";
		}
		else if (string.equals("LIST")){
			variableSize=16;
			unitsSize=10;
			valueSize=12;
			style="horizontal_name_value_units";
		}
		else if (string.equals("FRM2")) {
			variableSize=16;
			unitsSize=0;
			valueSize=10;
			style="horizontal_name_value";
		}
		else if (string.equals("ECM_FRM")) {
			variableSize=44;
			unitsSize=16;
			valueSize=16;
			style="vertical_long_name_value_units";
		}
		else {
			variableSize=16;
			unitsSize=0;
			valueSize=16;
			style="vertical_name_value";
		}
		// Concatenating with the empty string turns each int into the attribute text.
		element.setAttribute("variableSize",""+variableSize);
		element.setAttribute("unitsSize",""+unitsSize);
		element.setAttribute("valueSize",""+valueSize);
		element.setAttribute("style",style);
		
	}
	private void setTitle(Element element,String[] values) {
		// Only the single node found by the //string path is updated. Its text becomes the title,
		// and it takes the same font and size as the body.
		Element telement=(Element)CyflexLib.pathToNode("//string",element);
		telement.setAttribute("font",values[Fields.FONT.ordinal()]);
		telement.setAttribute("fontSize",values[Fields.FONT_SIZE.ordinal()]);
		telement.setTextContent(values[Fields.TITLE.ordinal()]);
		
	}
	private void updateVariableElements(Element element, String setsAcross, String setsDown) {
		// Both values are expected to have passed the positive-integer validators in display().
		int across=Integer.parseInt(setsAcross);
		int down=Integer.parseInt(setsDown);
		
		// Every matched variable must be a direct child of element, because removeChild throws a
		// DOMException for nodes that are not its children.
		NodeList nl=CyflexLib.pathToNodeList("//variable", element);
		//Remove existing variable nodes
		int i;
		for (i=0;i<nl.getLength();i++) {
			element.removeChild(nl.item(i));
		}
		//Add new variable nodes
		for (i=0;i<across*down;i++) {
			// Nodes are created from the same document that owns element, which appendChild
			// requires.
			Element e=document.createElement("variable");
			e.setAttribute("name", "variable"+i);
			e.setAttribute("units","in_hg");
	        element.appendChild(e);
			
		}
	}
	public static void main(String[] args) {
		// Only constructs the tester; the visible frame keeps the program running until Exit or
		// System.exit.
		new dsply_specs_tester();
	}
}
