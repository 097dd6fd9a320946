/*
 * Both the identifying line and each received line use UTF-8 over one socket. The listener is
 * called on whichever thread is running run(). sendMessage uses the writer that run() creates, so
 * it only works after run has connected and until the connection fails.
 */
package com.obvitix.chat;

import android.util.Log;

import com.obvitix.util.InternetChecker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * TCP line client of the chat server (ConnectToServerSocket.SERVERIP / SERVERPORT): run() connects,
 * identifies the user as ConnectToServerSocket does, and hands every line received to the
 * listener until the server closes; sendMessage writes one line.
 */
public class Client {
	public static final String TAG = "Client";
	private OnMessageReceived mMessageListener = null;
	private PrintWriter out;
	private BufferedReader in;

	public Client(OnMessageReceived listener) {
		mMessageListener = listener;
	}

	/** Sends one line; dropped when not connected. */
	public void sendMessage(String message) {
		// checkError flushes and reports any earlier write failure, so after a broken connection
		// messages are dropped without notice.
		if (out != null && !out.checkError()) {
			out.println(message);
			out.flush();
		}
	}

	/** Blocks while connected. */
	public void run() {
		try {
			Socket socket = new Socket(ConnectToServerSocket.SERVERIP, ConnectToServerSocket.SERVERPORT);
			try {
				out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8")), true);
				in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				out.println("@frdID " + InternetChecker.myId);
				String serverMessage;
				// readLine gives null when the server closes the stream, which ends the loop. The
				// finally then closes the socket, and any IO error is only logged.
				while ((serverMessage = in.readLine()) != null) {
					Log.d(TAG, "S: Received Message: '" + serverMessage + "'");
					if (mMessageListener != null) {
						mMessageListener.messageReceived(serverMessage);
					}
				}
			} finally {
				socket.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "C: Error", e);
		}
	}

	public interface OnMessageReceived {
		public void messageReceived(String message);
	}
}
