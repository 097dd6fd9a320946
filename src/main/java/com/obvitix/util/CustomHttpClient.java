/*
 * Both calls hand the response to Util.convertHttpResponseToString. The status code is never
 * inspected, so an error page's body comes back as ordinary text, and I/O failures propagate as
 * exceptions.
 */
package com.obvitix.util;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/** Plain GET and form POST calls that return the answer's body as text. Any failure throws. */
public class CustomHttpClient {

	public static String executeHttpGet(String url) throws Exception {
		HttpResponse response = DefaultConnection.getHttpClient().execute(new HttpGet(url));
		return Util.convertHttpResponseToString(response);
	}

	/** Posts the pairs as an application/x-www-form-urlencoded form (UTF-8). */
	public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters)
			throws Exception {
		HttpPost request = new HttpPost(url);
		// The entity is encoded as key=value pairs joined with &; for example, name and password
		// give "name=...&password=...".
		request.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
		HttpResponse response = DefaultConnection.getHttpClient().execute(request);
		return Util.convertHttpResponseToString(response);
	}
}
