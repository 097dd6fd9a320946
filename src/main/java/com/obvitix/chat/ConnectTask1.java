/*
 * Runs a Client on a background thread and turns the messages it reports into status-bar
 * notifications: the listener republishes each message as progress, onProgressUpdate splits it on
 * the UI thread, and sendNotification posts its text part.
 */
package com.obvitix.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.obvitix.searchengine.R;
import com.obvitix.searchengine.HomeScreen;

import java.util.ArrayList;

public class ConnectTask1 extends AsyncTask<String, String, Client> {

    private Client mClient;
    Context context;
    private NotificationManager mManager; 
    private ArrayList<String> arrayList;
    private MyCustomAdapter mAdapter;

    public ConnectTask1(Context contextin) {

        context = contextin;
    }

    @Override
    protected Client doInBackground(String... message) {
        // we create a Client object
        mClient = new Client(new Client.OnMessageReceived() {
            @Override
            // here the messageReceived method is implemented
            public void messageReceived(String message) {
                // this method calls the onProgressUpdate
                Log.d("ConnectTask1", "Message Received");
                publishProgress(message);
            }
        });
        try {
            // Blocks until the client's run returns; only a NullPointerException is caught here,
            // and the task's result is always null.
            mClient.run();
        }
        
        catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

        try {

            // Expects three parts joined by ">>>", e.g. "42>>>text>>>hello" gives the notification
            // text "hello"; with fewer parts the indexing throws, the catch logs it, and nothing
            // is posted.
            String[] words = values[0].split(">>>");

            System.out.println("Frd ID - " + words[0]);
            System.out.println("Msg Type - " + words[1]);
            System.out.println("Message - " + words[2]);

            sendNotification(words[2]);
            
        } catch (Exception ne) {
            ne.printStackTrace();
        }

    }
    
    
    protected void sendNotification(String message) {
        String notificationMsg = message;
        Log.d("ConnectTask1", "Send Notification called");
        mManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent1 = new Intent(context, HomeScreen.class);
        Notification n = new Notification(R.drawable.ic_launcher, "New Message - " + notificationMsg, System.currentTimeMillis());

        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        PendingIntent ni = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        n.setLatestEventInfo(context, "New Message", notificationMsg, ni);
        // The fixed id 0 makes each new notification replace the last one; auto-cancel clears it
        // when tapped, and the clear-top and single-top flags reuse a HomeScreen already at the
        // top.
        mManager.notify(0, n);

    }
}
