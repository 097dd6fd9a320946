/*
 * Base activity that the app's screens extend. A subclass passes a layout id to the constructor,
 * and onCreate inflates that layout, requests the progress and overlay window features, wires the
 * scrolling sponsor ad strip and builds the intent filters. onResume registers the media,
 * connectivity and location receivers with the local broadcast manager, and onPause unregisters
 * them, so the two must stay paired. Location updates come from the application's location service
 * and pass through onLocationChanged into the action bar title. The options menu switches between
 * login and logout items from a shared preference flag, and logout clears that flag, writes to the
 * chat socket and sends a logout request in the background.
 */
package com.obvitix.searchengine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.obvitix.chat.ConnectToServerSocket;
import com.obvitix.model.NameAndIdPojo;
import com.obvitix.util.ConnectionDetector;
import com.obvitix.util.Constants;
import com.obvitix.util.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class is responsible providing reusable UI and functionality shared by
 * all activities part of this app
 * 
 */
public class BaseFragmentActivity extends SherlockFragmentActivity {
	private static final String TAG = "BaseFragmentActivity";

	protected LocalBroadcastManager mLocalBroadcastMgr;
	private IntentFilter mMediaEventsFilter; // Used to filter for only specific
												// Media events
	private IntentFilter mLocationEventsFilter;

	private ActionBar mSupportActionBar;
	protected ObviTixApplication mApplicationObj;
	private ConnectivityManager mConnectivityMgr;
	private IntentFilter mConnectivityFilter;
	public static boolean isNetConnected = true;
	Dialog dialog;

	/**
	 * Layout resource given by the subclass and inflated once by setContentView in onCreate.
	 */
	private final int mLayoutId;
	protected EditText mAddress;
	protected Bitmap image;
	protected String address;
	protected Button submit;
	/**
	 * Static, so it holds the last ad id opened from the strip across every screen; the strip's
	 * click handler compares against it to stop the same ad opening twice in a row.
	 */
	protected static String forcheckadid="jdoe";

	String titleStr = "";
	String subtitleStr = "";
	String zipcode = null;
	String titleAddress = null;
	/**
	 * A value of 0.0 for both coordinates means no position yet; onLocationChanged's address
	 * branch fills them from the service only in that case.
	 */
	private double lattitude=0.0;
	private double longitude=0.0;

	protected String mAdId;

	protected LinearLayout layout;
	protected SponsorAdScrollView mAdScrollArea;

	/**
	 * Written by RetrieveLatitudeAndLongitudeFromAddress on its background thread and read in its
	 * onPostExecute on the UI thread.
	 */
	private Double ziplatitude;
	private Double ziplongitude;
	String response;
	JSONObject mainobj;

	Intent gPlay;
	ConnectionDetector cDetector;
	Boolean isInternetPresent = false;
	
	String url;
	ConnectionDetector cd;
	
	/**
	 * Static chat identity fields shared by all instances; the logout task reads myName and myID
	 * to build its query string, so they must be set before it runs.
	 */
	public static String myName;
	public static String myID;
	public static String userStatus;
	public static String db;
	
	protected EditText mAddressEdittext;
	static ArrayList<NameAndIdPojo> mTotalAdsList;

	SharedPreferences loginStatusSharedPref;
	SharedPreferences loginBusSharedPrefs,citySharedPref;
	
	Intent intent;
	Intent intentn;

	Button mLogin;
	Button mCancel;
	Button mSubmit;

	/**
	 * Android creates activities through a no-argument constructor, so each subclass needs a
	 * public no-argument constructor that calls this one with its layout id.
	 */
	public BaseFragmentActivity(int layoutId) {
		mLayoutId = layoutId;
	}

	/**
	 * Shows either the spinner or the determinate bar, never both; these rely on the two progress
	 * window features requested in onCreate.
	 */
	protected void setIndefiniteAnimationVisibility(boolean show) {
		setSupportProgressBarIndeterminateVisibility(show);
		setSupportProgressBarVisibility(!show);
	}

	protected void setNormalProgressBarVisibility(boolean show) {
		setSupportProgressBarIndeterminateVisibility(!show);
		setSupportProgressBarVisibility(show);
	}

	protected void setProgressBarLevel(int progress) {
		setSupportProgress(progress);
	}

	protected void setSubTitle(String subtitleStr) {
		mSupportActionBar.setSubtitle(Constants.DisplayNumber);
	}

	protected void setTitle(String titleStr) {
		mSupportActionBar.setTitle(titleStr);
		mSupportActionBar.setTitle(Constants.Title);

	}

	/**
	 * Any exception, such as the action bar not yet being set in onCreate, is printed and ignored
	 * rather than thrown.
	 */
	protected void setHomeUpVisibility(boolean showHomeUp) {
		try 
		{
			mSupportActionBar.setDisplayHomeAsUpEnabled(showHomeUp);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		Log.d(TAG, " I AM IN onCreateOptionsMenu ");
		// Delegates so that the menu is built by a single piece of logic; returning true lets the
		// menu show.
		onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{                                                                                                                                                             
		Log.d(TAG, " I AM IN onPrepareOptionsMenu ");
		// The menu is cleared and inflated again on every prepare so that its items follow the
		// login flag as it stands now; without the clear, the items would pile up.
		menu.clear();
		loginStatusSharedPref = getSharedPreferences(Constants.getLoginStatusSharedPref, Context.MODE_PRIVATE);

		// If the key is missing this reads false, so the logged-out menu is shown.
		boolean isloggedIn = loginStatusSharedPref.getBoolean(Constants.isLoggedIn, false);
		
		if(isloggedIn)
			getSupportMenuInflater().inflate(R.menu.action_menu_logout, menu);
		else
			getSupportMenuInflater().inflate(R.menu.action_menu, menu);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{
		switch (item.getItemId()) {
		case R.id.wallet_button:
			Toast.makeText(this, "Findly Wallet is coming soon", Toast.LENGTH_LONG).show();
			return true;
		case R.id.obvitix:
			Toast.makeText(this, "Connecting to Findly HelpLine", Toast.LENGTH_LONG).show();
			Intent callIntent = new Intent();
			callIntent.setAction(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:"+ Constants.HelpLineNumber));
			startActivity(callIntent);
			return true;
		case R.id.menu_exit:
			// A user who has already rated the app exits at once; everyone else first gets the
			// dialog that offers the rate option.
			if (mApplicationObj.isRated()) {
				exit();
			} else
				exitDialog();
			break;
			
		case R.id.menu_login:
					Intent nextActivity = new Intent(getApplicationContext(),LoginActivity.class);
					
					nextActivity.putExtra("from", "menu");
					// Opens the login screen for a result with request code 1 and the extra "from"
					// set to "menu".
					startActivityForResult(nextActivity,1);
			
					return true;

		case R.id.menu_logout:
			// commit writes synchronously, so the next onPrepareOptionsMenu reads false and
			// inflates the login menu.
			loginStatusSharedPref = getSharedPreferences(Constants.getLoginStatusSharedPref, Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = loginStatusSharedPref.edit();
			ed.putBoolean(Constants.isLoggedIn, false);
			ed.putBoolean("isChatLogin", false);
			ed.commit();

			// The empty catch lets logout go on when the socket stream is missing or unusable.
			try {
				ConnectToServerSocket.out.println("*/DiAlUzLoGoUt/*");
			} catch (Exception ex) {
			}
			
			// These statics are filled before execute because doInBackground reads myName and myID
			// when it builds the request URL.
			db = Constants.DB;
			userStatus = "0";
			myID = HomeScreen.myid;
			myName = HomeScreen.username;
			
			//Creating object and calling AsyncTask
			new SendToServer_chatStatusLogoutActivity().execute();
			return true;

		default:
			return super.onMenuItemSelected(featureId, item);
		}
		return true;
	}

	/**
	 * Builds the exit dialog from R.layout.more and hides two of its four rows, leaving only rate
	 * and exit; choosing rate calls setmRated(true), so later exits from the menu skip this
	 * dialog.
	 */
	private void exitDialog() {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.more);
		dialog.setTitle("Thank You!");

		RelativeLayout r1_rate = (RelativeLayout) dialog.findViewById(R.id.r1);
		RelativeLayout r2_obvitix = (RelativeLayout) dialog.findViewById(R.id.r2);
		RelativeLayout r3_more = (RelativeLayout) dialog.findViewById(R.id.r3);
		RelativeLayout r4_exit = (RelativeLayout) dialog.findViewById(R.id.r4);
		r2_obvitix.setVisibility(View.GONE);
		r3_more.setVisibility(View.GONE);

		r1_rate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mApplicationObj.setmRated(true);
				gPlay = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.obvitix.searchengine"));
				startActivity(gPlay);
			}
		});

		r4_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				exit();
			}
		});
		dialog.show();
	}

	/**
	 * Unbinds the application's service and starts Welcome, then launches the home screen intent
	 * so the app goes to the background.
	 */
	public void exit() {
		Toast.makeText(getApplicationContext(), "ThanQ for Using Findly", 2000).show();
		mApplicationObj.doUnbindService();
		intentn = new Intent(this, Welcome.class);
		intentn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentn.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		startActivity(intentn);

		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * If there is no active network, or it is not connected, this shows a toast, sets userStatus
	 * to "0", starts the logout task and finishes the activity.
	 */
	protected void checkForNetworkConnectivity() {
		Log.d(TAG, "checkForNetwork method called");
		NetworkInfo ni = mConnectivityMgr.getActiveNetworkInfo();

		if ((ni == null) || (ni.isConnected() == false)) {
			Toast.makeText(this, "No network connection.. app is terminating!",Toast.LENGTH_LONG).show();
			userStatus = "0";
			new SendToServer_chatStatusLogoutActivity().execute();
			finish();
		}
	}

	private void checkForExternalStorage() 
	{
		Log.d(TAG, "checkForExternalStorage method called");

		String state = Environment.getExternalStorageState();

		Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * Works in two modes set by the application's iscurrentlocation flag. In current-location mode
	 * the title and coordinates come from the service's latest fix. In address mode the
	 * coordinates are taken from the service only while both are still 0.0, and the title is the
	 * stored address.
	 */
	protected void onLocationChanged() 
	{
		Log.e(TAG, "onLocation changed called..........");
	
		if (mApplicationObj.iscurrentlocation()) {
			if ((mApplicationObj.mLocationUtilService != null)) 
			{
				Location newLocation = mApplicationObj.mLocationUtilService.getLatestLocation();

				if (newLocation != null) {
					titleStr = mApplicationObj.mLocationUtilService.getLatestLocationString();
					subtitleStr = Double.toString(newLocation.getLatitude())+ ", "+ Double.toString(newLocation.getLongitude());
					Double latti = newLocation.getLatitude();
					if (latti != null)
						lattitude = latti;
					Double longi = newLocation.getLongitude();
					if (longi != null)
						longitude = longi;
				}
			}
		} else {
			// For example, if the first call sees 0.0 and 0.0 and the service has a fix, the
			// coordinates are copied once; later calls keep them even if the device moves.
			if ((lattitude == 0.0)&&(longitude == 0.0))
			{
				if ((mApplicationObj.mLocationUtilService != null)) 
				{
					Location newLocation = mApplicationObj.mLocationUtilService.getLatestLocation();
	
					if (newLocation != null) {
	
						Double latti = newLocation.getLatitude();
						if (latti != null)
							lattitude = latti;
						Double longi = newLocation.getLongitude();
						if (longi != null)
							longitude = longi;
					}
				}
			}
			Log.e(TAG, "before setting title in new location");
			titleStr = mApplicationObj.getmAddress();
		}
	
		// Both branches end here, pushing titleStr to the action bar.
		setTitle(titleStr);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the static resumed flag and unregisters the same receiver objects that onResume
		// registered.
		Constants.isAppResumed = false;
		mLocalBroadcastMgr.unregisterReceiver(mSDInfoReceiver);
		mLocalBroadcastMgr.unregisterReceiver(mNetworkStateReceiver);
		mLocalBroadcastMgr.unregisterReceiver(mLocationEventsReceiver);
		// The scroll position is kept in the application object, so the next screen's onResume can
		// continue the ad strip from the same point; the try covers layouts that have no marquee
		// view.
		try 
		{
			mAdScrollArea.pauseScroll();
			mApplicationObj.mCurrentAdScrollXPos =  mAdScrollArea.getScrollXPosition();
		} 
		catch (Exception e) 
		{
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		Constants.isAppResumed = true;
		Log.d(TAG, "Inside onResume()");
		// register for media events
		mLocalBroadcastMgr.registerReceiver(mSDInfoReceiver,mMediaEventsFilter);
		// register for network state changes
		mLocalBroadcastMgr.registerReceiver(mNetworkStateReceiver,mConnectivityFilter);
		// register for location changed events.
		mLocalBroadcastMgr.registerReceiver(mLocationEventsReceiver,mLocationEventsFilter);

		// Network checking comes last because it may finish the activity.
		onLocationChanged();
		checkForExternalStorage();
		checkForNetworkConnectivity();
		// The ad scroll is restored only after SponsorsAds reports that the marquee is
		// initialized.
		if (SponsorsAds.isMarqueeInitialized()) 
		{
			try 
			{
				mAdScrollArea.setScrollXPosition(mApplicationObj.mCurrentAdScrollXPos);
				mAdScrollArea.resumeScroll();
			} 
			catch (Exception e) 
			{
			}
		}
		try 
		{
			/*Actual connection to the internet*/
			cd = new ConnectionDetector(getApplicationContext());
			//checking internet connection, this will return Boolean value in true or false 
			isInternetPresent = cd.isConnectingToInternet();
		
		} 
		catch (Exception e) 
		{
			
			e.printStackTrace();
		}
			
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.d(TAG, "inside onCreate");

		// Window features must be requested before super.onCreate and setContentView, or the
		// platform throws.
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setContentView(mLayoutId);
		Log.d(TAG, "BEFORE LAYOUT ID GETTING");
		mApplicationObj = (ObviTixApplication) getApplicationContext();
		
		try {
			// findViewById returns null when the layout has no marquee; the click-listener call
			// below then throws inside its try, so such screens simply get no listener.
			mAdScrollArea = (SponsorAdScrollView) findViewById(R.id.marquee);
		} catch (Exception ex) 
		{
		}
		// The SponsorsAds singleton is started only if no earlier screen has already started the
		// marquee.
		if (!SponsorsAds.isMarqueeInitialized()) {
			SponsorsAds.getInstance(getApplicationContext());
		}
		try 
		{
		// TO launch detail page automatically while clicking on scrolling text box  
		
			mAdScrollArea.setOnClickListener(new View.OnClickListener() 
			{
				
			public void onClick(View v)
				{
					// Prefixing an empty string turns the id into a String, and a null id becomes
					// "null".
					mAdId = "" + mApplicationObj.mCurrentScrollingAdId;
					String mAdName = "" + mApplicationObj.mCurrentScrollingAdString;
		
					// For example, tapping ad 42 opens its details and records 42; tapping it
					// again while it still scrolls shows the toast, and tapping any other id opens
					// that one and replaces the record.
					if (forcheckadid.trim().equals(mAdId))
					{
						Toast.makeText(getApplicationContext(),"You've already seen this page!!" ,3000).show();
					}
					else
					{
						forcheckadid= mAdId ;
						// go to corresponding detail activity
						Intent nextActivity = null;
						// The detail screen is picked from Constants.DB: "AR" opens
						// DetailsActivity_AR and any other value opens DetailsActivity.
						if(Constants.DB.equals("AR"))
							nextActivity = new Intent(getApplicationContext(),DetailsActivity_AR.class);
						else
							nextActivity = new Intent(getApplicationContext(),DetailsActivity.class);
						nextActivity.putExtra("businessId", mAdId);
						// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
						// the application context, not from an activity.
						nextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getApplicationContext().startActivity(nextActivity);
					}
			    }
			});
		} catch (Exception e) {
		}
		
		setIndefiniteAnimationVisibility(false);
		setNormalProgressBarVisibility(false);
		setTheme(R.style.Theme_Sherlock);
		setTheme(R.style.Theme_Sherlock_Light);
		
		mApplicationObj = (ObviTixApplication) this.getApplication();

		mSupportActionBar = this.getSupportActionBar();
		mLocalBroadcastMgr = LocalBroadcastManager.getInstance(this);

		try 
		{
			mSupportActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbars_shape));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		// Set intent action filters for the following events -
		// SDCard bad_removal / eject / mounted / removed
		mMediaEventsFilter = new IntentFilter(Intent.ACTION_MEDIA_BAD_REMOVAL);
		mMediaEventsFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		mMediaEventsFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mMediaEventsFilter.addAction(Intent.ACTION_MEDIA_REMOVED);

		// Set intent action filters for the location events
		mLocationEventsFilter = new IntentFilter("LocationChanged");
		mLocationEventsFilter.addAction("LocationServiceRunning");

		// Set intent action filters
		mConnectivityMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		mConnectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	/**
	 * The receivers are final fields made with the instance, so onResume and onPause register and
	 * unregister the same objects.
	 */
	private final BroadcastReceiver mSDInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			checkForExternalStorage();
		}

	};

	private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			Log.w("Network Listener", "Network Type Changed");
		}
	};

	private final BroadcastReceiver mLocationEventsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			Log.d(TAG, "location internal broadcast - " + action);

			// Both actions lead to onLocationChanged; the match ignores case.
			if (action.equalsIgnoreCase("LocationChanged")) 
			{
				onLocationChanged();
			} 
			else if (action.equalsIgnoreCase("LocationServiceRunning")) 
			{
				Log.d(TAG, "LocationUtilService is running now");
				// the service has started running. this is the right
				// time to call onLocationChanged() now
				onLocationChanged();
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Geocodes the address field, which must be set before execute. onPreExecute shows a
	 * cancelable progress dialog, doInBackground copies latitude, longitude, zipcode and formatted
	 * address into the outer fields, and onPostExecute applies them on the UI thread.
	 */
	class RetrieveLatitudeAndLongitudeFromAddress extends
			AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(BaseFragmentActivity.this, "please wait",
					"loading data");
			pd.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			
			Log.d(TAG, "I AM IN do in background method");
			GetLatAndLongFromAddress getLatAndLongFromAddress = new GetLatAndLongFromAddress(
					address);

			if (getLatAndLongFromAddress != null) 
			{
				ziplatitude = getLatAndLongFromAddress.getLatitude();
				ziplongitude = getLatAndLongFromAddress.getLongitude();
				zipcode = getLatAndLongFromAddress.getZipcode();
				titleAddress = getLatAndLongFromAddress.getAddress();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			// A zero on either coordinate counts as failure; for example, 12.9 with 0.0 shows the
			// "unable to find address" toast.
			if ((ziplatitude != 0.0)&&(ziplongitude != 0.0)) 
			{
				mApplicationObj.setmAddress(titleAddress);
				setTitle(Constants.HelpLineNumber);
				Log.d(TAG, ziplatitude.toString());
				Log.d(TAG, ziplongitude.toString());
				mApplicationObj.setMlongitude("" + String.valueOf(ziplongitude));
				mApplicationObj.setMlatitude("" + String.valueOf(ziplatitude));
				// Clearing the current-location flag switches onLocationChanged to its
				// stored-address branch.
				mApplicationObj.setiscurrentlocation(false);
				mApplicationObj.setZipcode(zipcode);
				// Opens HomeScreen as an area search, passing the address the user typed.
				Intent showAd = new Intent(getApplicationContext(),HomeScreen.class);
				showAd.putExtra("classname", "GlobalSearchFragActivity");
				showAd.putExtra("intent", "area");
				showAd.putExtra("area", address);
				startActivity(showAd);
			} 
			else 
			{
				Toast.makeText(getApplicationContext(),"unable to find address", Toast.LENGTH_LONG).show();
			}
			// The dialog is dismissed on both the success and the failure path.
			pd.dismiss();

		}

	}

	
	

  /**
   * Sends the chat logout request as a GET with the userName, password and channel parameters.
   */
  class  SendToServer_chatStatusLogoutActivity extends AsyncTask<Void, Void, Void>
  {
	  String response1,res;
	  ProgressDialog pd;
	  @Override
	  protected void onPreExecute()
	  {
		  super.onPreExecute();
		  Log.e("BaseFragmentActivitySendToServer_chatStatusLogoutActivity", "onPreExecute called");
	  }
	@Override
	protected Void doInBackground(Void... params)
	{
		try 
		{
			// String.valueOf turns a null name or id into "null" before URL encoding it as UTF-8.
			response1= CustomHttpClient.executeHttpGet(Constants.chatLogoutURL+"logout?userName="+URLEncoder.encode(String.valueOf(BaseFragmentActivity.myName), "UTF-8")+ "&password="+URLEncoder.encode(String.valueOf(BaseFragmentActivity.myID), "UTF-8")+"&channel=myChannel");
			System.out.println(response1);
			res=response1.trim();
		} 
		
		catch (Exception e) 
		{
			// On any failure res stays null, so onPostExecute logs "null".
			Log.e("Error - SendToServer_chatStatusLogoutActivity", e.toString()+"");
		}
		return null;
	}
	@Override
	   protected void onPostExecute(Void result) 
	   {
		  super.onPostExecute(result);  
		  Log.e("ChatTestLogin onPostExecute",res+"");
	   }	
	
  }

}
