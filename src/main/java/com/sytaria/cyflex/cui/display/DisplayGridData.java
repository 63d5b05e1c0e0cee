package com.sytaria.cyflex.cui.display;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This class contains all of the data used to store the definition of the Display Grid
 * This display object generates a collection of names and values
 * organized into a grid;
 */
public class DisplayGridData {
	int setsAcross = 2; // Number of sets across for the grid
	int setsDown = 2; // Number of rows for the grid
	String style = "vertical_name_value";  // The style used to render the items in the grid
	Vector<DisplayVariableData> variables = new Vector<DisplayVariableData>(4); //Array of DisplayVariableData objects
	
	/**
	 * Starts as a 2x2 grid of empty entries in row-major order, matching setsAcross, setsDown and
	 * the vector capacity of 4.
	 */
	public DisplayGridData(){
		// Initialize the data structure
		for(int row = 0; row <setsDown; row++){
			for(int column = 0; column < setsAcross; column++){
				DisplayVariableData displayVariableData = new DisplayVariableData();
				displayVariableData.row = row;
				displayVariableData.column = column;
				variables.addElement(displayVariableData);
			}
		}
	}
	
	/**
	 * Configure the data structure.
	 */
	public void setElement(Element displayElement){
	}
	

}
