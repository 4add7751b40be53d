package com.solnotro.asianmap.utills;

public class Validation {

	// true when the field is filled
	public static boolean isFilled(String value) {
		// Whitespace-only text counts as empty. A null value throws NullPointerException.
		return value.trim().length() > 0;
	}
}
