package com.cybero.sns.android.anywhered.exception;

/**
 * Thrown when no location fix is known yet.
 */
public class LocationException extends Exception {

	private static final long serialVersionUID = 1L;

	public LocationException() {
		super();
	}

	public LocationException(String message) {
		super(message);
	}
}
