/*
 * Orders numeric strings by their decoded integer values, with blank strings sorting before any
 * number.
 */
package com.sytaria.cyflex.specfiles;

import java.util.Comparator;

public class IntegerComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		if (o1 instanceof String && o2 instanceof String) {
			String s1 = (String) o1;
			String s2 = (String) o2;
			if ((s1 == null || s1.trim().equals("")) && (s2 == null || s2.trim().equals(""))) {
				return 0;
			}
			if (s1 == null || s1.trim().equals("")) {
				return -1;
			}
			if (s2 == null || s2.trim().equals("")) {
				return 1;
			}
			// decode accepts forms such as "0x1F" (31) and "010" (octal 8); non-numeric text
			// throws NumberFormatException.
			Integer i1 = Integer.decode(s1);
			Integer i2 = Integer.decode(s2);
			return i1.compareTo(i2);
		}
		// Non-string arguments are logged and given -99.
		System.out.println("Trying to compare " + o1 + " and " + o2);
		return -99;
	}
}
