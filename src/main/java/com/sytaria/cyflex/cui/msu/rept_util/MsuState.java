/*
 * Describes a machine state as a super state and a sub state name, each with optional long and
 * descriptive forms. It also carries display and scheduling attributes such as color, WIP mode,
 * priority, a running flag and start times. Constructors fill different sets of fields, and most
 * end with validate(), whose assertions require non-empty names only when Java assertions are
 * enabled. Comparison, the text forms and the static grouping helper all work on the short names,
 * and the comparisons match those names as regular expressions.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import java.util.Date;
import java.util.Vector;

public class MsuState {

	protected String superState;
	protected String subState;

	private String superStateLong;
	private String subStateLong;
	private String superStateDesc;
	private String subStateDesc;
	private MsuWipMode wipMode;
	private MsuColor color;
	private Tristate combine;
	private boolean running;
	private Date subStartTime;
	private Date supStartTime;
	/**
	 * Stays Undefined unless the running constructor, the copy constructor or setPriority changes
	 * it.
	 */
	private MsuPriorityEnum priority = MsuPriorityEnum.Undefined;
	private boolean criticalPath = false;
	
	public MsuState(String superStateIn, String superStateLongIn, String superStateDescIn, String subStateIn, String subStateLongIn, String subStateDescIn) {
		superState = superStateIn;
		subState = subStateIn;
		superStateLong = superStateLongIn;
		subStateLong = subStateLongIn;
		superStateDesc = superStateDescIn;
		subStateDesc = subStateDescIn;

		validate();
	}

	public MsuState(){}

	// Parses "superState:subState"
	public MsuState(String in) {
		// split drops trailing empty pieces, so "Mech:Wait" gives super "Mech" and sub "Wait",
		// while "Mech" or "Mech:" leaves subState null; no validation runs here.
		String inStr[] = in.split(":");

		if ( inStr.length > 0 ) superState = inStr[0];
		if ( inStr.length > 1 ) subState   = inStr[1];
	}

	public MsuState(String superStateIn, String subStateIn){    // Create an MsuState based on pre-existing states
		superState = superStateIn;
		subState   = subStateIn;

		validate();
	}

	public MsuState(String superStateIn, String subStateIn, boolean running)
	{
		superState = superStateIn;
		subState   = subStateIn;
		this.running = running;
		// Only a running state is raised to ValueAdd priority; a non-running one keeps Undefined.
		if(running)
		{
			priority = MsuPriorityEnum.ValueAdd;
		}
		validate();
	}

	
	public MsuState(String superStateIn, String subStateIn, MsuColor colorFound){    // Create an MsuState based on pre-existing states
		// use this constructor to define the color for the timeline plot.
		superState = superStateIn;
		subState   = subStateIn;
		color = colorFound;
		validate();
	}

	/**
	 * Copies references, so both objects share the same Date, MsuWipMode and MsuColor instances;
	 * calling setTime on a shared Date changes both.
	 */
	public MsuState(MsuState that){  // copy constructor
		superState 		= that.superState;
		subState   		= that.subState;
		superStateLong 	= that.superStateLong;
		subStateLong   	= that.subStateLong;
		superStateDesc 	= that.superStateDesc;
		subStateDesc   	= that.subStateDesc;
		wipMode        	= that.wipMode;
		color          	= that.color;
		combine 	 	= that.combine;
		running         = that.running;
		subStartTime    = that.subStartTime;
		supStartTime    = that.supStartTime;
		priority		= that.priority;
		criticalPath	= that.criticalPath;
	}

	public boolean equals(MsuState that){
		boolean isEqual = true;

		if ( this == that ) return true; //1. Check for identity.
		// A null argument fails the instanceof test, so the result is false rather than an
		// exception.
		if ( !(that instanceof MsuState) ) isEqual = false; //2. Check for = type
		if(isEqual == true) // 3. check for equality of attributes
		{
			// Sub states are equal if both are null; otherwise this trimmed name must match the
			// other's trimmed name used as a regular expression, so "Wait" matches "W.*". Super
			// states are always compared that way.
			isEqual = ( subState == null || that.subState == null ? subState == that.subState
					: subState.trim().matches(that.subState.trim()) ) &&
					( superState.trim().matches(that.superState.trim()) );
		}

		return isEqual;    	
	}

	@Override
	public String toString(){ 
		return "<" + superState +":"+subState+">";
	}

	/**
	 * Null parts print as "null", so a state parsed from "Mech" gives "Mech:null".
	 */
	public String getShort(){
		return superState+":"+subState;
	}

	public String getLong(){
		return superStateLong+":"+subStateLong;
	}

	public String getDesc(){
		return superStateDesc+":"+subStateDesc;
	}

	public void setSuperState(String newSuperState, String newSuperStateDesc)
	{
		superState = newSuperState;
		superStateDesc = newSuperStateDesc;
		validate();
	}
	public void setSubState(String newSubState, String newSubStateDesc)
	{
		subState = newSubState;
		subStateDesc = newSubStateDesc;
		validate();
	}

	public String getSuperState()     { return superState; }
	public String getSuperStateDesc() { return superStateDesc; }
	public String getSubState()       { return subState; }
	public String getSubStateDesc()   { return subStateDesc; }

	/**
	 * Runs only with -ea; a null name then throws NullPointerException from length() instead of
	 * failing the assert.
	 */
	private void validate(){
		assert subState.length() > 0   : "subState is empty";
		assert superState.length() > 0 : "superState is empty";
	}

	public void setWipMode(MsuWipMode wipMode) {
		// Stores a new MsuWipMode built from the argument, not the caller's instance.
		this.wipMode = new MsuWipMode(wipMode);
	}

	public MsuWipMode getWipMode() { return wipMode; }

	public MsuColor getColor()     { return color; }
	public void setColor(MsuColor color) { this.color = color; }

	public Tristate getCombine() { return combine; }
	public void setCombine(Tristate combine) { this.combine = combine; }

	public boolean getRunning()        {return running;}
	public void setRunning(boolean running) {this.running = running;}

	public Date getSubStartTime() {return subStartTime;}
	public void setSubStartTime(Date subStartTime){this.subStartTime = subStartTime;}

	public Date getSupStartTime() {return supStartTime;}
	public void setSupStartTime(Date supStartTime) {this.supStartTime = supStartTime;}

	// Returns an MsuSuperState from an MsuState.
	public MsuSuperState getSuperState(MsuState state){
		return new MsuSuperState(state.getSuperState());
	}

	/**
	 * For each entry in superStates, collects the totalStates whose super state name matches the
	 * entry's name as a regular expression, and pairs the entry with that list in input order. For
	 * example, entry Mech over Mech:Wait, Mech:Cell and Inst:Cal yields (Mech, [Mech:Wait,
	 * Mech:Cell]), and an entry with no matches gets an empty vector.
	 */
	public static Vector<Pair<MsuState, Vector<MsuState>>> getStatesMatchingSuperStates(Vector<MsuState> superStates, Vector<MsuState> totalStates){
		// Returns a Vector of the input Vector with a Vector of states that contains the superState.
		Vector<Pair<MsuState, Vector<MsuState>>> rtnVal = new Vector<Pair<MsuState,Vector<MsuState>>>();
		for(MsuState superState : superStates){
			Vector<MsuState> matchingStates = new Vector<MsuState>();
			for(MsuState state : totalStates){
				if(state.getSuperState().matches(superState.getSuperState())){
					if(!rtnVal.contains(state)){
						matchingStates.add(state);
					}
				}
			}
			Pair<MsuState,Vector<MsuState>> pair = new Pair<MsuState,Vector<MsuState>>(superState, matchingStates);
			rtnVal.add(pair);
		}
		return rtnVal;
	}

	public MsuPriorityEnum getPriority(){
		return priority;
	}

	public void setPriority(MsuPriorityEnum priority){
		this.priority = priority;
	}

	public boolean isCriticalPath() {
		return criticalPath;
	}

	public void setCriticalPath(boolean criticalPath) {
		this.criticalPath = criticalPath;
	}
}
