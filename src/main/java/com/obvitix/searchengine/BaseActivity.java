/*
 * Provides an abstract base activity that subclasses build by passing a layout id. onCreate
 * inflates that layout, sets up the action bar, the scrolling sponsor strip and three intent
 * filters, and onResume/onPause register and unregister the matching local broadcast receivers.
 * Location events from the application's location service flow through a receiver into
 * onLocationChanged, which updates the static coordinates shared by every subclass and sets the
 * title. The options menu picks one of two menu resources from a login flag, and logout or lost
 * connectivity fires an async chat-logout request. An inner task turns a typed address into
 * coordinates and opens HomeScreen when they are nonzero.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obvitix.model.NameAndIdPojo;
import com.obvitix.util.ConnectionDetector;
import com.obvitix.util.Constants;
import com.obvitix.util.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class BaseActivity extends SherlockActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Static, so it holds the last opened sponsor id across all activity instances; clicking the
     * marquee on that same id again shows a toast instead of reopening the details screen.
     */
    protected static String forcheckadid="obvitix";
    protected LocalBroadcastManager mLocalBroadcastMgr;
    /**
     * Static and assigned only in onCreate, so checkForNetworkConnectivity must not run before an
     * onCreate of some subclass has completed.
     */
    protected static ConnectivityManager mConnectivityMgr;
    private IntentFilter mLocationEventsFilter;
    private IntentFilter mMediaEventsFilter;
    private IntentFilter mConnectivityFilter;
    public static boolean isNetConnected = true;
	private ActionBar mSupportActionBar;
	/**
	 * Shared by all subclasses; the pair 0.0, 0.0 is read by onLocationChanged as "no coordinates
	 * yet".
	 */
	protected static double latitude=0.0;
    protected static double longitude=0.0;
    /**
     * Written by RetrieveLatitudeAndLongitudeFromAddress on its background thread and read back in
     * its onPostExecute on the UI thread.
     */
    private static Double ziplatitude;
    private static Double ziplongitude;
    String titleStr = "";
    String subtitleStr = "";
    Intent intent , gPlay;
	JSONObject mainobj;
	static ArrayList<NameAndIdPojo> mTotalAdsList;
	Dialog dialog;
	String url,response;
    protected ObviTixApplication mApplicationObj;
    protected Bitmap image;
    Button mCancel;
    Button mSubmit;
    Menu menu;
    protected EditText mAddress;
    ConnectionDetector cDetector;
    String zipcode=null;
    String titleAddress=null;
    protected String mCurrentArea;
    protected Button submit;
    ConnectionDetector cd;
    Boolean isInternetPresent = false; 
    
    /**
     * Android creates activities through a no-argument constructor, so each concrete subclass
     * needs one that calls this with its own layout resource.
     */
    public BaseActivity(int layoutId) {
        mLayoutId = layoutId;
    }
     protected int forcheck_optionmenu;
     protected EditText mAddressEdittext;
     protected String mAdId;
     protected SponsorAdScrollView mAdScrollArea;
     protected LinearLayout layout;
    /**
     * Stores the layout resource id. This will allow the base activity class to use different layout file
     * without duplicating code.
     */
    private final int mLayoutId;
    
    @Override
    public void onBackPressed() {
    	Toast.makeText(this, "home screen onbcak is pressed method", Toast.LENGTH_SHORT).show();
    	finish();
    }
   
    /**
     * Whether we are showing the indefinite progressbar or not.
     *
     * @param supportActionBarProgressMode Whether we should tell SupportActionBar to show the
     *                                     indeterminate progress bar.
     */
    protected void setIndefiniteAnimationVisibility(boolean supportActionBarProgressMode) {
        setSupportProgressBarIndeterminateVisibility(supportActionBarProgressMode);
        setSupportProgressBarVisibility(!supportActionBarProgressMode);
    }

    /**
     * Show the progress mode. Must call requestFeature(Window.FEATURE_PROGRESS) before setContentView
     * on the Activity's onCreate().
     *
     * @param mode Whether to show the normal progress bar instead of the indeterminate one.
     */
    protected void setNormalProgressBarVisibility(boolean mode) {
        setSupportProgressBarIndeterminateVisibility(!mode);
        setSupportProgressBarVisibility(mode);
    }

    protected void setProgressBarLevel(int progress) {
        // The value goes straight to the support progress bar, which is only visible after
        // setNormalProgressBarVisibility(true).
        setSupportProgress(progress);
    }

    /**
     * Enable HomeUp button to operate as "Up" and return to its class hierarchy.
     * @param enabled Whether the HomeUp button is shown.
     */
    protected void setHomeUpVisibility(boolean enabled) {
        // mSupportActionBar is null until onCreate has run, so calling this earlier throws.
        mSupportActionBar.setDisplayHomeAsUpEnabled(enabled);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	Log.d(TAG, " I AM IN onCreateOptionsMenu ");
    	// Delegates so the menu is built by the same login-dependent logic whether it is created
    	// or re-prepared.
    	onPrepareOptionsMenu(menu);
    	return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	Log.d(TAG, " I AM IN onPrepareOptionsMenu ");
    	// onPrepareOptionsMenu runs each time the menu is shown, so clearing first keeps items
    	// from being inflated twice.
    	menu.clear();

		 // The flag defaults to false when missing, so a user who never logged in gets the plain
		 // action_menu.
		 loginStatusSharedPref = getSharedPreferences(Constants.getLoginStatusSharedPref, Context.MODE_PRIVATE);
		boolean isLogged = loginStatusSharedPref.getBoolean(Constants.isLoggedIn, false);
        if(isLogged){
        	
        	getSupportMenuInflater().inflate(R.menu.action_menu_logout, menu);
        	
        	
        			}
        else{
        
        getSupportMenuInflater().inflate(R.menu.action_menu, menu);
    	
       }  
        return true;
    }
    SharedPreferences citySharedPref,loginStatusSharedPref;
  
    String db,userStatus, myID,myName;
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Handled items fall through to return true; unknown ids are passed to the superclass and
        // its result returned.
        switch(item.getItemId()) {
        
        case R.id.obvitix:
	       	    Toast.makeText(BaseActivity.this, "Connecting to Obvitix HelpLine", Toast.LENGTH_LONG).show();
	       	 	
	       	 	Intent call = new Intent();
	       	   	call.setAction(Intent.ACTION_DIAL);
	       	   	// ACTION_DIAL only opens the dialer with the number filled in; the user still
	       	   	// places the call.
	       	   	call.setData(Uri.parse("tel:"+ Constants.HelpLineNumber));
	       	    startActivity(call);
	       	    break;
       	    	
	    case R.id.addmoney_wallet:
    	       	    Toast.makeText(BaseActivity.this, "Obvitix Wallet is coming soon", Toast.LENGTH_LONG).show();
    	            break;
    	            
	    case R.id.wallet_button:
    	       	    Toast.makeText(BaseActivity.this, "Obvitix Wallet is coming soon", Toast.LENGTH_LONG).show();
    	            break;
                
	  
	    case R.id.menu_exit:
	    	// Once the rated flag is set, exit skips the rating dialog.
	    	if(mApplicationObj.isRated()){
			     exit();	 
			  
			}
			else{
  			  exitDialog();
			}
            
            break;
            
        case R.id.menu_logout:
        	// Both login flags are cleared with a synchronous commit, so the next
        	// onPrepareOptionsMenu already inflates the logged-out menu.
        	loginStatusSharedPref = getSharedPreferences(Constants.getLoginStatusSharedPref, Context.MODE_PRIVATE);
    		SharedPreferences.Editor ed1 = loginStatusSharedPref.edit();  
    		ed1.putBoolean(Constants.isLoggedIn, false);
    		ed1.putBoolean("isChatLogin", false);
    		ed1.commit();
    		
    		
        	db=Constants.DB;
        	userStatus="0";
        	// These fields are read by SendToServer_chatStatusLogoutActivity in doInBackground, so
        	// they must be assigned before execute is called.
        	myID = HomeScreen.myid;
        	myName= HomeScreen.username;
        	
        	// Any exception thrown while starting the task is ignored and logout still counts as
        	// done locally.
        	try{
      		new SendToServer_chatStatusLogoutActivity().execute();
  	   	        }
  	          catch(Exception e){  
  	  				}
        	
        	
        	break;
        	
        	default:
                return super.onMenuItemSelected(featureId, item);
        }
        return true;
    }
    private void exitDialog() {
		// Reuses the more layout and hides r2 and r3, leaving only the rate and exit rows.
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
			@Override
			public void onClick(View arg0) {
				// Setting the rated flag first means later exits go straight to exit() instead of
				// this dialog.
				mApplicationObj.setmRated(true);
				dialog.dismiss();
				gPlay = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id=com.obvitix.searchengine"));
				startActivity(gPlay);
			}
		});
		
		r4_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				exit();

			}
		});

		dialog.show();

	}
    public void exit(){
	        Toast.makeText(getApplicationContext(),"ThanQ for Using Obvitix",2000).show();
	     	// Unbinds the application's service before leaving.
	     	mApplicationObj.doUnbindService();
	    
	    	// Welcome is started first, then the home-category intent puts the launcher in front,
	    	// and finish removes this activity, so the app ends up in the background.
	    	intentn =new Intent(this,Welcome.class);
	    	 intentn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	        intentn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	    	startActivity(intentn);  
            
	    	intent = new Intent(Intent.ACTION_MAIN);
	    	intent.addCategory(Intent.CATEGORY_HOME);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);         
	    	startActivity(intent);
	    	finish();
	 }
    Intent intentn;
    
    /**
     * Both custom actions lead to the same onLocationChanged refresh; the action name is matched
     * ignoring case.
     */
    private final BroadcastReceiver mLocationEventsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "location internal broadcast - " + action);
            if (action.equalsIgnoreCase("LocationChanged")) {
                onLocationChanged();
            } else  if (action.equalsIgnoreCase("LocationServiceRunning")) {
            	Log.d(TAG, "LocationUtilService is running now");
                onLocationChanged();
            }
        }
    };

    private final BroadcastReceiver mSDInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Media events only re-run the storage state check.
            checkForExternalStorage();
        }
    };

    private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Connectivity changes are only logged here; the actual connectivity check runs in
        	// onResume.
        	Log.w("Network Listener", "Network Type Changed");
        }
    };
    
    private void checkForExternalStorage() {
        Log.d(TAG, "checkForExternalStorage method called");
        String state = Environment.getExternalStorageState();

        boolean isSDCardAvailable = Environment.MEDIA_MOUNTED.equals(state);
    }

    protected void checkForNetworkConnectivity() {
        Log.d(TAG, "checkForNetwork method called");
        // getActiveNetworkInfo returns null when no network is active, which the next test treats
        // the same as disconnected.
        NetworkInfo info = mConnectivityMgr.getActiveNetworkInfo();

       // With no connection the chat logout request is still queued, then the activity finishes.
       if(info == null || !info.isConnected()) {
        	  
        		Toast.makeText(this,
        				"No Internet connection, App is terminating!" ,Toast.LENGTH_LONG).show();
        		
        		// Chat Test: LOGOUT User
            	userStatus = "0";
            	new SendToServer_chatStatusLogoutActivity().execute();
            	
            	
        		Toast.makeText(getApplicationContext(),"Net disonnected", Toast.LENGTH_SHORT).show();
        		finish();
        		
             
        }
    }

    protected void onLocationChanged() {
    	Log.e(TAG, "onLocation changed called..........");
       
    	Log.d(TAG, "iscurrentlocation value" + mApplicationObj.iscurrentlocation());
  	     
    	// When the application is in current-location mode, the title and area come from the live
    	// service fix; otherwise they come from the address stored on the application object.
    	if (  mApplicationObj.iscurrentlocation()){
    		Log.d(TAG, "mLocationUtilService value"+mApplicationObj.mLocationUtilService);
    		if (mApplicationObj.mLocationUtilService != null) {
    			Location newLocation = mApplicationObj.mLocationUtilService.getLatestLocation();
                    if (newLocation != null) {
                    titleStr = mApplicationObj.mLocationUtilService.getLatestLocationString();
                    mCurrentArea = mApplicationObj.mLocationUtilService.getLocationName();
                    Log.d(TAG, "titlestring"+titleStr);

                    // For example a fix at 12.5, 77.25 gives the subtitle "12.5, 77.25".
                    subtitleStr = Double.toString(newLocation.getLatitude()) + ", " +
                            Double.toString(newLocation.getLongitude());
                    
                    final Double latti = newLocation.getLatitude();
                    if (latti != null) {
                    	latitude = latti;
                    }

                    final Double longi = newLocation.getLongitude();
                    if (longi != null) {
                    	longitude = longi;
                    }
                }        
            }
        
    		
        } else {
        	
            // Only when both static coordinates are still exactly 0.0 are they seeded from the
            // service's latest fix, so coordinates already held are kept.
            if (BaseActivity.latitude == 0 && BaseActivity.longitude == 0) {
           if(mApplicationObj.mLocationUtilService!=null){
            	 Location newLocation = mApplicationObj.mLocationUtilService.getLatestLocation();
                 if (newLocation != null) {
                     final Double latti = newLocation.getLatitude();
                     if (latti != null) {
                     	latitude = latti;
                     }

                     final Double longi = newLocation.getLongitude();
                     if (longi != null) {
                     	longitude = longi;
                     }
             }
          }
       }
            Log.e(TAG, "before setting title in new location");
        titleStr = mApplicationObj.getmAddress();
        mCurrentArea = mApplicationObj.getmArea();
        }
        Log.d(TAG, "titlestring"+titleStr);
       // Runs in both branches, so the title always reflects whichever source was used above.
       setTitle(titleStr);  
}

    @Override
    protected void onPause() {
        super.onPause();

        // A global flag other code can read to tell whether an activity of this base is in the
        // foreground.
        Constants.isAppResumed = false;
        // Mirrors the three registrations in onResume so no receiver outlives the visible period.
        mLocalBroadcastMgr.unregisterReceiver(mSDInfoReceiver);
        mLocalBroadcastMgr.unregisterReceiver(mNetworkStateReceiver);
        mLocalBroadcastMgr.unregisterReceiver(mLocationEventsReceiver);
        
        // Pause scrolling of the Marquee.
        try {
            // The scroll position is stored on the application object so the next activity's
            // marquee can continue from it; activities without a marquee just skip this.
            mAdScrollArea.pauseScroll();
            mApplicationObj.mCurrentAdScrollXPos = mAdScrollArea.getScrollXPosition(); 
        } catch (Exception nue) {
            // Not yet created.
            // do not care
        }
        super.onPause();
    }

    

@Override
    protected void onResume() {
        super.onResume();

        Constants.isAppResumed = true;

        Log.d(TAG, "Inside onResume()");


        Log.d(TAG, "ActionBar height : " + mSupportActionBar.getHeight());
        // These receivers are registered with LocalBroadcastManager, so only intents sent through
        // it inside this process reach them.
        mLocalBroadcastMgr.registerReceiver(mSDInfoReceiver, mMediaEventsFilter);
        mLocalBroadcastMgr.registerReceiver(mNetworkStateReceiver, mConnectivityFilter);
        mLocalBroadcastMgr.registerReceiver(mLocationEventsReceiver, mLocationEventsFilter);

        // Check if GPS location exists update accordingly
        onLocationChanged();
        checkForExternalStorage();
        // May finish the activity when no network is active, so it runs after the receivers and
        // location refresh are set up.
        checkForNetworkConnectivity();
        
       
        // Resume the marquee scrolling where it left off
        if(SponsorsAds.isMarqueeInitialized()) { 
        		try {

        	    	// Restores the position saved in onPause, and only once SponsorsAds reports
        	    	// the marquee as initialized.
        	    	mAdScrollArea.setScrollXPosition(mApplicationObj.mCurrentAdScrollXPos);
        	        mAdScrollArea.resumeScroll();
        		} catch (Exception aie) {
        			// No adview
        			// do not care
        		}
        	}
       
        //Connection detector class
        try {
			// Stores the detector's connectivity answer in isInternetPresent; any exception here
			// is only printed.
			cd = new ConnectionDetector(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "inside onCreate");

        // Window features must be requested before setContentView, which is why these calls come
        // before super.onCreate and the layout inflation.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        // We can use the circular progressbar in the title bar as ActionBar is not
        // present by default for pre-honeycomb devices
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        // Inflates the layout id given to the constructor, which is how subclasses share this
        // setup with different screens.
        setContentView(mLayoutId);

        mApplicationObj  = (ObviTixApplication)getApplication();

        try { 
            mAdScrollArea =  (SponsorAdScrollView) findViewById(R.id.marquee);
        } catch(Exception cne) {
            // do not care
        }

        //Check static values for initialization
        if(!SponsorsAds.isMarqueeInitialized()) {
        	// Sets up the sponsor ad state once; later activities see it initialized and skip
        	// this.
        	SponsorsAds.getInstance(getApplicationContext());
        	}
        try{
        	mAdScrollArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                  
        		
                	// String concatenation turns the current ad id into text; for example, if
                	// forcheckadid is "42" and the id is 42, the toast is shown, otherwise "42" is
                	// stored and the details screen opens.
                	mAdId=""+mApplicationObj.mCurrentScrollingAdId;
                	
                	String mAdName=""+mApplicationObj.mCurrentScrollingAdString;
        	  
                	if (forcheckadid.trim().equals(mAdId)) {
					Toast.makeText(getApplicationContext(),
							"You've already seen this page!!", 3000).show();
                	}
                	else{
                	forcheckadid = mAdId;
        				
            	    Intent i;
            	    // The DB constant decides between the AR and default details screens.
            	    if(Constants.DB.equals("AR")) {
            	    	System.out.println("In BaseFragment for category>>>>>>>");
            			i = new Intent(getApplicationContext(),DetailsActivity_AR.class);
            	    }else {
            	    	i = new Intent(getApplicationContext(),DetailsActivity.class);
            	    }
            		    
	        				i.putExtra("businessId", mAdId);	
	        				
	        				
	        				//Starting a new Intent
                    	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        				// Starting an activity from the application context requires
	        				// FLAG_ACTIVITY_NEW_TASK, which is why it is added just above.
	        				getApplicationContext().startActivity(i);
                	}
                	
                }
                });
        }
        catch(Exception e){
        	
        }	
        // Disable progress indicator in action bar
        setIndefiniteAnimationVisibility(false);
        // The previous call hides the indeterminate bar but shows the normal one; this call hides
        // the normal one too, so both start hidden.
        setNormalProgressBarVisibility(false);
        setTheme(R.style.Theme_Sherlock);
        setTheme(R.style.Theme_Sherlock_Light);

        // Kept for setHomeUpVisibility and onResume, which use it after this point.
        mSupportActionBar = getSupportActionBar();

        // Get reference to the android LocalBroadcast manager
        mLocalBroadcastMgr = LocalBroadcastManager.getInstance(this);

        mSupportActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbars_shape));

        getSupportActionBar().setIcon(R.drawable.obvitix);
        /// Media Envts
        mMediaEventsFilter = new IntentFilter(Intent.ACTION_MEDIA_BAD_REMOVAL);
        mMediaEventsFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mMediaEventsFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mMediaEventsFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
       
        // Lets track Connectivity manager events as well
        mConnectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // We like to track location update events
        mLocationEventsFilter = new IntentFilter("LocationChanged");
        // These two action names match exactly the ones mLocationEventsReceiver checks.
        mLocationEventsFilter.addAction("LocationServiceRunning");

        mConnectivityMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        mConnectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }


	/**
	 * Input for RetrieveLatitudeAndLongitudeFromAddress; callers set it before executing the task.
	 */
	protected String address;
	/**
	 * Shows a cancelable progress dialog, resolves address in the background and, on the UI
	 * thread, either saves the result and opens HomeScreen or asks for a valid area.
	 */
	class RetrieveLatitudeAndLongitudeFromAddress extends
			AsyncTask<Void, Void, Void> {
		
		ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(BaseActivity.this, "please wait",
					"loading data");
			pd.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.d(TAG, "I AM IN do in background method");
			// Results go into the static zip fields and the zipcode and titleAddress fields, which
			// onPostExecute reads.
			GetLatAndLongFromAddress g = new GetLatAndLongFromAddress(address);

			if (g != null) {
				ziplatitude = g.getLatitude();
				ziplongitude = g.getLongitude();
				zipcode = g.getZipcode();
				titleAddress = g.getAddress();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Both coordinates must be nonzero: 12.97 and 77.59 pass, while 0.0 with 77.59 shows
			// the "Enter valid Area Name!" toast.
			if ((ziplatitude != 0) && (ziplongitude != 0)) {
				mApplicationObj.setmAddress(titleAddress);
				mApplicationObj.setmArea(mCurrentArea);
				setTitle(Constants.Title);

				Log.d(TAG, ziplatitude.toString());
				Log.d(TAG, ziplongitude.toString());
				
				// Coordinates are stored on the application object as strings built by
				// concatenation.
				mApplicationObj.setMlongitude(ziplongitude+"");
				mApplicationObj.setMlatitude(ziplatitude+"");
				// Switching off current-location mode makes later onLocationChanged calls take
				// their title from the stored address.
				mApplicationObj.setiscurrentlocation(false);
				mApplicationObj.setZipcode(zipcode);
				titleAddress.split(" ");
                
				// HomeScreen receives the typed address plus two extras naming the class and the
				// intent kind.
				Intent i =new Intent(getApplicationContext(),HomeScreen.class);
	    		 i.putExtra("classname","GlobalSearchFragActivity"); 
	    		 i.putExtra("intent","area");
		    	 i.putExtra("area",address);
		    	 startActivity(i);
			} else {
				Toast.makeText(getApplicationContext(),
						"Enter valid Area Name!", 5000).show();
			}
			// Runs in both branches, so the progress dialog closes whether or not the address
			// resolved.
			pd.dismiss();
		}

	}

    /**
     * Sends the chat logout request off the UI thread; it changes no UI and only logs the reply.
     */
    class SendToServer_chatStatusLogoutActivity extends AsyncTask<Void, Void, Void> {
    	ProgressDialog pd;
    	String response1, res;
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		Log.e("BaseActivitySendToServer_chatStatusLogoutActivity", "onPreExecute called");
    	}
    	
    	@Override
    	protected Void doInBackground(Void... unused) {
    		try {

    	  			// Sends myName and myID URL-encoded as UTF-8 in the userName and password
    	  			// parameters on a fixed channel; on any exception the error is logged and res
    	  			// stays null.
    	  			response1 = CustomHttpClient.executeHttpGet(Constants.chatLogoutURL+"logout?userName="+URLEncoder.encode(String.valueOf(myName), "UTF-8")+"&password="+URLEncoder.encode(String.valueOf(myID), "UTF-8")+"&channel=myChannel");
    	  			System.out.println(response1);
    	  			res = response1.trim();
    		         
    		}
    		catch(Exception e)
    		{
    			Log.e("Error - SendToServer_chatStatusLogoutActivity", ""+e.toString());
    		}
    		return null;
    	}
    	
    	@Override
    	protected void onPostExecute(Void unused) {
    		super.onPostExecute(unused);
    		// Logs the trimmed response, or null when the request failed.
    		Log.e("ChatTestLogin onPostExecute", ""+res);
    		
    	}
    }
}
