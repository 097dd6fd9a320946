/*
 * Checks form input against Android's e-mail pattern.
 */
package com.obvitix.util;

import android.util.Patterns;
import android.widget.EditText;

public class Validations {

	/** True when the field holds a well-formed e-mail address. */
	public static boolean isValidEmail(EditText editText) {
		// Trimmed first, so surrounding spaces do not make an address invalid.
		String text = editText.getText().toString().trim();
		return Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}
}
