/*
 * Reads a whole HttpResponse body into a String for CustomHttpClient.
 */
package com.obvitix.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class Util {

	/** The whole body of the answer as text (UTF-8 unless the answer names its charset). */
	public static String convertHttpResponseToString(HttpResponse response) throws IOException {
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
