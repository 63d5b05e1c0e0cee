/*
 * Abstract getters for a screen-reference node; the activity_definition subclass implements each
 * one by returning a field bound to an XML attribute, so it returns null when an optional
 * attribute is absent.
 */
package com.sytaria.cyflex.htp;

import java.math.BigInteger;

/**
 * Base class/interface for screenReference-like nodes in the htp xml tree
 */
public abstract class ScreenReference {

	public abstract String getScreenName();
	public abstract String getNameTemplate();
	public abstract BigInteger getMinimumFormatVersion();
	public abstract BigInteger getMinimumInstances();
	public abstract BigInteger getMaximumInstances();
	public abstract Boolean isAllowUseGlobal();
	public abstract Boolean isIncludeInGlobalDefaults();
	public abstract String getModifyGlobal();
	public abstract BigInteger getMinimumGlobalInstances();
	
}
