/*
 * Opens the chat TCP socket on a background thread and keeps the socket and its line writer in
 * static fields that other classes use. It sends the user's id as the first line and then starts
 * ChatService, whose timers write through that writer and check that socket. Host and port come
 * from static fields.
 */
package com.obvitix.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.obvitix.searchengine.LoginActivity;
import com.obvitix.util.InternetChecker;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConnectToServerSocket extends AsyncTask<Void, Void, Void> {

    public static String SERVERIP = "203.0.113.10";

    public static PrintWriter out;
    boolean isSocketConnected;
    String response1;
    String res;
    ProgressDialog pd;
    Context context;
    public static Intent chatServiceIntent;

    
    public static Socket s;

    public static int clients;
    String TAG = "ConnectToServerSocket";
    public static int SERVERPORT = 9993;
    /********************MsgClient****************************/
    private Client mClient = null;
    
    
    String myid;
    

    public ConnectToServerSocket(Context contextin) {

        context = contextin;
    }

    @Override
    protected Void doInBackground(Void... unused) {

        try {

            
            // If this throws an IOException, the catch below skips starting the service, and s and
            // out keep whatever an earlier run left, possibly null.
            s = new Socket(SERVERIP, SERVERPORT);
            s.setKeepAlive(true);
            // The writer flushes on each println; the same writer is also handed to
            // LoginActivity.out.
            out = new PrintWriter(new BufferedWriter(
                    new OutputStreamWriter(s.getOutputStream())), true);
            LoginActivity.out = out;

            if (out != null && !out.checkError()) {

                // The id line is the first thing sent on a new connection, e.g. "@frdID 17" for id
                // 17.
                out.println("@frdID " + InternetChecker.myId);
                out.flush();

            }

            System.out.println("ConnectToServerSocket called");
            Log.e(TAG + " isSocketConnected: ", "" + s.isConnected());
            
            
                    
            /********************Start the chat service once connected****************************/
            try {
                // Starting a service that is already running only delivers another onStartCommand,
                // so repeated connects do not create a second ChatService.
                chatServiceIntent = new Intent(context,ChatService.class);
                context.startService(chatServiceIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG + "err2: ", "" + e.toString());
            }

        } catch (IOException io) {
            io.printStackTrace();
            Log.e(TAG + "err1: ", "" + io.toString());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {

      
        super.onPostExecute(unused);

        Date dt = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf1
                .format(dt);

    }

}
