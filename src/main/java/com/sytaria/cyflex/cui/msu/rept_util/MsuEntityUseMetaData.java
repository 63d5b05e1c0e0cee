/*
 * Holds descriptive use metadata for one entity in public fields. MsuEntity.setMeta fills most of
 * them, but not EndTime, priorityV or the two critical-path flags. toString joins the fields into
 * one line for logging or display, and noMeta reports whether the descriptive fields are all
 * unset.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import java.util.Date;
import java.util.Vector;

public class MsuEntityUseMetaData {
	public String SiteID; /* this is the entity's site */
	public String EntName; /* should be the short creation name */
	public Date StartTime;
	public Date EndTime;
	public String ProgProjNum;
	public String VPIPhase;
	public String TestType;
	public String ProductPlatform;
	public String Comments;
	public String WWID;
	public String ProgramGroup;
	public Vector<MsuPriorityEnum> priorityV;
	public boolean criticalPathActive;
	public boolean criticalPathValue;

	public String toString() {
		String retString =
				"Site: " +  SiteID +
				", Ent: " + EntName +
				", start: " + StartTime +
				", end: " + EndTime +
				", ppn: " + ProgProjNum +
				", vpi: " + VPIPhase +
				", testtype: " + TestType +
				", plat: " + ProductPlatform +
				", cmt: " + Comments +
				", wwid: " + WWID +
				", proggrp: " + ProgramGroup +
				", ";

		// criticalPathValue is printed only when criticalPathActive is true, so an inactive value
		// never shows.
		if (this.criticalPathActive) {
			retString = retString.concat("criticalPath: " + this.criticalPathValue + ",");
		}
		if (this.priorityV != null) {
			for (int p = 0; p < this.priorityV.size(); p++) {
				// Each priority is tagged with its position, so the first reads "priority: 0:"
				// followed by its string.
				retString = retString.concat("priority: " + p + ":" + this.priorityV.elementAt(p).getPriorityString());
			}
		}
		return retString;
	}

	/**
	 * SiteID, EntName, the times, Comments and WWID are ignored here. An empty string counts as
	 * set, since only null is tested.
	 */
	public boolean noMeta() {
		if (this.VPIPhase == null &&
				this.TestType == null &&
				this.ProgramGroup == null &&
				this.ProgProjNum == null &&
				this.ProductPlatform == null &&
				!this.criticalPathActive &&
				(this.priorityV == null || this.priorityV.size() == 0)
				) {
			return true;
		}

		return false;
	}
}
