/*
 * Shows a paged list of suggested friends for the signed-in user and lets them send, cancel or
 * accept friend requests from each row. On create, the user id is read from the profile
 * preferences and LoadSuggestFriendIds posts it to the server. The reply text is kept in
 * finalresult and, unless it is "empty", callMyFriends builds the FriendsDataAdapter and asks it
 * for the first page. Each later page request from the adapter runs a new AsyncTask that sends
 * page number, batch size and finalresult as query parameters. That task advances mCurrentPage
 * only when a full batch came back. Tapping a row stores the row position and a marker value in
 * static fields before UsersDetailsPage is started.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ca.weixiao.widget.InfiniteScrollListView;
import ca.weixiao.widget.InfiniteScrollListView.LoadingMode;

import com.actionbarsherlock.view.MenuItem;
import com.obvitix.adapter.FriendsDataAdapter;
import com.obvitix.chat.ChatHome;
import com.obvitix.model.FriendsPojo;
import com.obvitix.parsing.FriendsParser;
import com.obvitix.searchengine.BaseActivity;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.ImageLoader;
import com.obvitix.util.Util;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class SuggestedFriendsPage extends BaseActivity {
	/**
	 * Static, and replaced each time callMyFriends runs; the listener and its page tasks all reach
	 * the adapter through this field rather than a local reference.
	 */
	static FriendsDataAdapter demoListAdapter;
	/**
	 * fromSuggestedFriends and position are written on each row tap, so they hold the values of
	 * the most recent tap.
	 */
	public static int fromSuggestedFriends, requestCode = 3, position;
	FriendsParser ads_jsonParsingObject;
	private SharedPreferences profileSp;
	private InfiniteScrollListView demoListView;
	/**
	 * sUrl is shared by both kinds of task: the id request builds it in onPreExecute and each page
	 * task overwrites it in doInBackground.
	 */
	private String uid = "", sUrl;
	/**
	 * Raw reply of the id request, sent unchanged as the suggest parameter of every page URL.
	 */
	String finalresult = null;
	private ImageLoader imageLoader;
	private ProgressBar pBar;
	/**
	 * mCurrentPage starts at 1 and is only ever incremented; SEVER_SIDE_BATCH_SIZE is both the
	 * requested limit and the size that counts as a full page.
	 */
	private int mCurrentPage = 1, mTotalPages, SEVER_SIDE_BATCH_SIZE = 10;
	private AsyncTask<Void, Void, ArrayList<FriendsPojo>> fetchAsyncTask;
	/**
	 * Stays SCROLL_TO_BOTTOM in this class, so the SCROLL_TO_TOP guards in the page task always
	 * let the fetch and append run.
	 */
	private LoadingMode loadingMode = LoadingMode.SCROLL_TO_BOTTOM;

	
	public SuggestedFriendsPage() {
		super(com.obvitix.searchengine.R.layout.suggestedfriendlistlayout);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so it applies to the views inflated there.
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setHomeUpVisibility(true);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		profileSp = getSharedPreferences(Constants.getProfileSharedPref,
				Context.MODE_PRIVATE);
		// If no id is stored, uid is null and string concatenation puts the text "null" into the
		// request URLs.
		uid = profileSp.getString(Constants.getUserId, null);
		imageLoader = new ImageLoader(getApplicationContext());

		demoListView = (InfiniteScrollListView) findViewById(R.id.list);
		demoListView.setLoadingMode(loadingMode);
		final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Shown at the end of the list while a page is being fetched.
		demoListView.setLoadingView(layoutInflater.inflate(
				R.layout.loading_view_demo, null));

		demoListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.d("UsersList Click", "clicked");
				// Both values go into static fields instead of Intent extras, so the marker 4 and
				// the tapped row index are shared through the class.
				fromSuggestedFriends = 4;
				position = arg2;
				startActivity(new Intent(getApplicationContext(),
						 UsersDetailsPage.class));
			}
		});

		pBar = (ProgressBar) findViewById(R.id.progressbar);
		// Starts the chain: id request first, then the adapter and the first page in its
		// onPostExecute.
		new LoadSuggestFriendIds().execute();

	}

	@Override
	public void onPause() {
		super.onPause();
		// onPause and onResume both set the same flag to true.
		Constants.isAppResumed = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		Constants.isAppResumed = true;

	}

	class LoadSuggestFriendIds extends AsyncTask<Void, Void, Void> {
		String response1 = null, res;

		@Override
		protected void onPreExecute() {
			// Built on the UI thread before the background request; uid is read at this point.
			sUrl = Constants.BaseURL + "getSugestedFreindIds?userid=" + uid + "&db="
					+ Constants.DB;
			pBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Any failure is swallowed, leaving response1 null, which onPostExecute treats the
			// same as having no suggestions.
			try {
				HttpClient httpclient = DefaultConnection.getHttpClient();
				HttpPost httppost = new HttpPost(sUrl);
				HttpResponse response = httpclient.execute(httppost);
				response1 = Util.convertHttpResponseToString(response);

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (!isCancelled() && null != response1) {
				finalresult = response1.toString();
				// The literal reply "empty" means there is nothing to suggest; then no adapter is
				// attached and the list stays blank.
				if (!(finalresult.equals("empty")) && finalresult != null) {
					// The adapter must exist before setAdapter; onScrollNext is then called
					// directly to load page 1 without waiting for a scroll.
					callMyFriends();
					demoListView.setAdapter(demoListAdapter);
					demoListAdapter.onScrollNext();

				} else {
					pBar.setVisibility(View.INVISIBLE);
				}
			} else {
				System.out
						.println("<<<<<<<<<<<<<no suggested friends>>>>>>>>>>>>");
			}
			// Runs on every path, so the progress bar is gone whether or not suggestions were
			// found.
			pBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the adapter whose listener supplies both page loading (onScrollNext) and row views
	 * (getInfiniteScrollListView).
	 */
	private void callMyFriends() {
		demoListAdapter = new FriendsDataAdapter(
				new FriendsDataAdapter.NayaPageListener() {
					@Override
					public void onScrollNext() {
						fetchAsyncTask = new AsyncTask<Void, Void, ArrayList<FriendsPojo>>() {
							@Override
							protected void onPreExecute() {
								// lock runs on the UI thread before the fetch; every way out of
								// this task then calls notifyHasMore or notifyEndOfList on the
								// adapter.
								demoListAdapter.lock();
							}

							@Override
							protected ArrayList<FriendsPojo> doInBackground(
									Void... arg0) {
								ArrayList<FriendsPojo> result = null;
								if (loadingMode != LoadingMode.SCROLL_TO_TOP) {
									try {

										// For example, uid 42 on the first page gives
										// getSugestedFriends?userid=42&page=1&limit=10&db=...&suggest=
										// followed by finalresult.
										sUrl = Constants.BaseURL
												+ "getSugestedFriends?userid="
												+ uid + "&page=" + mCurrentPage
												+ "&limit="
												+ SEVER_SIDE_BATCH_SIZE + "&db="
												+ Constants.DB + "&suggest="
												+ finalresult;
										System.out.println("printuri " + sUrl);
										ads_jsonParsingObject = new FriendsParser();
										result = ads_jsonParsingObject
												.getList(sUrl.trim());
										// If getList returns null, size() throws here; the catch
										// leaves result null and onPostExecute then ends the list.
										System.out.println("final"
												+ result.size());
										// Exactly 10 rows moves the next request to page 2; 7 rows
										// leaves mCurrentPage unchanged and the list is closed
										// below.
										if (null != result
												&& result.size() == SEVER_SIDE_BATCH_SIZE) {
											mCurrentPage++;
										}
										System.out.println("finalquery" + sUrl);
										System.out.println("hi" + result.size());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								return result;
							}

							@Override
							protected void onPostExecute(
									ArrayList<FriendsPojo> result) {
								// A null or empty result also closes the list, so a failed fetch
								// stops further page requests from this task.
								if (!isCancelled() && null != result
										&& !result.isEmpty()) {
									if (loadingMode != LoadingMode.SCROLL_TO_TOP) {
										demoListAdapter
												.addEntriesToBottom(result);
									}

									// With a batch size of 10, 10 rows keep loading enabled while
									// 0 to 9 rows mark the end.
									if (result.size() < SEVER_SIDE_BATCH_SIZE) {
										demoListAdapter.notifyEndOfList();
									} else {
										demoListAdapter.notifyHasMore();
									}
								} else {
									demoListAdapter.notifyEndOfList();
								}
								pBar.setVisibility(View.GONE);
							}

							@Override
							protected void onCancelled() {
								demoListAdapter.notifyEndOfList();
							}
						}.execute();
					}

					@Override
					public View getInfiniteScrollListView(final int position,
							View convertView, ViewGroup parent) {

						View vi = convertView;
						if (convertView == null) {
							vi = ((LayoutInflater) getSystemService(
									Context.LAYOUT_INFLATER_SERVICE)).inflate(
									R.layout.myfriends_list_item, null);
						}
						TextView tvUsername = (TextView) vi
								.findViewById(R.id.name_user);
						TextView tvGender = (TextView) vi
								.findViewById(R.id.gender_user);
						TextView tvCity = (TextView) vi
								.findViewById(R.id.city_user);
						ImageView thumb_image = (ImageView) vi
								.findViewById(R.id.img_user);
						final Button btnFriendtype = (Button) vi
								.findViewById(R.id.friendtype);
						final FriendsPojo entries = demoListAdapter
								.getItem(position);
						// Type codes 0 to 3 map to Add, Request Sent, Accept and Friends; any
						// other value leaves the button text from the recycled row.
						if (entries.getFriendtype().equals("0")) {
							btnFriendtype.setText("Add");
						} else if (entries.getFriendtype().equals("1")) {
							btnFriendtype.setText("Request Sent");
						} else if (entries.getFriendtype().equals("2")) {
							btnFriendtype.setText("Accept");
						} else if (entries.getFriendtype().equals("3")) {
							btnFriendtype.setText("Friends");
						}
						try {

							btnFriendtype
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// The relation calls use the fixed db value "IN", not
											// Constants.DB as the list requests do.
											String db = "IN";
											String frndid = entries.getUserid();
											RelationHandler rHandler = new RelationHandler();
											// Clicking your own row does nothing.
											if (!frndid.equals(uid)) {
												if (entries.getFriendtype()
														.equals("0")) {

													String operation = "add";
													// The reply is trimmed and compared
													// case-insensitively with "success"; only then are
													// both the label and the stored type changed, so
													// re-bound rows show the new state.
													if (rHandler
															.performRelationHandling(
																	db, uid,
																	frndid,
																	operation)
															.trim()
															.equalsIgnoreCase(
																	"success")) {
														btnFriendtype
																.setText("Request Sent");
														entries.setFriendtype("1");
													} else {
														btnFriendtype
																.setText("Add");
													}

												} else if (entries
														.getFriendtype()
														.equals("1")) {
													String operation = "cancel";
													if (rHandler
															.performRelationHandling(
																	db, uid,
																	frndid,
																	operation)
															.trim()
															.equalsIgnoreCase(
																	"success")) {
														btnFriendtype
																.setText("Add");
														entries.setFriendtype("0");
													} else {
														btnFriendtype
																.setText("Request Sent");
													}

												} else if (entries
														.getFriendtype()
														.equals("2")) {
													String operation = "accept";
													if (rHandler
															.performRelationHandling(
																	db, uid,
																	frndid,
																	operation)
															.trim()
															.equalsIgnoreCase(
																	"success")) {
														btnFriendtype
																.setText("Friends");
														entries.setFriendtype("3");
													} else {
														btnFriendtype
																.setText("Accept");
													}

												} else if (entries
														.getFriendtype()
														.equals("3")) {
												}
											}
										}
									});

							// Text fields are URL-decoded as UTF-8; a decoding error jumps to the
							// empty catch and skips the remaining fields and the image for this
							// row.
							if (entries.getName() != null) {
								tvUsername.setText(URLDecoder.decode(
										entries.getName(), "UTF-8"));
								System.out.println(URLDecoder.decode(
										entries.getName(), "UTF-8"));
							}
							if (entries.getGender() != null) {
								tvGender.setText(URLDecoder.decode(
										entries.getGender(), "UTF-8"));

							}
							if (entries.getCity() != null) {
								tvCity.setText(URLDecoder.decode(
										entries.getCity(), "UTF-8"));

							}

							// The image URL is the fixed base plus the decoded, trimmed file name
							// from the row.
							String imgUrl = Constants.userImagesURL;
							String image = entries.getImage();
							if (null != image) {
								imageLoader.DisplayImage(imgUrl
										+ URLDecoder.decode(image.trim(),
												"UTF-8"), thumb_image);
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
	public boolean onMenuItemSelected(int featureId,
			com.actionbarsherlock.view.MenuItem item) {
		boolean result = true;
		// Home closes this screen and opens the drawer through static fields of HomeScreen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
		} else if (item.getItemId() == R.id.wallet_button) {
			finish();
			startActivity(new Intent(SuggestedFriendsPage.this, ChatHome.class));
		} else {
			// Other items are handed to super.onOptionsItemSelected, and its answer is returned.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
