package com.sytaria.cyflex.utilities;

/**
 * Each object represents a units of measure.
 */
public class UnitsOfMeasure
{
    /**
     * Conversion runs (value + bias) * factor into a common base, then divides by the target
     * factor and subtracts the target bias. Example: 10 with bias 0 and factor 2, converted to a
     * unit with factor 4 and bias 1, gives 10*2/4 - 1 = 4.
     */
    private String keyword;
    private int code;
    private int legacy;
    private float bias;
    private float factor;
    /**
     * getTypeCode maps this code to -1 instead of dividing it by 100.
     */
    public static final int BAD_CODE = -99;
    public static final int ACTIVE = 1;
    public static final int LEGACY = 2;

    /**
     * The constructor.
     *
     * @param keyword Keyword for this units of measure
     * @param unitsCode Integer identifying this units of measure
     * @param bias Conversion equation bias
     * @param factor Conversion equation factor
     * @param legacy Legacy data code.
     */
    UnitsOfMeasure(String keyword, int unitsCode, float bias,
                   float factor, int legacy)
    {
        this.keyword = keyword;
        code = unitsCode;
        this.bias = bias;
        this.factor = factor;
        this.legacy = legacy;
    }

    /**
     * Converts a supplied value to the units of measure specified.
     *
     * @param to The units to convert the supplied value to
     * @param fromValue The value to convert
     * @return The supplied value in the units specified
     */
    public double convert(UnitsOfMeasure to, double fromValue)
    {
        // The value is narrowed to float before conversion, so any precision beyond float is lost
        // in the result.
        return convert(to, (float)fromValue);
    }

    /**
     * Converts a supplied value to the units of measure specified.
     *
     * @param to The units to convert the supplied value to
     * @param fromValue The value to convert
     * @return The supplied value in the units specified
     */
    public float convert(UnitsOfMeasure to, float fromValue)
    {
        // If the to units are miscellaneous just return
        // then as is.
        if (5000 <= to.getCode() &&
            5199 >= to.getCode())
            return fromValue;
        else
            return ((fromValue + bias)*factor / to.factor) - to.bias;
    }

    /**
     * Method to get the code for this units of measure.
     *
     * @return The code assigned to this units of measure
     */
    public int getCode()
    {
        return code;
    }
    /**
    * method to get the keyword
    */
    public String getKeyword()
    {
        return keyword;
    }

    /**
     * Method to get the type code that this units of measure
     * is a part of.
     *
     * @return The type code this units of measure is part of
     */
    public int getTypeCode()
    {
        // Codes 5000 to 5199 are miscellaneous units and share one type, rather than types 50 and
        // 51. convert also returns values unchanged when the target unit is in this range.
        if (5000 <= code && code <= 5199)
        {
            return Units.getMiscellaneousTypeCode();
        }
        else if (code == BAD_CODE)
        {
            return -1;
        }
        else
        {
            // The type is the hundreds part of the code, so code 1203 gives type 12.
            return code/100;
        }
    }

    /**
     * Method to get the factor for this units of measure.
     *
     * @return The factor assigned to this units
     */
    public float getFactor()
    {
        return factor;
    }

    /**
     * Method to get the bias for this units of measure.
     *
     * @return The bias assigned to this units
     */
    public float getBias()
    {
        return bias;
    }

    /**
     * Method to get the legacy data code for this units of measure.
     *
     * @return The code used in the legacy data files
     */
    public int getLegacy()
    {
        return legacy;
    }
 
} // class UnitsOfMeasure
