package com.obvitix.parsing;

import android.util.Log;

import com.obvitix.model.ReviewAndRatingPojo;
import com.obvitix.model.ReviewListPojo;
import com.obvitix.util.DefaultConnection;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ReviewParsing {

	ArrayList<ReviewAndRatingPojo> list;
	ReviewListPojo listPojo;
	private static final String TAG = "ReviewParsing";

	public ReviewParsing() {
	}

	/**
	 * Returns the decoded reviews and ratings in server order. A swallowed IOException returns
	 * null. An empty body, or one without the list, gives an empty list.
	 */
	public ArrayList<ReviewAndRatingPojo> getList(String url) {

		// Only spaces are escaped before HttpGet parses the URI.
		url=url.replace(" ", "%20");
		HttpGet getRequest = new HttpGet(url);

		try {

			DefaultHttpClient client = DefaultConnection.getHttpClient();
			Log.d(TAG, "DefaultHttpClient");
			HttpResponse response = client.execute(getRequest);
			Log.d(TAG, "HttpResponse");
			HttpEntity getResponseEntity = response.getEntity();
			InputStream httpResponseStream = getResponseEntity.getContent();
			Reader responseStream = new InputStreamReader(httpResponseStream);

			Log.d(TAG, "Before fromJson method");
			Gson myGson = new Gson();
			Log.d(TAG, myGson.toString());

			Log.d(TAG, "BEFORE JSON METHOD");
			listPojo = myGson.fromJson(responseStream, ReviewListPojo.class);
			list = new ArrayList<ReviewAndRatingPojo>();
			if (listPojo == null || listPojo.list == null) { // an empty body, or no list in it
				return list;
			}
			for (ReviewAndRatingPojo result : listPojo.list) {
				list.add(result);
			}

		} catch (IOException exception) {
			list = null; // a failed request gives null, not an earlier list

		}

		return list;
	}

}
