/*
 * Activity for searching other users. Typing two or more characters fetches matching names into
 * the autocomplete dropdown. The search button posts the trimmed text to the server, and the
 * returned string is passed as the `suggest` parameter of paged requests that fill an
 * infinite-scroll list, ten users per page. The search task and the page tasks share the fields
 * `finalresult`, `mCurrentPage` and `sUrl`, so the page loader only runs after a search has
 * returned a non-empty result. Each row offers a relation button that moves a friendship code
 * between its states.
 */
package com.obvitix.socialmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ca.weixiao.widget.InfiniteScrollListView;
import ca.weixiao.widget.InfiniteScrollListView.LoadingMode;

import com.obvitix.adapter.FriendsDataAdapter;
import com.obvitix.adapter.FriendsDataAdapter.NayaPageListener;
import com.obvitix.model.FriendsPojo;
import com.obvitix.model.NamesPojo;
import com.obvitix.parsing.FriendsParser;
import com.obvitix.parsing.NamesJsonParsing;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.ImageLoader;
import com.obvitix.util.Util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class SearchUsersPage extends Activity {
	/**
	 * Replaced with a new adapter each time a search returns a usable result; rows and the page
	 * loader all read it through this static field.
	 */
	static FriendsDataAdapter demoListAdapter;
	/**
	 * Set to 1 when a row is tapped, just before the details page is started; positionSearch then
	 * holds the tapped row's position.
	 */
	public static int fromSearchFriends = 0;
	public static int positionSearch = 0;
	public static int requestCode = 4;
	private ImageView searchButton;
	private AutoCompleteTextView autoCompleteTextView;
	/**
	 * frndidentifire holds the latest typed text that LoadFriends sends, and searchuri holds the
	 * suggestion URL built from it.
	 */
	private String frndidentifire = "", searchuri;
	ArrayList<String> frndidentifireArray = new ArrayList<String>();
	ArrayList<NamesPojo> frndlist = null;
	ArrayAdapter<String> frnd_adapter;
	NamesJsonParsing parser = new NamesJsonParsing();
	private String item;
	private String sUrl;
	FriendsParser ads_jsonParsingObject;
	/**
	 * Server reply to the last search, sent as the `suggest` query value on every page request;
	 * "empty" or "" means no result list is built.
	 */
	String finalresult = "empty";
	private ProgressBar pBar;
	private SharedPreferences profileSp;
	/**
	 * Next page number to request. It is reset to 1 for each search and advanced only after a full
	 * page arrives.
	 */
	private int mCurrentPage = 1;
	/**
	 * Page size sent as `limit`; a page shorter than this marks the end of the list.
	 */
	private int SEVER_SIDE_BATCH_SIZE = 10;
	private InfiniteScrollListView demoListView;
	private AsyncTask<Void, Void, ArrayList<FriendsPojo>> fetchAsyncTask;
	private LoadingMode loadingMode = LoadingMode.SCROLL_TO_BOTTOM;
	private ImageLoader imageLoader;
	private String uid = "";
	private int mTotalPages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_users);
		profileSp = getSharedPreferences(Constants.getProfileSharedPref,
				Context.MODE_PRIVATE);

		/** Getting stored user id from profile sharedpreferences */
		uid = profileSp.getString(Constants.getUserId, null);
		imageLoader = new ImageLoader(getApplicationContext());
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.search_users);
		searchButton = (ImageView) findViewById(R.id.searchbutton);
		pBar = (ProgressBar) findViewById(R.id.progressbar);
		// Hidden until a search starts; LoadSuggestFriendIds shows it, and the first page load or
		// an empty search hides it.
		pBar.setVisibility(View.INVISIBLE);

		autoCompleteTextView.addTextChangedListener(new TextWatcher() {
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
				// Suggestions are only fetched from two characters on, and each later edit starts
				// a new LoadFriends; typing "abc" fires two requests, one for "ab" and one for
				// "abc".
				if (s.toString().length() > 1) {
					frndidentifire = s.toString();
					new LoadFriends().execute();
				}
			}
		});

		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String mystring = autoCompleteTextView.getText().toString()
						.trim();
				// Text that is empty or only whitespace after trimming starts no search.
				if (!mystring.equals("")) {
					item = mystring;
					new LoadSuggestFriendIds().execute();
				}
			}
		});

		demoListView = (InfiniteScrollListView) findViewById(R.id.list);
		// The page loader fetches and appends only when the mode is not SCROLL_TO_TOP, so this
		// bottom mode is what lets pages load.
		demoListView.setLoadingMode(loadingMode);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		demoListView.setLoadingView(layoutInflater.inflate(
				R.layout.loading_view_demo, null));

		demoListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Log.d("UsersList Click", "clicked");
						fromSearchFriends = 1;
						// arg2 is the tapped row's position in the list.
						positionSearch = arg2;
						startActivity(new Intent(getApplicationContext(),
								UsersDetailsPage.class));
					}
				});

	}

	@Override
	public void onPause() {
		super.onPause();
		Constants.isAppResumed = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		Constants.isAppResumed = true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Builds a fresh adapter whose listener loads the next page on scroll and binds each row. It
	 * must run before the adapter is attached, and the caller triggers the first page with
	 * onScrollNext.
	 */
	public void callMyFriends() {
		demoListAdapter = new FriendsDataAdapter(
				new NayaPageListener() {
					@Override
					public void onScrollNext() {
						fetchAsyncTask = new AsyncTask<Void, Void, ArrayList<FriendsPojo>>() {
							@Override
							protected void onPreExecute() {
								// Locks the adapter while the page loads; onPostExecute and
								// onCancelled end by calling notifyEndOfList or notifyHasMore.
								demoListAdapter.lock();
							}

							@Override
							protected ArrayList<FriendsPojo> doInBackground(
									Void... arg0) {
								ArrayList<FriendsPojo> result = null;
								if (loadingMode != LoadingMode.SCROLL_TO_TOP) {
									try {
										// Example: uid "u1" on page 2 gives
										// "...searchFriendDetails?userid=u1&page=2&limit=10&db=...&suggest="
										// followed by the search reply.
										sUrl = Constants.BaseURL
												+ "searchFriendDetails?userid="
												+ uid + "&page=" + mCurrentPage
												+ "&limit="
												+ SEVER_SIDE_BATCH_SIZE
												+ "&db=" + Constants.DB
												+ "&suggest=" + finalresult;
										System.out.println("printuri " + sUrl);

										ads_jsonParsingObject = new FriendsParser();
										result = ads_jsonParsingObject
												.getList(sUrl.trim());
										System.out.println("final"
												+ result.size());
										// Only a full page moves the counter: 10 results on page 1
										// make the next request ask for page 2, while 7 results
										// leave it at 1 and the list is closed in onPostExecute.
										if (result != null
												&& result.size() == SEVER_SIDE_BATCH_SIZE) {
											mCurrentPage++;
										}
									} catch (Exception e) {
										// Any exception is printed, and the method returns
										// whatever result held, which is null if getList did not
										// complete.
										e.printStackTrace();
									}
								}
								return result;
							}

							@Override
							protected void onPostExecute(
									ArrayList<FriendsPojo> result) {
								// A null or empty result ends the list. Otherwise fewer than 10
								// entries end it, and exactly 10 allow another load.
								if (!isCancelled() && result != null
										&& !result.isEmpty()) {
									if (loadingMode != LoadingMode.SCROLL_TO_TOP) {
										demoListAdapter
												.addEntriesToBottom(result);
									}
									if (result.size() < SEVER_SIDE_BATCH_SIZE) {
										demoListAdapter.notifyEndOfList();
									} else {
										demoListAdapter.notifyHasMore();
									}
								} else {
									demoListAdapter.notifyEndOfList();
								}
								// Hides the progress bar after each page, which clears the one
								// shown by the search on the first page.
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
						// Rows are recycled. A reused view only gets the fields that the checks
						// below overwrite.
						if (convertView == null)
							vi = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
									.inflate(R.layout.myfriends_list_item, null);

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
						/********** set data into textview and image **********/
						final FriendsPojo entries = demoListAdapter
								.getItem(position);
						// Friend codes map to labels: "0" Add, "1" Request Sent, "2" Accept, "3"
						// Friends. Any other value leaves the button text untouched.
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
											String db = Constants.DB;
											String frndid = entries.getUserid();
											RelationHandler rHandler = new RelationHandler();
											String operation;
											// Clicking one's own row does nothing. Otherwise the
											// transitions are 0 to 1 via "add", 1 to 0 via
											// "cancel" and 2 to 3 via "accept", and code 3 has no
											// action.
											if (!frndid.equals(uid)) {
												if (entries.getFriendtype()
														.equals("0")) {
													operation = "add";
													// Only a reply equal to "success", ignoring case and
													// surrounding spaces, changes state. Any other reply
													// puts the current label back.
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
														// Updating the entry as well as the button keeps the
														// new state when this row is bound again after
														// scrolling.
														entries.setFriendtype("1");
													} else {
														btnFriendtype
																.setText("Add");
													}
												} else if (entries
														.getFriendtype()
														.equals("1")) {
													operation = "cancel";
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
													operation = "accept";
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

							// Name, gender and city are URL-decoded, and null fields leave the
							// text view as it was. A decoding failure jumps to the empty catch and
							// skips the remaining fields of this row.
							if (entries.getName() != null) {
								tvUsername.setText(URLDecoder.decode(
										entries.getName(), "UTF-8"));
								System.out.println(URLDecoder.decode(
										entries.getName(), "UTF-8"));
							}
							if (entries.getGender() != null)
								tvGender.setText(URLDecoder.decode(
										entries.getGender(), "UTF-8"));
							if (entries.getCity() != null)
								tvCity.setText(URLDecoder.decode(
										entries.getCity(), "UTF-8"));

							String imgUrl = Constants.userImagesURL;
							String image = entries.getImage();
							if (image != null) {
								// The photo URL is userImagesURL followed by the decoded, trimmed
								// image value.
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

	/**
	 * Fetches names that match the typed text and puts them in the autocomplete dropdown.
	 */
	class LoadFriends extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Starts each run with an empty name list and no previous result, so a failed fetch
			// adds no stale names.
			frndidentifireArray = new ArrayList<String>();
			frndlist = null;
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The typed text is URL-encoded so spaces and symbols survive the query string.
				searchuri = Constants.BaseURL
						+ "autoFriendSuggessions?item=" + URLEncoder.encode(frndidentifire, "UTF-8")
						+ "&db=" + Constants.DB;
				// Any exception is swallowed and leaves frndlist null, so onPostExecute shows
				// nothing new.
				frndlist = parser.getList(searchuri);
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (frndlist != null) {
				for (int i = 0; i < frndlist.size(); i++) {
					try {
						String frndnamee = URLDecoder.decode(frndlist.get(i)
								.getName().toString(), "UTF-8");
						// Names that fail to decode are skipped, so the dropdown can hold fewer
						// entries than frndlist.
						frndidentifireArray.add(frndnamee);
					} catch (Exception e) {
					}
					// Runs after every name, so the adapter attached last holds the complete list.
					setAutoFrnds();
				}
			}
		}

		private void setAutoFrnds() {
			// Each item is shown in the list_content text view of the empty_text layout.
			frnd_adapter = new ArrayAdapter<String>(getApplicationContext(),
					R.layout.empty_text, R.id.list_content, frndidentifireArray);
			frnd_adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			autoCompleteTextView.setAdapter(frnd_adapter);
		}
	}

	class LoadSuggestFriendIds extends AsyncTask<Void, Void, Void> {

		/**
		 * Starts as "", so a failed request leaves a reply that onPostExecute treats as no result.
		 */
		String res = "";
		String response1 = "";

		@Override
		protected void onPreExecute() {
			try {
				// Built on the UI thread from the trimmed search text, URL-encoded, before the
				// background request runs.
				sUrl = Constants.BaseURL + "getSearchItemsId?item=" + URLEncoder.encode(item, "UTF-8") + "&db="
						+ Constants.DB;
			} catch (Exception e) {
			}
			pBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				System.out.println("here ok");
				HttpClient httpclient = DefaultConnection.getHttpClient();
				HttpPost httppost = new HttpPost(sUrl);
				// Posts to the search URL, and the whole response body becomes the reply string.
				HttpResponse response = httpclient.execute(httppost);
				response1 = Util.convertHttpResponseToString(response);
				res = response1;
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			finalresult = "" + res.toString();
			// A reply of "empty" or "" leaves the current list in place and only hides the
			// progress bar.
			if (!finalresult.equals("empty") && !finalresult.equals("")) {
				// A new adapter is built and attached for every search, from its first page.
				mCurrentPage = 1;
				callMyFriends();
				demoListView.setAdapter(demoListAdapter);
				demoListAdapter.onScrollNext();
			} else {
				pBar.setVisibility(View.INVISIBLE);
			}

		}
	}
}
