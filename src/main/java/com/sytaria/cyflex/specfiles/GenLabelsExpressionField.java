/*
 * Stores a value that the expression parser accepts, adding quotes when only the quoted form
 * parses.
 */
package com.sytaria.cyflex.specfiles;

public class GenLabelsExpressionField extends CyflexExpressionField {

	public void setValue(String value) {
		checkExpression();
		CyflexExpression.ValueType valueType = expression.parseValue(value);
		if (valueType != CyflexExpression.ValueType.INVALID) {
			super.setValue(value);
			return;
		}
		// For example, hello is retried as "hello"; if that also fails, the raw text is stored
		// unchanged.
		String newValue = "\"" + value + "\"";
		valueType = expression.parseValue(newValue);
		if (valueType != CyflexExpression.ValueType.INVALID) {
			super.setValue(newValue);
		} else {
			super.setValue(value);
		}
	}
}
