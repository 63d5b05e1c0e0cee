package com.sytaria.cyflex.cyrius;

/**
 * Do-nothing class used to implement the analog channel state machine.  The
 * different states specify different sets of actions to perform on various
 * events (changes to various fields).
 * 
 */
class NullActions extends AnalogActions {
	/**
	 * Was the channel just turned on ?
	 *
	 * @param active
	 *            boolean indicating if the channel just became active.
	 */
	public void setActive(boolean active) {
	}

	
	/**
	 * The channel name just changed.
	 */
	public void channelNameChanged() {
		
	}
	
	
	/**
	 * User changed the physical units value.
	 */
	public void unitsChanged() {}
	
	
	/**
	 * Physical name changed.
	 */
	public void physicalNameChanged() {}
	
	
	/**
	 * Respond to user change to the Aux cal selection.
	 */
	public void auxCalTableChanged() {
		
	}
	
	/**
	 * Always returns null, like the other do-nothing handlers here; this state adds no validation
	 * of its own.
	 */
	public String supplementalValidations() {
		return null;
	}
	

} // end of NullActions
