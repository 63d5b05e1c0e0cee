package com.sytaria.cyflex.htp;

import java.math.BigInteger;
import java.util.List;

/**
 * Base class/interface for container-like nodes in the htp xml tree
 */
public interface Container {

	public String getName();
	public String getNameTemplate();
	public BigInteger getMinimumInstances();
	public BigInteger getMaximumInstances();
	public Boolean isIncludeInGlobalDefaults();
	public BigInteger getMinimumGlobalInstances();
	public Boolean isAlphabetizeNodes();
	/**
	 * Holds nested containers and screen references mixed together in document order, so callers
	 * must check each item's type.
	 */
	public List<Object> getContainerOrScreenReference();

}
