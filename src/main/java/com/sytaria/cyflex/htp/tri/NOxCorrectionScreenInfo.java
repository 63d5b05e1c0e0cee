package com.sytaria.cyflex.htp.tri;

/**
 * Class to manage CyFlex ScreenInfo interface.
 *
 * @see DataModule
 * @see ScreenInfo
 */

public class NOxCorrectionScreenInfo
	extends ListItemScreenInfo
{
	/**
	 * Prints the grid value after the base class has populated it.
	 */
	public void populate(DataNode dataNode)
	{
		super.populate(dataNode);
		System.out.println(vg.getValue());
	}
}
