package com.sytaria.cyflex.gp_test;

import javax.swing.ImageIcon;

/**
*	ImageIcon plus an identifier string.
*/
public class IdentifiedIcon extends ImageIcon{

	ImageIcon icon;
	String identifier;

/**
*	Create a new instance of IdentifiedIcon.
*
*	@param	icon	The image icon
*	@param	identifier	The identifier
*/
public IdentifiedIcon(ImageIcon icon, String identifier){
	// Only the image is taken from the argument; the icon field is not set here.
	super(icon.getImage());
	this.identifier = identifier;
}

/**
*	Get the identifier.
*/
public String getIdentifier(){
	return(identifier);
}

}
