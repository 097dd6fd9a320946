/*
 * Shows the chat friends of the user whose id is stored in the profile preferences, as an
 * infinitely scrolling list, with tabs that reload it as the full friend list or as recently
 * chatted friends, plus a group list, name search and menu links. callMyFriends builds a fresh
 * FriendsChatDataAdapter whose onScrollNext starts an AsyncTask that fetches one page from sUrl
 * and appends its rows; when a full batch comes back, the task also advances mCurrentPage and the
 * page parameter in sUrl. Tab handlers reset mCurrentPage and sUrl before calling callMyFriends,
 * then attach the new adapter and ask it for its first page. Group data comes from getJSONFromUrl
 * inside GetGroupsList and is shown by MyAdapter. onResume and onPause keep Constants.isAppResumed
 * in step with whether this screen is visible.
 */
package com.obvitix.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ca.weixiao.widget.InfiniteScrollListView;

import com.obvitix.adapter.FriendsChatDataAdapter;
import com.obvitix.model.ChatFriendsPojo;
import com.obvitix.parsing.ChatFriendsParser;
import com.obvitix.searchengine.R;
import com.obvitix.socialmodule.SearchUsersPage;
import com.obvitix.util.CircularImageView;
import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHome extends Activity {
	
	private ImageView homeimage,searchimage;
	private EditText searchedittext;
	/**
	 * Page number written into sUrl; each tab resets it to 1, and the fetch task raises it only
	 * after a full batch, so it names the next page to request.
	 */
	private int mCurrentPage = 1;
	String myid = "",url = "";
	/**
	 * Sent as the limit parameter; a result of exactly this many rows is taken to mean more pages
	 * exist, and any fewer ends the list.
	 */
	private int SEVER_SIDE_BATCH_SIZE = 1000;
	private InfiniteScrollListView demoListView;
	/**
	 * Replaced by every callMyFriends call; the row builder and the search watcher read this field
	 * when they run, so they act on the newest adapter.
	 */
	public static FriendsChatDataAdapter demoListAdapter;
	FrameLayout  friendsFrame, chatFrame, moreFrame, groupChatFrame;
	private InfiniteScrollListView.LoadingMode loadingMode = InfiniteScrollListView.LoadingMode.SCROLL_TO_BOTTOM; //This is the default holder
	private AsyncTask<Void, Void, ArrayList<ChatFriendsPojo>> fetchAsyncTask;
	ChatFriendsParser ads_jsonParsingObject;
	SharedPreferences profileSharedPref;
	private ImageLoader imageLoader;
	/**
	 * Request URL of the next page; the fetch task rewrites its page parameter in place so that
	 * the next scroll continues from there.
	 */
	private String sUrl;private TextView friends;
	
	private ProgressBar pBar;
	String username;
	
	 //--------------- Block code start------------- 
	private static final String GROUP_ADMIN_NAME = "group_admin_name";
	private static final String GROUP_FRIENDS_LIST = "group_friends_list";
	private static final String GROUP_ADMIN_ID = "group_admin_id"; 
	private static final String GROUP_CREATED_FROM = "group_created_from";
	private static final String GROUP_ID = "group_id";
	private static final String GROUP_HISTORY = "group_history";
	private static final String GROUP_IMAGE = "group_image"; 
	private static final String GROUP_CREATED_DATE = "group_created_date";
	private static final String GROUP_TYPE = "group_type"; 
	private static final String GROUP_NAME = "group_name";
	/**
	 * Key of the array of group objects in the groups response; the GROUP_ keys above are read
	 * from each element and reused as map keys for MyAdapter.
	 */
	private static final String TAG_CONTACTS = "Group_list_Info";
	
	 JSONArray contacts = null; 
	 ListView groupList; 
	 /**
	  * GetGroupsList.doInBackground replaces this with a new list on each run before reading the
	  * response.
	  */
	 ArrayList<HashMap<String, String>> contactList;
	 //--------------- Block code end-------------  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds the content, so this order
		// is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_mainlayout);
		friendsFrame = (FrameLayout) findViewById(R.id.friendsframe);
		chatFrame = (FrameLayout) findViewById(R.id.chatframe);
		moreFrame = (FrameLayout) findViewById(R.id.moreframe);
		groupChatFrame = (FrameLayout) findViewById(R.id.groupchat_frame);
		groupList = (ListView) findViewById(R.id.list_groups);
		searchedittext = (EditText) findViewById(R.id.searchedittext);
		homeimage = (ImageView) findViewById(R.id.homeimageview);
		searchimage = (ImageView) findViewById(R.id.searchimage);
		friends = (TextView) findViewById(R.id.frtext);
		imageLoader=new ImageLoader(getApplicationContext());
		profileSharedPref = getSharedPreferences(Constants.getProfileSharedPref, Context.MODE_PRIVATE);
		// Both values are null when the preferences lack these keys, and myid then appears as the
		// text null in every request URL.
		username = profileSharedPref.getString(Constants.getUserName, null);
		myid = profileSharedPref.getString(Constants.getUserId, null); 
		demoListView = (InfiniteScrollListView) findViewById(R.id.list);
		demoListView.setLoadingMode(loadingMode);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View loadingView = layoutInflater.inflate(R.layout.loading_view_demo, null);
		demoListView.setLoadingView(loadingView);
		pBar = (ProgressBar) findViewById(R.id.progressbar);
		// With page 1 and batch 1000, the URL ends with
		// getChatFriendList?userid=<id>&page=1&limit=1000&db=<db>.
		sUrl = Constants.BaseURL + "getChatFriendList?userid="+myid+"&page="+mCurrentPage+"&limit="+SEVER_SIDE_BATCH_SIZE+"&db="+Constants.DB;
		// This must run before the adapter is attached below, because it creates the adapter that
		// setAdapter and onScrollNext use.
		callMyFriends();
	//--------------------------------- Group - Block code start ---------------------------------
	
		
		groupChatFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The url field is set before the task starts because GetGroupsList reads it in
				// doInBackground, not from an argument.
				url =Constants.chatGroupsURL + "getGroupsListInfo?uId="+myid+"&db="+Constants.DB;
				try
				{
					// onPreExecute runs on this thread and shows a modal dialog until the groups
					// are loaded.
					new GetGroupsList().execute();
				}catch(Exception e)
				{
					Log.e("BlockList - Error", ""+e.toString());
				}
			}
		});
	//----------------------------------- Group - Block code end ---------------------------------
		homeimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		searchimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ChatHome.this,SearchUsersPage.class);
				startActivity(in);
			}
		});
		demoListView.setAdapter(demoListAdapter);
		// Asks the new adapter for its first page; rows appear only once the fetch task's
		// onPostExecute adds them.
		demoListAdapter.onScrollNext();
		demoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent inchat = new Intent(getApplicationContext(),
						ChatwithIndividualuser.class);
				// Each extra reads the tapped row from the current adapter: the friend's id, image
				// path, name and both mobile values, plus the user's own id and name.
				inchat.putExtra("friendid", demoListAdapter.getItem(position)
						.getUserid());
				inchat.putExtra("friendimgpath", demoListAdapter.getItem(position)
						.getImage());
				inchat.putExtra("friendname", demoListAdapter.getItem(position)
						.getName());
				inchat.putExtra("userid", myid);
				inchat.putExtra("userName", username);
				inchat.putExtra("frdMobile", demoListAdapter.getItem(position).getMobile());
				inchat.putExtra("frdCurrentMobile",demoListAdapter.getItem(position).getCurrentMobile());
				startActivity(inchat);
			}
		});
		
		searchedittext.addTextChangedListener(new TextWatcher() {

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
				// Checks every row and issues a scroll for each one whose decoded, lowercased name
				// starts with the typed text, so the call for the last match in list order comes
				// last; empty text scrolls to the top once per row. Typing "an" with Anna at row 2
				// and Andy at row 5 scrolls to 2, then to 5.
				for(int i = 0; i < demoListAdapter.getCount(); i++)
				{
					
					try {
						String typed = s.toString().toLowerCase();
						System.out.println(""+typed);
						// Names are decoded from URL encoding before comparing; a row whose name
						// is null or fails to decode throws and is skipped by the empty catch.
						String sname = URLDecoder.decode(demoListAdapter.getItem(i).getName(),"UTF-8").toLowerCase();
						if(typed.equals("")){
							demoListView.smoothScrollToPosition(0);
						}else{
							if(sname.startsWith(typed)){
								demoListView.smoothScrollToPosition(i);		
							}
						}
					} catch (Exception e) {				
					}
					
				}

			}
		});
		
		
		friendsFrame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Resetting the page before rebuilding sUrl makes the request start at page 1 and
				// lets onPreExecute clear the new adapter.
				mCurrentPage = 1;
				sUrl = Constants.BaseURL+"getChatFriendList?userid="+myid+"&page="+mCurrentPage+"&limit="+SEVER_SIDE_BATCH_SIZE+"&db="+Constants.DB;
				callMyFriends();
				// callMyFriends has swapped in a fresh adapter, so it must be attached again and
				// asked for its first page.
				demoListView.setAdapter(demoListAdapter);
				demoListAdapter.onScrollNext();
			}
		});

		chatFrame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mCurrentPage = 1;
				// Same paging scheme as the friend list, but against recentlyChatFriends; the
				// header still reads Friends(n).
				sUrl = Constants.BaseURL+"recentlyChatFriends?userid="+myid+"&page="+mCurrentPage+"&limit="+SEVER_SIDE_BATCH_SIZE+"&db="+Constants.DB;
				callMyFriends();
				demoListAdapter.clearEntries();
				demoListView.setAdapter(demoListAdapter);
				demoListAdapter.onScrollNext();
			}
		});

		moreFrame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(ChatHome.this,SettingsFragment.class));
			}
		});


	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shared flag that the ChatMap screen also sets and clears.
		Constants.isAppResumed =true;
	}
	
	@Override
	protected void onPause() { 
		super.onPause();
		Constants.isAppResumed =false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 	{
		onPrepareOptionsMenu(menu);
		super.onCreateOptionsMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps items from being added twice, since this runs from
		// onCreateOptionsMenu and again each time the menu is prepared.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.chat_options, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int id = item.getItemId();
		// block_list opens BlockList and new_group opens GroupChatHomePage; both report the item
		// as handled.
		if (id == R.id.block_list) {
			startActivity(new Intent(ChatHome.this, BlockList.class));
			return true;
		}
		if (id == R.id.new_group) {
			startActivity(new Intent(ChatHome.this, GroupChatHomePage.class));
			return true;
		}
		// Any other item falls through to the default handling.
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Creates a new adapter and stores it in demoListAdapter, so callers must attach it and
	 * trigger onScrollNext afterwards. Its listener supplies both the page fetch and the row
	 * views.
	 */
	private void callMyFriends() {
		Log.d("Calling Friends", "called");
		demoListAdapter = new FriendsChatDataAdapter(new FriendsChatDataAdapter.MyPageListener() 
		{
			@Override
			public void onScrollNext() 
			{
				// A new task on every call; fetchAsyncTask holds only the most recent one.
				fetchAsyncTask = new AsyncTask<Void, Void, ArrayList<ChatFriendsPojo>>() 
				{
					// The adapter this fetch is for: a tab switched meanwhile has a new one.
					final FriendsChatDataAdapter adapter = demoListAdapter;

					@Override
					protected void onPreExecute() 
					{
						// The adapter is locked before each fetch, and emptied before the first
						// page, so later pages append to the shown rows.
						adapter.lock();
						if (mCurrentPage == 1) {
							adapter.clearEntries();
						}
					}
					

					@Override
					protected ArrayList<ChatFriendsPojo> doInBackground(Void... params) 
					{
						ArrayList<ChatFriendsPojo> result = null;
						
					    // loadingMode is never reassigned in this class, so it stays
					    // SCROLL_TO_BOTTOM and this branch runs on every fetch.
					    if (loadingMode != InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP) 
					    {
					    	  try 
						       {
					    		 System.out.println("printuri "+sUrl);
								 ads_jsonParsingObject = new ChatFriendsParser();
								 // If getList returns null or throws, result stays null and
								 // onPostExecute ends the list.
								 result = ads_jsonParsingObject.getList(sUrl.trim());
						         System.out.println("final" + result.size());
						         // With 1000 rows on page 1, mCurrentPage becomes 2 and &page=1
						         // becomes &page=2; with 999 rows the URL is left as is.
						         if (result != null && result.size() == SEVER_SIDE_BATCH_SIZE) 
								 {
									mCurrentPage++;
									// The pattern matches only &page= and its digits, so userid,
									// limit and db stay untouched.
									sUrl = sUrl.replaceFirst("&page=\\d+", "&page=" + mCurrentPage);
								 }
					    	   
							} catch (Exception e) 
							{
								e.printStackTrace();
							}
					    }
					return result;
					}
					

					@Override
					protected void onPostExecute(ArrayList<ChatFriendsPojo> result) 
					{
						// A cancelled, failed or empty fetch tells the adapter that the list has
						// ended.
						if (this.isCancelled() || result == null || result.isEmpty()) 
						{
							adapter.notifyEndOfList();
						} 
						else 
						{
							if (loadingMode != InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP)
							{
								adapter.addEntriesToBottom(result);
							}
							// A short page means the server has no more rows; a page of exactly
							// SEVER_SIDE_BATCH_SIZE rows marks more to load.
							if (result.size() < SEVER_SIDE_BATCH_SIZE) 
							{
								adapter.notifyEndOfList();
							} 
							else 
							{
								adapter.notifyHasMore();
							}
						}
						try
						{
							// Runs after every fetch, including empty ones; a missing progress bar
							// is caught here instead of stopping the header update.
							pBar.setVisibility(View.GONE);
						}catch(NullPointerException ne)
						{
							ne.printStackTrace();
						}
						// Shows the row count of the adapter currently in demoListAdapter, e.g.
						// Friends(12) after 12 rows are added.
						friends.setText("Friends("+demoListAdapter.getCount()+")");
					}
					

					@Override
					protected void onCancelled() 
					{
						// Ends the list on cancel so the adapter does not keep waiting for a page.
						adapter.notifyEndOfList();
					}
				};
	
				fetchAsyncTask.execute();
			}
			
			
			@Override
			public View getInfiniteScrollListView(int position, View convertView,
					ViewGroup parent) 
			{
				// Reuses convertView when it is given and otherwise inflates chatmaincontent, then
				// fills the name, status icon and photo from the row's entry; any exception leaves
				// the row partly filled.
				ImageView statusicon;
				{
					View vi = convertView;
					if (convertView == null) 
					{
						LayoutInflater vi1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						vi = vi1.inflate(R.layout.chatmaincontent, null); 
					}
					TextView tvUsername  = (TextView) vi.findViewById(R.id.name_chat);
					CircularImageView thumb_image = (CircularImageView) vi.findViewById(R.id.img_chat);
					statusicon = (ImageView)vi.findViewById(R.id.icon_expand);
					// Read from the demoListAdapter field, not from the adapter that owns this
					// listener.
					ChatFriendsPojo entries = demoListAdapter.getItem(position);
					try 
					{
						if(entries.getName()!=null)
						{
							tvUsername.setText(URLDecoder.decode(entries.getName(),"UTF-8"));
							System.out.println(URLDecoder.decode(entries.getName(),"UTF-8"));
						}
						if(entries.getStatus()!=null)
						{
							String status = entries.getStatus();
							// A status of 0 gives the online icon, 1 the history icon, and any
							// other value the busy icon; a null status leaves whatever icon the
							// reused view already had.
							if(status.equals("0"))
							{
								statusicon.setImageResource(R.drawable.onlinestatus);
							}else if(status.equals("1"))
							{
								statusicon.setImageResource(R.drawable.history);
							}else
							{
								statusicon.setImageResource(R.drawable.logout_busy);
							}
						}
						
						String imgUrl = Constants.userImagesURL;
						String image = entries.getImage();
						if(image != null)
						{
							// The photo URL is userImagesURL followed by the decoded, trimmed
							// image name; with no image name, no load is started for this row.
							imgUrl = imgUrl+URLDecoder.decode(image.trim(),"UTF-8");
							imageLoader.DisplayImage(imgUrl,thumb_image);
						}
						
					}catch(Exception e)
					{
					}
					
					return vi;
				}
			}
		});

	}
	
	/**
	 * Sends a GET through DefaultConnection's client, reads the body line by line as ISO-8859-1
	 * and parses it as one JSON object. Each stage logs its own failure, and the method returns
	 * null when the request, the read or the parse fails.
	 */
	public JSONObject getJSONFromUrl(String url) 
     {     

           // Making HTTP request
           InputStream is = null;
           JSONObject jObj = null;
           String json = "";

           // defaultHttpClient
           try
           {
                 DefaultHttpClient httpClient = DefaultConnection.getHttpClient();
                 HttpGet httpGet = new HttpGet(url);
                 HttpResponse httpResponse = httpClient.execute(httpGet);          
                 HttpEntity httpEntity = httpResponse.getEntity();
                 is = httpEntity.getContent();         

           } catch (UnsupportedEncodingException e)
           {
                 e.printStackTrace();
           } catch (ClientProtocolException e) 
           {
                 e.printStackTrace();
           } catch (IOException e)
           {
                 e.printStackTrace();
           }
           try 
           {
                 BufferedReader reader = new BufferedReader(new InputStreamReader(
                                 is, "iso-8859-1"), 8);
                 StringBuilder sb = new StringBuilder();
                 String line = null;
                 while ((line = reader.readLine()) != null) 
                 {
                       // The added newlines are only whitespace to the JSON parser.
                       sb.append(line + "\n");

                 }

                 is.close();
                 json = sb.toString();

           } catch (Exception e) 
           {
                 Log.e("Buffer Error", "Error converting result " + e.toString());
           }
           // try parse the string to a JSON object
           try
           {
                 jObj = new JSONObject(json);
           } catch (JSONException e) 
           {
                 Log.e("JSON Parser", "Error parsing data " + e.toString());
           }

           return jObj;

     }
	
	
	/**
	 * Shows a modal dialog, fetches the groups for url on a worker thread into a new contactList,
	 * then dismisses the dialog and shows the list through a new MyAdapter if it holds at least
	 * one group.
	 */
	class GetGroupsList extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
              super.onPreExecute();
              pd = ProgressDialog.show(ChatHome.this, "Please wait",
                          "Fetching Chat Group Info");
        }

        @Override
        protected Void doInBackground(Void... params) {
           
              try 
              {
				
						// A new list on every run, so a failed fetch leaves it empty and
						// onPostExecute shows nothing new.
						contactList = new ArrayList<HashMap<String, String>>();
						JSONObject json = getJSONFromUrl(url);
						contacts = json.getJSONArray(TAG_CONTACTS); 
						
						Log.e("BlockList - Array - ", ""+contacts);
						for (int i = 0; i < contacts.length(); i++) 
						{
							JSONObject c = contacts.getJSONObject(i);
							// getString throws when a key is missing; that stops the loop, and
							// groups parsed before it remain in contactList.
							String group_name = c.getString(GROUP_NAME);
							String group_type = c.getString(GROUP_TYPE);
							String group_created_date = c.getString(GROUP_CREATED_DATE); 
							String group_image = c.getString(GROUP_IMAGE);
							String group_history = c.getString(GROUP_HISTORY);

							String group_id = c.getString(GROUP_ID);
							String group_created_from = c.getString(GROUP_CREATED_FROM);
							String group_admin_id = c.getString(GROUP_ADMIN_ID);
							String group_friends_list = c.getString(GROUP_FRIENDS_LIST);
							String group_admin_name = c.getString(GROUP_ADMIN_NAME);

							// tmp hashmap for single contct
							HashMap<String, String> map = new HashMap<String, String>();
							// adding each child node to HashMap key = value
							map.put(GROUP_NAME, group_name);
							map.put(GROUP_TYPE, group_type);
							map.put(GROUP_CREATED_DATE, group_created_date);
							map.put(GROUP_IMAGE, group_image);
							map.put(GROUP_HISTORY, group_history); 
							
							map.put(GROUP_ID, group_id);
							map.put(GROUP_CREATED_FROM, group_created_from);
							map.put(GROUP_ADMIN_ID, group_admin_id);
							map.put(GROUP_FRIENDS_LIST, group_friends_list);
							map.put(GROUP_ADMIN_NAME, group_admin_name);
							
							
							Log.e("BlockList - values - ", 
									group_name + group_type+group_created_date+group_image+group_history+group_id+
									group_created_from+group_admin_id+group_friends_list+group_admin_name);
							contactList.add(map);
							Log.e("BlockList - contactList - ", ""+contactList);
						}
		     }catch (Exception e) 
		     {
					e.printStackTrace();
					Log.e("Error - Block list :  ", e.toString());
		     } 
              return null;
        }

        @Override
        protected void onPostExecute(Void result) {
              super.onPostExecute(result);
              // Dismiss the progress dialog
              pd.dismiss();
              try
              {
                  
                  // An empty result leaves the adapter already on groupList, if any, in place.
                  if (contactList.size() > 0)
                  {
                        groupList.setAdapter(new MyAdapter(getApplicationContext()));
                        Log.e("BlockList - url", ""+url);
                  }
                  
            }catch (Exception e) 
            {
				Log.e("BlockedList error : ", e.toString());
			}
        
        }

  }

	/**
	 * Shows the contactList of the GetGroupsList run that made it; a later run fills a new list,
	 * which reaches the screen with its own adapter.
	 */
	class MyAdapter extends BaseAdapter {

        Context mContext;
        ImageLoader imageLoader;
        /**
         * Captured when the adapter is built, so it keeps pointing at that run's list.
         */
        final ArrayList<HashMap<String, String>> contactList = ChatHome.this.contactList;

        protected MyAdapter(Context context) {
              this.mContext = context;
              imageLoader = new ImageLoader(this.mContext);
        }

        @Override
        public int getCount() {
              return contactList.size();
        }

        @Override
        public Object getItem(int position) {
              return contactList.get(position);

        }

        @Override
        public long getItemId(int position) {
              // Every row reports id 0.
              return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
              View view;

              // A new row is inflated on every call; convertView is not reused.
              view = ((LayoutInflater) ChatHome.this
                          .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                          .inflate(R.layout.chatmaincontent, null);

              TextView tv_name = (TextView) view
                          .findViewById(R.id.name_chat);
              // Group names are drawn in blue sans-serif to set them apart from the friend rows
              // that share this layout.
              tv_name.setTextColor(Color.BLUE);
              tv_name.setTypeface(Typeface.SANS_SERIF);
              tv_name.setText(contactList.get(position).get(GROUP_NAME));
              Log.e("name","-"+contactList.get(position).get(GROUP_NAME));

              ImageView image_thumb = (ImageView) view
                          .findViewById(R.id.img_chat);
				
			  ImageView icon = (ImageView)view.findViewById(R.id.icon_expand);
			// The status icon is hidden because group rows have no online status.
			icon.setVisibility(View.GONE);	
			String userImagesURL = Constants.userImagesURL;
           return view;
        }

  }
	
}
