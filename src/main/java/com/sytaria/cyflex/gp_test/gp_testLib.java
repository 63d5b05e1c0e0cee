package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * gp_testLib provide services useful across all GUI classes.
 */
public class gp_testLib {
	static Font	standardFont = null;
	static Font	fixedFont	= null;
	
	/**
	 * showHelpFile is a pass through method.  You call this method to get an explanation
	 * of an object.
	 * @param filename	The short filename to map the window to. e.g. "Mode.html".
	 * @param title		The window's title.
	 */
	public static void showHelpFile(String filename, String title) {
		CyflexLib.showHelpFile("gp_test/"+filename,title);
	}
	
	/**
	 * wrapLine wraps a <code>String</code> that is too long to fit onto a line.
	 *
	 * @param inputLine 	<code>String</code> to be wrapped.
	 * @param wrapLength	Length (in characters) that should be aligned with.
	 *
	 * @return			Wrapped <code>String</code>.
	 */
	static public String wrapLine(String inputLine, int wrapLength) {
		int inputLength = inputLine.length();

		if(inputLength <= wrapLength) {
			return inputLine;
		}

		// About 10% extra capacity for the inserted newlines.
		StringBuilder sb = new StringBuilder((int) (inputLength*1.1));

		int position = 0;
		// wrapLength must be positive, or the hard-split branch never advances position.
		while(position+wrapLength < inputLength) {
			int i;
			boolean found = false;
			// Scans backward from the last character in the window for a blank.
			for(i = Math.min(position+wrapLength,inputLength)-1;i >= position;i--) {
				if(inputLine.substring(i,i+1).equals(" ")) {
					found = true;
					break;
				}
			}
			//	If there are no blanks in the current length, we can simply break on the exact character boundary
			if(found == true) {
				//	We found a blank.  Split in there and trim all of the spaces off the end
				int j;
				// Blanks just before the split point are trimmed. Only the one blank at i is
				// skipped, so any blanks after it start the next line.
				for(j = i-1;j >= position;j--) {
					if(inputLine.substring(j,j+1).equals(" ") == false) {
						break;
					}
				}
				//	Now j points to the end of the line before the blanks
				sb.append(inputLine.substring(position,j+1));
				// For example, "aaaa bbbb" with wrapLength 6 splits at index 4 and gives
				// "aaaa\nbbbb".
				position = i+1;
			} else {
				// With no blank in the window, the line is cut at exactly wrapLength. For example,
				// "abcdefgh" with 3 gives "abc\ndef\ngh".
				sb.append(inputLine.substring(position, Math.min(position+wrapLength,inputLength)));
				position += wrapLength;
			}
			if(position < inputLength) {
				sb.append('\n');
			}
		}
		sb.append(inputLine.substring(position));
		return sb.toString();
	}

	/**
	 * Returns a fixed font
	 * @return	The fixed font
	 */
	public static Font getFixedFont() {
		// Returns null until setFontSize has been called.
		return fixedFont;
	}

	/**
	 * Returns the standard font
	 * @return	The standard font
	 */
	public static Font getStandardFont() {
		return standardFont;
	}

	/**
	 * Sets the fonts based on a dummy JLabel.
	 * @param fontSize	The point size of the fonts
	 */
	public static void setFontSize(int fontSize) {
		// The label supplies the look-and-feel default font name and style, which are kept at the
		// new size.
		JLabel	label = new JLabel("Dummy");
		Font startFont = label.getFont();
		
		fixedFont = new Font("Monospaced",Font.PLAIN,fontSize);
		standardFont = new Font(startFont.getFontName(),startFont.getStyle(),fontSize);
	}
	
	/**
	 * findIndex returns the index of an int value in an array of ints.
	 * @param search	The integer value to search for.
	 * @param array		The integer array to search within.
	 * @return			The array index of the search if found,
	 * 					-1 otherwise.
	 */
	public static int findIndex(int search, int[] array) {
		for(int i=0;i<array.length;i++) {
			// Returns the first match when values repeat.
			if(search == array[i]) {
				return i;
			}
		}
		return -1;
	}
}
