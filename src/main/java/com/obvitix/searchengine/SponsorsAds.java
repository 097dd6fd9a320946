/*
 * Keeps one process-wide list of sponsor ads for a marquee and hands out the current ad's title
 * and id. The list is loaded in the background for the user's saved city. getInstance must supply
 * a Context on its first call, because the constructor starts the download at once using the
 * static context. When the download ends, the index resets to 0 and a local broadcast tells
 * listeners the ads are ready. Until then the title getter returns null and the id getter returns
 * -1.
 */
package com.obvitix.searchengine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obvitix.model.NameAndIdPojo;
import com.obvitix.parsing.NamesAndIdParsing;
import com.obvitix.parsing.SponsorsList;
import com.obvitix.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SponsorsAds {

	Activity activity;
	ObviTixApplication mApplication;

	private static final String TAG = "SponsorsAds";
	/**
	 * Static and shared by all callers: moveToNextAd and the download task write it, and the
	 * getters read it.
	 */
	public static Integer mCurrentAdIndex = 0;
	protected static final String ACTION_MARQUEE_ADS_DOWNLOADED = "ActionMarqueeAdsDownloaded";
	/**
	 * Null until the background task finishes. After that it is never empty, because a failed
	 * fetch leaves one placeholder entry.
	 */
	static ArrayList<NameAndIdPojo> mTotalAdsList;
	NamesAndIdParsing listdataobject = new NamesAndIdParsing();
	static SharedPreferences citypref;
	protected static SponsorsAds sInstance;
	protected static Context context;

	protected SponsorsAds() {

		RetrieveMarqueeAdsTask retrieveMarqueeAdsTask = new RetrieveMarqueeAdsTask(context);
		retrieveMarqueeAdsTask.execute();
	}
	
	/**
	 * True only when the list exists and has at least one entry, which keeps both getters from
	 * indexing a missing list.
	 */
	protected static boolean isMarqueeInitialized() {
		boolean marqueeInitSuccess = false;
		if (mTotalAdsList != null) {
			if(mTotalAdsList.size()>0){
				marqueeInitSuccess = true;
			}
		}
		return marqueeInitSuccess;
	}
	
	/**
	 * The context is stored before construction because the constructor reads it. Later calls
	 * return the same instance and ignore their argument.
	 */
	public static SponsorsAds getInstance(Context c) {
	    if(sInstance == null) {
	        context = c;
	        sInstance = new SponsorsAds();
	    }
	    return sInstance;
	}

	/**
	 * Wraps to 0 once the index reaches size minus 2. With 5 ads it goes 0, 1, 2, 3, 0. With one
	 * ad, size minus 2 is -1, so it stays 0.
	 */
	protected void moveToNextAd() {
		if(mCurrentAdIndex < (mTotalAdsList.size()-2)) {
			mCurrentAdIndex = mCurrentAdIndex + 1;
		} else {
			mCurrentAdIndex = 0;
		}
	}

	public String getAd_title() {		
		String displayName = null;
		if (isMarqueeInitialized()) {
			try {
				// Names are stored URL-encoded, so they are decoded first. The result is then
				// prefixed and padded to at least 10 characters.
				displayName = URLDecoder.decode(
						mTotalAdsList.get(mCurrentAdIndex).getName(), "UTF-8");

				displayName = "Obvitix<" + Constants.DisplayNumber +"> " + padRight(displayName, 10);
				
				Log.d(TAG, "Sponsor " + displayName);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return displayName;
	}
	
	/**
	 * Returns -1 both before the ads load and when the stored id is not a whole number. The
	 * placeholder entry yields 0.
	 */
	public int getAd_id() {
		int id = -1;
		if (isMarqueeInitialized()) {
			try {
				id = Integer.parseInt(mTotalAdsList.get(mCurrentAdIndex)
						.getId());
			} catch (Exception e) {
				// assigning default value
				id = -1;
			}
		}
		return id;
		
	}

	/**
	 * Left-justifies s in a field of n characters, e.g. padRight("Ab", 5) gives "Ab   ". A string
	 * already n or more characters long is returned unchanged.
	 */
	public static String padRight(String s, int n) {
	    return String.format("%1$-" + n + "s", s);  
	}

	/**
	 * Right-justifies s in a field of n characters, e.g. padLeft("Ab", 5) gives "   Ab".
	 */
	public static String padLeft(String s, int n) {
	   return String.format("%1$" + n + "s", s);  
	}

	protected static class RetrieveMarqueeAdsTask extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private final LocalBroadcastManager mLocalBroadcastMgr;

		protected RetrieveMarqueeAdsTask(Context context) {
			
			Log.d(TAG, "sponsors are started fetching..");
			mContext = context;
			mLocalBroadcastMgr = LocalBroadcastManager.getInstance(mContext);
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// Runs on the main thread after the list is set, so receivers of the broadcast can
			// read the first ad at once.
			mCurrentAdIndex = 0;
			Intent adsDownloaded = new Intent(ACTION_MARQUEE_ADS_DOWNLOADED);
			mLocalBroadcastMgr.sendBroadcast(adsDownloaded);
			
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			SponsorsList listOfAds = new SponsorsList();
			String mSelectedCity = null;
            if (listOfAds != null) {
				try {
					// Reads the outer static context, not mContext. If no city is saved,
					// URLEncoder.encode throws, and the outer catch swallows that, leaving the
					// list as it was.
					citypref = context.getSharedPreferences(Constants.getCitySharedPref1, Context.MODE_PRIVATE);
					String selectedcity = citypref.getString(Constants.getPreferredCity1, null);
					try {
			            mSelectedCity = URLEncoder.encode(selectedcity, "UTF-8");
			            mTotalAdsList = listOfAds.getSponsors(mSelectedCity);
			        } catch (UnsupportedEncodingException e) {
			            e.printStackTrace();
			        }


				} catch (Exception e) {
				}
            }

            // A fetch that fails or returns nothing still leaves a one-item list.
            // isMarqueeInitialized then becomes true, and the marquee shows an advertise-here
            // entry with id 0.
            if (mTotalAdsList == null){
				mTotalAdsList = new ArrayList<NameAndIdPojo>();
				NameAndIdPojo nameAndId = new NameAndIdPojo(" To Advertise here Obvitix - " + Constants.DisplayNumber, "0");
				mTotalAdsList.add(nameAndId);
				Log.d(TAG, mTotalAdsList.toString());
			} else {
				Log.d(TAG, "sponsors are fetched");
			}
			return null;
		}

	}

}
