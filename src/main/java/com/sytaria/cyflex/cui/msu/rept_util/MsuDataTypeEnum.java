package com.sytaria.cyflex.cui.msu.rept_util;

/**
 * Kind of x-axis value; MsuCollatedDataSet.getXDataType reports Undefined.
 */
public enum MsuDataTypeEnum {
	Undefined,
	Date, // xValue is a date.
	Category, // xValue is a category, a grouping defined by a string.
	Long, // xValue is a long.
	Integer // xValue is an Integer
}
