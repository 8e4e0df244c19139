/*
 * Checked exception that carries a message about a badly formatted phone number.
 */
package com.midelio.validator;

@SuppressWarnings("serial")
public class PhoneFormatException extends Exception {
	public PhoneFormatException(String message) {
		super(message);
	}
}
