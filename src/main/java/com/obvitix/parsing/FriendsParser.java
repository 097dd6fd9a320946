package com.obvitix.parsing;

import android.util.Log;

import com.obvitix.model.FriendsListPojo;
import com.obvitix.model.FriendsPojo;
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

public class FriendsParser {

	ArrayList<FriendsPojo> list;
	FriendsListPojo listPojo;
	/**
	 * The same tag as ChatParser, so their log lines cannot be told apart by tag.
	 */
	private static final String TAG = "DetailsParser";

	public FriendsParser() {
	}

	/**
	 * Returns the decoded friends in server order. An IOException is dropped without logging, and
	 * null is returned. An empty body, or one without the list, gives an empty list.
	 */
	public ArrayList<FriendsPojo> getList(String url) {
		url = url.replace(" ", "%20");
		HttpGet getRequest = new HttpGet(url);

		try {

			DefaultHttpClient client = DefaultConnection.getHttpClient();
			HttpResponse response = client.execute(getRequest);
			HttpEntity getResponseEntity = response.getEntity();
			InputStream httpResponseStream = getResponseEntity.getContent();
			Reader responseStream = new InputStreamReader(httpResponseStream);
			Gson myGson = new Gson();
			Log.d(TAG, "BEFORE JSON METHOD");
			listPojo = myGson.fromJson(responseStream, FriendsListPojo.class);

			list = new ArrayList<FriendsPojo>();
			if (listPojo == null || listPojo.list == null) { // an empty body, or no list in it
				return list;
			}
			for (FriendsPojo result : listPojo.list) {
				list.add(result);
			}

		} catch (IOException exception) {
			list = null; // a failed request gives null, not an earlier list
		}

		return list;
	}

}
