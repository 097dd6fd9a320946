package com.obvitix.parsing;

import android.util.Log;

import com.obvitix.model.ProfileListPojo;
import com.obvitix.model.ProfilePojo;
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

public class ProfileParsing {

    ArrayList<ProfilePojo> list;
    ProfileListPojo listPojo;
    /**
     * Shared with NamesJsonParsing and others, so this class cannot be filtered by tag.
     */
    private static final String TAG = "NamesJsonParsing";

    public ProfileParsing() {
    }

    /**
     * Returns the decoded profiles in server order. A swallowed IOException returns null. An empty
     * body, or one without the list, gives an empty list.
     */
    public ArrayList<ProfilePojo> getList(String url) {
        url = url.replace(" ", "%20");
        HttpGet getRequest = new HttpGet(url);

        try {

            DefaultHttpClient client = DefaultConnection.getHttpClient();
            Log.d(TAG, "DefaultHttpClient");
            HttpResponse response = client.execute(getRequest);
            Log.d(TAG, "HttpResponse");
            HttpEntity getResponseEntity = response.getEntity();
            InputStream httpResponseStream = getResponseEntity.getContent();
            Reader responseStream = new InputStreamReader(httpResponseStream);

            Log.d(TAG, "Before from Json method");
            Gson myGson = new Gson();
            Log.d(TAG, myGson.toString());

            Log.d(TAG, "BEFORE JSON METHOD");
            listPojo = myGson.fromJson(responseStream, ProfileListPojo.class);
            list = new ArrayList<ProfilePojo>();
            if (listPojo == null || listPojo.list == null) { // an empty body, or no list in it
                return list;
            }
            for (ProfilePojo result : listPojo.list) {
                list.add(result);
            }

        } catch (IOException exception) {
            list = null; // a failed request gives null, not an earlier list

        }

        return list;
    }

}
