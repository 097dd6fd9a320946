/*
 * Entry screen that either sends an already-installed user straight to Welcome or shows Register
 * and Login buttons once a country and language are settled. onCreate first checks Google Play
 * Services and gets a GCM registration ID, either stored in "GCMSharedPrefs" or requested in the
 * background. It then reads the network country: IN or SA is saved at once, and anything else
 * opens a chooser dialog that cannot be cancelled. The countryCode field and the saved country
 * preference are shared by onCreate, the dialog's language listener, onRestart and the button
 * handler. isDialogResumed keeps a second chooser from opening while one is already showing.
 */
package com.obvitix.searchengine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.obvitix.util.Constants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Locale;

public class LauncherFragmentActivity extends FragmentActivity implements OnClickListener{
	Intent nexActivity;
	Button login,register;
	ImageView view, view1;
	AnimationDrawable frameAnimation;
	FrameLayout frame;
	Dialog dialog;
	private SharedPreferences appInstallationStatusSharedPref;
	RadioGroup set_country;
	RadioButton saudi, india;
	RadioGroup set_language;
	RadioButton english, arabic;
	LinearLayout langLayout;
	Dialog dialog_language;
	private SharedPreferences countrySharedPref, languageSharedPref;
	String imsi ;
	/**
	 * Starts as "Not found" and is replaced by the network ISO code in onCreate or by the language
	 * choice made in the dialog.
	 */
	String countryCode="Not found";
	
	/********Variables used in GCM*********/
	public static final String TAG = "LauncherFragmentActivity";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code handed to the Play Services error dialog so that its result returns to this
	 * activity.
	 */
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	String regid = "";
	GoogleCloudMessaging gcm;
	String PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";
	String from = "";
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so Play Services is checked again each time the user comes back,
		// and an unsupported device closes the activity.
		checkPlayServices();
	}
	
	/**
	 * True while the country chooser dialog is showing; chooseCountry sets it and the language
	 * listener clears it.
	 */
	boolean isDialogResumed = false;
	@Override
	protected void onRestart() {
		super.onRestart();
		try{
			from = getIntent().getStringExtra("from");
			// Reopens the chooser when the user returns with no country saved, unless one is
			// already open; any exception here is only logged.
			if(!isDialogResumed && getSharedPreferences(Constants.getCountrySharedPref,Context.MODE_PRIVATE).getString(Constants.getCountry, null) == null){
				chooseCountry();
			}
		}catch(Exception e) {
			Log.i("LauncherFragmentActivityonRestart err============", ""+e.toString());
		}
	}
	
	/*
	 * Checks whether Google Play Services is available on the device.
	 * Returns TRUE if available, otherwise false.
	 */
	private boolean checkPlayServices() {
		
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			// A recoverable error shows the system dialog but still returns false, so onCreate
			// skips GCM setup this time.
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				// An unrecoverable error closes the activity itself.
				finish();
			}
			return false;
		}
			return true;
	}
	
	private String getRegistrationId(Context context) {
		// Reads the same preferences file and keys that storeRegistrationId writes.
		final SharedPreferences prefs = getSharedPreferences("GCMSharedPrefs", Context.MODE_PRIVATE);	
		String registrationId = prefs.getString("regId", "");
		Log.i("LauncherFragmentActivityregId from prefs: ", ""+registrationId);
		//if registrationId is empty
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// A stored ID from another app version is treated as missing.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		// Integer.MIN_VALUE as the default means an ID saved without a version never matches.
		// Example: stored version 7 and current version 8 return an empty string, so a new
		// registration is requested.
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}
		
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which runs only later in the
        // not-installed branch.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
      //store the registration id in shared preferences
      	storeRegistrationId(getApplicationContext(), regid);
      		
      	if (checkPlayServices()) {
      		gcm = GoogleCloudMessaging.getInstance(this);
      		regid = getRegistrationId(getApplicationContext());

      		//if registrationId is empty
      		if(regid.isEmpty() || regid ==null) {
      			// An empty result, whether nothing was stored or the stored version was stale,
      			// starts a background registration.
      			getRegId();
      		}
      	}else {
      		Log.i(TAG, "No valid Google Play Services APK found.");
      	}
      	
      	from = getIntent().getStringExtra("from");
        
        appInstallationStatusSharedPref = getSharedPreferences(Constants.getAppInstallationSharedPref,Context.MODE_PRIVATE);
		// Once the installed flag is set, the launcher UI is skipped. finish() does not stop this
		// method, so Welcome is still started on the next line.
		if(appInstallationStatusSharedPref.getBoolean(Constants.isAppInstalled, false)){
			finish();
			nexActivity = new Intent(this,Welcome.class); 
			startActivity(nexActivity);
		}else{
	        setContentView(R.layout.activity_launcher);
		      
		register = (Button) findViewById(R.id.reg);
		login = (Button) findViewById(R.id.login);
					
				/*****Get the Country Code************/
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) LauncherFragmentActivity.this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE); 
		try{
			imsi = mTelephonyMgr.getSubscriberId();
			// Any exception from the telephony calls resets countryCode to "Not found", which
			// later opens the chooser.
			countryCode = mTelephonyMgr.getNetworkCountryIso().toUpperCase(Locale.ENGLISH);
		}catch(Exception e){
			countryCode = "Not found";
		}
				
		// Only India and Saudi Arabia are recognised, and their code is saved at once so no
		// chooser is shown. Example: network ISO "sa" becomes "SA" and is stored.
		if(countryCode.equals("IN")){
			countryCode ="IN";
			countrySharedPref = getSharedPreferences(Constants.getCountrySharedPref,Context.MODE_PRIVATE);
			Editor ed = countrySharedPref.edit();
			ed.putString(Constants.getCountry, countryCode);
			ed.commit();
		}else if(countryCode.equals("SA")){
			countrySharedPref = getSharedPreferences(Constants.getCountrySharedPref,Context.MODE_PRIVATE);
			Editor ed = countrySharedPref.edit();
			ed.putString(Constants.getCountry, countryCode);
			ed.commit();
		}else{
			//call select country option
			System.out.println("country code not found>>>>>>>>>>>>>>>");
			chooseCountry();
		}
			
			// Listeners are attached only in this branch, because the buttons exist only after
			// setContentView.
			register.setOnClickListener(this);
			login.setOnClickListener(this);
			
	        }
        }
     
	/**
	 * Registers the device with GCM in the background
	 * and logs the resulting message.
	 */
	public void getRegId(){
	
	// gcm.register blocks on the network, so it runs off the main thread; the returned message is
	// only logged, in onPostExecute.
	new AsyncTask<Void, Void, String>() {
		@Override
        protected String doInBackground(Void... params) {
    		String msg = "";
    		try {
    			if (gcm == null) {
    				gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
    			}
    			regid = gcm.register(PROJECT_NUMBER);
    			// An empty ID starts another registration task; a non-empty one is saved together
    			// with the current app version.
    			if(regid.isEmpty()){
    				
    				getRegId();
    				
    			}else{
    				
    				storeRegistrationId(getApplicationContext(), regid);
    				
    			}
    			
    			Log.i("GCM regid", ""+regid);
    			msg = "Device registered, registration ID=" + regid;
    			Log.i("GCM msg: ", msg);
    			
    			} catch (Exception ex) {
    				msg = "Error :" + ex.getMessage();
    				Log.e("getRegId err: ", msg);
    			}
    		return msg;
    	}
		
		@Override
		protected void onPostExecute(String msg) {			
			Log.e("getRegId onPostExecute msg: ", msg);
		}
	}.execute(null, null, null);
}
	
	/*
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context application's context.
	 * @param regId registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getSharedPreferences("GCMSharedPrefs",Context.MODE_PRIVATE);
		int appVersion = getAppVersion(context);		
		
		// An empty ID is never written, so an earlier stored ID stays in place. Each write also
		// resets "frdIdChat" to an empty string.
		if(!regId.isEmpty()){
			Editor editor = prefs.edit();
			editor.putString("regId", regId);
			editor.putString("PROJECT_NUMBER", PROJECT_NUMBER);
			editor.putInt(PROPERTY_APP_VERSION, appVersion);
			editor.putString("frdIdChat", "");
			editor.commit();
		}	
	}
	
	/*
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// getRegistrationId compares against this versionCode to decide whether a stored ID is
			// stale.
			return packageInfo.versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) {
			// Failing to find the app's own package is turned into an unchecked exception.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.reg:
			
			// Every value other than "in", in any case, becomes "SA". Example: the "AR" saved
			// after picking Arabic becomes "SA" before the next screen opens.
			if(countryCode.equalsIgnoreCase("in") || countryCode.equalsIgnoreCase("IN")){
				countryCode ="IN";
			}else{
				countryCode ="SA";
			}
			Log.e("LauncherFragmentActivitycountryCode - ", ""+countryCode);
			
			if(countryCode.equalsIgnoreCase("Not found") || countryCode == null){
				Toast.makeText(getApplicationContext(),"Choose Country", Toast.LENGTH_SHORT).show();
				if(!isDialogResumed){
					chooseCountry();
				}
				
			}else{
				nexActivity = new Intent(this,RegisterwithObvitixActivity.class); 
				nexActivity.putExtra("from", "Launcher");
				// Uses request code 1; a child that returns result code 1 closes this launcher
				// through onActivityResult.
				startActivityForResult(nexActivity,1);
			}
			break;
			
		case R.id.login:
			
			if(countryCode.equalsIgnoreCase("in") || countryCode.equalsIgnoreCase("IN")){
				countryCode ="IN";
			}else{
				countryCode ="SA";
			}
			Log.e("LauncherFragmentActivitycountryCode - ", ""+countryCode);
			
			if(countryCode.equalsIgnoreCase("Not found") || countryCode == null){
				Toast.makeText(getApplicationContext(),"Choose Country", Toast.LENGTH_SHORT).show();
				if(!isDialogResumed){
					chooseCountry();
				}
				
			}else{
				nexActivity = new Intent(this,LoginActivity.class); 
				nexActivity.putExtra("from", "Launcher");
				startActivityForResult(nexActivity,1);
			}
			
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Tests the result code, not the request code, so either Register or Login finishing with
		// 1 also ends the launcher.
		if(resultCode == 1) {
			finish();
		}
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	public void chooseCountry(){
			System.out.println("choosecountry is called>>>>>>>>>>>>>>>>>>>>>>>");
			 // Builds a new dialog on each call and keeps it in the dialog field, which the
			 // language listener later dismisses.
			 dialog = new Dialog(this);
		     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		     dialog.setContentView(R.layout.country_chooser);
		     set_country = (RadioGroup) dialog.findViewById(R.id.country_chooser);
		     saudi = (RadioButton) dialog.findViewById(R.id.saudi);
		     india = (RadioButton) dialog.findViewById(R.id.india);
		     langLayout = (LinearLayout) dialog.findViewById(R.id.lang_layout);
		     set_language = (RadioGroup) dialog.findViewById(R.id.language_chooser);
		     english = (RadioButton) dialog.findViewById(R.id.english);
		     arabic = (RadioButton) dialog.findViewById(R.id.arabic);
		      
		      	// The flag is set before show, so onRestart and the button handler do not stack a
		      	// second chooser.
		      	isDialogResumed = true;
			      // The dialog cannot be cancelled; the only way out is picking a language, which
			      // also saves the country.
			      dialog.setCancelable(false);
			      dialog.show();
		      	  chooseLanguage();
	}
	
	public void chooseLanguage(){
		System.out.println("saudi chooseLanguage selected>>>>>>>>>>>>");
		// Only the language group has a listener; the country radio buttons are read only when
		// English is picked.
		set_language.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	    		
	    		@Override
	    		public void onCheckedChanged(RadioGroup group, int checkedId) {
	    			 
	    			switch (checkedId) {
	    			
					case R.id.english:
						System.out.println("saudi chooseLanguage <<english>> selected>>>>>>>>>>>>");
						try{
			    				Locale locale = new Locale("en", "US");
						        // Changes the default locale and the application resources'
						        // configuration, so later resource lookups use English.
						        Locale.setDefault(locale);
						        Configuration config = new Configuration();
						        config.locale = locale;
						        getApplicationContext().getResources().updateConfiguration(config,null);
					    		}catch(Exception e){
					    		}
			    			countrySharedPref = getSharedPreferences(Constants.getCountrySharedPref,Context.MODE_PRIVATE);
							   Editor ed = countrySharedPref.edit();
							   // The country comes from the India radio button; anything else,
							   // including no country selected, saves "SA".
							   countryCode = india.isChecked() ? "IN" : "SA";
							   ed.putString(Constants.getCountry, countryCode);
							   ed.commit();
							    register.setText("Register");
								login.setText("Login");
								break;
	    				
					case R.id.arabic:
						System.out.println("saudi chooseLanguage <<arabic>> selected>>>>>>>>>>>>");
						try{
			    				Locale locale = new Locale("ar", "AR");
						        Locale.setDefault(locale);
						        Configuration config = new Configuration();
						        config.locale = locale;
						        getApplicationContext().getResources().updateConfiguration(config,null);
					    		}catch(Exception e){
					    			Toast.makeText(getApplicationContext(),"Your device is not supporting for arabic version!", 3000).show();
					    		}
						countrySharedPref = getSharedPreferences(Constants.getCountrySharedPref,Context.MODE_PRIVATE);
						   Editor ed1 = countrySharedPref.edit();
						   // Arabic always saves "AR" whatever the country buttons show; onClick
						   // later maps it to "SA".
						   countryCode ="AR";
						   ed1.putString(Constants.getCountry, countryCode);
						   ed1.commit();
							// Labels are set directly because the buttons already inflated do not
							// pick up the new locale by themselves.
							register.setText("تسجيل");
							login.setText("دخول");
							
						break;
	    		}
	    			System.out.println("saudi chooseLanguage closed>>>>>>>>>>>>");
	    			// Runs after either language case; clearing the flag lets a later restart
	    			// reopen the chooser if no country was saved.
	    			isDialogResumed = false;
	    			dialog.dismiss();
	    			
	    	}
			});
			
	}

}
