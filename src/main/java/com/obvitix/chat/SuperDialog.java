/*
 * Shows a popup for a chat message and lets the user answer it without opening the full chat.
 * onCreate copies the launching intent's extras into public static fields, but the texts, picture
 * and ids it shows and passes on come from the static ChatwithIndividualuser.words array, so that
 * array must be filled before this activity starts. The user can type or dictate a reply and send
 * it through ChatwithIndividualuser, open the full chat screen, or dismiss the popup. The static
 * flags isSending and Constants.isSuperDialogResumed expose its state to other code.
 */
package com.obvitix.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;
import com.obvitix.util.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SuperDialog extends Activity {

	Button yes,no;
	public static TextView text,text1;
	/**
	 * Last reply taken from the input box; being static, it outlives this instance.
	 */
	public static String msg;
	public static boolean isAppResumed = false;
	/**
	 * Set true by the send button and cleared again in onPause.
	 */
	public static boolean isSending = false;
	ImageView sendBtn;
	private ImageLoader imageLoader;
	EditText editMsg;
	/**
	 * Request code sent with the speech recognizer intent so its result can be told apart from
	 * other activity results.
	 */
	private static final int SPEECH_REQUEST = 4;
	ImageView mic;



	/**
	 * Filled from the extras only when frdIdSuper is present; otherwise, being static, they keep
	 * whatever an earlier instance stored.
	 */
	public static String from = "", frdid = "", frdName = "", frdMsgType = "", frdImg = "", uid = "", uname = "",frdMsg = "";



	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_notify);
		mic=(ImageView)findViewById(R.id.mic);
		editMsg=(EditText)findViewById(R.id.messageedit);
		sendBtn=(ImageView)findViewById(R.id.send_btn);


		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("frdIdSuper")) {
			frdid = extras.getString("frdIdSuper");
			frdName = extras.getString("frdNameSuper");
			uid = extras.getString("userIdSuper");
			frdImg = extras.getString("frdImgSuper");
			uname = extras.getString("userNameSuper");
			frdMsg = extras.getString("messageSuper");
			frdMsgType = extras.getString("msgTypeSuper");
		}

		text=(TextView)findViewById(R.id.text_dialog1);
		// words[4] is the slot later passed on as messageDialog and words[2] the one passed as
		// frdNameDialog.
		text.setText(ChatwithIndividualuser.words[4].trim());
		
		text1=(TextView)findViewById(R.id.text_dialog);
		text1.setText(""+ChatwithIndividualuser.words[2].trim());
		yes=(Button)findViewById(R.id.btn_ok);
		no=(Button)findViewById(R.id.btn_cancel);
		
		
		editMsg.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// show the send button only while there is text, otherwise the mic
				if (editMsg.length() > 0) {

					sendBtn.setVisibility(View.VISIBLE);
					mic.setVisibility(View.GONE);

				} else {

					// Clearing the box after a send also lands here, so the mic comes back.
					sendBtn.setVisibility(View.GONE);
					mic.setVisibility(View.VISIBLE);

				}

			}
		});

		mic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

				i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						"en-US");
				try {
					// Throws ActivityNotFoundException when no app handles speech recognition; the
					// catch turns that into a toast instead of a crash.
					startActivityForResult(i, SPEECH_REQUEST);
				} catch (Exception e) {
					Toast.makeText(
							SuperDialog.this,
							"Error initializing speech to text engine.",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		// sending message

		sendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				msg = editMsg.getText().toString();

				if (msg.length() > 0) {

					isSending = true;

					ChatwithIndividualuser chat = new ChatwithIndividualuser();

					from = "popup";

					chat.sendFromPopupMessage(msg);

					// The popup's message line now shows the reply in place of the incoming
					// message.
					text.setText(msg);

					// Triggers afterTextChanged, which hides the send button and shows the mic
					// again.
					editMsg.setText("");

					ChatwithIndividualuser.updateingChating(ChatwithIndividualuser.p_uid,
							ChatwithIndividualuser.words[0],
							msg, "", "", "", "",
							ChatwithIndividualuser.words[1]);

				} else {

					Toast.makeText(SuperDialog.this,
							"Enter message to send", Toast.LENGTH_LONG)
							.show();
				}

			}

		});

		imageLoader=new ImageLoader(getApplicationContext());

		String imgUrl=Constants.userImagesURL;

		ImageView frdImage = (ImageView)findViewById(R.id.img_dialog);

		if(ChatwithIndividualuser.words[3].trim() != null)
		{
			try {
				// The address is Constants.userImagesURL followed by the URL-decoded words[3];
				// Java always supports UTF-8, so the catch does not run in practice.
				imageLoader.DisplayImage(imgUrl + URLDecoder.decode(ChatwithIndividualuser.words[3].trim(),"UTF-8"),frdImage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		
		no.setText("Later");
		no.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "Later clicked",200).show();
				finish();
			}
		});
		
		yes.setText("Open");
		yes.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	Toast.makeText(getApplicationContext(), "Open clicked",200).show();
	        	// Hands the words slots to ChatwithIndividualuser under its Dialog keys, with the
	        	// user id and name from HomeScreen, then closes the popup.
	        	Intent in = new Intent(getBaseContext(),
						ChatwithIndividualuser.class);
	        	in.putExtra("frdIdDialog", ChatwithIndividualuser.words[0].trim());
				in.putExtra("MsgTypeDialog", ChatwithIndividualuser.words[1].trim());
				in.putExtra("frdNameDialog", ChatwithIndividualuser.words[2].trim());
				in.putExtra("frdImgDialog",ChatwithIndividualuser.words[3].trim());
				in.putExtra("userIdDialog", HomeScreen.myid);
				in.putExtra("userNameDialog", HomeScreen.username);
				in.putExtra("messageDialog", ChatwithIndividualuser.words[4].trim());
				
				startActivity(in);
				finish();
	        }
	    });

	}

	@Override
	protected void onResume() {
		super.onResume();
		Constants.isSuperDialogResumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only isSending is reset here; the resumed flag stays true until onDestroy.
		isSending = false;

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.isSuperDialogResumed = false;
	}

}
