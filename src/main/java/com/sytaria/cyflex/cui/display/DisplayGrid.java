package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.CyflexDisplayColor;
import com.sytaria.cyflex.cui.DataReceiver;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoRectangle;
import com.nwoods.jgo.JGoView;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JComponent;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class for generating a collection of paired names and values in a grid.
 */
public class DisplayGrid extends DisplayObjectAdapter {
	boolean borders = false; // true if borders are displayed
	DisplayBorder border; // Border to put around the grid
	DisplaySettings displaySettings = new DisplaySettings(); 
	DisplayString title;
	DisplayGridData displayGridData = new DisplayGridData();
	LocalArea localArea;
	
	// Generated array of data receivers
	Vector<DataReceiver>dataReceivers;
	
	/**
	 * Constructor
	 */
	public DisplayGrid(Mediator mediator){
		super(mediator);
	}
	
	/**
	 * Reads the grid layout from the XML element, using the defaults given here for missing
	 * attributes. It ends by building localArea, which getDisplayObject, save and apply all rely
	 * on.
	 */
	public void setElement(Element displayElement){
		displaySettings.setDisplayLengths(
					CyflexLib.getInt(displayElement, "variableSize", 16), 
					CyflexLib.getInt(displayElement, "unitsSize", 12), 
					CyflexLib.getInt(displayElement, "valueSize", 10));
		displaySettings.setFaceName(CyflexLib.getString (displayElement, "font", "SansSerif"));
		displaySettings.setFontSize(CyflexLib.getInt(displayElement, "fontSize", 14));
		CyflexDisplayColor displayColor = new CyflexDisplayColor(
			CyflexDisplayColor.getColor(
					CyflexLib.getString(displayElement, "foregroundColor", "black")),
			CyflexDisplayColor.getColor(
					CyflexLib.getString(displayElement, "exceptionColor", "red")));
		displaySettings.setCyflexDisplayColor(displayColor);
		displaySettings.setBackgroundColor (CyflexDisplayColor.getColor(
				CyflexLib.getString (displayElement, "backgroundColor", "white")));
		// Only the exact value "true" turns bold on.
		displaySettings.setBold(displayElement.getAttribute("bold").equals("true"));
		
		// Any value other than "false" turns borders on. An absent attribute gets the default
		// "false".
		borders = !CyflexLib.getString(displayElement, "borders", "false").equals("false");
		Element localElement=(Element) CyflexLib.pathToNode("string", displayElement);
		if(localElement != null){
			title = new DisplayString(mediator);
			title.setElement(localElement);
		}
		localElement=(Element) CyflexLib.pathToNode("border", displayElement);
		if(localElement != null){
			border = new DisplayBorder(localElement);			
		}
		displayGridData.setsAcross = CyflexLib.getInt (displayElement, "setsAcross", 3);
		displayGridData.style = displayElement.getAttribute("style");
		
		// Retrieve the variable fields
		
		NodeList variables = CyflexLib.pathToNodeList("variable", displayElement);
		
		// Loop through all of the values
		DisplayVariableData displayVariableData;
		displayGridData.variables = new Vector<DisplayVariableData>(variables.getLength());
		
		// Variables are placed row-major. With setsAcross 3, the fifth variable (i = 4) lands at
		// row 1, column 1.
		int row = 0;
		int column = 0;
		
		for(int i = 0; i < variables.getLength(); i++){
			localElement = (Element)variables.item(i); 
			displayVariableData = new DisplayVariableData();
			displayVariableData.setElement(localElement);
			displayVariableData.row = row;
			displayVariableData.column = column++;
			if(column >= displayGridData.setsAcross){
				column = 0;
				row++;
			}
			displayGridData.variables.add(displayVariableData);
		}
		// row advances once for each completely filled row, so a trailing partial row is not
		// counted. With setsAcross 3, both 6 and 7 variables give 2.
		displayGridData.setsDown = row;
		generateGrid();
	}
	
	/**
	 * Return the array of data receivers.
	 */
	public Vector<DataReceiver>getDataReceivers(){
		return dataReceivers;
	}

	/**
	 * Recreate the grid after configuration change.
	 */
	private void regenerateGrid(int x, int y){
		
        // The old area has to leave the document before generateGrid replaces the localArea field.
        // After that it can no longer be reached for removal.
        JGoDocument document = mediator.getView().getDocument();
        // Get rid of the old variable grid
        document.removeObject(localArea);
			
		generateGrid();
		
		// Add the new grid to the view
		getDisplayObject().setLocation(x, y);
		mediator.getView().getDocument().addObjectAtTail(localArea);
		mediator.getView().validate();
		mediator.getView().updateObject(this, localArea);
	}
	
	/**
	 * Generate the grid associated with the variable.
	 */
	public void generateGrid(){
		// Initialize variables
		ValueDisplay valueDisplay;
		ValueDisplayData valueDisplayData;
		
		// Create a JGoArea to store the new grid in
		localArea = new LocalArea(this);
		// Cells can be selected only in design mode.
		localArea.setSelectable(mediator.isDesignMode());
		
		// Clear any existing objects
		JGoListPosition listPosition = localArea.getFirstObjectPos();
		while(listPosition != null){
			localArea.removeObjectAtPos(listPosition);
			listPosition = localArea.getNextObjectPos(listPosition);
		}
		
		JGoRectangle rect;
		int x = 0; // X position of next object
		int y = 0; // Y position of next object
		
		// The title is added first, so the cells start below its height.
		if(title != null){
			title.getDisplayObject().setLocation(0, 0);
			localArea.addObjectAtTail(title.getDisplayObject());
			y = localArea.getSize().height; // Get the new height
		}
		
		JGoArea area = null;

		int setsAcross = 0;
		
		// Create an array to hold all data receivers
		dataReceivers = new Vector<DataReceiver>(displayGridData.variables.size());
		
		
		// For all of the variables in the grid
		for(DisplayVariableData displayVariableData : displayGridData.variables){
			valueDisplay = new ValueDisplay(mediator, displaySettings); 
			valueDisplayData = valueDisplay.getValueDisplayData();
			
			// Set up the value display data based on the DisplayVariable data information
			valueDisplayData.groupMember = true;
			valueDisplayData.units = displayVariableData.units;
			// A variable named "blank" in any case becomes a spacer cell with no name.
			String variableName = displayVariableData.variableName.equalsIgnoreCase("blank") ? "" : displayVariableData.variableName; 
			valueDisplayData.variableName = variableName;
			valueDisplayData.access = displayVariableData.access;
			// Write-only variables and spacer cells take no data, so they are left out of the
			// receiver list.
			if(!(valueDisplayData.access == CUILib.VariableAccessType.WRITEONLY || variableName.equalsIgnoreCase(""))){
				dataReceivers.addElement(valueDisplay);
			}
				
			valueDisplayData.setDisplayName(variableName.equalsIgnoreCase("") ? "" : displayVariableData.displayName);

			// Use the valueDisplayFactory to generate the objects within the area
			ValueDisplayFactory.generateComponents(displayGridData.style, valueDisplay);
			// Get the arrangement of the objects correct
			valueDisplay.finish();
			// Get the JGoArea containing the finished components
			area = valueDisplay.getArea();
			// Put the new JGoArea into place in the grid
			area.setLocation(x, y);
			
			// Determine if this area should have a border around it
			if(borders){
				Rectangle r = area.getBoundingRect();
				// Expanding by the pen width keeps the border line outside the cell's contents.
				area.expandRectByPenWidth(r);
				rect = new JGoRectangle();
				rect.setBoundingRect(r);
				localArea.addObjectAtTail(rect);
			}
			
			setsAcross++;
			
			// Get the size of the new area so the next item can be placed correctly
			Dimension size = area.getSize();

			// Once the row is full, continue on the next row
			if(setsAcross >= displayGridData.setsAcross){
				x = 0;
				y += size.height;
				setsAcross = 0;
			} else {
				x += size.width;
			}       
			
			// Add the ValueDisplay object to the grid
			localArea.addObjectAtTail(area);
		}			
		// Set the size for the JGoArea elements
		if(area != null){
			Rectangle r = area.getBoundingRect();
			// The last cell's size becomes the unit cell that computeResize and reconfig divide by, so
			// all cells are treated as that size.
			localArea.setElementSize(r.width, r.height);
		}
	}

	/**
	 * Return the JGoObject for this grid of names and values.
	 */
	public JGoObject getDisplayObject(){
		// The border is added at the head so it is drawn behind the cells.
		if(border != null){
			// Generate a border to put around the grid
			JGoRectangle rectangle = border.generateDisplayBorder(localArea, displaySettings);
			// Add the border to the grid
			localArea.addObjectAtHead(rectangle);
		}
		// The title is positioned after the border is added, so it is placed against the final
		// bounds.
		if(title != null){
			// Position the title relative to the grid
			title.position(localArea.getBoundingRect());
		}
		return (JGoObject)localArea;
	}
	
	/**
	 * Return a display component with the grid converted to a JGoObject within a JGoView.
	 */
	public JComponent getComponent(){
		// This is a stand-alone view sized exactly to the grid, with its scroll bars removed.
		JGoView view = new JGoView();
		view.setHidingDisabledScrollbars(true);
		view.setHorizontalScrollBar(null);
		view.setVerticalScrollBar(null);
		JGoObject localObject = getDisplayObject();
		view.addObjectAtTail(localObject);
		view.setPreferredSize(localObject.getSize());
		return view;
	}
	
	/**
	 * Generate the grid for editing.
	 */
	public void generateEditObject(Point vc){
		generateGrid();
	}
	
	/**
	 * Save the grid description to the interface specification file.
	 */
	public void save(PrintWriter pw, String indent){
		// x and y come from the area's current position, so a moved grid reloads where it was
		// left.
		Rectangle r = localArea.getBoundingRect();
		StringBuilder sb = new StringBuilder(500);

		sb.append(indent);
		sb.append("<value_grid ");
		CUILib.addAttribute(sb, "font", displaySettings.faceName);
		CUILib.addAttribute(sb, "fontSize", displaySettings.fontSize);
		CUILib.addAttribute(sb, "setsAcross", displayGridData.setsAcross);
		CUILib.doIndentedNewLine(sb, indent);
		CUILib.addAttribute(sb, "variableSize", displaySettings.variableSize);
		CUILib.addAttribute(sb, "unitsSize", displaySettings.unitsSize);
		CUILib.addAttribute(sb, "valueSize", displaySettings.valueSize);
		CUILib.doIndentedNewLine(sb, indent);
		CUILib.addAttribute(sb, "borders", borders ? "true" : "false");
		CUILib.addAttribute(sb, "x", r.x);
		CUILib.addAttribute(sb, "y", r.y);
		CUILib.doIndentedNewLine(sb, indent);
		CUILib.addAttribute(sb, "style", displayGridData.style );
		CUILib.doIndentedNewLine(sb, indent);
		CUILib.addAttribute(sb, "backgroundColor", CyflexDisplayColor.getName(displaySettings.getBackgroundColor()));
		CUILib.addAttribute(sb, "foregroundColor", CyflexDisplayColor.getName(displaySettings.displayColor.getDefaultColor()));
		CUILib.addAttribute(sb, "exceptionColor", CyflexDisplayColor.getName(displaySettings.displayColor.getExceptionColor()));
		CUILib.addAttribute(sb, "bold", displaySettings.bold ? "true" : "false");
		sb.append(">");
		pw.println(sb.toString());
		if(title != null) title.save(pw, indent + "  ");
		
		// Save all of the variable subelements
		for(DisplayVariableData variableData : displayGridData.variables){
			// Each variable is written as a child element, indented two spaces deeper.
			variableData.save(pw, indent + "  ");
		}
		pw.println(indent + "</value_grid>");
	}
	
	/**
	 * Edit a grid of values.
	 */
	public void design(Point vc){
		// The dialog edits displayGridData and displaySettings in place.
		new DisplayGridDialog(mediator, displayGridData, this, displaySettings);
	}
	
	/**
	 * Apply changes to the grid.
	 */
	@Override
	public void apply(){
		// The position is read before localArea is replaced, so the rebuilt grid keeps it.
		Rectangle r = localArea.getBoundingRect();
		regenerateGrid(r.x, r.y); // Regenerate the name/value group
	}
	
	/**
	 * This inner class implements some value display group specific handling
	 * of the JGoArea object.
	 */
	public class LocalArea extends JGoArea {
		/**
		 * Back-reference to the owning grid. width and height hold the size of one cell, set by
		 * generateGrid.
		 */
		DisplayGrid parent;
		int width, height; // Sizes for resizing
		
		/**
		 * Constructor
		 */
		public LocalArea(DisplayGrid parent){
			this.parent = parent;
		}
		
		/**
		 * Copy this object.
		 */
		public JGoObject copyObject(JGoCopyEnvironment env){
			// Only the parent and the cell size are carried over to the copy.
			LocalArea object = new LocalArea(parent);
			object.width = width;
			object.height = height;
			return object;
		}
		
		/**
		 * Set the element size.
		 */
		public void setElementSize(int width, int height){
			this.width = width;
			this.height = height;
		}
		
		/**
		 * Configure the item represented by this JGo area.
		 */
		public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view){
			// Double-click opens the design dialog only in design mode.
			if(mediator.isDesignMode() && (getFlags() != 1)){
				design(vc);
				return true;
			}
			return false;
		}
		/**
		 * Handle resize events.
		 */
		public Rectangle handleResize(Graphics2D g, JGoView view, Rectangle origRect,
				Point newPoint, int whichHandle, int event,  int minWidth, 
				int minHeight){
			Rectangle r = computeResize( origRect,  newPoint, whichHandle,  minWidth,  minHeight);
			// Only event 3 rebuilds the grid. Other events just return the snapped rectangle.
			if(event == 3){
				reconfig(origRect, r);
				regenerateGrid(r.x, r.y);
			}
			
			return r;
		}
		
		/**
		 * Compute a resize based on the size of the matrix elements.
		 */
		public Rectangle computeResize(Rectangle oldRect, Point newPoint, 
				int whichHandle, int minWidth, int minHeight){
			// Snaps the new size to whole cells, never smaller than one cell. width and height are
			// divisors here and must be non-zero.
			Rectangle r = new Rectangle(oldRect);
		      int xStart = r.x;
		      int yStart = r.y;
		      int xNew = newPoint.x;
		      int yNew = newPoint.y;
		      int repeats;
	 
	        switch (whichHandle) {
	        // For these handles the right edge stays fixed. Take cell width 100 and a 300-wide
	        // grid at x 0: dragging to x -50 gives repeats 3 + 1 = 4, so width 400 at x -100.
	        case 8:
	        case 7:
	        case 1:
	      	  repeats = (xStart+oldRect.width-xNew)/width;
	      	  if(xNew < xStart) repeats++;
	            r.width = Math.max((width*repeats),width);
	            r.x = xStart + oldRect.width - r.width;
	            break;

	        // For these handles the left edge stays fixed. With the same grid, dragging to x 250
	        // gives width 200 and dragging to x 350 gives 400.
	        case 4:
	        case 5:
	        case 3:
	      	  repeats = (xNew-xStart)/width;
	      	  if(xNew > xStart+ oldRect.width) repeats++;
	            r.width = Math.max((width*repeats),width);
	            break;
	      }

	      switch (whichHandle) {
	        // For these handles the top edge stays fixed and the height grows or shrinks in whole
	        // cells.
	        case 6:
	        case 7:
	        case 5:
	      	  repeats = (yNew-yStart)/height;
	      	  if(yNew > yStart+ oldRect.height) repeats++;
	            r.height = Math.max((height*repeats),height);
	            break;

	        // For these handles the bottom edge stays fixed and r.y moves with the new height.
	        case 2:
	        case 1:
	        case 3:
	      	  repeats = (yStart+oldRect.height-yNew)/height;
	      	  if(yNew < yStart) repeats++;
	            r.height = Math.max((height*repeats),height);
	            r.y = yStart + oldRect.height - r.height;
	            break;
	      }

	      return r;
		}
		
		/**
		 * Convert the grid to DisplayVariableData and update the DisplayGridData to match the
		 * new configuration.
		 */
		private void reconfig(Rectangle oldRect, Rectangle newRect){
			// Converts the pixel change into cell indices relative to the old grid. With 100-wide
			// cells, adding a column to the left of a 3-wide grid gives newColumnStart -1 and
			// newColumnEnd 3, so setsAcross becomes 4.
			int newRowStart = (newRect.y - oldRect.y)/height;
			int newColumnStart = (newRect.x - oldRect.x)/width;
			int newRowEnd = (newRect.y + newRect.height - oldRect.y)/height;
			int newColumnEnd = (newRect.x + newRect.width - oldRect.x)/width;
			
			displayGridData.setsDown = newRowEnd - newRowStart;
			displayGridData.setsAcross = newColumnEnd - newColumnStart;
			
			// Create an Array to hold all of the values
			DisplayVariableData displayVariableData[][] = 
				new DisplayVariableData[displayGridData.setsDown][displayGridData.setsAcross]; 
			
			// Start off with all of them being null
			for(int row = 0; row <displayGridData.setsDown; row++){
				for(int column = 0; column < displayGridData.setsAcross; column++){
					displayVariableData[row][column] = null;
				}
			}
			
			// For all of the variables in the grid
			for(DisplayVariableData variable: displayGridData.variables){
				// Variables still inside the new bounds are shifted in place to the new origin.
				// The rest are dropped.
				if(variable.row >= newRowStart && variable.row < newRowEnd
					&& variable.column >= newColumnStart && variable.column < newColumnEnd){
					variable.row -= newRowStart;
					variable.column -= newColumnStart;
					displayVariableData[variable.row][variable.column] = variable;
				}
			}
			
			// The list is rebuilt row-major, with new empty entries for cells that had no
			// variable.
			displayGridData.variables.clear();
			
			for(int row = 0; row <displayGridData.setsDown; row++){
				for(int column = 0; column < displayGridData.setsAcross; column++){
					if(displayVariableData[row][column] == null){
						DisplayVariableData variableData = new DisplayVariableData();
						variableData.row = row;
						variableData.column = column;
						displayGridData.variables.addElement(variableData);
					} else {
						displayGridData.variables.addElement(displayVariableData[row][column]);
					}
				}
			}		
		}
		
	}


}
