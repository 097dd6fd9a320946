/*
 * Lets the user pick friends from a paged friend list and creates a chat group from them on the
 * server. onCreate builds the request URL from the stored user id. callMyFriends then creates the
 * static adapter, whose page listener loads friends in a background task, and the list asks for
 * the first page. Each check toggle in the multi-choice action mode is mirrored into the adapter.
 * The done action joins the chosen names and ids into comma strings, and SendGroupDetailsTask
 * posts them with the group name and image from GroupChatHomePage. On a "1" reply the group chat
 * screen opens.
 */
package com.obvitix.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ca.weixiao.widget.InfiniteScrollListView;
import ca.weixiao.widget.InfiniteScrollListView.LoadingMode;

import com.obvitix.adapter.FriendsChatDataAdapter;
import com.obvitix.model.ChatFriendsPojo;
import com.obvitix.parsing.ChatFriendsParser;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.ImageLoader;
import com.obvitix.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class GroupMemberSelection extends Activity {
	protected static final String TAG = "GroupMemberSelection";
	private InfiniteScrollListView demoListView;
	private AsyncTask<Void, Void, ArrayList<ChatFriendsPojo>> fetchAsyncTask;
	private ProgressBar pBar;
	/**
	 * Static so the listener and task classes below reach the same adapter; it stays null until
	 * callMyFriends runs.
	 */
	public static FriendsChatDataAdapter demoListAdapter;
	ChatFriendsParser ads_jsonParsingObject;
	private String sUrl;
	private int mCurrentPage = 1;
	private EditText searchedittext;
	int checkedCount, clearCount;
	TextView no_of_friends;
	private ImageLoader imageLoader;
	SharedPreferences profileSharedPref;
	String username, myid = "";
	/**
	 * Page size sent as the limit parameter; a reply of exactly this many rows is read as "more
	 * may follow".
	 */
	private int SEVER_SIDE_BATCH_SIZE = 1000;
	private LoadingMode loadingMode = LoadingMode.SCROLL_TO_BOTTOM;
	List<String> idsList = new ArrayList<String>();
	List<String> namesList = new ArrayList<String>();
	/**
	 * Comma-joined values built from namesList and idsList when the done action is pressed.
	 */
	String namesMultiSelected, idsMultiSelected;

	/**
	 * Created once per activity; SendGroupDetailsTask adds its parts to this same object before
	 * posting it.
	 */
	MultipartEntity reqEntity = new MultipartEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_member_select);

		no_of_friends = (TextView) findViewById(R.id.no_of_frnds);
		searchedittext = (EditText) findViewById(R.id.searchedittext);

		imageLoader = new ImageLoader(getApplicationContext());

		profileSharedPref = getSharedPreferences(Constants.getProfileSharedPref,
				Context.MODE_PRIVATE);

		username = profileSharedPref.getString(Constants.getUserName, null);
		// Either value is null when its key is absent from the profile preferences.
		myid = profileSharedPref.getString(Constants.getUserId, null);

		demoListView = (InfiniteScrollListView) findViewById(R.id.list);
		demoListView.setLoadingMode(loadingMode);
		LayoutInflater factory2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		demoListView.setLoadingView(factory2.inflate(R.layout.loading_view_demo,
				null));

		pBar = (ProgressBar) findViewById(R.id.progressbar);

		// Built once here; with myid "7" it reads
		// "getChatFriendList?userid=7&page=1&limit=1000&db=" followed by Constants.DB, after the
		// base URL.
		sUrl = Constants.BaseURL + "getChatFriendList?userid=" + myid
				+ "&page=" + mCurrentPage + "&limit=" + SEVER_SIDE_BATCH_SIZE
				+ "&db=" + Constants.DB;

		// Must come before setAdapter and onScrollNext, since this call is what creates
		// demoListAdapter.
		callMyFriends();

		demoListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		demoListView.setAdapter(demoListAdapter);
		// Starts the first load at once instead of waiting for the user to scroll.
		demoListAdapter.onScrollNext();

		demoListView
				.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

					@Override
					public void onItemCheckedStateChanged(ActionMode mode,
							int position, long id, boolean checked) {
						// Update the CAB title with the number of selected items
						checkedCount = demoListView.getCheckedItemCount();
						mode.setTitle(new StringBuilder(String.valueOf(checkedCount)).append(" Selected").toString());
							// Keeps the adapter's own selection map in step with the list's
							// checked state; getSelectedIds reads that map when done is pressed.
							demoListAdapter.toggleSelection(position);
					
					}

					@Override
					public boolean onActionItemClicked(final ActionMode mode,
							MenuItem item) {
						// Respond to clicks on the actions in the CAB

						switch (item.getItemId()) {
						case R.id.selection_done:
							
							SparseBooleanArray selected = demoListAdapter
									.getSelectedIds();
							// Walks the selection from the highest key down, so names and ids are
							// appended in descending row order; entries whose value is false are
							// skipped.
							for (int i = (selected.size() - 1); i >= 0; i--) {
								if (selected.valueAt(i)) {
									ChatFriendsPojo selecteditem = demoListAdapter
											.getItem(selected.keyAt(i));
									namesList.add(selecteditem.getName());
									idsList.add(selecteditem.getUserid());
									// The joined string is rebuilt after each append, so after the
									// loop it covers every selected item; for example ["Ann",
									// "Bob"] prints as "[Ann, Bob]", loses its brackets, then its
									// spaces, giving "Ann,Bob".
									String strfromArrayList = namesList.toString();
									System.out.println("Step-1 : "+strfromArrayList);
									strfromArrayList = strfromArrayList.replaceAll("[\\[\\]]", "");
									System.out.println("Step-2 : "+strfromArrayList);
									strfromArrayList = strfromArrayList.replace(" ", "");
									namesMultiSelected = strfromArrayList;
																				
									
									 strfromArrayList = idsList.toString();
									System.out.println("Step-1 : "+strfromArrayList);
									strfromArrayList = strfromArrayList.replaceAll("[\\[\\]]", "");
									System.out.println("Step-2 : "+strfromArrayList);
									strfromArrayList = strfromArrayList.replace(" ", "");
									idsMultiSelected = strfromArrayList;
									
									
									
								}
								
							}
							Log.d("GroupMemberSelectionSelected Ids : ", ""+idsMultiSelected);
							Log.d("GroupMemberSelectionSelected Names : ", ""+namesMultiSelected);
							Log.d("GroupMemberSelectionAdmin ID : ", ""+myid);
							Log.d("GroupMemberSelectionAdmin Name : ", ""+username);
							Log.d("GroupMemberSelectionGroup Image : ", ""+myid);
							Log.d("GroupMemberSelectionGroup Name : ", ""+username);
							Log.d("GroupMemberSelectionGroup created from : ", "Android");
							
							Toast.makeText(getApplicationContext(), ""+namesList, Toast.LENGTH_SHORT).show();
							// execute runs onPreExecute on this thread before returning, so
							// groupCount and the request parts are read from idsList and
							// idsMultiSelected before the lists are cleared below.
							new SendGroupDetailsTask().execute();
							// Ending the mode calls onDestroyActionMode, which clears the
							// adapter's selection, so the selected items had to be read first.
							mode.finish();
							namesList.clear();
							idsList.clear();
							return true;
							default:
								break;
							}
							return false;
					}

					@Override
					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						// Inflate the menu for the CAB
						MenuInflater inflater = mode.getMenuInflater();
						inflater.inflate(R.menu.chat_group_members_selection, menu);
						return true;
					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {
						// Selected items are deselected when the CAB is removed
						demoListAdapter.removeSelection();
					}

					@Override
					public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
						// Returning false tells the framework the menu was not changed.
						return false;
					}
				});

		

		searchedittext.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// Scroll to the first friend whose name starts with the typed text

				for (int i = 0; i < demoListAdapter.getCount(); i++) {
					try {
						String typed = s.toString().toLowerCase();
						System.out.println("" + typed);
						String sname = java.net.URLDecoder.decode(
								demoListAdapter.getItem(i).getName(), "UTF-8")
								.toLowerCase();

						if (typed.equals("")) {
							demoListView.smoothScrollToPosition(0);
						}

						else {
							if (sname.startsWith(typed)) {

								demoListView.smoothScrollToPosition(i);
							}
						}

					} catch (Exception e) {

					}
				}
			}
		});

	}

	private void callMyFriends() {

		Log.d("Calling Friends", "called");

		// The listener given here supplies both page loading and row views, so the adapter drives
		// fetching and rendering through these two callbacks.
		demoListAdapter = new FriendsChatDataAdapter(
				new FriendsChatDataAdapter.MyPageListener() {

					public void onScrollNext() {
						
						fetchAsyncTask = new AsyncTask<Void, Void, ArrayList<ChatFriendsPojo>>() {

							@Override
							protected void onPreExecute() {
								// Lock the list until data is retrieved
								demoListAdapter.lock();
								// Existing entries are dropped before each load, so every fetch
								// replaces the list rather than extending it.
								demoListAdapter.clearEntries();
							}

							@Override
							protected ArrayList<ChatFriendsPojo> doInBackground(
									Void... arg0) {
								ArrayList<ChatFriendsPojo> result = null;
								// In SCROLL_TO_TOP mode no request is made and null is returned,
								// which onPostExecute treats as the end of the list.
								if (loadingMode != LoadingMode.SCROLL_TO_TOP) {
									try {
										System.out.println("printuri " + sUrl);

										ads_jsonParsingObject = new ChatFriendsParser();
										result = ads_jsonParsingObject
												.getList(sUrl.trim());
										System.out.println("final"
												+ result.size());
										if (null != result) {
											// Only a full page means the server may have more results
											if (result.size() == SEVER_SIDE_BATCH_SIZE) {
												// Example: a reply of 1000 rows moves the page to 2,
												// while a reply of 250 leaves it unchanged.
												mCurrentPage++;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								return result;
							}

							@Override
							protected void onPostExecute(
									ArrayList<ChatFriendsPojo> result) {
								if (!isCancelled()) {
									// Store in list and notify
									if (null != result && !result.isEmpty()) {
										if (loadingMode != LoadingMode.SCROLL_TO_TOP) {
											// Add the results to the bottom of the backing store.
											demoListAdapter.addEntriesToBottom(result);
										}

										// With the 1000-row batch, exactly 1000 rows calls
										// notifyHasMore, while 1 to 999 rows mark the end.
										if (result.size() < SEVER_SIDE_BATCH_SIZE) {
											demoListAdapter.notifyEndOfList();
										} else {
											demoListAdapter.notifyHasMore();
										}
									} else {
										// No more results from the backend
										demoListAdapter.notifyEndOfList();
									}

									try {
										pBar.setVisibility(View.GONE);
									} catch (NullPointerException ne) {
										ne.printStackTrace();
									}

								} else {
									// We were cancelled, which typically means we should stop loading
									demoListAdapter.notifyEndOfList();
								}

								// Runs on every completion, cancelled or not, and shows the
								// adapter's total, for example "(250)".
								no_of_friends.setText("("
										+ demoListAdapter.getCount() + ")");
							}

							@Override
							protected void onCancelled() {
								// A cancelled load also ends paging so the list stops waiting for
								// rows.
								demoListAdapter.notifyEndOfList();
							}
						}.execute();

					}

					public View getInfiniteScrollListView(final int pos,
							View convertView, ViewGroup parent) {

						View vi = convertView;
						// A recycled row is reused as it is; only a fresh row is inflated.
						if (convertView == null) {
							LayoutInflater vi1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

							vi = vi1.inflate(
									R.layout.select_group_members_listitem,
									null);
						}

						TextView tvUsername = (TextView) vi
								.findViewById(R.id.name_chat);

						ImageView thumb_image = (ImageView) vi
								.findViewById(R.id.img_chat);
						CheckBox box = (CheckBox) vi
								.findViewById(R.id.icon_expand);
						ChatFriendsPojo entries = demoListAdapter.getItem(pos);

						try {
							if (entries.getName() != null) {
								tvUsername.setText(java.net.URLDecoder.decode(
										entries.getName(), "UTF-8"));
								System.out.println(java.net.URLDecoder.decode(
										entries.getName(), "UTF-8"));
							}

							// The image name is trimmed, URL-decoded and appended to the user
							// images base URL before loading.
							String imgUrl = Constants.userImagesURL;
							String image = entries.getImage();
							if (image != null) {
								imageLoader.DisplayImage(imgUrl
										+ java.net.URLDecoder.decode(
												image.trim(), "UTF-8"),
										thumb_image);
							}

						} catch (Exception e) {

						}

						return vi;
					}
				});

	}

	class SendGroupDetailsTask extends AsyncTask<Void, Void, Void>{
		ProgressDialog pd;
		String res;
		String response1;
		// Selected friends plus the admin
		int groupCount;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			groupCount = idsList.size() + 1;
			try {
				pd = new ProgressDialog(GroupMemberSelection.this);
				pd.setMessage("Please Wait");
				pd.setCancelable(true);
				pd.show();

	            // Parts are added here on the UI thread; the group name, image flag and file body
	            // come from static fields of GroupChatHomePage.
	            reqEntity.addPart("db", new StringBody(Constants.DB));
	            reqEntity.addPart("group_name", new StringBody(GroupChatHomePage.gr_name));
	            reqEntity.addPart("group_admin_name", new StringBody(username));
	            reqEntity.addPart("group_admin_id", new StringBody(myid));
	            reqEntity.addPart("group_friends_list", new StringBody(idsMultiSelected));
	            reqEntity.addPart("group_created_from", new StringBody("Android"));
				// The image part is sent only when GroupChatHomePage.imageSelected is set.
				if (GroupChatHomePage.imageSelected) {
					reqEntity.addPart("group_image", GroupChatHomePage.filebody);
				}

				Log.e("GroupMemberSelectionSendGroupDetailsTask filebody : ",
						"" + GroupChatHomePage.filebody);
			} catch (Exception e) {
				System.out.println(e.toString());
				Log.e("GroupMemberSelectionSendGroupDetailsTask err : ",
						"" + e.toString());
			}
			
	           
		}

		@Override
		protected Void doInBackground(Void... params) {
			String url = Constants.chatGroupsURL + "insertChatGroupsInfo";
			try {
				
	            HttpClient httpclient = DefaultConnection.getHttpClient();
	            HttpPost httppost = new HttpPost(url);

	            httppost.setEntity(reqEntity);

	            Log.d("reqEntity",""+reqEntity);

	            System.out.println("executing request "	+ httppost.getRequestLine());
	            HttpResponse response = httpclient.execute(httppost);

	            // Any failure in sending or reading the reply leaves res null, which onPostExecute
	            // reports as a failure.
	            response1 = Util.convertHttpResponseToString(response);
                res = response1.trim();
                
                Log.e("GroupMemberSelection SendGroupDetailsTask res : ", ""+res);
				
			} catch (Exception e) {
				System.out.println("GroupMemberSelectionSendGroupDetailsTask doInBackground err : "+e.toString());
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			// A failed request (res null) or a refusal leaves the user here to try again.
			if (res != null && res.equals("1")) {
                Toast.makeText(getApplicationContext(),"Group Created Successfully",1111).show(); 
            } else {
                Toast.makeText(getApplicationContext(),"Group Creation Failed",1111).show();
                return;
            }
			// On success the group chat screen opens with the group name, an empty image and the
			// member count; three selected friends give "4".
			Intent intentGroupChatPage = new Intent(GroupMemberSelection.this, ChatGroupActivity.class);
				intentGroupChatPage.putExtra("groupNameCreation",GroupChatHomePage.gr_name);
				intentGroupChatPage.putExtra("group_imageCreation", "");
				intentGroupChatPage.putExtra("group_countCreation", ""+groupCount);
				
				startActivity(intentGroupChatPage);
		}

	}
}
