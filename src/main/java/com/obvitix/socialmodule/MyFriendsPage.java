/*
 * Shows the signed-in user's friends as an infinite-scroll list, fetching them from the server in
 * pages of ten and drawing each row with name, gender, city, picture and a friendship-status
 * button. callMyFriends builds a static adapter whose listener does two jobs: it fetches the next
 * page on a background task, and it inflates and fills rows. onCreate attaches that adapter to the
 * list. onResume then clears it, resets the page counter to 1 and starts the first fetch. Tapping
 * a row records its index in static fields and opens the details page.
 */
package com.obvitix.socialmodule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import ca.weixiao.widget.InfiniteScrollListView;

import com.actionbarsherlock.view.MenuItem;
import com.obvitix.adapter.FriendsDataAdapter;
import com.obvitix.chat.ChatHome;
import com.obvitix.model.FriendsPojo;
import com.obvitix.parsing.FriendsParser;
import com.obvitix.searchengine.BaseActivity;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.util.CircularImageView;
import com.obvitix.util.Constants;
import com.obvitix.util.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;

public class MyFriendsPage extends BaseActivity{
	/**
	 * Static, and replaced on every onCreate by callMyFriends. onResume assumes it is already set.
	 */
	public static FriendsDataAdapter demoListAdapter;
	FriendsParser ads_jsonParsingObject; 
	private  InfiniteScrollListView demoListView;
	/**
	 * Page number sent in the next request. It starts at 1, is reset in onResume and advances only
	 * after a full batch arrives.
	 */
	private int mCurrentPage = 1;
	private int mTotalPages;
	/**
	 * Serves both as the request's limit and as the test for whether another page may exist.
	 */
	private  int SEVER_SIDE_BATCH_SIZE = 10;
	private AsyncTask<Void, Void, ArrayList<FriendsPojo>> fetchAsyncTask;
	private InfiniteScrollListView.LoadingMode loadingMode = InfiniteScrollListView.LoadingMode.SCROLL_TO_BOTTOM;
	private String sUrl;
	private SharedPreferences profileSp;
	String myid="";
	/**
	 * Index of the last tapped row, set just before UsersDetailsPage is started.
	 */
	public static int position;
	private ImageLoader imageLoader;
	private ProgressBar pBar;
	public static int requestCode = 2;
	public static int fromMyFriends = 0;


	public MyFriendsPage() {
		super(R.layout.suggestedfriendlistlayout);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		this.setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setHomeUpVisibility(true);

		
		
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		profileSp=getSharedPreferences(Constants.getProfileSharedPref, Context.MODE_PRIVATE);
		// Read once here and then placed in every request URL built by the fetch task.
		myid=profileSp.getString(Constants.getUserId, null);
		imageLoader=new ImageLoader(getApplicationContext());
		demoListView = (InfiniteScrollListView) this
				.findViewById(R.id.list);
		demoListView.setLoadingMode(loadingMode);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list shows this view while a page is loading.
		demoListView.setLoadingView(inflater.inflate(R.layout.loading_view_demo, null));
		pBar=(ProgressBar)findViewById(R.id.progressbar);

		// This must run before setAdapter so that the list receives the freshly built adapter
		// rather than an earlier instance's or null.
		callMyFriends();
		 demoListView.setAdapter(demoListAdapter);
		demoListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int ipos,
					long arg3) {

				Log.d("UsersList Click","clicked");
				fromMyFriends = 3;
				position = ipos;
				Intent Details = new Intent(getApplicationContext(),UsersDetailsPage.class);
				startActivity(Details);

			}
		
		});
	}


	/**
	 * Only builds the adapter and its listener. Nothing is fetched until onScrollNext is called,
	 * first from onResume.
	 */
	private void callMyFriends() {

		demoListAdapter = new FriendsDataAdapter(
				new FriendsDataAdapter.NayaPageListener(){
					public void onScrollNext() {
						// Each call creates a new task, because an AsyncTask can be executed only
						// once.
						fetchAsyncTask = new AsyncTask<Void, Void, ArrayList<FriendsPojo>>() {
							@Override
							protected void onPreExecute() {
								demoListAdapter.lock();
							}
							@Override
							protected ArrayList<FriendsPojo> doInBackground(Void... params) {
								ArrayList<FriendsPojo> entries = null;
								// loadingMode is set to SCROLL_TO_BOTTOM and never changed here,
								// so this branch always runs.
								if (loadingMode != InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP) {
									try {

										// With page 1 this requests
										// getFriendList?userid=<id>&page=1&limit=10&db=… against
										// the base URL.
										sUrl = Constants.BaseURL+"getFriendList?userid="+myid+"&page="+mCurrentPage+"&limit="+ SEVER_SIDE_BATCH_SIZE +"&db="+Constants.DB;

										System.out.println("printuri "+sUrl);

										ads_jsonParsingObject= new FriendsParser();
										entries = ads_jsonParsingObject.getList(sUrl.trim());

										System.out.println("final"+entries.size());
										// a full batch means the server may have another page
										if (entries!= null&& entries.size() == SEVER_SIDE_BATCH_SIZE) {
											// For example, a reply of 10 entries moves the next
											// request to page 2, while a reply of 7 leaves the
											// counter unchanged.
											mCurrentPage++;
										}
										System.out.println("finalquery"+ sUrl);
										System.out.println("hi"+entries.size());
									} catch (Exception e) {
										e.printStackTrace();

									}
								}
								// Stays null if building the request or parsing the reply threw.
								return entries;
							}


							protected void onPostExecute(ArrayList<FriendsPojo> entries) {

								// A cancelled task, a failed fetch or an empty page all end the
								// list.
								if (isCancelled() || entries == null || entries.isEmpty()) {
									demoListAdapter.notifyEndOfList();
								} else {

									if (loadingMode != InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP) {
										demoListAdapter.addEntriesToBottom(entries);
									}

									// A short page such as 4 entries means the server has no more,
									// while exactly 10 keeps scrolling enabled.
									if (entries.size() < SEVER_SIDE_BATCH_SIZE) {
										demoListAdapter.notifyEndOfList();
									} else {
										demoListAdapter.notifyHasMore();
									}
								}
								// Hidden after the first result whether it succeeded or not.
								pBar.setVisibility(View.GONE);

							}

							protected void onCancelled() {
								demoListAdapter.notifyEndOfList();
							}
						};
						fetchAsyncTask.execute();

					}
				// Reuses the recycled convertView when one is given, and inflates a row only when
				// it is null.
				public View getInfiniteScrollListView(int position,
							View convertView, ViewGroup parent) {
					
					View vi = convertView;
					if (convertView == null) {

						LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						vi = mInflater.inflate(R.layout.myfriends_list_item, null);

					}
					TextView tvUsername = (TextView) vi.findViewById(R.id.name_user);
					TextView tvGender = (TextView) vi.findViewById(R.id.gender_user);
					TextView tvCity = (TextView) vi.findViewById(R.id.city_user);
					CircularImageView thumb_image = (CircularImageView) vi.findViewById(R.id.img_user);
				
					Button btnFriendtype = (Button) vi.findViewById(R.id.friendtype);

					FriendsPojo entries = demoListAdapter.getItem(position);
					
					// Maps status codes "0" to "3" to button labels. Any other value leaves the
					// button's text as it was.
					if(entries.getFriendtype().equals("0"))
					{
						btnFriendtype.setText("Add");
						
					}
					else if(entries.getFriendtype().equals("1"))
					{
						btnFriendtype.setText("Request Sent");
					}
					else if(entries.getFriendtype().equals("2"))
					{
						btnFriendtype.setText("Accept");
					}
					else if(entries.getFriendtype().equals("3"))
					{
						btnFriendtype.setText("Friends");
					}
					// Any exception, such as a malformed percent escape, is swallowed, and the row
					// is returned partly filled.
					try {
						
						if(entries.getName()!=null)
						{
							// Fields arrive URL-encoded, so "%20" or "+" become spaces here.
							tvUsername.setText(URLDecoder.decode(entries.getName(), "UTF-8"));
						
							System.out.println(URLDecoder.decode(entries.getName(), "UTF-8"));
						}
						
						if(entries.getGender()!=null)
						{
							
							tvGender.setText(URLDecoder.decode(entries.getGender(), "UTF-8"));
						}
						
						if(entries.getCity()!=null)
						{
							tvCity.setText(URLDecoder.decode(entries.getCity(), "UTF-8"));
						}
						String IMGURL = Constants.userImagesURL;

						String image_url = entries.getImage();
						if(image_url!=null)
						{	
							String imgUrl = URLDecoder.decode(image_url.trim(), "UTF-8");
							// The full image address is the user-image base URL followed by the
							// decoded relative path.
							imageLoader.DisplayImage(IMGURL+imgUrl, thumb_image);
						}
						else
							imageLoader.DisplayImage(null, thumb_image); // the default picture, not the recycled row's
					} catch (Exception e) {
						
					}
					return vi;
				}

			});

}
	
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Home closes this page and opens HomeScreen's drawer through its static fields.
		// wallet_button closes this page and opens ChatHome. Both return true as handled.
		if (item.getItemId() == android.R.id.home) {
			this.finish();

			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);


		}
		else if (item.getItemId() == R.id.wallet_button) {
		
			this.finish();
			Intent i = new Intent(MyFriendsPage.this,ChatHome.class);

			startActivity(i);		

		} else {
			// Unhandled items go to onOptionsItemSelected, not onMenuItemSelected.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected  void onResume()
	{
		super.onResume();
		// onCreate only builds the adapter; each showing (also back from the details page) loads
		// the list afresh from page 1.
		demoListAdapter.clearEntries();
		mCurrentPage = 1;
		// Starts the page-1 fetch through the same listener that scrolling uses.
		demoListAdapter.onScrollNext();

	}
}
