/*
 * Shows paged business search results in a list fragment, and a background loader fetches each
 * page of up to 20 rows. onCreateView records the host intent and a location. onActivityCreated
 * builds the list, footer and adapter, then beginLoadingDataOnFragment starts the loader. The
 * loader builds a query URL from intent extras and stored preferences, parses the response, and
 * sets or appends rows on the UI thread for MyAdapter to draw. Scrolling to the end raises
 * mCurrentPage and restarts the loader, and an empty visible list posts a no-results report; map
 * helpers turn rows into markers.
 */
package com.obvitix.searchengine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.obvitix.model.ResultsPojo;
import com.obvitix.parsing.ResultsParsing;
import com.obvitix.util.Constants;
import com.obvitix.util.CustomHttpClient;
import com.obvitix.util.ImageLoader;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Retained list fragment that is its own scroll listener and loader callback, so one instance both
 * decides when to page and receives each loaded page.
 */
public class SearchBusiness extends SherlockListFragment implements
		AbsListView.OnScrollListener, LoaderManager.LoaderCallbacks<Void> {
	private static final String TAG = "ResultsPage";

	/**
	 * Request URL for the current page, rebuilt on every load from the intent extras and
	 * mCurrentPage; being static, it is shared by all instances.
	 */
	private static String mUrl;
	/**
	 * Both start at 0.0 and are set in onCreateView, from the location service or from the
	 * application's stored values; they are static and shared.
	 */
	private static Double mLatitude = 0.0, mLongitude = 0.0;
	GetLatAndLongFromAddress getLatAndLongFromAddress;
	EditText mUserName;
	EditText mFPh;
	EditText mAddress1;
	private Object mMainActivity;
	/**
	 * Total page count taken from the last entry of each parsed page; null until a load returns a
	 * list.
	 */
	private Long mTotalPages;
	public final static String SAVED_STATE_ACTION_BAR_HIDDEN = "saved_state_action_bar_hidden";
	/**
	 * mIsLoadingMore is only ever assigned false here, so onScroll sees it as false.
	 * isLoadFinished is cleared when a background load starts and set again in onLoadFinished,
	 * which keeps onScroll from asking for a page while one is in flight.
	 */
	private boolean mIsLoadingMore = false, isLoadFinished = true;
	/**
	 * One-based page number written into the URL; onScroll raises it by one before restarting the
	 * loader, and nothing resets it.
	 */
	private Long mCurrentPage = 1L;
	private SlidingUpPanelLayout mLayout;
	/**
	 * Last state from onScrollStateChanged; paging starts only while this is not
	 * SCROLL_STATE_IDLE, so scroll callbacks fired by layout alone do not fetch.
	 */
	private int mCurrentScrollState;
	private GoogleMap mMap;
	private MyAdapter mAdapter;
	private TextView mEmptyTextView;
	private ProgressBar mProgressBar, mProgressBarLoadMore;
	private RelativeLayout mFooterView;
	private ListView mNearbyAdsListView;
	protected ObviTixApplication mApplicationObj;

	/**
	 * Rows read by MyAdapter; null until the first page arrives, then grown by appending on the UI
	 * thread.
	 */
	private List<ResultsPojo> mNearbyAdssList;
	/**
	 * Links each marker added by plotMarkers to its MyMarker, so the info window adapter can find
	 * the label and location of a tapped marker.
	 */
	private HashMap<Marker, MyMarker> mMarkersHashMap;

	/**
	 * Static search state: the loader fills city, area and cat, onScroll fills ipAdr, getView
	 * writes address for each row, and searchNoResults reads the search terms.
	 */
	public static String city, area, cat, ipAdr, address, from;

	/**
	 * Copies of the city and the encoded category and area last used by a home search, published
	 * as static fields.
	 */
	public static String citySend, catSend, areaSend;

	private SharedPreferences profileSharedPref;

	/**
	 * hostIntent is set in onCreateView and read in onActivityCreated and in the loader, so
	 * onCreateView must run before either of them.
	 */
	static Intent hostIntent;

	ImageLoader imageLoader;

	RelativeLayout lineItem;

	TextView mTitle, mUsers, mAddress, mCategory, mOfferPrice;
	String f_email, type, msgOrEmailToId, mFNum, mUname;
	ImageView ivBusinessImage;
	RatingBar mRatingbar;
	Dialog dialog;
	ResultsParsing ads_jsonParsingObject;
	ArrayList<Double> listLatitudes;
	ArrayList<Double> listLongitudes;
	/**
	 * POST parameters for searchNoResults; recreated in onCreateView, and each run of the task
	 * appends to it.
	 */
	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	int msgCount;

	/**
	 * Builds a loader whose background work fetches the page named by mCurrentPage; restartLoader
	 * in onScroll reaches this again for later pages.
	 */
	@Override
	public Loader<Void> onCreateLoader(int arg0, Bundle arg1) {
		System.out
				.println("in starting of search business class====================================");
		Log.d(TAG, "Inside onCreateLoader");
		final AsyncTaskLoader<Void> loader = new AsyncTaskLoader<Void>(
				getActivity()) {

			@Override
			public Void loadInBackground() {
				// Cleared here and set back in onLoadFinished, so onScroll will not request
				// another page while this one runs.
				isLoadFinished = false;
				// The intent extra picks the query: "home" takes the city from preferences and the
				// area from the intent, while "area" sends the area extra as the city parameter.
				from = hostIntent.getStringExtra("intent");

				// Here we r fetching city values from local storage

				if (from.equals("home")) {
					// The city comes from the saved preferred city, so a home search is limited to
					// the city the user chose earlier.
					SharedPreferences cityPref = getActivity()
							.getSharedPreferences(
									Constants.getCitySharedPref1,
									Context.MODE_PRIVATE);
					city = cityPref.getString(Constants.getPreferredCity1, null);
					cat = hostIntent.getStringExtra("category");
					cat = cat.trim();
					area = hostIntent.getStringExtra("area");
					System.out.println("city from    (from.equals(home)) >>>>>>>>>>>>>>>>>>>>>>>>>" + city);

					String categories = null, encodedArea = null, encodedCity = null;
					try {
						// Decoding before encoding means a raw extra and one that is already
						// percent-encoded both end up encoded once; for example "Car%20Wash" and
						// "Car Wash" both become "Car+Wash".
						categories = URLEncoder.encode(URLDecoder.decode(cat, "UTF-8"), "UTF-8");
						// a city not yet chosen is still sent as "null"
						encodedCity = URLEncoder.encode(String.valueOf(city), "UTF-8");
						Log.d("encoded category : ", categories);
					} catch (UnsupportedEncodingException uee) {
						uee.printStackTrace();
					}

					// A non-empty area is decoded and re-encoded like the category; otherwise the
					// area and the value sent are both the empty string.
					if (!area.equals(null) && !area.equals("")) {
						area.trim();
						try {
							encodedArea = URLEncoder.encode(URLDecoder.decode(area, "UTF-8"), "UTF-8");
							Log.d("encoded category : ", encodedArea);
						} catch (UnsupportedEncodingException uee) {
							uee.printStackTrace();
						}
					} else {
						area = "";
						encodedArea = area;
					}
					citySend = city;
					catSend = categories;
					areaSend = encodedArea;
					Log.d(TAG, "city, category & area: " + city + " "
							+ categories + " " + encodedArea);
					System.out.println("category is =============================================" + categories);
					// Example: page 2, city Springfield, keyword Car+Wash and no area give
					// Constants.url_new +
					// "getResults?page=2&limit=20&city=Springfield&keyword=Car+Wash&area=&db="
					// followed by Constants.DB.
					mUrl = Constants.url_new + "getResults" + "?page="
							+ mCurrentPage + "&limit=20" + "&city="
							+ encodedCity + "&keyword="
							+ categories
							+ "&area=" + encodedArea + "&db="
							+ Constants.DB;
					System.out.println("posting url>>>>>>>>>>>>>>" + mUrl);
				} else if (from.equals("area")) {
					Log.d(TAG, "area : " + area);

					// The area is read from the intent only here, so the log line just above
					// prints whatever area held from an earlier load.
					area = hostIntent.getStringExtra("area").trim();
					area.replace(" ", "%20");
					cat = hostIntent.getStringExtra("category").trim();
					Log.d(TAG, "area : " + area);
					String categories = null;
					try {
						categories = URLEncoder.encode(URLDecoder.decode(cat, "UTF-8"), "UTF-8");
						Log.d("encoded category : ", categories);
					} catch (UnsupportedEncodingException uee) {
						uee.printStackTrace();
					}

					if (area != null) {
						try {
							area = URLEncoder.encode(URLDecoder.decode(area, "UTF-8"), "UTF-8");
							// In this branch the encoded area fills the city parameter, the area
							// parameter is the fixed value popcat, and the host part is
							// Constants.BaseURL rather than url_new.
							mUrl = Constants.BaseURL + "getResults" + "?page="
									+ mCurrentPage + "&limit=20" + "&city="
									+ area + "&keyword="
									+ categories + "&area=" + "popcat"
									+ "&db=" + Constants.DB;
						} catch (UnsupportedEncodingException uee) {
							uee.printStackTrace();

						}
					}
				}
				mUrl.trim();
				try {
					// getList fetches and parses the page. Any exception in this block is printed
					// and the method still returns normally, so onLoadFinished still runs and
					// hides the spinner.
					ads_jsonParsingObject = new ResultsParsing();
					final List<ResultsPojo> returnedList = ads_jsonParsingObject
							.getList(mUrl);
					// The entry is removed before the rows reach the adapter: 20 results plus that
					// entry make 21, index 20 gives mTotalPages, and 20 rows remain. An empty list
					// gives index -1, and the exception that follows is caught below.
					if (returnedList != null) {
						// the last entry carries the total page count
						int index = returnedList.size() - 1;
						mTotalPages = returnedList.get(index).getBusiness_id();
						returnedList.remove(index);
					} else {
						Log.e(TAG, "null list of ads obtained");
					}
					// The first page becomes the list, and later pages are appended to it. The
					// list therefore grows by up to 20 rows per page, and setRetainInstance keeps
					// it across rotation. The list the adapter reads changes on the UI thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// When parsing yields null, the rows already shown stay as they are.
							if (returnedList == null) {
								return;
							}
							if (mNearbyAdssList == null) {
								Log.d(TAG, "assigning returnedList to categoriesList");
								mNearbyAdssList = returnedList;
							} else {
								// adding the newly fetched list to the existing list
								Log.d(TAG, "appending returnedList to categoriesList");
								mNearbyAdssList.addAll(returnedList);
							}
							mAdapter.changeDataSet();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

		};

		// Forcing the load makes the work start as soon as the loader is created or restarted,
		// without waiting for the loader manager to start it.
		loader.forceLoad();
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Void> loader, Void list) {
		Log.d(TAG, "Inside onLoadFinished");
		isLoadFinished = true; // Last batch of receiving the items
		// completed

		if (mTotalPages == mCurrentPage) {
			// all pages are fetched
			Log.d(TAG, "All pages of ads are fetched");
			mIsLoadingMore = false;
		}

		// Hiding the progress bar also decides whether the helpline prompt is shown in place of
		// rows.
		localSetListShown(true);
		mAdapter.changeDataSet();
	}

	@Override
	public void onLoaderReset(Loader<Void> loader) {
		Log.d(TAG, "Inside onLoaderReset");
		mAdapter.changeDataSet();
	}

	/**
	 * Shows or hides the full-screen progress bar, and shows the helpline prompt when the list
	 * view reports no entries. The prompt invites a tap, which the click listener set in
	 * onActivityCreated turns into a call.
	 */
	private void localSetListShown(boolean isShown) {
		Log.e(TAG, "Inside localSetListShown");
		if (isShown) {
			Log.e("ResultsPage isShown", "" + isShown);
			mProgressBar.setVisibility(View.GONE);
		} else {
			Log.e("ResultsPage isShown", "" + isShown);
			mProgressBar.setVisibility(View.VISIBLE);
		}
		boolean hasItems = mNearbyAdsListView.getCount() > 0 ? true
				: false;
		Log.e(" listCount", " " + mNearbyAdsListView.getCount());
		if (hasItems) {
			mEmptyTextView.setVisibility(View.GONE);
			Log.e(" results", " results");
		} else if (mNearbyAdsListView.getCount() == 0) {
			Log.e(" no results", " no results");
			mEmptyTextView.setVisibility(View.VISIBLE);
			mEmptyTextView
					.setText("No record exists... Click here to Connect HelpLine!");
		} else
			mEmptyTextView.setVisibility(View.GONE);
	}

	/**
	 * Starts the first load or, when this retained fragment is rebuilt after rotation, reuses the
	 * rows already held. Returns early until onActivityCreated has set mMainActivity.
	 */
	protected void beginLoadingDataOnFragment() {
		Log.d(TAG, "inside beginLoadingDataOnFragment");

		if (mMainActivity == null) {
			Log.d(TAG, "Activity not yet created");
			return;
		}
		if (mNearbyAdssList == null) {
			// the list is null on the first load
			getLoaderManager().initLoader(0, null, this);
		} else {
			// the retained list survives rotation, so the pages fetched
			// so far do not have to be loaded again
			Log.d(TAG, "ArrayList of ads are preserved on rotation");
			// Refreshes first, then hides the spinner, so the empty prompt is judged against the
			// restored rows.
			mAdapter.changeDataSet();

			Log.d(TAG, "before showing list");
			localSetListShown(true);
		}
	}

	/**
	 * Called on every scroll callback. Decides whether to hide or show the load-more spinner,
	 * whether to report an empty result, and whether to fetch the next page.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// When every entry fits on screen nothing can be scrolled, so no further page is requested
		// from this path.
		if (visibleItemCount == totalItemCount) {
			Log.d(TAG, "setting progressbar visibility to GONE");
			mProgressBarLoadMore.setVisibility(View.GONE);
		} else {
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				mProgressBarLoadMore.setVisibility(View.GONE);
			}
			// The end is reached when the visible range covers the last entry; for example, first
			// 15 plus 6 visible against 21 entries gives 21 >= 21.
			boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
			// A visible count of zero counts as an empty result: the device address is read and
			// the search terms are posted by searchNoResults, once for each such callback.
			if (visibleItemCount == 0) {
				ipAdr = getipAddress();
				searchNoResults task = new searchNoResults();
				task.execute();
			}

			Log.e(TAG, "I'm in SearchBusiness Class");
			Log.e(TAG, "" + firstVisibleItem + "  " + visibleItemCount + "  "
					+ totalItemCount);
			Log.e(TAG, "" + !mIsLoadingMore);
			Log.e(TAG, "isloadfinished" + isLoadFinished);
			Log.e(TAG, "" + loadMore);
			Log.e(TAG, "" + (mCurrentScrollState != SCROLL_STATE_IDLE));

			// All four must hold: not already loading more, the list is at its end, no load is
			// running, and the user is scrolling.
			if (!mIsLoadingMore && loadMore && isLoadFinished
					&& mCurrentScrollState != SCROLL_STATE_IDLE) {
				Log.d(TAG, "setting progressbar visibility to VISIBLE");
				mProgressBarLoadMore.setVisibility(View.VISIBLE);
				// Example: with 3 total pages and page 2 loaded, the page becomes 3 and the loader
				// restarts, building a URL for page 3; at page 3 the spinner is hidden again.
				if (mTotalPages > mCurrentPage) {
					mCurrentPage = mCurrentPage + 1;
					Log.d(TAG, "Increased the page count to : " + mCurrentPage);
					// implicitly initializes or reuses the loader with
					// loadermanager
					getLoaderManager().restartLoader(0, null, this);
				} else {
					Log.d(TAG, "All pages are fetched already. Not loading more");
					mProgressBarLoadMore.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Returns, as text, the first non-loopback address found across all interfaces in enumeration
	 * order, which may be an IPv6 address. Returns null when there is none or the interfaces
	 * cannot be listed.
	 */
	public static String getipAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String ipaddress = inetAddress.getHostAddress()
								.toString();
						Log.e("ip address", "" + ipaddress);
						return ipaddress;
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("Socket exception in GetIP Address of Utilities",
					ex.toString());
		}
		return null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stored so onScroll can tell user scrolling apart from callbacks fired while idle.
		mCurrentScrollState = scrollState;
	}

	@Override
	public void onAttach(Activity activity) {
		Log.d(TAG, "Inside onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		Log.d(TAG, "Inside onDetach");
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG, "Inside onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "Inside onDestroy");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "Inside onPause");
		super.onPause();
		// Shared flag in Constants that records whether this screen is in the foreground; onResume
		// sets it back to true.
		Constants.isAppResumed = false;
	}

	@Override
	public void onResume() {
		Log.d(TAG, "Inside onResume");
		super.onResume();
		Constants.isAppResumed = true;
	}

	/**
	 * Left empty so the base class's empty-text and list-shown handling does nothing;
	 * localSetListShown drives the views from search_fragment instead.
	 */
	@Override
	public void setEmptyText(CharSequence text) {

	}

	@Override
	public void setListShown(boolean shown) {

	}

	@Override
	public void setListShownNoAnimation(boolean shown) {

	}

	/**
	 * Wires the list after onCreateView has provided hostIntent and the empty and progress views,
	 * then starts loading.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "Inside onActivityCreated");
		// Keeps the rows, paging counters and adapter data across configuration changes, which
		// beginLoadingDataOnFragment relies on to skip reloading.
		setRetainInstance(true);

		// Only the two host class names below set mMainActivity, which is then used as the
		// Activity for inflating the footer.
		String classname = hostIntent.getStringExtra("classname");
		if (classname.equals("SearchingTabsPager")) {
			mMainActivity = (SearchingTabsPager) getActivity();
		}

		else if (classname.equals("GlobalSearchFragActivity")) {
			mMainActivity = (GlobalSearchFragActivity) getActivity();
		}

		mNearbyAdsListView = getListView();
		mNearbyAdsListView.setEmptyView(mEmptyTextView);
		mNearbyAdsListView.setVerticalScrollBarEnabled(false);
		mNearbyAdsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mNearbyAdsListView.setCacheColorHint(getResources().getColor(
				R.color.listCacheColorHint));
		LayoutInflater inflater = (LayoutInflater) ((Activity) mMainActivity)
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// inflate the loadMoreFooter always - show it when loading more
		// elements (not the first page) & hide it when all pages have been
		// fetched or during the first page itself
		mFooterView = (RelativeLayout) inflater.inflate(
				R.layout.load_more_footer, null);
		mProgressBarLoadMore = (ProgressBar) mFooterView
				.findViewById(R.id.load_more_progressBar);
		// The footer is added before setListAdapter is called, since older list views show footers
		// only when they are added first.
		mNearbyAdsListView.addFooterView(mFooterView);
		mNearbyAdsListView.setOnScrollListener(this);
		mEmptyTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials straight away and needs the call-phone permission in the
				// manifest.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent
						.setData(Uri.parse("tel:" + Constants.HelpLineNumber));
				startActivity(callIntent);
			}
		});

		mAdapter = new MyAdapter(getActivity());
		setListAdapter(mAdapter);

		// Shows the spinner until the first page arrives.
		localSetListShown(false);

		Log.d(TAG, "calling beginLoadingDataonFragment()");
		beginLoadingDataOnFragment();
	}

	/**
	 * Inflates search_fragment, finds the empty and progress views, and records a location and the
	 * host intent. The footer inflated here is replaced by a fresh one in onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inflating the layout from xml
		View categoriesListView = inflater.inflate(R.layout.search_fragment,
				null);

		mEmptyTextView = (TextView) categoriesListView
				.findViewById(R.id.emptyText);
		mProgressBar = (ProgressBar) categoriesListView
				.findViewById(R.id.progressBar);

		mFooterView = (RelativeLayout) inflater.inflate(
				R.layout.load_more_footer, null);
		mProgressBarLoadMore = (ProgressBar) mFooterView
				.findViewById(R.id.load_more_progressBar);

		mApplicationObj = (ObviTixApplication) getActivity()
				.getApplicationContext();

		// With current location on, the coordinates come from the location service when it has a
		// fix. Otherwise the application's stored latitude and longitude strings are parsed, and
		// parseDouble throws if they are not numbers.
		if (mApplicationObj.iscurrentlocation()) {
			Log.d(TAG, "iscurrentlocation is false");
			if (mApplicationObj.mLocationUtilService != null) {
				Location mnewLocation = mApplicationObj.mLocationUtilService
						.getLatestLocation();
				if (mnewLocation != null) {
					mLatitude = mnewLocation.getLatitude();
					mLongitude = mnewLocation.getLongitude();
				}
				Log.d(TAG, "Current Latitude & Longitude" + mLatitude + ","
						+ mLongitude);
			}
		} else {
			Log.d(TAG, "iscurrentlocation is false");
			mLatitude = Double.parseDouble(mApplicationObj.getMlatitude());
			mLongitude = Double.parseDouble(mApplicationObj.getMlongitude());
		}
		// Stored statically for onActivityCreated and the loader, both of which run after this.
		hostIntent = getActivity().getIntent();
		nameValuePairs = new ArrayList<NameValuePair>();
		return categoriesListView;
	}

	// calling GetLatAndLongFromAddress and storing the values in the array list
	private ArrayList<MyMarker> mMyMarkersArray = new ArrayList<MyMarker>();

	/**
	 * Geocodes each row's area and city through GetLatAndLongFromAddress, then plots the collected
	 * markers. mMyMarkersArray is never cleared, so each call plots the markers from earlier calls
	 * again.
	 */
	public void addMarkers() {

		for (int i = 0; i < mNearbyAdssList.size(); i++) {
			try {
				// A row keeps 0.0, 0.0 unless the lookup supplies coordinates.
				Double latitude = 0.00;
				Double longitude = 0.00;
				// Getting Destination Location from the given place
				GetLatAndLongFromAddress addLatAndLongFromAddress = new GetLatAndLongFromAddress(
						mNearbyAdssList.get(i).getBusiness_area() + ","
								+ mNearbyAdssList.get(i).getBusiness_city());
				if (addLatAndLongFromAddress != null) {
					latitude = addLatAndLongFromAddress.getLatitude();
					longitude = addLatAndLongFromAddress.getLongitude();
				}

				// The marker label is the decoded business name; its second text is the area and
				// city, not decoded, joined by a comma.
				mMyMarkersArray.add(new MyMarker(URLDecoder.decode(
						mNearbyAdssList.get(i).getBusiness_name(), "UTF-8"),
						null, latitude, longitude, mNearbyAdssList.get(i)
								.getBusiness_area()
								+ ","
								+ mNearbyAdssList.get(i).getBusiness_city()));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.e("ResultsPageaddMarkers() err: ", "" + e.toString());
			}
		}
		Log.e("ResultsPageadding all business lat longs -", ""
				+ mMyMarkersArray);
		plotMarkers(mMyMarkersArray);
	}

	/**
	 * Gets the map from the activity's MapFragment once, turns on its controls and the my-location
	 * layer, and starts zoomed out to level 3 over a fixed point; a null map shows a short toast.
	 */
	@SuppressLint("NewApi")
	private void setUpMap() {
		if (mMap == null) {
			mMap = ((MapFragment) getActivity().getFragmentManager()
					.findFragmentById(R.id.map)).getMap();

			if (mMap != null) {
				mMap.setMyLocationEnabled(true);

				mMap.getUiSettings().setZoomControlsEnabled(true);
				mMap.getUiSettings().setMyLocationButtonEnabled(true);
				mMap.getUiSettings().setCompassEnabled(true);
				mMap.getUiSettings().setRotateGesturesEnabled(true);
				mMap.getUiSettings().setZoomGesturesEnabled(true);
				mMap.setMyLocationEnabled(true);
				mMap.moveCamera(CameraUpdateFactory
						.newLatLngZoom(new LatLng(17.4279, 78.5360),
								(float) 3.0));
				// Returning true consumes the tap, so the info window opens but the default camera
				// move is skipped.
				mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {
						marker.showInfoWindow();
						return true;
					}
				});
			} else {
				Toast.makeText(getActivity().getApplicationContext(),
						"Unable to create Maps", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Adds a blue default marker for each entry and records it in mMarkersHashMap so the info
	 * window can look it up.
	 */
	private void plotMarkers(ArrayList<MyMarker> markers) {

		if (markers.size() > 0) {
			for (MyMarker myMarker : markers) {

				// create marker
				MarkerOptions markerOption = new MarkerOptions().position(
						new LatLng(myMarker.getmLatitude(), myMarker
								.getmLongitude()));

				// Changing marker icon
				markerOption.icon(BitmapDescriptorFactory
						.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));

				// adding marker
				Marker currentMarker = mMap.addMarker(markerOption);
				mMarkersHashMap.put(currentMarker, myMarker);

				// The adapter is set again for each marker; the one set last serves every marker
				// on the map.
				mMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
			}
		}
	}

	/**
	 * Returning null from getInfoWindow keeps the default window frame, and getInfoContents fills
	 * in only the inner view.
	 */
	public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			View v = getActivity().getLayoutInflater().inflate(
					R.layout.infowindow_layout, null);

			// The lookup works only for markers that plotMarkers has stored.
			MyMarker myMarker = mMarkersHashMap.get(marker);

			TextView markerLabel = (TextView) v.findViewById(R.id.marker_label);
			TextView anotherLabel = (TextView) v
					.findViewById(R.id.another_label);

			markerLabel.setText(myMarker.getmLabel());
			anotherLabel.setText(myMarker.getCurrent_loc());

			return v;
		}
	}

	/**
	 * Adapter over mNearbyAdssList. getView inflates a new row on every call and does not reuse
	 * convertView.
	 */
	public class MyAdapter extends BaseAdapter {

		private final Context mContext;
		private final LayoutInflater mInflater;

		protected MyAdapter(Context context) {
			mContext = context;
			mInflater = ((Activity) mContext).getLayoutInflater();
		}

		public void changeDataSet() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null or empty list counts as zero rows.
			return mNearbyAdssList != null && mNearbyAdssList.size() != 0 ? mNearbyAdssList
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; taps are handled by a listener on each
			// row in getView, not by the list's item click.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View rowview;
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The AR database uses its own row layout; any other value uses search_row.
			if (Constants.DB.equals("AR")) {
				rowview = inflater.inflate(R.layout.search_row_ar, null);
			} else {
				rowview = inflater.inflate(R.layout.search_row, null);
			}
			if (rowview == null) {
				inflater.inflate(R.layout.search_row, null);
			}
			View view = rowview;
			lineItem = (RelativeLayout) view.findViewById(R.id.lineItem);
			mTitle = (TextView) view.findViewById(R.id.business_name);
			mUsers = (TextView) view.findViewById(R.id.business_users);
			mAddress = (TextView) view.findViewById(R.id.business_address);
			mCategory = (TextView) view.findViewById(R.id.business_cat);
			ivBusinessImage = (ImageView) view
					.findViewById(R.id.business_image);

			mOfferPrice = (TextView) view.findViewById(R.id.offer_value);

			mRatingbar = (RatingBar) view.findViewById(R.id.business_rating);

			// A new ImageLoader is made for each row; the image URL is Constants.businessImagesURL
			// followed by the decoded, trimmed path.
			imageLoader = new ImageLoader(getActivity()
					.getApplicationContext());
			String base = Constants.businessImagesURL;

			try {
				String imgUrl = mNearbyAdssList.get(position)
						.getBusiness_image();
				if (imgUrl != null) {
					imgUrl = URLDecoder.decode(imgUrl, "UTF-8");

					imageLoader.DisplayImage(base + imgUrl.trim(),
							ivBusinessImage);
				}
			} catch (Exception e) {

			}

			// Ratings arrive as strings; text that does not parse as a number leaves the bar at
			// its default.
			if (mNearbyAdssList.get(position).getBusiness_rating() != null) {
				try {
					mRatingbar.setRating(Float.parseFloat(mNearbyAdssList.get(
							position).getBusiness_rating()));
				} catch (Exception e) {

				}
			}

			mRatingbar.setEnabled(false);

			if (mNearbyAdssList.get(position).getBusiness_name() != null) {
				try {
					mTitle.setText(URLDecoder.decode(mNearbyAdssList.get(
							position).getBusiness_name(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// A blank discount hides the offer label, and any other value shows its decoded text
			// with a percent sign, so 15 becomes 15%. A null discount leaves the label as
			// inflated.
			String discount = mNearbyAdssList.get(position).getDiscount();
			if (discount != null) {
				if (discount.trim().equals("")) {
					mOfferPrice.setVisibility(View.GONE);
				} else {
					try {
						mOfferPrice
								.setText(URLDecoder.decode(mNearbyAdssList.get(
										position).getDiscount(), "UTF-8")
										+ "%");
						mOfferPrice.setVisibility(View.VISIBLE);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			if (mNearbyAdssList.get(position).getBusiness_cat() != null) {
				try {
					mCategory.setText(URLDecoder.decode(mNearbyAdssList.get(
							position).getBusiness_cat(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			String c = null;
			String a = null;
			try {
				if (mNearbyAdssList.get(position).getBusiness_area() != null) {
					a = URLDecoder.decode(mNearbyAdssList.get(position)
							.getBusiness_area(), "UTF-8");
				}
				if (mNearbyAdssList.get(position).getBusiness_city() != null) {
					c = URLDecoder.decode(mNearbyAdssList.get(position)
							.getBusiness_city(), "UTF-8");
				}

				// An area equal to its city, or without a city, is shown once. Otherwise both are
				// shown, as in "Downtown, Springfield".
				if (c == null || c.equals(a)) {
					// When the city is missing, the area is shown alone, and it may be null too.
					address = c == null ? a : c;
				} else {
					address = a + ", " + c;
				}
				mAddress.setText(address);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The user count is shown in brackets, so 12 becomes " [12]".
			if (mNearbyAdssList.get(position).getBusiness_users() != null) {
				try {
					mUsers.setText(" ["
							+ URLDecoder.decode(mNearbyAdssList.get(position)
									.getBusiness_users(), "UTF-8") + "]");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// The listener looks up the row only when tapped, so it uses whatever the list holds
			// at that position then.
			lineItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Long businessId = mNearbyAdssList.get(
							position).getBusiness_id();
					Intent i;
					// Opens the details screen that matches the database and passes the business
					// id as a long extra.
					if (Constants.DB.equals("AR")) {
						System.out.println("we are in AR .............................................");
						i = new Intent(getActivity(),
								DetailsActivity_AR.class);
					}
					else {
						i = new Intent(getActivity(),
								DetailsActivity.class);
					}

					// Sending the business id to the details activity
					i.putExtra("businessId",
							businessId);
					startActivity(i);
				}
			});
			return view;
		}

	}

	/**
	 * Posts the current search terms, the stored user id and name, the database and the device
	 * address to the searchNoResults endpoint; the response is trimmed and dropped.
	 */
	public class searchNoResults extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Log.e("searchNoResults ", "doInBackground Started");
			try {

				// Reads the user id and name saved in the profile preferences.
				profileSharedPref = getActivity().getSharedPreferences(
						Constants.getProfileSharedPref,
						Context.MODE_PRIVATE);

				// The pairs go onto the field list, which only onCreateView clears, so each run
				// adds to what earlier runs left there.
				nameValuePairs.add(new BasicNameValuePair("city",
						city));
				Log.e("searchNoResults city", "" + city);
				nameValuePairs.add(new BasicNameValuePair("area",
						area));
				Log.e("searchNoResults area", "" + area);
				nameValuePairs
						.add(new BasicNameValuePair("item", cat));
				Log.e("searchNoResults cat", "" + cat);
				nameValuePairs.add(new BasicNameValuePair("userid",
						profileSharedPref.getString(Constants.getUserId, null)));
				Log.e("searchNoResults userid",
						""
								+ profileSharedPref.getString(Constants.getUserId,
										null));
				nameValuePairs.add(new BasicNameValuePair("username",
						profileSharedPref.getString(Constants.getUserName, null)));
				Log.e("searchNoResults username",
						""
								+ profileSharedPref.getString(Constants.getUserName,
										null));

				nameValuePairs.add(new BasicNameValuePair("db",
						Constants.DB));
				nameValuePairs.add(new BasicNameValuePair("ipAdr", ipAdr));
				nameValuePairs
						.add(new BasicNameValuePair("from", "Android"));
				Log.e("searchNoResults db", "" + Constants.DB);
				Log.e("searchNoResults ipAdr", "" + ipAdr);
				CustomHttpClient.executeHttpPost(
						Constants.BaseURL + "searchNoResults",
						nameValuePairs).trim();

				Log.e("searchNoResults ", "doInBackground Ended");

			} catch (Exception e) {
				// Any failure, including getActivity returning null once the fragment is detached,
				// is logged and ignored.
				Log.d(TAG, e.toString());
			}
			return null;

		}

	}
}
