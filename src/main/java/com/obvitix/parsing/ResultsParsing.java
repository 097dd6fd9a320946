package com.obvitix.parsing;

import android.util.Log;

import com.obvitix.model.ResultsListPojo;
import com.obvitix.model.ResultsPojo;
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

public class ResultsParsing {
    ArrayList<ResultsPojo> list;
    ResultsListPojo listPojo;
    /**
     * The tag differs from the class name, so its logs appear as SearchResultsParser.
     */
    private static final String TAG = "SearchResultsParser";

    public ResultsParsing() {

    }

    /**
     * Returns the decoded results in server order. An IOException is logged at debug level only,
     * and null is returned. An empty body, or one without the list, gives an empty list.
     */
    public ArrayList<ResultsPojo> getList(String url) {
        // Only spaces are escaped; other characters a URI forbids throw in HttpGet before the try.
        url = url.replace(" ", "%20");
        HttpGet getRequest = new HttpGet(url);
        try {

            DefaultHttpClient client = DefaultConnection.getHttpClient();
            HttpResponse response = client.execute(getRequest);
            Log.d(TAG, "HttpResponse");
            HttpEntity getResponseEntity = response.getEntity();
            InputStream httpResponseStream = getResponseEntity.getContent();
            Reader responseStream = new InputStreamReader(httpResponseStream);
            Log.d(TAG, "Before fromJson method");
            Gson myGson = new Gson();
            listPojo = myGson.fromJson(responseStream, ResultsListPojo.class);
            Log.d(TAG, "after fromJson method");
            list = new ArrayList<ResultsPojo>();
            if (listPojo == null || listPojo.list == null) { // an empty body, or no list in it
                return list;
            }
            for (ResultsPojo result : listPojo.list) {
                list.add(result);
            }

        } catch (IOException exception) {
            list = null; // a failed request gives null, not an earlier list
            Log.d(TAG, exception.toString());
        }
        return list;
    }
}
