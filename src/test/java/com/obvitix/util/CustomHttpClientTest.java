/*
 * Posts a form through CustomHttpClient.executeHttpPost to the test server and checks two things:
 * that the form field arrived, and that the reply comes back as the raw body text.
 */
package com.obvitix.util;

import static org.junit.Assert.assertEquals;

import com.obvitix.TestSupport;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CustomHttpClientTest extends TestSupport {

	/** The form's db picks the cities the server answers with; the answer is read as UTF-8. */
	@Test
	public void postsAFormAndReturnsTheAnswer() throws Exception {
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("db", "AR"));
		String answer = CustomHttpClient.executeHttpPost(Constants.url_new + "getCities", form);

		// The expected body keeps the city name URL-encoded, so the answer is compared as sent,
		// not decoded; trim drops any trailing whitespace.
		assertEquals("{\"list\":[{\"name\":\"" + java.net.URLEncoder.encode("الرياض", "UTF-8") + "\"}]}",
				answer.trim());
		// calls records each request with its parsed parameters, and this post is the first of
		// them.
		assertEquals("AR", standIns.server.calls.get(0).params.get("db"));
	}
}
