/*
 * Holds one color row, its id, name and hex number, plus the Color built from that number.
 */
package com.sytaria.cyflex.cui.msu;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Wrapper for color rows read from the database.
 *
 */

public class ColorUtil {

    private Integer colorId;
    private String colorName;
    private String colorNum;
    private Color color;
    
    /**
     * Leaves every field null.
     */
    public ColorUtil() {}
    
    public ColorUtil(ResultSet rs) throws SQLException {
        colorId = rs.getInt(1);
        colorName = rs.getString(2);
        colorNum = rs.getString(3);
        // Parsed as hex, e.g. "FF0000" gives 0xFF0000, an opaque red; a non-hex string throws
        // NumberFormatException.
        color = new Color(Integer.parseInt(colorNum, 16));
    }
    
    public Integer getColorId() {
        return colorId;
    }
    
    public String getColorName() {
        return colorName;
    }
    
    public String getColorNum() {
        return colorNum;
    }

    public Color getColor() {
        return color;
    }
}
