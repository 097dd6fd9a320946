/*
 * Shares a short user message, together with either one business's details or a generic app
 * description, to Facebook, Twitter, LinkedIn or email through a SocialAuthAdapter button bar, and
 * shows a Facebook like-box page in a WebView. onCreate reads the launching intent to fill the
 * business fields, sharingData and business_URI, then registers the providers and attaches the
 * adapter to the bar. After the user signs in with a provider, ResponseListener builds and posts
 * that provider's message, and MessageListener turns the returned status into a toast. myWebClient
 * keeps link navigation inside the WebView and hides the progress bar once a page finishes
 * loading.
 */
package com.obvitix.socialmodule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.obvitix.searchengine.BaseActivity;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import org.brickred.socialauth.Photo;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class FbShare extends BaseActivity{
String s;
Button update;
EditText edit;
ProgressBar progressBar;
private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
private enum PendingAction {
	        NONE,
	        POST_STATUS_UPDATE
	}
	/**
	 * Bundle key that onCreate reads to restore pendingAction from saved state.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "com.dialuz.searchengine:PendingAction";

	private ViewGroup controlsContainer;
	private Button postStatusUpdateButton;
	private TextView greeting;
	private PendingAction pendingAction = PendingAction.NONE;
	SocialAuthAdapter adapter;
	TextView textBusiness;
	/**
	 * Link appended to LinkedIn posts.
	 */
	String play_URI = "https://play.google.com/store/apps/details?id=com.dialuz.searchengine";
	String web_URI = "http://www.searchapp.example/";
	/**
	 * onCreate assigns business_URI in both of its branches, so the URL actually shared is always
	 * the one built there, not this initial value.
	 */
	String business_URI = "http://www.searchapp.example/more-details/" + this.mCity
			+ "/" + this.mArea + "/" + this.mBusines + "-" + this.mId + ".html";
	/**
	 * Link appended to Twitter and email posts, and used as business_URI when the screen is not
	 * opened from a business's details.
	 */
	String web_App_Link = "http://www.searchapp.example/company/mobile.html";
	private ActionBar mSupportActionBar;
	WebView web;
	public FbShare() {
		
		// Hands the layout id to BaseActivity.
		super(R.layout.fb);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the views created from the
		// layout.
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setHomeUpVisibility(true);
		if (savedInstanceState != null) {
	        String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
	        // Nothing stores the name, so it is null after a recreate and the action stays NONE;
	        // valueOf throws on any name that is not a PendingAction constant.
	        if (name != null)
	        pendingAction = PendingAction.valueOf(name);
	    }
        // Keeps the keyboard hidden when the screen opens, even though it has a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mSupportActionBar = getSupportActionBar();
		if(Constants.DB.equals("AR")){
		mSupportActionBar.setTitle("شارك");
		}else{
		mSupportActionBar.setTitle("Share");
		}
		getValues = getIntent();
		// The "from" extra is required: if it is missing, getStringExtra returns null and equals
		// throws a NullPointerException.
		if (getValues.getStringExtra("from").equals("details")) {
			mBusines = getValues.getStringExtra("business");
			mAddress = getValues.getStringExtra("address");
			mMore = getValues.getStringExtra("more");
			mCity = getValues.getStringExtra("city");
			mArea = getValues.getStringExtra("area");
			// A missing bID extra gives the default 0, so mId becomes "0".
			mId = String.valueOf(getValues.getLongExtra("bID", 0));
			business_URI = "http://www.searchapp.example/more-details/" + mCity
					+ "/" + mArea + "/" + mBusines + "-" + mId + ".html";
			// Business shares carry two lines (name, address); app shares carry three, adding
			// mMore.
			sharingData = mBusines + "\n" + mAddress;
		} else {
			mBusines = "Searchapp - Indian Local SearchEngine";
			mAddress = "Find anything, anywhere across India!";
			mMore = "Dial - 0000 000 000";
			business_URI = web_App_Link;
			sharingData = mBusines + "\n" + mAddress + "\n" + mMore;
		}

		/* App store link and logo image link */
		mLink = "https://play.google.com/store/apps/details?id=com.dialuz.searchengine";
		mLogo = "http://m.eng.searchapp.example/searchapp.png";
		write = (EditText)findViewById(R.id.et_write);
		if(Constants.DB.equals("AR")){
		write.setText("اكتب عنا وعن اعمالنا");}
		// ResponseListener receives the outcome of each provider sign-in started from the bar.
		adapter = new SocialAuthAdapter(new ResponseListener());

		// Add providers to be supported
		adapter.addProvider(Provider.FACEBOOK, R.drawable.facebook);
		adapter.addProvider(Provider.TWITTER, R.drawable.twitter);
		adapter.addProvider(Provider.LINKEDIN, R.drawable.linkedin);
		adapter.addProvider(Provider.EMAIL, R.drawable.email);

		// Provide Callback URL for Twitter
		adapter.addCallBack(Provider.TWITTER, "http://www.searchapp.example/");

		// Provide Callback URL for Yammer
		adapter.addCallBack(Provider.YAMMER,
				"http://socialauth.in/socialauthdemo/"
						+ "socialAuthSuccessAction.do");

		LinearLayout rl = (LinearLayout) findViewById(R.id.linearbar);
		rl.setBackgroundResource(R.drawable.bar_gradient);
		// Gives the bar layout to the adapter, which hosts the provider buttons registered above.
		adapter.enable(rl);
		controlsContainer = (ViewGroup) findViewById(R.id.main_ui_container);
		
         web = (WebView) findViewById(R.id.fb_likes_view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		web.setWebViewClient(new myWebClient());
		web.getSettings().setJavaScriptEnabled(true);
		
		// The progress bar stays visible until myWebClient.onPageFinished hides it.
		web.loadUrl("https://www.facebook.com/plugins/likebox.php?href=http://www.facebook.com/searchapp.page");

	}

	EditText write;

	String mBusines, mAddress, mId, mMore, mCity, mArea, mLink, mLogo,
			sharingData;
	Intent getValues;
	List<Photo> photosList;
	Profile profileMap;

	/**
	 * Runs once a provider sign-in finishes, choosing the post by the provider name in the
	 * returned bundle.
	 */
	private final class ResponseListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			Log.d("ShareButton", "Authentication Successful");

			// Get name of provider after authentication
			 final String providerName = values.getString("provider");
			// A bundle with no "provider" entry leaves providerName null, and the first
			// equalsIgnoreCase call below then throws.
			Log.d("ShareButton", "Provider Name = " + providerName);
			Toast.makeText(FbShare.this, providerName + " connected",
					Toast.LENGTH_LONG).show();
			
			// Names are compared ignoring case, so "Facebook" and "FACEBOOK" both match.
			if (providerName.equalsIgnoreCase("facebook")) {
				try {
					// The business page for a business share, the app's page for an app share.
					adapter.updateStory("\n" + write.getText().toString(), mBusines, "",
					mAddress + "\n" + "Click here for more details",
							business_URI,
							"http://images.searchapp.example/searchapp_large.png",
							new MessageListener());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (providerName.equalsIgnoreCase("twitter")) {
				adapter.updateStatus("\n" + write.getText().toString() + "\n\n"
						+ sharingData + "\n\n" + "Visit - " + web_App_Link,
						new MessageListener(), false); 
			} else if (providerName.equalsIgnoreCase("linkedin")) {
				// Same layout as the Twitter post, but ending with the Play Store link.
				adapter.updateStatus("\n" + write.getText().toString() + "\n\n"
						+ sharingData + "\n\n" + "Visit - " + play_URI,
						new MessageListener(), false);
			} else if (providerName.equalsIgnoreCase("email")) {
				adapter.updateStatus("\n" + write.getText().toString() + "\n\n"
						+ sharingData + "\n\n" + "Visit - " + web_App_Link,
						new MessageListener(), false);
			}
			
			// These two checks come after the provider chain, so they run independently of it,
			// matching only the names share_mail and share_mms.
			if (providerName.equalsIgnoreCase("share_mail")) {
				// ACTION_SENDTO with a mailto Uri opens only apps that handle email, with the
				// recipient filled in.
				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
						"mailto", "recipient@mail.example", null));
				i.putExtra(Intent.EXTRA_SUBJECT, "Test");
				
				File filePath = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
						"https://photos.searchapp.example/Searchapp"
								+ play_URI);
				Uri share_uri = Uri.fromFile(filePath);
				i.putExtra(Intent.EXTRA_STREAM, share_uri);

				startActivity(Intent.createChooser(i, "Test"));
			}
			if (providerName.equalsIgnoreCase("share_mms")) {

				File filePath = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
						"https://photos.searchapp.example/Searchapp"
								+ play_URI);
				Uri share_uri = Uri.fromFile(filePath);
				Intent sendIntent = new Intent(Intent.ACTION_SEND, share_uri);

				sendIntent
						.putExtra("sms_body", "Test");
				sendIntent.putExtra(Intent.EXTRA_STREAM, share_uri);
				// The image/png type limits the apps that can receive this send intent.
				sendIntent.setType("image/png");
				startActivity(sendIntent);
			}
		}

		/**
		 * Sign-in errors, cancels and back presses are only logged, with no message shown to the
		 * user.
		 */
		@Override
		public void onError(SocialAuthError error) {
			Log.d("ShareButton", "Authentication Error: " + error.getMessage());
		}

		@Override
		public void onCancel() {
			Log.d("ShareButton", "Authentication Cancelled");
		}

		@Override
		public void onBack() {
			Log.d("Share-Button", "Dialog Closed by pressing Back Key");
		}

	}

	// To get status of message after authentication
	private final class MessageListener implements
			SocialAuthListener<Integer> {
		@Override
		public void onExecute(String providerName, Integer status) {
			// Statuses 200, 201 and 204 count as posted; any other status shows the failure toast.
			if (status.intValue() == 200 || status.intValue() == 201
					|| status.intValue() == 204)
				Toast.makeText(FbShare.this,
						"Message posted on " + providerName, Toast.LENGTH_LONG)
						.show();
			else
				Toast.makeText(FbShare.this,
						"Message not posted on " + providerName,
						Toast.LENGTH_LONG).show();
		}

		/**
		 * Posting errors show nothing to the user.
		 */
		@Override
		public void onError(SocialAuthError e) {

		}

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Home closes this screen and opens the drawer through HomeScreen's static fields, so
		// those must already be set.
		if (item.getItemId() == android.R.id.home) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
		} else if (item.getItemId() == R.id.wallet_button) {
			Toast.makeText(FbShare.this, "Searchapp wallet coming soon", 300)
					.show();
		} else {
			if (item.getItemId() == R.id.obvitix) {
				Toast.makeText(this, "Connecting to Searchapp HelpLine",
						Toast.LENGTH_LONG).show();
				Intent call = new Intent();
				call.setAction(Intent.ACTION_DIAL);
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				call.setData(Uri.parse("tel:" + Constants.HelpLineNumber));
				startActivity(call);
			}
			// Items not handled above go to the superclass, and its result is returned; handled
			// items return true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	public class myWebClient extends WebViewClient
	{
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    super.onPageStarted(view, url, favicon);

	    }

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
	           // Every link opens in this same WebView; returning true stops the system from
	           // handing the URL to another app.
	           view.loadUrl(url);
	            return true;

	    }

	    @Override
	    public void onPageFinished(WebView view, String url)
	    {
	        super.onPageFinished(view, url);
	        // Nothing here makes the bar visible again, so it stays hidden on later page loads.
	        progressBar.setVisibility(View.GONE);
	    }



	}
	
	
}
