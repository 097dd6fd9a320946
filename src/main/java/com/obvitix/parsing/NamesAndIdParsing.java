package com.obvitix.parsing;

import android.util.Log;

import com.obvitix.model.NameAndIdPojo;
import com.obvitix.model.NamesAndIdListPojo;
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

/** Parsing class for names along with their ids */
public class NamesAndIdParsing {

    /**
     * SponsorsList holds one static instance, so this field is shared by all its callers.
     */
    ArrayList<NameAndIdPojo> list;
    NamesAndIdListPojo listPojo;
    private static final String TAG = "NamesAndIdParsing";

    public NamesAndIdParsing() {
    }

    /**
     * Returns the decoded name and id pairs in server order. A swallowed IOException returns null.
     * An empty body, or one without the list, gives an empty list.
     */
    public ArrayList<NameAndIdPojo> getList(String url) {
        // Only spaces are escaped; other characters a URI forbids fail in HttpGet before the try.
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
            listPojo = myGson.fromJson(responseStream, NamesAndIdListPojo.class);
            list = new ArrayList<NameAndIdPojo>();
            if (listPojo == null || listPojo.list == null) { // an empty body, or no list in it
                return list;
            }
            for (NameAndIdPojo result : listPojo.list) {
                list.add(result);
            }

        } catch (IOException exception) {
            list = null; // a failed request gives null, not an earlier list

        }

        return list;
    }

}
