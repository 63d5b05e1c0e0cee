package com.sytaria.cyflex.specfiles;

/**
 * Base of fields holding a number that may be limited to a range. The range comes from a subtype
 * token "intRange:low,high" or "doubleRange:low,high"; an empty bound leaves that side open, so
 * "intRange:," accepts any integer.
 */
public abstract class AbstractNumericField extends Field
{
    private ValidatorBase rangeValidator = new DoubleRangeValidator();

    public AbstractNumericField()
    {
        super();
    }

    /**
     * Sets the range from the range token of a subtype (tokens are separated by ';'); other tokens
     * leave the range unchanged.
     */
    public void processSubType(String subtype)
    {
        if (subtype == null) {
            return;
        }
        for (String token : subtype.split(";")) {
            String[] parts = token.trim().split(":", 2);
            String[] limits = (parts.length > 1 ? parts[1] : "").split(",", -1);
            String low = limits[0].trim();
            String high = limits.length > 1 ? limits[1].trim() : "";
            if (parts[0].equals("intRange")) {
                IntegerRangeValidator validator = new IntegerRangeValidator();
                if (!low.isEmpty()) validator.setLowerLimit(Integer.parseInt(low));
                if (!high.isEmpty()) validator.setUpperLimit(Integer.parseInt(high));
                rangeValidator = validator;
            } else if (parts[0].equals("doubleRange")) {
                DoubleRangeValidator validator = new DoubleRangeValidator();
                if (!low.isEmpty()) validator.setLowerLimit(Double.parseDouble(low));
                if (!high.isEmpty()) validator.setUpperLimit(Double.parseDouble(high));
                rangeValidator = validator;
            }
        }
    }

    /**
     * True when the value is a number of the range's kind inside the range; otherwise message
     * says why.
     */
    public boolean isRangeValid(String value)
    {
        if (value == null || !rangeValidator.valid(value.trim())) {
            message = value == null ? "Null value" : rangeValidator.getMessage();
            return false;
        }
        message = null;
        return true;
    }
}
