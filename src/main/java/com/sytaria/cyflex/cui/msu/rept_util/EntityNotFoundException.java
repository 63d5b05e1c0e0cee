/*
 * A checked exception, so callers must catch or declare it; each constructor hands its arguments
 * to Exception unchanged.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

@SuppressWarnings("serial")
public class EntityNotFoundException extends Exception {
	public EntityNotFoundException(Throwable cause) {
		super(cause);
	}
	public EntityNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
	public EntityNotFoundException(String message) {
		super(message);
	}
	public EntityNotFoundException() {
	}
}
