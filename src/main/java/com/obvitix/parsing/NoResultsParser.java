package com.obvitix.parsing;

import android.util.Log;

import com.obvitix.model.NoResultsPojo;
import com.obvitix.model.NoResultslistPojo;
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

public class NoResultsParser {

    ArrayList<NoResultsPojo> list;
    NoResultslistPojo listPojo;
    /**
     * Shared with NamesJsonParsing, so these lines cannot be separated from it by tag.
     */
    private static final String TAG = "NamesJsonParsing";

    public NoResultsParser() {
    }

    /**
     * Returns the decoded entries in server order. A swallowed IOException returns null. An empty
     * body, or one without the list, gives an empty list.
     */
    public ArrayList<NoResultsPojo> getList(String url) {
        // Only spaces are escaped before the URI is built.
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

            Log.d(TAG, "Before fromJson method");
            Gson myGson = new Gson();
            Log.d(TAG, myGson.toString());

            Log.d(TAG, "BEFORE JSON METHOD");
            listPojo = myGson.fromJson(responseStream, NoResultslistPojo.class);
            list = new ArrayList<NoResultsPojo>();
            if (listPojo == null || listPojo.list == null) { // an empty body, or no list in it
                return list;
            }
            for (NoResultsPojo result : listPojo.list) {
                list.add(result);
            }

        } catch (IOException exception) {
            list = null; // a failed request gives null, not an earlier list

        }

        return list;
    }

}
