package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.CyflexLib;

/**
 * Instantiate an appropriate DataType object.  This factory model localizes the necessary changes
 * to determine the appropriate data type object class.
 */
public class DataTypeFactory {

	/**
	 * This method determines the appropriate type of DataType subclass instance to return
	 * for the given type name.  Unknown names are treated as class names to construct.
	 * @param typeName
	 */
	public static DataType getDataType(String typeName) {
		// Built-in names are matched case-sensitively. Any other name is passed to
		// constructObject. A null result returns null, and an object that is not a DataType fails
		// the cast.
		if ( typeName.equals("pam") )  {
			return new PAMDataType();
		}
		if ( typeName.equals("test") ) {
			return new TestDataType();
		}
		if ( typeName.equals("msu") ) {
			return new MSUDataType();
		}
		if ( typeName.equals("test2") ) {
			return new Test2DataType();
		}
		if ( typeName.equals("onga") ) {
			return new ONGADataType();
		}
		if ( typeName.equals("abatement") ) {
			return new AbatementDataType();
		}
		Object o = CyflexLib.constructObject(typeName);
		if ( o == null )  return null;
		return (DataType)o;
	}
}
