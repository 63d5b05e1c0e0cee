package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoText;

/**
 * This class dynamically creates display components based on the 
 * style of the design.
 */
public class ValueDisplayFactory
{
	static final String blanks = "                         "; 

	/**
	 * Picks the layout by style name, ignoring case, and fills v with its components. An
	 * unrecognised style only shows a message and creates nothing.
	 */
	public static void generateComponents (String style, ValueDisplay v)
	{

		// get handy references to the important objects
		ValueDisplayData data = v.getValueDisplayData();

		if (style.equalsIgnoreCase("vertical_name_value"))
		{
			verticalNameValue (v, data);
		} // if name value style
		else if (style.equalsIgnoreCase("horizontal_name_value_units"))
		{
			horizontalNameValueUnits (v, data);	
		} // if horizontal name units style
		else if (style.equalsIgnoreCase("vertical_long_name_value_units"))
		{
			verticalLongNameValueUnits (v, data);
		} // if vertical long name units style
		else if (style.equalsIgnoreCase("horizontal_name_value"))
		{
			horizontalNameValue (v, data); 
		} // if horizontal name value style
		else if (style.equalsIgnoreCase("meter"))
		{
			meter (v, data);
		} // if a meter
		else
		{
			// bad style encountered.
			//TODO better handling of this error.
			CyflexLib.showMessage("Bad ValueDisplay Style", "Bad ValueDisplay style encountered: "+style);

		} // else bad style
	} // void generateComponents

	private static void horizontalNameValue (ValueDisplay vd, ValueDisplayData data)
	{
		// get handy references to the important objects
		DisplaySettings ds = vd.getDisplaySettings ();
		Mediator          m = vd.getMediator();

		// Name and value sit side by side from x = 0, with the value starting where the name ends
		// at x = nw.
		data.unitsVisible = false;

		final int h  = ds.height;
		final int vw = ds.valueWidth;
		final int nw = ds.variableWidth;

		VariableName vn = new VariableName (m, vd, ds); 
		vn.setBoundingRect (0,0, nw, h);
		vd.setVariableName(vn);

		VariableValue vv = new VariableValue (m,vd);
		vv.setBoundingRect (nw,0, vw, h);
		if (m.isDesignMode())
			vv.setText("####.#");
		vd.setVariableValue(vv);
	} // void horizontalNameValue


	private static void verticalNameValue (ValueDisplay vd, ValueDisplayData data)
	{
		// get handy references to the important objects
		DisplaySettings ds = vd.getDisplaySettings ();
		Mediator          m = vd.getMediator();

		data.unitsVisible = false;

		final int h  = ds.height;
		// Name and value are stacked, so both take the wider width. For example, valueWidth 60 and
		// variableWidth 100 give two 100-wide rows, the value at y = h.
		final int w  = Math.max (ds.valueWidth, ds.variableWidth);

		VariableName vn = new VariableName (m, vd, ds, JGoText.ALIGN_RIGHT); 
		vn.setBoundingRect (0,0, w, h);
		vd.setVariableName(vn);

		VariableValue vv = new VariableValue (m,vd);
		vv.setBoundingRect (0,h, w, h);
		if (m.isDesignMode())
			vv.setText("####.#");
		vd.setVariableValue(vv);
	} // void verticalNameValue


	private static void horizontalNameValueUnits (ValueDisplay vd, ValueDisplayData data)
	{
		DisplaySettings ds = vd.getDisplaySettings ();
		Mediator          m = vd.getMediator();

		final int h  = ds.height;
		final int uw = ds.unitsWidth;
		final int vw = ds.valueWidth;
		final int nw = ds.variableWidth;

		VariableName vn = new VariableName (m, vd, ds); 
		vn.setBoundingRect (0,0, nw, h);
		vd.setVariableName(vn);

		VariableValue vv = new VariableValue (m,vd);
		vv.setBoundingRect (nw,0, vw, h);
		if (m.isDesignMode())
			vv.setText("####.#");
		vd.setVariableValue(vv);

		// insert blanks
		ValueDisplayFactory.generateBlanks(1,vd,ds,nw+vw,0, ds.characterWidth, h);

		VariableUnits vu = new VariableUnits (m, vd, ds);
		vu.setBoundingRect (nw+vw+ds.characterWidth, 0, uw, h);
		setUnits (vu, data);

		vd.setVariableUnits(vu);
	} // void horizontalNameValueUnits


	private static void verticalLongNameValueUnits (ValueDisplay vd, ValueDisplayData data)
	{
		// get handy references to the important objects
		DisplaySettings ds = vd.getDisplaySettings ();
		Mediator          m = vd.getMediator();

		final int h  = ds.height;
		// Three stacked rows at y = 0, h and 2h, all as wide as the widest of units, value and
		// name.
		final int w  = Math.max (ds.unitsWidth, Math.max (ds.valueWidth, ds.variableWidth));

		VariableName vn = new VariableName (m, vd, ds, JGoText.ALIGN_RIGHT); 
		vn.setBoundingRect (0,h*0, w, h);
		vd.setVariableName(vn);

		VariableValue vv = new VariableValue (m,vd, JGoText.ALIGN_RIGHT);
		vv.setBoundingRect (0,h*1, w, h);
		if (m.isDesignMode())
			vv.setText("####.#");
		vd.setVariableValue(vv);

		VariableUnits vu = new VariableUnits (m, vd, ds, JGoText.ALIGN_RIGHT);
		vu.setBoundingRect (0, h*2, w, h);
		setUnits (vu, data);

		vd.setVariableUnits(vu);
	} // void verticalLongNameValueUnits

	private static void meter (ValueDisplay vd, ValueDisplayData data)
	{
		// A meter builds no text components here; it only switches the text parts off and the
		// widget on.
		data.variableVisible = false;
		data.variableName = "";
		data.unitsVisible = false;
		data.valueVisible = false;
		data.widgetVisible = true;
	} // void meter


	/**
	 * Lays out up to three parts left to right in the order of firstPosition to thirdPosition. A
	 * part is created only if its name appears in some position, and names are matched
	 * case-sensitively.
	 */
	public static void genericComponents (ValueDisplay vd)
	{
		// get handy references to the important objects
		ValueDisplayData    data = vd.getValueDisplayData();
		DisplaySettings ds = vd.getDisplaySettings ();
		Mediator          m = vd.getMediator();

		final int h  = ds.height;
		final int uw = ds.unitsWidth;
		final int vw = ds.valueWidth;
		final int nw = ds.variableWidth;
		final int cw = ds.characterWidth;

		VariableName vn = null;
		VariableValue vv = null;
		VariableUnits vu = null;

		int spacer = 0;

		if (ds.firstPosition.equals("Name") || ds.secondPosition.equals("Name") || ds.thirdPosition.equals("Name"))
		{
			vn = new VariableName (m, vd, ds, mapAlignment (ds.nameAlignment)); 
			vd.setVariableName(vn);
		}

		if (ds.firstPosition.equals("Value") || ds.secondPosition.equals("Value") || ds.thirdPosition.equals("Value"))
		{
			vv = new VariableValue (m,vd, mapAlignment (ds.valueAlignment));
			if (m.isDesignMode())
				vv.setText("####.#");
			vd.setVariableValue(vv);
		}

		if (ds.firstPosition.equals("Units") || ds.secondPosition.equals("Units") || ds.thirdPosition.equals("Units"))
		{
			vu = new VariableUnits (m, vd, ds); 
			setUnits (vu, data);
			vd.setVariableUnits(vu);
			vu.setAlignment(mapAlignment(ds.valueAlignment));
		}

		// spacer is the running x offset. For example, Name/Value/Units with nw 100, spaces_1_2 2,
		// cw 8, vw 60 and spaces_2_3 1 place the name at 0, the value at 116 and the units at 184.
		if (ds.firstPosition.equals("Name"))
		{
			vn.setBoundingRect (0,0, nw, h);
			spacer += nw;
		} // if first is a value name
		else if (ds.firstPosition.equals("Value"))
		{
			vv.setBoundingRect (0,0, vw, h);
			spacer += vw;
		} // else if first is a value
		else if (ds.firstPosition.equals("Units"))
		{
			vu.setBoundingRect (0,0, uw, h);
			spacer += uw;
		} // else if first is units

		// insert spaces between 1st and 2nd group
		generateBlanks (ds.spaces_1_2,vd,ds,spacer,0, cw * ds.spaces_1_2, h);
		spacer += cw * ds.spaces_1_2;


		if (ds.secondPosition.equals("Name"))
		{
			vn.setBoundingRect (spacer,0, nw, h);
			spacer += nw;
		} // if second is a value name
		else if (ds.secondPosition.equals("Value"))
		{
			vv.setBoundingRect (spacer,0, vw, h);
			spacer += vw;
		} // else if second is a value
		else if (ds.secondPosition.equals("Units"))
		{
			vu.setBoundingRect (spacer,0, uw, h);
			spacer += uw;
		} // else if second is units

		// insert spaces between 2nd and 3rd group
		generateBlanks (ds.spaces_2_3,vd,ds,spacer,0, cw * ds.spaces_2_3, h);
		spacer += cw * ds.spaces_2_3;

		if (ds.thirdPosition.equals("Name"))
			vn.setBoundingRect (spacer,0, nw, h);
		else if (ds.thirdPosition.equals("Value"))
			vv.setBoundingRect (spacer,0, vw, h);
		else if (ds.thirdPosition.equals("Units"))
			vu.setBoundingRect (spacer,0, uw, h);
	} // void genericComponents


	// map alignment names to JGoText alignments
	private static int mapAlignment (String alignmentName)
	{
		// Unknown names are logged and fall back to left alignment.
		if (alignmentName.equals("Left"))
			return JGoText.ALIGN_LEFT;
		else if (alignmentName.equals("Right"))
			return JGoText.ALIGN_RIGHT;
		else if (alignmentName.equals("Center"))
			return JGoText.ALIGN_CENTER;
		else
		{
			System.out.println ("Invalid alignment in ValueDisplayFactory.mapAlignment: "+alignmentName);
			return JGoText.ALIGN_LEFT;
		}		
	} // int mapAlignment


	private static void setUnits (VariableUnits vu, ValueDisplayData data)
	{
		// Null or whitespace-only units become an empty string.
		vu.setText(data.units != null && !data.units.trim().equals("") ? data.units : "");
	} //void setUnits


	/**
	 * swoops spaces are taken from blanks, so swoops must lie between 0 and the length of blanks.
	 * The text is appended to the display's area.
	 */
	private static void generateBlanks (int swoops, ValueDisplay vd, DisplaySettings ds, int x, int y, int w, int h)
	{

		JGoText blanks_spaces = new JGoText(blanks.substring(0,swoops));
		ds.setAttributes (blanks_spaces);
		blanks_spaces.setBoundingRect (x, y, w, h);
		vd.area.addObjectAtTail(blanks_spaces);

	}

	public static String [] styleList = {"vertical_name_value","horizontal_name_value_units","vertical_long_name_value_units", "horizontal_name_value"};

} // class ValueDisplayFactory
