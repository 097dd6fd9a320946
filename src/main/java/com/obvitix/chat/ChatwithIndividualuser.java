/*
 * Loads the conversation between p_uid and p_id page by page from chatHistory into a
 * ChatDataAdapter that grows at the top, and asks lastseenChecker for the friend's status. It
 * starts one shared socket Client when none is running. Lines from the socket are split on ">>>"
 * and raised as a notification. They are then appended to this chat when they come from the open
 * friend, or shown as a popup or toast otherwise. Sending goes through the same client and
 * ChatSaver, and the static updateingChating appends rows at the bottom. Adapter, list and ids are
 * static, so the most recently created screen owns them.
 */
package com.obvitix.chat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ca.weixiao.widget.InfiniteScrollListView;

import com.obvitix.adapter.ChatDataAdapter;
import com.obvitix.model.ChatPojo;
import com.obvitix.parsing.ChatParser;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.LoginActivity;
import com.obvitix.searchengine.R;
import com.obvitix.util.ConnectionDetector;
import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.ImageLoader;
import com.obvitix.util.Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

/**
 * One-to-one chat screen. The chat client, the last received line and the open chat are
 * statics, which the popup (SuperDialog), the push handler and the group chat use.
 */
public class ChatwithIndividualuser extends Activity implements
		View.OnClickListener {
	// UI References
	private EditText emes;
	private ImageView sendbtn, smilybtn, attach_icon;
	/**
	 * Static so the static updateingChating can scroll it; it always holds the list of the last
	 * created screen.
	 */
	private static InfiniteScrollListView demoListView;
	private TextView username, userlastseen;
	private ImageView profilepic;
	/**
	 * Recreated by callChatHistory in every onCreate. The push handler and updateingChating append
	 * to whichever adapter is current.
	 */
	public static ChatDataAdapter chatListAdapter;
	static final int PICK_CONTACT = 1;
	static final int PICK_EMOJI = 2;

	private LinearLayout chatback;
	private ConnectivityManager mConnectivityMgr;
	private String sUrl;
	ChatParser ads_jsonParsingObject;
	private ImageLoader imageLoader;
	ConnectionDetector cd;

	/**
	 * Next history page to request. It advances only after a full page of SEVER_SIDE_BATCH_SIZE
	 * rows, so a short last page leaves it unchanged.
	 */
	private int mCurrentPage = 1;
	private int mTotalPages;
	int presentposition = 0;
	/**
	 * Sent as limit. A reply of exactly this many rows is read as a sign that more pages remain.
	 */
	private int SEVER_SIDE_BATCH_SIZE = 15;
	/**
	 * With SCROLL_TO_TOP, older messages are fetched when the user reaches the top, and
	 * doInBackground only fetches in this mode.
	 */
	private InfiniteScrollListView.LoadingMode loadingMode = InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP;
	private InfiniteScrollListView.StopPosition stopPosition = InfiniteScrollListView.StopPosition.END_OF_LIST;

	/**
	 * Fields of the last socket line. onCreate reads them again when the screen is opened from a
	 * notification or popup.
	 */
	public static String[] words;
	ChatPojo cu;
	/**
	 * Static so the push handler can compare a sender against the chat that is open.
	 */
	public static String p_id;
	public String p_name;
	public static String p_uid;
	public String p_img;
	public String p_uname;
	public String line, MsgType;
	Bitmap image;
	/**
	 * One client shared by all screens. It is set while connectTask runs and reset to null when
	 * the connection ends, so the next onCreate reconnects.
	 */
	public static Client mClient;
	String messageSend, msgNotify, msgType;

	Boolean isInternetPresent = false;
	public boolean isResume = false;
	public boolean isSendNotification = false;
	private Handler mHandler = new Handler();
	// Re-checks connectivity once per second
	private Runnable onEverySecond = new Runnable() {
		@Override
		public void run() {
			checkForNetworkConnectivity();
			mHandler.postDelayed(ChatwithIndividualuser.this.onEverySecond, 1000);
		}
	};

	private AsyncTask<Void, Void, ArrayList<ChatPojo>> fetchAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature is refused.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_individuallayout);
		mConnectivityMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		imageLoader = new ImageLoader(getApplicationContext());

		attach_icon = (ImageView) findViewById(R.id.attach_icon);
		chatback = (LinearLayout) findViewById(R.id.back_btn);
		smilybtn = (ImageView) findViewById(R.id.smilybut);
		sendbtn = (ImageView) findViewById(R.id.send_btn);
		emes = (EditText) findViewById(R.id.messageedit);
		username = (TextView) findViewById(R.id.user_name);
		userlastseen = (TextView) findViewById(R.id.user_lastseen);
		profilepic = (ImageView) findViewById(R.id.userpic);

		// A popup ("frdIdDialog") or a notification ("frdIdNotify") fills the chat partner from
		// its extras and appends the pushed message. Any exception is only printed, and setup
		// continues.
		try {
			Bundle extras1 = getIntent().getExtras();

			if (extras1 != null) {
				if (extras1.containsKey("frdIdDialog")) {
					p_id = extras1.getString("frdIdDialog");
					p_name = extras1.getString("frdNameDialog");
					p_uid = extras1.getString("userIdDialog");
					p_img = extras1.getString("frdImgDialog");
					p_uname = extras1.getString("userNameDialog");
					msgNotify = extras1.getString("messageDialog");
					MsgType = extras1.getString("MsgTypeDialog");
					Log.d("onNewIntent", "Called");
					Log.d("frdId", p_id);
					Log.d("FrdName", p_name);
					Log.d("uId", p_uid);
					Log.d("frdImg", p_img);
					Log.d("uName", p_uname);
					System.out.println("Frd ID - " + words[0].trim());
					System.out.println("Msg Type - " + words[1].trim());
					System.out.println("Frd Name - " + words[2].trim());
					System.out.println("Frd Img - " + words[3].trim());
					System.out.println("Message - " + words[4].trim());
					// The sender id comes from words[0] of the last socket line, while text and
					// type come from the extras.
					updateingChating(words[0], p_uid, msgNotify, "", "", "",
							"", MsgType);
				}
			}
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				if (extras.containsKey("frdIdNotify")) {
					p_id = extras.getString("frdIdNotify");
					p_name = extras.getString("frdNameNotify");
					p_uid = extras.getString("userIdNotify");
					p_img = extras.getString("frdImgNotify");
					p_uname = extras.getString("userNameNotify");
					msgNotify = extras.getString("message");
					MsgType = extras.getString("MsgType");
					Log.d("onNewIntent", "Called");
					Log.d("frdId", p_id);
					Log.d("FrdName", p_name);
					Log.d("uId", p_uid);
					Log.d("frdImg", p_img);
					Log.d("uName", p_uname);
					System.out.println("Frd ID - " + words[0].trim());
					System.out.println("Msg Type - " + words[1].trim());
					System.out.println("Frd Name - " + words[2].trim());
					System.out.println("Frd Img - " + words[3].trim());
					System.out.println("Message - " + words[4].trim());
					updateingChating(words[0], p_uid, msgNotify, "", "", "",
							"", MsgType);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Without a "friendid" extra the bundle is null. The NullPointerException is caught, so
		// ids set from a popup or notification above stay in place.
		Bundle bundle = getIntent().hasExtra("friendid") ? getIntent().getExtras() : null;
		try {
			p_id = bundle.getString("friendid");
			p_name = bundle.getString("friendname");
			p_uid = bundle.getString("userid");
			p_img = bundle.getString("friendimgpath");
			p_uname = bundle.getString("userName");
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
		// Both calls need p_name, p_img and p_id, which must already be set by the extras above.
		displayDetails();
		updateLastSeenInfo();
		attach_icon.setOnClickListener(this);
		chatback.setOnClickListener(this);
		sendbtn.setOnClickListener(this);
		smilybtn.setOnClickListener(this);
		demoListView = (InfiniteScrollListView) findViewById(R.id.list);
		demoListView.setLoadingMode(loadingMode);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View loadingView = layoutInflater.inflate(
				R.layout.loading_view_demo, null);
		demoListView.setLoadingView(loadingView);
		// Must run before the next lines: it creates chatListAdapter, which they configure and
		// attach to the list.
		callChatHistory();
		chatListAdapter.setLoadingMode(loadingMode);
		demoListView.setAdapter(chatListAdapter);
		// Starts the first history fetch at once instead of waiting for a scroll.
		chatListAdapter.onScrollNext();
		// Only one connection at a time. doInBackground ignores the p_uid argument, and the client
		// identifies itself with InternetChecker.myId.
		if (mClient == null) {
			new connectTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p_uid);
		}
	}

	/** Sends the popup's reply to the friend of the last received line (SendMsgTask). */
	public void sendFromPopupMessage(String msg) {
		new SendMsgTask(msg).run();
	}

	private void updateLastSeenInfo()
	{
		// LastSeenAsyn fetches the text in the background and writes it into userlastseen on the
		// UI thread.
		new LastSeenAsyn().execute();
	}
	
	
	private void callChatHistory() {

		// One listener serves both history paging and row views. The end of this method wraps it
		// in a new ChatDataAdapter.
		ChatDataAdapter.ChatPageListener pageListener = new ChatDataAdapter.ChatPageListener() {

			@Override
			public void onScrollNext() {
				fetchAsyncTask = new AsyncTask<Void, Void, ArrayList<ChatPojo>>() {

					@Override
					protected void onPreExecute() {
						// The adapter stays locked until onPostExecute or onCancelled, and every
						// path there ends in notifyHasMore or notifyEndOfList.
						chatListAdapter.lock();
					}

					@Override
					protected ArrayList<ChatPojo> doInBackground(
							Void... params) {

						ArrayList<ChatPojo> result = null;
						if (loadingMode == InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP) {
							try {
								// With mCurrentPage 1 this asks page=1&limit=15. After a full
								// first page the next call asks page=2.
								sUrl = Constants.BaseURL + "chatHistory?uid=" + p_uid
										+ "&fid=" + p_id + "&page="
										+ mCurrentPage + "&limit="
										+ SEVER_SIDE_BATCH_SIZE + "&db=" + Constants.DB;

								System.out.println("here link :" + sUrl);
								ads_jsonParsingObject = new ChatParser();
								result = ads_jsonParsingObject.getList(sUrl
										.trim());

								// Example: 15 rows move mCurrentPage to 2. 9 rows leave it
								// unchanged, and onPostExecute ends the list because 9 < 15.
								if (result != null
										&& result.size() == SEVER_SIDE_BATCH_SIZE) {
									mCurrentPage++;
								}
							} catch (Exception e) {
								// A failed request leaves result null, which onPostExecute treats
								// as the end of the list.
								System.out.println("here exception :"
										+ e.toString());
							}
						}

						return result;
					}

					@Override
					protected void onPostExecute(
							ArrayList<ChatPojo> result) {

						// Do stuff when your background job finishes,
						// i.e. update data

						if (!isCancelled() && result != null
								&& !result.isEmpty()) {
							if (loadingMode == InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP) {
								// An older page goes above the rows already shown.
								chatListAdapter.addEntriesToTop(result);
								System.out.println("anji" + result.size());
								presentposition = chatListAdapter
										.getCount();

							}

							// check is there is more data in the server
							if (result.size() < SEVER_SIDE_BATCH_SIZE) {
								// reach the end of server
								chatListAdapter.notifyEndOfList();
							} else {
								try {
									chatListAdapter.notifyHasMore();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						} else {
							// no more data is loaded
							chatListAdapter.notifyEndOfList();
						}

					}

					@Override
					protected void onCancelled() {
						// reset status when cancelled
						chatListAdapter.notifyEndOfList();
					};

				}.execute();
			}

			@Override
			public View getInfiniteScrollListView(int position,
					View convertView, ViewGroup viewGroup) {
				LayoutInflater viewLayoutInflater = null;
				View vi = convertView;
				// A recycled row is reused, and a new one is inflated only when convertView is
				// null.
				if (convertView == null) {
					viewLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					vi = viewLayoutInflater.inflate(R.layout.chatlistitem,
							null);
				}
				try {
					// cu is a field shared by all row bindings. If getItem fails, it still holds
					// the previous row's item.
					cu = chatListAdapter.getItem(position);

				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("chatposition " + position);

				TextView tv = (TextView) vi.findViewById(R.id.cmessage);
				ImageView iv1 = (ImageView) vi.findViewById(R.id.chatimg);
				TextView ctime = (TextView) vi.findViewById(R.id.dateandtime);
				LinearLayout clin = (LinearLayout) vi
						.findViewById(R.id.chatmainlay);
				LinearLayout blay = (LinearLayout) vi
						.findViewById(R.id.blay);

				try {
					// Stored fields are URL-encoded. A decode failure throws into the empty catch,
					// and the row keeps whatever the recycled view showed.
					String typee = URLDecoder.decode(cu.getType(), "UTF-8");
					String message = URLDecoder.decode(cu.getMessage(),
							"UTF-8");
					String cudate = URLDecoder.decode(cu.getChatdate(),
							"UTF-8");
					String cutime = URLDecoder.decode(cu.getChattime(),
							"UTF-8");
					String cuid = URLDecoder.decode(cu.getUserid(), "UTF-8");
					URLDecoder.decode(cu.getFriendid(), "UTF-8");

					tv.setText(URLDecoder.decode(cu.getMessage(), "UTF-8"));
					// When the screen was opened with a pushed message, each row shows that text
					// first. For type "0" rows, setText(message) below then replaces it.
					if (msgNotify != null)
						tv.setText(msgNotify);
					// Only type "0" rows get positioned and timestamped here. Other types keep the
					// text set above and the recycled layout.
					if (typee.equals("0")) {
						iv1.setVisibility(View.GONE);
						// Rows sent by the user go right with a 70 px left margin. Friend rows go
						// left with a 70 px right margin, since setMargins takes pixels.
						if (cuid.equals(p_uid)) {

							LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.MATCH_PARENT);
							parms.weight = 1.0f;
							parms.gravity = Gravity.RIGHT;
							tv.setLayoutParams(parms);
							ctime.setLayoutParams(parms);

							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							param.setMargins(70, 10, 0, 0);
							tv.setGravity(Gravity.RIGHT);

							blay.setLayoutParams(param);
							clin.setBackgroundResource(R.drawable.right_chat_bbl);

						} else {

							LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.MATCH_PARENT);
							parms.weight = 1.0f;
							parms.gravity = Gravity.LEFT;
							tv.setGravity(Gravity.LEFT);
							tv.setLayoutParams(parms);
							ctime.setLayoutParams(parms);

							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							param.setMargins(0, 10, 70, 0);
							blay.setLayoutParams(param);

							clin.setBackgroundResource(R.drawable.left_chat_bbl);
						}
						tv.setText(message);
						ctime.setText(cudate + " " + cutime);
					}

				} catch (Exception e) {
				}

				return vi;
			}
		};

		// Each new screen replaces the static adapter that updateingChating and the push handler
		// write to.
		chatListAdapter = new ChatDataAdapter(pageListener);

	}

	private void displayDetails() {
		String imgUrl = Constants.userImagesURL;
		try {
			// Name and image path are URL-encoded. Any failure, such as a null p_name, leaves the
			// header unchanged, and the picture loads only when p_img is set.
			username.setText(URLDecoder.decode(p_name.trim(), "UTF-8"));
			if (p_img != null)
				imageLoader.DisplayImage(
						imgUrl
								+ URLDecoder.decode(p_img.trim(), "UTF-8"),
						profilepic);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.attach_icon) {
			// Shows the six CustomAdapter cells in three columns. which is the tapped index, 0 to
			// 5, in ICONS order.
			QuickActionView qa = QuickActionView.Builder(v);
			qa.setAdapter(new CustomAdapter(this));
			qa.setNumColumns(3);
			qa.setOnClickListener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					switch (which) {
					case 0:
						Toast.makeText(getBaseContext(),
								"Under construction", Toast.LENGTH_SHORT)
								.show();
						break;

					case 1:
						Toast.makeText(getBaseContext(),
								"Under construction", Toast.LENGTH_SHORT)
								.show();
						break;
					case 2:
						Toast.makeText(getBaseContext(),
								"Under construction", Toast.LENGTH_SHORT)
								.show();
						break;
					case 3:
						Toast.makeText(getBaseContext(),
								"Under construction", Toast.LENGTH_SHORT)
								.show();
						break;
					case 4:
						Toast.makeText(getBaseContext(),
								"Under construction", Toast.LENGTH_SHORT)
								.show();
						break;
					case 5:
						Toast.makeText(getBaseContext(),
								"Under construction", Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						break;
					}
				}
			});
			qa.show();
		} else if (v == chatback) {
			try {
				// Closes the chat and opens HomeScreen's drawer through its static fields. An
				// exception there is only printed.
				finish();
				HomeScreen.mDrawerLayout
						.openDrawer(HomeScreen.mDrawerList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == sendbtn) {
			// sendMsgTask reads this field rather than the EditText, because the box is cleared
			// right after the task starts.
			messageSend = emes.getText().toString();
			if (!emes.getText().toString().equalsIgnoreCase("")) {
				// message send logic
				new sendMsgTask().execute();
				emes.setText("");
				// Shows the sent text at once, with sender p_uid, type "0" and empty date and
				// time, without waiting for the server.
				updateingChating(p_uid, p_id, messageSend, "", "", "", "", "0");
			}
		} else if (v == smilybtn) {
			// The chosen emoji is appended to the box in onActivityResult under PICK_EMOJI.
			startActivityForResult(new Intent(this, EmojiSelection.class), PICK_EMOJI);
		}
	}

	/**
	 * Six fixed attach entries. Their list order matches ICONS and equals the which index seen in
	 * onClick.
	 */
	class CustomAdapter extends BaseAdapter {

		List<ActionItemText> mItems;
		LayoutInflater mLayoutInflater;
		final int[] ICONS = new int[] { R.drawable.android_gallery,
				R.drawable.camera_android, R.drawable.video_cam,
				R.drawable.music_android, R.drawable.maps_android,
				R.drawable.user_info };

		CustomAdapter(Context context) {
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mItems = new ArrayList<ActionItemText>();

			ActionItemText item1 = new ActionItemText(context, "Gallery",
					ICONS[0]);
			ActionItemText item2 = new ActionItemText(context, "Camera",
					ICONS[1]);
			ActionItemText item3 = new ActionItemText(context, "Video",
					ICONS[2]);
			ActionItemText item4 = new ActionItemText(context, "Audio",
					ICONS[3]);
			ActionItemText item5 = new ActionItemText(context, "Location",
					ICONS[4]);
			ActionItemText item6 = new ActionItemText(context, "Contact",
					ICONS[5]);

			mItems.add(item1);
			mItems.add(item2);
			mItems.add(item3);
			mItems.add(item4);
			mItems.add(item5);
			mItems.add(item6);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mItems.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// Inflates a fresh cell on each call; the recycled view argument is not used.
			View view = mLayoutInflater.inflate(R.layout.chat_action_item,
					arg2, false);

			ActionItemText item = (ActionItemText) getItem(position);

			ImageView image = (ImageView) view.findViewById(R.id.image);
			TextView text = (TextView) view.findViewById(R.id.title);
			image.setImageDrawable(item.getIcon());
			text.setText(item.getTitle());

			return view;
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case (PICK_CONTACT):
			if (resultCode == Activity.RESULT_OK) {

				Uri contactData = data.getData();
				Cursor c = managedQuery(contactData, null, null, null, null);
				if (c.moveToFirst()) {

					// A HAS_PHONE_NUMBER of "1" means the contact has a number, which is read from
					// its first phone row below.
					String id = c.getString(c
							.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

					String hasPhone = c
							.getString(c
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

					if (hasPhone.equalsIgnoreCase("1")) {
						// Phone rows are matched by contact id, and "data1" holds the number for
						// phone rows.
						Cursor phones = getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = " + id, null, null);
						phones.moveToFirst();
						String cNumber = phones
								.getString(phones
										.getColumnIndex("data1"));
						String name = c
								.getString(c
										.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						Toast.makeText(this,
								"contact info : " + cNumber + "\n" + name,
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case (PICK_EMOJI):
			// EmojiSelection answers 10 with the emoji's name, which goes into the message
			if (resultCode == 10) {
				emes.append(data.getStringExtra("smilyStr"));
			}
			break;
		}

	}

	/**
	 * The constructor checks connectivity once. When online it writes a line through
	 * LoginActivity.out and toasts. When offline it writes another line, finishes the screen and
	 * toasts. run only posts itself again after 1000 ms.
	 */
	public class RepeatingThread implements Runnable {

		private final Handler mHandler = new Handler();

		public RepeatingThread() {

			checkForNetworkConnectivity();
			cd = new ConnectionDetector(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();
			// check for Internet status
			if (isInternetPresent) {
				try {
					LoginActivity.out.println("@null " + HomeScreen.myid);
					Toast.makeText(getApplicationContext(),
							"Network Connected", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else {

				try {
					LoginActivity.out.println("/zdialuz");
					finish();

					Toast.makeText(getApplicationContext(),
							"Network Dis-Connected", Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {

				}
			}

		}

		@Override
		public void run() {
			mHandler.postDelayed(this, 1000);
		}
	}

	public class connectTask extends AsyncTask<String, String, Client> {

		Context context;

		public connectTask(Context contextin) {
			context = contextin;
		}

		@Override
		protected Client doInBackground(String... message) {

			// messageReceived runs on the socket thread, and publishProgress moves each line to
			// onProgressUpdate on the UI thread.
			mClient = new Client(new Client.OnMessageReceived() {
				@Override
				// here the messageReceived method is implemented
				public void messageReceived(String message) {
					// this method calls the onProgressUpdate
					publishProgress(message);
				}
			});
			try {
				// Blocks for as long as the connection lasts. Clearing mClient afterwards lets the
				// next onCreate start a new connection.
				mClient.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mClient = null;

			return null;
		}

		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			try {
				String line = values[0];

				// Example: "42>>>0>>>N>>>p.jpg>>>hi" gives words {"42","0","N","p.jpg","hi"}. A
				// line with fewer than five fields throws below, and the catch drops it.
				words = line.split(">>>");
				// words[0] friend id, words[1] message type,
				// words[2] friend name, words[3] friend image,
				// words[4] received message

				System.out.println("Frd ID - " + words[0].trim());
				System.out.println("Msg Type - " + words[1].trim());
				System.out.println("Frd Name - " + words[2].trim());
				System.out.println("Frd Img - " + words[3].trim());
				System.out.println("Message - " + words[4].trim());

				Log.d("ConnectTask", "Message Received to Chat Page - "
						+ line);

				NotificationManager mManager;
				mManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				// The extras match the "frdIdNotify" branch of onCreate. FLAG_UPDATE_CURRENT with
				// request code 0 replaces earlier extras, so a tap opens the latest sender.
				Intent intent1 = new Intent(context,
						ChatwithIndividualuser.class);
				intent1.putExtra("frdIdNotify", words[0].trim());
				intent1.putExtra("MsgType", words[1].trim());
				intent1.putExtra("frdNameNotify", words[2].trim());
				intent1.putExtra("frdImgNotify", words[3].trim());
				intent1.putExtra("userIdNotify", HomeScreen.myid);
				intent1.putExtra("userNameNotify", HomeScreen.username);
				intent1.putExtra("message", words[4].trim());

				Log.d("notication data", "Called");
				Log.d("frdIdNotify", words[0]);
				Log.d("frdImgNotify", words[3]);
				Log.d("frdNameNotify", words[2]);
				Log.d("userIdNotify", HomeScreen.myid);
				Log.d("userNameNotify", HomeScreen.username);
				Log.d("Message", words[4]);

				Notification notification = new Notification(
						R.drawable.obvitix, "Message From " + words[2]
								+ " - " + words[4], System.currentTimeMillis());
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendingNotificationIntent = PendingIntent
						.getActivity(context, 0, intent1,
								PendingIntent.FLAG_UPDATE_CURRENT);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// sound and vibration as the chat settings (SettingsFragment) ask
				SharedPreferences chatSettings = context.getSharedPreferences("chat_settings_prefs", Context.MODE_PRIVATE);
				// Settings are read again for every message, so a change takes effect without
				// restarting.
				Constants.convTone = chatSettings.getBoolean("conversation_tones", false);
				Constants.vibrate = chatSettings.getString("vibrate", "");
				if (Constants.convTone) {
					notification.defaults |= Notification.DEFAULT_SOUND;
				}
				if (Constants.vibrate.equals("Default")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				} else if (Constants.vibrate.equals("Short") || Constants.vibrate.equals("Long")) {
					// The pattern {0, ms} starts at once and vibrates 200 ms for Short or 800 ms
					// for Long. Any other value besides Default adds no vibration.
					notification.vibrate = new long[] { 0, Constants.vibrate.equals("Short") ? 200 : 800 };
				}
				notification.setLatestEventInfo(context, "Message From "
						+ words[2], words[4], pendingNotificationIntent);
				// Every message uses id 0, so each notification replaces the previous one.
				mManager.notify(0, notification);

				// A sender other than the open friend, or no open chat, gets a popup or toast.
				// Otherwise the line is appended with sender words[0] and type words[1].
				if (p_id == null || !p_id.equals(words[0])) {
					// the popup reply (SuperDialog) as the chat settings' "popup" asks
					Constants.notifications = chatSettings.getString("popup", "");
					// The screen state is checked when the message arrives. NEW_TASK is needed
					// because context is the application context, not an activity.
					if (Constants.notifications.equals("Always show popup") || (Constants.notifications.equals("Only when screen on")
							&& ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn())) {
						context.startActivity(new Intent(context, SuperDialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
					Toast.makeText(context,
							"New Message from " + words[2],
							Toast.LENGTH_SHORT).show();
				} else {
					updateingChating(words[0], p_uid, words[4], "", "", "",
							"", words[1]);
				}
			} catch (Exception ae) {
				ae.printStackTrace();
			}

		}
	}

	public class sendMsgTask extends AsyncTask<String, String, Client> {
		@Override
		protected Client doInBackground(String... message) {

			String sentMessage = messageSend;

			try {
				if (mClient != null) {
					// Wire format: "@" plus friend id, then user id, type "0", user name, user
					// image and the text, joined by ">>>". Without a client nothing is sent.
					mClient.sendMessage("@" + p_id + ">>>" + p_uid + ">>>"
							+ "0" + ">>>" + p_uname + ">>>" + HomeScreen.myImg
							+ ">>>" + sentMessage);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			System.out.println("@" + p_id + ">>>" + p_uid + ">>>" + "0"
					+ ">>>" + p_uname + ">>>" + p_img + ">>>"
					+ sentMessage);
			// The chat is saved whether or not the socket send happened.
			ChatSaver cSaver = new ChatSaver();
			cSaver.saveMyChat(p_id, p_uid, sentMessage);
			return null;
		}
	}

	class LastSeenAsyn extends AsyncTask<Void, Void, Void> {
		String res;
		String response1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Posts the friend id to lastseenChecker and keeps the trimmed reply text as it
				// arrives.
				String url =Constants.BaseURL + "lastseenChecker?fid="+p_id+"&db="+Constants.DB;
				System.out.println("lastQri "+url);
				HttpClient httpclient = DefaultConnection.getHttpClient();
				HttpPost httppost = new HttpPost(url);
				HttpResponse response = httpclient.execute(httppost);
				response1 = Util.convertHttpResponseToString(response);
				res = response1.trim();
				Log.d("Response", res);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// res stays null on any failure, so the previous last-seen text remains.
			if(res != null) {
				userlastseen.setText(""+res);
			}
		}
	}
	
	
	/**
	 * Static so the push handler and popup can append without an instance, using the current
	 * static adapter and list. Any exception, for example before any screen exists, is only
	 * printed.
	 */
	public static void updateingChating(String userids, String friendids,
			String smessage, String scontacts, String simage,
			String chatdate, String chattime, String type) {
		try {
			ArrayList<ChatPojo> reuslts = new ArrayList<ChatPojo>();
			ChatPojo ch = new ChatPojo(userids, friendids, smessage,
					scontacts, simage, chatdate, chattime, type);
			reuslts.add(ch);
			chatListAdapter.addEntriesToBottom(reuslts);
			demoListView.smoothScrollToPosition(chatListAdapter.getCount());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isResume is true only between onResume and the next onPause, onStop or onDestroy.
		isResume = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isResume = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isResume = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResume = false;
	}

	protected void checkForNetworkConnectivity() {
		// Shows a toast and closes the page when there is no network
		// connection
		Log.d("", "checkForNetwork method called");
		NetworkInfo info = mConnectivityMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active at all, which counts as
		// disconnected.
		if (info == null || !info.isConnected()) {
			Toast.makeText(getApplicationContext(),
					"Net disonnected", Toast.LENGTH_SHORT)
					.show();

			finish();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		try {
			finish();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ChatWithIndividual - onBackPressed()", e.getMessage());
		}
	}
}
