/*
 * Returns a fresh DefaultHttpClient on every call; no client is shared.
 */
package com.obvitix.util;

import org.apache.http.impl.client.DefaultHttpClient;

public class DefaultConnection {

	public static DefaultHttpClient getHttpClient() {
		return new DefaultHttpClient();
	}
}
