/*
 * Holds one priority record of four strings: code, short description, long description and tool
 * tip. A record is filled either from the current ResultSet row (columns 1 to 4 in that order) or
 * through setters that enforce length limits of 2, 20, 60 and 60. Records order by their priority
 * code through compareTo.
 */
package com.sytaria.cyflex.cui.msu;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PriorityUtil implements Comparable {
		private String priority;
		private String shortDesc;
		private String longDesc;
		private String toolTip;
	
		public PriorityUtil () {}
	
		/**
		 * Reads the row the cursor is on, so the caller must already have called next(); no length
		 * limits are checked here.
		 */
		public PriorityUtil(ResultSet rs) throws SQLException {
                priority = rs.getString(1);
                shortDesc = rs.getString(2);
                longDesc = rs.getString(3);
                toolTip = rs.getString(4);
		}

		public void setPriority(String x) {
        // Shorter codes are padded to two characters: "" becomes two spaces and "A" becomes "A ",
        // so codes compare at a fixed width.
        if (x != null && x.length() > getPriorityLength()) {
            throw new IllegalArgumentException("String value too long: PRIORITY");
        }
        if (x.length() == 0) this.priority = "  ";
        else if (x.length() == 1) this.priority = x + " ";
        else this.priority = x;
    	}
		public static int getPriorityLength() {
        	return 2;
    	}
		public void setShortDesc(String x) {
        if (x != null && x.length() > getShortDescLength()) {
            throw new IllegalArgumentException("String value too long: SHORT_DESC");
        }
        shortDesc = x;
        }
    	public static int getShortDescLength() {
        	return 20;
        }
		public void setLongDesc(String x) {
        if (x != null && x.length() > getLongDescLength()) {
            throw new IllegalArgumentException("String value too long: LONG_DESC");
        }
        longDesc = x;
        }
    	public static int getLongDescLength() {
        	return 60;
        }
    	public void setToolTip(String x) {
        if (x != null && x.length() > getToolTipLength()) {
            throw new IllegalArgumentException("String value too long: TOOL_TIP");
        }
        toolTip = x;
        }
    	public static int getToolTipLength() {
        	return 60;
        }
        public int compareTo(Object o) {
        	// Any argument that is not a PriorityUtil gives -1.
        	if (!(o instanceof PriorityUtil)) return -1;
        	// Plain string order on the padded codes: "1 " sorts before "10" because a space comes
        	// before '0'.
        	return priority.compareTo(((PriorityUtil) o).priority);
        }
        public String getPriority() {return priority;}
        public String getShortDesc() {return shortDesc;}
        public String getLongDesc() {return longDesc;}
        public String getToolTip() {return toolTip;}
}
