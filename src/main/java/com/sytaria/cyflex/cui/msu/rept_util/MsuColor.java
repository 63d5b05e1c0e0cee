/*
 * Extends java.awt.Color with constructors that forward to Color's own, plus ones that build a
 * color from a numeric string or another Color.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import java.awt.Color;
import java.awt.color.ColorSpace;

public class MsuColor extends Color {

	/**
	 * Color(int) treats the packed value as opaque, so the copy always has alpha 255 and is in
	 * sRGB.
	 */
	public MsuColor(MsuColor copy) {
		super(copy.getRGB());
	}

	public MsuColor(ColorSpace cspace, float[] components, float alpha) {
		super(cspace, components, alpha);
	}

	public MsuColor(float r, float g, float b, float a) {
		super(r, g, b, a);
	}

	public MsuColor(float r, float g, float b) {
		super(r, g, b);
	}

	public MsuColor(int rgba, boolean hasalpha) {
		super(rgba, hasalpha);
	}

	public MsuColor(int rgb) {
		super(rgb);
	}

	public MsuColor(int r, int g, int b, int a) {
		super(r, g, b, a);
	}

	public MsuColor(int r, int g, int b) {
		super(r, g, b);
	}

	/**
	 * Integer.decode accepts forms such as "0xFF0000", "#FF0000" or a leading-zero octal. For
	 * example, "#FF0000" gives opaque red, and text that does not parse throws
	 * NumberFormatException.
	 */
	public MsuColor(String hexColor) {
		super(Integer.decode(hexColor));
	}

	/**
	 * As with the copy constructor, only the RGB bits of color are kept and the result is opaque.
	 */
	public MsuColor(Color color) {
		super(color.getRGB());
	}

}
