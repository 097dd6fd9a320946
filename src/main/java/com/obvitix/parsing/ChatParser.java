package com.obvitix.parsing;

import android.util.Log;

import com.obvitix.model.ChatListPojo;
import com.obvitix.model.ChatPojo;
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

public class ChatParser {

    ArrayList<ChatPojo> list;
    ChatListPojo listPojo;
    /**
     * This tag is also used by FriendsParser, so both classes log under one name.
     */
    private static final String TAG = "DetailsParser";

    public ChatParser() {
    }

    /**
     * Returns the decoded chat entries in server order. After a logged IOException it returns
     * null. An empty body, or one without the list, gives an empty list.
     */
    public ArrayList<ChatPojo> getList(String url) {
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
            listPojo = myGson.fromJson(responseStream, ChatListPojo.class);

            list = new ArrayList<ChatPojo>();
            if (listPojo == null || listPojo.list == null) { // an empty body, or no list in it
                return list;
            }
            for (ChatPojo result : listPojo.list) {
                list.add(result);
            }
            // Runs on every success at error level and prints each entry's toString, so log size
            // grows with the list.
            Log.e(TAG + "getList", "" + list);

        } catch (IOException exception) {
            list = null; // a failed request gives null, not an earlier list
            Log.e(TAG + "getList err: ", "" + exception.toString());
        }

        return list;
    }

}
