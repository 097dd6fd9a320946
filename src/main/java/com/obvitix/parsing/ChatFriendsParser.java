package com.obvitix.parsing;

import android.util.Log;

import com.obvitix.model.ChatFPojo;
import com.obvitix.model.ChatFriendsPojo;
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

public class ChatFriendsParser {

    ArrayList<ChatFriendsPojo> list;
    ChatFPojo listPojo;

    public ChatFriendsParser() {
    }

    /**
     * Returns the decoded friends in server order. An IOException is only logged, and null is
     * returned. An empty body, or one without the list, gives an empty list.
     */
    public ArrayList<ChatFriendsPojo> getList(String url) {
        url = url.replace(" ", "%20");
        HttpGet getRequest = new HttpGet(url);

        try {

            DefaultHttpClient client = DefaultConnection.getHttpClient();
            HttpResponse response = client.execute(getRequest);
            HttpEntity getResponseEntity = response.getEntity();
            InputStream httpResponseStream = getResponseEntity.getContent();
            Reader responseStream = new InputStreamReader(httpResponseStream);
            Gson myGson = new Gson();
            listPojo = myGson.fromJson(responseStream, ChatFPojo.class);
            list = new ArrayList<ChatFriendsPojo>();
            if (listPojo == null || listPojo.list == null) { // an empty body, or no list in it
                return list;
            }
            for (ChatFriendsPojo result : listPojo.list) {
                list.add(result);
            }
        } catch (IOException exception) {
            list = null; // a failed request gives null, not an earlier list
            Log.e("ChatFriendsParser err: ", "" + exception.toString());
        }
        return list;
    }

}
