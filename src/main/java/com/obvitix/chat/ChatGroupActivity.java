/*
 * Group chat screen. It shows the group name and member count passed in the launching intent's
 * extras, and starts the connection in ChatwithIndividualuser if its shared client does not exist
 * yet. On a send tap, sendMessage checks the input and starts MsgTask on a new thread. That thread
 * only posts the real send to handlerGroup, so building the delimited message from the profile
 * preferences, writing it to the shared client, clearing the input and showing toasts all happen
 * on the UI thread. The options menu opens GroupInfo with the same three group values.
 */
package com.obvitix.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatGroupActivity extends Activity {
	public static final String TAG = "ChatGroupActivity";
	ImageView sendBtn;
	EditText message;
	private Handler mHandler = new Handler();
	String  msgGroup;
	Handler popupHandler;
	String groupName,groupCount,groupImage;
	TextView user_nameTV,groupCountTV;
	
	Handler handlerGroup;
	
	SharedPreferences profileSharedPref, loginStatusSharedPref;
	String uName;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.chat_group_layout);
			
			// Created in onCreate with no looper given, so it is bound to the UI thread, where
			// MsgTask's posted work then runs.
			handlerGroup = new Handler();
			
			
			profileSharedPref = getSharedPreferences(
					Constants.getProfileSharedPref, MODE_PRIVATE);
			
			loginStatusSharedPref = getSharedPreferences(Constants.getLoginStatusSharedPref, MODE_PRIVATE);
			
			uName = profileSharedPref.getString("username", null);
			
			
			message = (EditText)findViewById(R.id.messageedit);
			sendBtn = (ImageView)findViewById(R.id.send_btn);
			user_nameTV = (TextView)findViewById(R.id.user_name);
			groupCountTV  = (TextView)findViewById(R.id.user_lastseen);
			sendBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					msgGroup = message.getText().toString();

					sendMessage();

				}
			});
			
			try {
				// If the intent has no extras, this is null and the next line throws. The outer
				// catch absorbs that, leaving the group fields null and the labels unchanged.
				Bundle fromGroupCreation = getIntent().getExtras();
				
				// Only when this key is present are the group fields set. Otherwise they stay null
				// and are passed to GroupInfo as null extras.
				if (fromGroupCreation.containsKey("groupNameCreation")) {
					try{
						groupName = fromGroupCreation.getString("groupNameCreation");
						groupCount = fromGroupCreation.getString("group_countCreation");
						groupImage = fromGroupCreation.getString("group_imageCreation");
						
						user_nameTV.setText(groupName);
						groupCountTV.setText(groupCount);
					}
					catch (NullPointerException ne) {
						ne.printStackTrace();
						Log.e("ChatGroupActivity bundle error : ","" + ne.toString());
						
					}
					
				}	
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			if (ChatwithIndividualuser.mClient == null) {
				// A throwaway ChatwithIndividualuser instance is created only to build its inner
				// connectTask. The task runs on the thread pool so it does not wait behind other
				// AsyncTasks.
				new ChatwithIndividualuser().new connectTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		
		}

		private void sendMessage() {

			// Only a completely empty input is rejected. Text made of spaces is still sent.
			if (message.getText().toString().equalsIgnoreCase("")) {

				Toast.makeText(getApplicationContext(), "Enter Message to Send",
						Toast.LENGTH_SHORT).show();
			} else {
				Log.e("ChatGroupActivity - Msg BeforeSend : ",""+ message.getText().toString());

				Thread th = new Thread(new MsgTask());
				th.start();
				
				Date d = new Date();
				String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date()); 
				String currentTime = new SimpleDateFormat("HH:mm:ss").format(new Date()); 
				
				Log.e("ChatGroupActivity currentDate : ",""+  currentDate);
				Log.e("ChatGroupActivity currentTime : ","" + currentTime);
				
				// This toast still shows the typed text, because the posted send, which may clear
				// the input, cannot run until this click handler returns.
				Toast.makeText(getApplicationContext(),
							"" + message.getText().toString(),
							Toast.LENGTH_SHORT).show();

			}

		}

		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// onPrepareOptionsMenu clears and re-inflates the menu, so it is rebuilt every time it
			// is shown, not only once here.
			onPrepareOptionsMenu(menu);
		     super.onCreateOptionsMenu(menu);
		     return super.onCreateOptionsMenu(menu);
		}
		
		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
		    menu.clear();
		    MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.chat_group_activity_options, menu);
			return true;
		}
		
		@Override
		public boolean onMenuItemSelected(int featureId,
				MenuItem item) {
			boolean res = true;
			
			switch (item.getItemId()) {
			case R.id.group_info:
				Toast.makeText(this, "Group Chat", Toast.LENGTH_LONG).show();
				Intent gIntent = new Intent(ChatGroupActivity.this, GroupInfo.class);
				gIntent.putExtra("groupNameChatPage", groupName);
				gIntent.putExtra("groupCountChatPage", groupCount);
				gIntent.putExtra("groupImageChatPage", groupImage);
				startActivity(gIntent);
				break;

			default:
				res = super.onMenuItemSelected(featureId, item);
				break;
			}
			return res;
		}
		
		/**
		 * Runs on a worker thread but does no work there, apart from posting the send to the UI
		 * thread.
		 */
		class MsgTask implements Runnable {
			public void run() {
				try {
					handlerGroup.post(new Runnable() {
						public void run() {
							
							// Fields are joined with ">>>" after the fixed prefix, in the order
							// user id, 0, user name, user image and text. For example, id "7",
							// name "u1", image "a.jpg" and text "hi" give prefix +
							// ">>>7>>>0>>>u1>>>a.jpg>>>hi". Missing preferences give empty fields.
							Log.d("ChatGroupActivity" + "Sending Msg in run()- ", "#12345ObviTixGrOuPcHaT67890#>>>"
									+ profileSharedPref.getString("userid", "") + ">>>0>>>"
									+ profileSharedPref.getString("username", "") + ">>>"
									+ profileSharedPref.getString("userimage", "") + ">>>"
									+ message.getText().toString());
							
							Log.d("ChatGroupActivity" + "mClient Status - ", ""+ChatwithIndividualuser.mClient);

							// Becomes true only when sendMessage on the client returns without
							// throwing.
							boolean sent = false;
							try {
								// With no client, nothing is sent, and the input keeps the text
								// below.
								if (ChatwithIndividualuser.mClient != null) {
									ChatwithIndividualuser.mClient.sendMessage("#12345ObviTixGrOuPcHaT67890#>>>"
											+ profileSharedPref.getString("userid", "") + ">>>0>>>"
											+ profileSharedPref.getString("username", "") + ">>>"
											+ profileSharedPref.getString("userimage", "") + ">>>"
											+ message.getText().toString());
									sent = true;
									Log.d("ChatGroupActivity" + "Sending Msg - ", "#12345ObviTixGrOuPcHaT67890#>>>"
													+ profileSharedPref.getString("userid", "") + ">>>0>>>"
													+ profileSharedPref.getString("username", "") + ">>>"
													+ profileSharedPref.getString("userimage", "") + ">>>"
													+ message.getText().toString());

									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							System.err.println("Sent msg - "+ message.getText().toString());
							// The input is cleared only on success, so a failed message stays in
							// the box for another try.
							if (sent) {
								message.setText("");
							} else {
								Toast.makeText(getApplicationContext(), "Message not sent",
										Toast.LENGTH_SHORT).show();
							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
}
