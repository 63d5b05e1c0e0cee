/*
 * Holds only a super state name; equals is false for null and otherwise matches this name against
 * the other's as a regular expression.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

public class MsuSuperState extends MsuState {

	public MsuSuperState(String superStateIn){
		superState = superStateIn;
		validate();
	}

	private void validate(){
		assert superState.length() > 0 : "superState is empty";
	}

	public boolean equals(MsuSuperState that){
		if(that == null){
			return false;
		}
		return superState.matches(that.superState);
	}
}
