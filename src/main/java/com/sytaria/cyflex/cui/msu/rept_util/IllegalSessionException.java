/*
 * Checked exception with an optional message and cause, whose constructors forward to the matching
 * constructors of Exception.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

@SuppressWarnings("serial")
public class IllegalSessionException extends Exception {
	public IllegalSessionException(Throwable cause) {
		super(cause);
	}
	public IllegalSessionException(String message, Throwable cause) {
		super(message, cause);
	}
	public IllegalSessionException(String message) {
		super(message);
	}
	public IllegalSessionException() {
	}
}
