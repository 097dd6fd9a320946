/*
 * Sends the stored payment fields to the payment gateway, then shows the gateway in a WebView.
 * onCreate takes the shared PaymentDetails object, enables JavaScript and starts postReq. Its
 * doInBackground builds a URL-encoded form from that object and posts it with DefaultHttpClient
 * off the main thread. onPostExecute, back on the main thread, checks the reply and has the
 * WebView post to the same gateway URL. finalpaymentDetails must be assigned before postReq
 * starts, because the background thread reads it.
 */
package com.obvitix.searchengine;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvitix.model.PaymentDetails;
import com.obvitix.util.Constants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends Activity {

	private WebView webView;
	PaymentDetails finalpaymentDetails = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		
		finalpaymentDetails = PaymentDetails.getPaymentDetailsObj();
		
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new MyBrowser());
		new postReq().execute();
	}

	private class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every followed link inside this
			// WebView instead of passing it to another app.
			view.loadUrl(url);
			return true;
		}
	}
	
	private class postReq extends AsyncTask<String, Void, HttpResponse> {

		protected void onPreExecute() {
		}

		protected HttpResponse doInBackground(String... entry) {
			HttpResponse response = null;
			
			// create a list to store HTTP variables and their values
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// add an HTTP variable and value pair
			nameValuePairs.add(new BasicNameValuePair("access_code", finalpaymentDetails.getAccess_code()));
			nameValuePairs.add(new BasicNameValuePair("return_url", finalpaymentDetails.getReturn_url()));
			nameValuePairs.add(new BasicNameValuePair("currency", finalpaymentDetails.getCurrency()));
			nameValuePairs.add(new BasicNameValuePair("merchant_reference", finalpaymentDetails.getMerchant_reference()));
			nameValuePairs.add(new BasicNameValuePair("order_description", finalpaymentDetails.getOrder_description()));
			nameValuePairs.add(new BasicNameValuePair("amount", finalpaymentDetails.getAmount()));
			nameValuePairs.add(new BasicNameValuePair("command", finalpaymentDetails.getCommand()));
			nameValuePairs.add(new BasicNameValuePair("language", finalpaymentDetails.getLanguage()));
			nameValuePairs.add(new BasicNameValuePair("signature", finalpaymentDetails.getSignature()));
			nameValuePairs.add(new BasicNameValuePair("merchant_identifier", finalpaymentDetails.getMerchant_identifier()));
			nameValuePairs.add(new BasicNameValuePair("customer_email", finalpaymentDetails.getCustomer_email()));

			// Create the HTTP request
			HttpClient httpclient = new DefaultHttpClient();

			// The gateway URL is posted to twice: once here to check the status, then again by the
			// WebView.
			HttpPost httppost = new HttpPost(Constants.paymentGatewayURL);

			try {
				// set the http post request entity to the list of values
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {
				// If encoding fails, httppost is still executed, but with no form body.
				e1.printStackTrace();
			}

			// execute the request
			try {
				response = httpclient.execute(httppost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// A network or protocol failure leaves response null, so onPostExecute stops at
				// its first check.
				e.printStackTrace();
			}
			return response;
		}

		protected void onPostExecute(HttpResponse response) {
			// request failed, nothing to show
			if (response == null) {
				return;
			}
			try
			{
				BasicResponseHandler responseHandler = new BasicResponseHandler();

				// handleResponse throws HttpResponseException for any status of 300 or higher, so
				// only a lower status reaches postUrl; the body string it returns is not kept.
				responseHandler.handleResponse(response);
				// The body the WebView posts is built from response.toString(), not from the form
				// fields assembled in doInBackground.
				Log.d("response",response.toString());
				// The WebView makes its own POST to the gateway. What the user sees comes from that
				// request, not from the reply fetched above.
				webView.postUrl(Constants.paymentGatewayURL, EncodingUtils.getBytes(response.toString(), "BASE64"));
			}catch (HttpResponseException e) 
			{
				// A rejected status ends here, and the WebView has no page loaded.
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		protected void onProgressUpdate(Void... values) {
		}
	}       
}
