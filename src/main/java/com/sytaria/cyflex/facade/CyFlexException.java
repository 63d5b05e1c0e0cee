/*
 * A checked exception for facade failures that carries a short code: 0 when built without
 * arguments, -1 with only a message, and the given code with both.
 */
package com.sytaria.cyflex.facade;

/**
 * An exception thrown by CyflexInterface and any its subclasses.
 *
 */
public class CyFlexException extends Exception {
    short ExceptionCode;
    
    public CyFlexException() {
        super();
    }

	public CyFlexException(String message) {
		super(message);
		ExceptionCode = -1;
	}
	
	public CyFlexException(short ExceptionCode, String message) {
		super(message);
		this.ExceptionCode = ExceptionCode;
	}
	
	public short getCode() {
		return ExceptionCode;
	}
}
