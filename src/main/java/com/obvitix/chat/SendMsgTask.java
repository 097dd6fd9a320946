/*
 * Sends a chat message to the peer held in ChatwithIndividualuser.words and stores it locally. run
 * only posts the work to a Handler, so sending, logging and saving run on the thread whose looper
 * was current when the task was built.
 */
package com.obvitix.chat;

import android.os.Handler;

import com.obvitix.searchengine.HomeScreen;

public class SendMsgTask implements Runnable {

	String popupMsg;
	Handler popupHandler;

	public SendMsgTask(String msg) {
		this.popupMsg = msg;
		// The no-argument Handler binds to the constructing thread's looper, so that thread must
		// have one.
		this.popupHandler = new Handler();
	}

	@Override
	public void run() {

		popupHandler.post(new Runnable() {

			@Override
			public void run() {

				try {
					if (ChatwithIndividualuser.mClient != null) {

						
						// Fields are joined with ">>>"; for words[0] "42" the message begins
						// "@42>>>", then sender id, a literal "0", name, image and text.
						ChatwithIndividualuser.mClient.sendMessage("@" + ChatwithIndividualuser.words[0].trim() + ">>>"
								+ HomeScreen.myid + ">>>" + "0" + ">>>"
								+ HomeScreen.username + ">>>"
								+ HomeScreen.myImg + ">>>" + popupMsg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				System.err.println("PopupMsgTask  @" + ChatwithIndividualuser.words[0].trim() + ">>>"
						+ HomeScreen.myid + ">>>" + ChatwithIndividualuser.words[1].trim() + ">>>"
						+ HomeScreen.username + ">>>"
						+ ChatwithIndividualuser.words[3].trim() + ">>>" + popupMsg);
				
				ChatSaver cSaver = new ChatSaver();
				cSaver.saveMyChat(ChatwithIndividualuser.words[0].trim(), HomeScreen.myid, popupMsg);

			}
		});

	}
}
