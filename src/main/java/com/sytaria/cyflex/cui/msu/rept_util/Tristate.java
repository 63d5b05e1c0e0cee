/*
 * Switch-state constants; each prints its label through toString, not its constant name.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

public enum Tristate {
	undefined("undefined"),
	on("on"), off("off"), dont_care("don't care");
	String desc;

	 Tristate(String s){
		 desc = s;
	 }
	 public String toString(){
		 return desc;
	 }
}
