package com.obvitix.parsing;

import android.util.Log;

import com.obvitix.model.CategoryNameListPojo;
import com.obvitix.model.CategoryNamePojo;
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

/**
 * Parsing class for category names
 */
public class CategoryNamePojoParsing {
    ArrayList<CategoryNamePojo> list;
    CategoryNameListPojo listPojo;
    private static final String TAG = "CategoryNamesJsonParsing";

    public CategoryNamePojoParsing() {
    }

    /**
     * Fetches the URL and returns the decoded category names in server order. An IOException is
     * swallowed and null is returned. An empty body, or one without the list, gives an empty
     * list.
     */
    public ArrayList<CategoryNamePojo> getList(String url) {
        // Only spaces are escaped. Any other character a URI forbids makes HttpGet throw
        // IllegalArgumentException outside the try.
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
            listPojo = myGson.fromJson(responseStream, CategoryNameListPojo.class);

            // A new list on each call, though its elements are shared with listPojo.
            list = new ArrayList<CategoryNamePojo>();
            if (listPojo == null || listPojo.list == null) { // an empty body, or no list in it
                return list;
            }
            for (CategoryNamePojo result : listPojo.list) {
                list.add(result);
            }

        } catch (IOException exception) {
            list = null; // a failed request gives null, not an earlier list

        }

        return list;
    }

}
