/*
 * Shows one business listing fetched by id and lets the user share it, map it, review it, call it
 * or have its details sent to a phone or email. onCreate builds the details URL and starts
 * LoadDetails, whose onPostExecute fills the views and wires the action buttons; the same task
 * class is run again with load set to 2 to geocode the address for the map. Calling is gated: the
 * user must be known through the login status preference, the business-login preference file or a
 * code verified here, and otherwise a dialog offers a login or a name-and-mobile submission
 * checked with a code from the server. The dialogs and AsyncTasks share activity fields such as
 * mLogin, counntryCode, nameValuePairs and the dialog EditTexts, so the order in which dialogs are
 * filled and tasks started decides what each server post contains. After a call or a successful
 * send, SendToServer_SentBusInfo reports who viewed the business.
 */
package com.obvitix.searchengine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.obvitix.model.ResultsPojo;
import com.obvitix.parsing.ResultsParsing;
import com.obvitix.socialmodule.FbShare;
import com.obvitix.util.Constants;
import com.obvitix.util.CustomHttpClient;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.GPSTracker;
import com.obvitix.util.ImageLoader;
import com.obvitix.util.Util;
import com.obvitix.util.Validations;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The fields below are shared state rather than locals because values written by one dialog or
 * callback are read later by a different background task.
 */
public class DetailsActivity_AR extends BaseActivity {

	TextView tvName, tvCategory, tvArea, tvAddress, tvTimings, tvBack, tvDays,
			tvEmail, tvWebsite, tvReviews, tvPh1, tvPh2, tvMob1, tvMob2;
	LinearLayout llSendDetails, llCall, llMap, llShare, llWriteReview, llFb,
			ph1Layout, ph2Layout, mob1Layout, mob2Layout;
	RadioGroup rgbtnLoginType, rgbtnLoginTypeD;
	RadioButton rbtnEmail, rbtnEmailD, rbtnMobile, rbtnMobileD, rBtnSub;
	Button bLoginD;
	ImageView ivBusinessImage, mCall, mMessage;
	ProgressBar mProgressBar;
	ImageLoader imageLoader;
	/**
	 * Static, so the last geocoded coordinates outlive this activity instance; LoadDetails treats
	 * 0.0 in either one as not found.
	 */
	private static Double mLatitude = 0.0, mLongitude = 0.0;
	RatingBar ratingBar;
	EditText etName, etMobOrEmail, etUsernameD, etPasswordD, etEmailD,
			etVerificationCode;
	Intent i;
	Long businessId;
	Long msgOrEmailToId;
	private ActionBar mSupportActionBar;
	GPSTracker gpsTracker;
	/**
	 * Profile values filled by fetchProfileInfo after a login and later posted by both info
	 * reports; they stay empty until a profile is fetched.
	 */
	String mobile = "", email = "", name = "";
	Geocoder geocoder1;
	List<Address> addresses1;

	static final String TAG = "DetailsActivity";
	/**
	 * load selects what LoadDetails does: 1 fetches and displays the listing, 2 geocodes
	 * bus_Address for the map. Nothing sets it back to 1, so once the map button is used every
	 * later LoadDetails run geocodes. position indexes arraylist everywhere and stays 0, so only
	 * the first parsed result is shown.
	 */
	int load = 1, position = 0;
	ArrayList<ResultsPojo> arraylist;
	ResultsParsing parser = new ResultsParsing();
	/**
	 * mLogin holds the text of the checked radio button, not a code: "mobile" or "email" in the
	 * send-details dialog, "India", "Saudi" or "Submit" in the login dialog. Branches compare it
	 * against these literal labels, so changing a button's text in a layout changes which branch
	 * runs.
	 */
	String mURL, mUrl, mPh1, mPh2, mMob1, mMob2, mBusinessName, mFNum,
			mUname, mLogin = "mobile";
	/**
	 * Request parameters shared by the login and send-message flows; each flow replaces the list
	 * before filling it, and sendMsg appends db itself on its background thread.
	 */
	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	double sLatitude = 0.0, sLongitude = 0.0;
	/**
	 * isSubmit is reloaded from loginBusSharedPrefs on each call tap and set after a successful
	 * login; isSubmitMobile is set once a verification code matches. Both let a call through
	 * without the main login, and both last only as long as this activity instance. isMap picks a
	 * place-only map over a directions map.
	 */
	boolean isSubmit, isSubmitMobile, isMap = true;
	RetrieveLatitudeAndLongitudeFromAddress retrieveLatLong;
	String username, password, fAddress = " ", fCity, fArea, fBusiness;
	String msg_body, bus_Address, msg_obvitix_body, f_email, fMore;
	/**
	 * counntryCode is the db value for login, verification and profile requests ("IN" or "SA" in
	 * the branches that set it); verificationCode holds the code text the server returned,
	 * compared with what the user types.
	 */
	String lID, type, counntryCode, verificationCode;
	NullPointerException ne;

	static SharedPreferences profileSharedPref, loginBusSharedPrefs,
			countrySharedPref;
	boolean proceedTosendmsg = false;

	protected ObviTixApplication mApplicationObj;

	/**
	 * ipAdr is posted as-is with both info reports; nothing in this class assigns it after this
	 * line, so it stays a single space.
	 */
	String ipAdr = " ", verificationType = "";

	/**
	 * msgCount gates sendMsg.onPostExecute; the submit handler sets it to 1 just before starting
	 * the task.
	 */
	int msgCount;

	Dialog loginDialog, dialogVerify;

	/**
	 * Hands the details layout id to the BaseActivity constructor instead of calling
	 * setContentView here.
	 */
	public DetailsActivity_AR() {
		super(R.layout.details_ar);
	}

	/****************************** Activity START *************************************/

	@Override
	public void onBackPressed() {
		// Back always finishes this screen; AsyncTasks already started are not cancelled here.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be applied before super.onCreate so the Sherlock action bar fetched right
		// after is built with it.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setHomeUpVisibility(true);
		mSupportActionBar = getSupportActionBar();
		mSupportActionBar.setTitle("Details");

		geocoder1 = new Geocoder(getApplicationContext(), Locale.getDefault());
		nameValuePairs = new ArrayList<NameValuePair>();
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		profileSharedPref = getSharedPreferences(Constants.getProfileSharedPref, Context.MODE_PRIVATE);
		tvName = (TextView) findViewById(R.id.business_name);
		tvCategory = (TextView) findViewById(R.id.business_cat);
		tvArea = (TextView) findViewById(R.id.business_area);
		tvAddress = (TextView) findViewById(R.id.business_address);
		tvTimings = (TextView) findViewById(R.id.business_working_hours);
		tvDays = (TextView) findViewById(R.id.business_working_days);
		tvEmail = (TextView) findViewById(R.id.business_email);
		tvWebsite = (TextView) findViewById(R.id.business_website);
		tvReviews = (TextView) findViewById(R.id.business_users);
		llSendDetails = (LinearLayout) findViewById(R.id.ll_send_details);
		llCall = (LinearLayout) findViewById(R.id.ll_call);
		llMap = (LinearLayout) findViewById(R.id.ll_map);
		llShare = (LinearLayout) findViewById(R.id.ll_share);
		llWriteReview = (LinearLayout) findViewById(R.id.ll_write_review);
		llFb = (LinearLayout) findViewById(R.id.ll_fbshare);
		ivBusinessImage = (ImageView) findViewById(R.id.business_image);
		ratingBar = (RatingBar) findViewById(R.id.business_rating);

		i = getIntent();
		// The id may arrive as a String extra or a long extra. A String such as " 42 " is trimmed
		// and parsed to 42; a non-numeric String makes Long.valueOf throw NumberFormatException
		// out of onCreate. Without a String extra, getLongExtra falls back to 0.
		businessId = i.getStringExtra("businessId") != null ? Long.valueOf(i.getStringExtra("businessId").trim()) : i.getLongExtra("businessId", 0);
		System.out.println("businessid>>>>>>>>>>" + businessId);
		// Example: with businessId 42 the request URL is Constants.BaseURL followed by
		// "getDetails?business_id=42&db=" and Constants.DB.
		mUrl = Constants.BaseURL + "getDetails?business_id=" + businessId
				+ "&db=" + Constants.DB;
		System.out.println("murl>>>>>>>>>>>>>>>>>" + mUrl);

		// load is still 1 here, so this first run fetches and renders the listing; every button
		// except the Facebook one is wired only after that run succeeds.
		new LoadDetails().execute();

		// Facebook Sharing
		llFb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads fields filled by LoadDetails, so a tap before loading finishes sends their
				// defaults (fAddress is a single space, the others null).
				String busAddress = fAddress + "\n" + fArea + "\n" + fCity;
				Intent fb = new Intent(DetailsActivity_AR.this, FbShare.class);
				fb.putExtra("from", "details");
				fb.putExtra("business", fBusiness);
				fb.putExtra("address", busAddress);
				fb.putExtra("city", fCity);
				fb.putExtra("area", fArea);
				// bID goes as a Long extra, whereas the review screen further down receives the id
				// as a String extra.
				fb.putExtra("bID", businessId);
				fb.putExtra("more", "Searchly Local Search Engine - "
						+ Constants.HelpLineNumber + " , \n Visit : www.searchly.example");

				startActivity(fb);

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Updating isAppResumed to true
		Constants.isAppResumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Updating isAppResumed to false
		Constants.isAppResumed = false;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean worked = true;
		int menuId = item.getItemId();

		// Home and wallet both finish this screen and open one of HomeScreen's static drawers, the
		// left list for home and the right list for wallet, so those static fields must already be
		// set.
		if (menuId == android.R.id.home) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
		} else if (menuId == R.id.wallet_button) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList_right);
		} else {
			worked = super.onOptionsItemSelected(item);
		}

		return worked;

	}

	/****************************** Activity END *************************************/

	/****************************** Load Details START *************************************/

	class LoadDetails extends AsyncTask<Void, Void, Void> {
		/**
		 * Geocoding helper for load 2, built fresh on every run from the current address.
		 */
		GetLatAndLongFromAddress getLatAndLongFromAddress;
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Load 1 blocks the screen with a cancelable dialog; load 2 only shows the inline
			// progress bar so the details stay visible while geocoding. Cancelling the dialog
			// hides it but the fetch keeps running.
			if (load == 1) {
				mProgressBar.setVisibility(View.GONE);

				pd = new ProgressDialog(DetailsActivity_AR.this);
				pd.setTitle("Please Wait...");
				pd.setMessage("Loading Data!!");
				pd.show();
				pd.setCancelable(true);
				System.out.println("loading details >>>>>>on pre execute>>>>");
			} else if (load == 2) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (load == 1) {
				try {
					// Any failure here, network or parse, is swallowed; arraylist then keeps its
					// previous value (null on the first run) and onPostExecute treats null or
					// empty as no data and closes the screen.
					arraylist = parser.getList(mUrl);

					System.out.println("arraylist size>>>>>>"
							+ arraylist.size());
				} catch (Exception e) {

				}
			} else if (load == 2) {

				// bus_Address was built by the load-1 run as "area, city" or just the city; the
				// map button gets its listener only after that run, so this path always has it.
				address = bus_Address;

				getLatAndLongFromAddress = new GetLatAndLongFromAddress(address);
				if (getLatAndLongFromAddress != null) {

					// Whatever the helper returns overwrites the static pair, and onPostExecute
					// checks these values against 0.0 before opening a map.
					mLatitude = getLatAndLongFromAddress.getLatitude();
					mLongitude = getLatAndLongFromAddress.getLongitude();

				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (load == 1) {
				// pd exists only on the load-1 path, matching where onPreExecute created it.
				pd.dismiss();
				if (arraylist != null && arraylist.size() != 0) {
					// The image URL is Constants.businessImagesURL followed by the URL-decoded,
					// trimmed file name; any decoding or loading error leaves the image view
					// unchanged.
					imageLoader = new ImageLoader(getApplicationContext());
					String imgUrl = Constants.businessImagesURL;

					try {

						String image = arraylist.get(position)
								.getBusiness_image();
						if (image != null) {
							image = URLDecoder.decode(image, "UTF-8");
							Log.d("image : >>>>>>", imgUrl + image.trim());
							imageLoader.DisplayImage(imgUrl + image.trim(),
									ivBusinessImage);
						}

					} catch (Exception e) {

					}

					// bus_Address feeds the share text and the geocoder. Equal area and city
					// collapse to one: area "Area1" with city "Area1" gives "Area1", while area
					// "Area1" with city "City1" gives "Area1, City1". An encoding error leaves
					// bus_Address as it was.
					String area = null, city = null;
					try {

						if (arraylist.get(position).getBusiness_area() != null) {
							area = URLDecoder.decode(arraylist.get(position)
									.getBusiness_area(), "UTF-8");
						}
						if (arraylist.get(position).getBusiness_city() != null) {
							city = URLDecoder.decode(arraylist.get(position)
									.getBusiness_city(), "UTF-8");
						}

						if (city != null && city.equals(area)) {
							bus_Address = city;
						} else {
							bus_Address = area + ", " + city;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// The rating arrives as text: "3.5" becomes 3.5f on the bar, and a value that
					// cannot be parsed is logged and leaves the bar unchanged.
					if (arraylist.get(position).getBusiness_rating() != null) {
						try {
							ratingBar.setRating(Float.parseFloat(arraylist
									.get(position).getBusiness_rating()));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// These raw email and website values are shown first and replaced further
					// down, when non-null, by the URL-decoded email and a clickable link.
					if (arraylist.get(position).getBusiness_email() != null
							|| arraylist.get(position).getBusiness_email() != "") {
						try {
							tvEmail.setText(arraylist.get(position)
									.getBusiness_email());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (arraylist.get(position).getBusiness_website() != null
							|| arraylist.get(position).getBusiness_website() != "") {
						try {
							tvWebsite.setText(arraylist.get(position)
									.getBusiness_website());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The decoded name is kept in mBusinessName for the share message and in
					// fBusiness for the Facebook extras.
					if (arraylist.get(position).getBusiness_name() != null) {
						try {
							mBusinessName = URLDecoder.decode(arraylist.get(
									position).getBusiness_name(), "UTF-8");
							fBusiness = mBusinessName;
							tvName.setText(mBusinessName);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// The value is shown in brackets, so "12" appears as "[ 12 ]".
					if (arraylist.get(position).getBusiness_users() != null) {
						try {
							tvReviews.setText("[ "
									+ arraylist.get(position)
											.getBusiness_users() + " ]");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (arraylist.get(position).getBusiness_workingdays() != null) {
						try {
							tvDays.setText(URLDecoder.decode(arraylist.get(
									position).getBusiness_workingdays(),
									"UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					if (arraylist.get(position).getBusiness_timings() != null) {
						try {
							tvTimings.setText(URLDecoder.decode(arraylist.get(
									position).getBusiness_timings(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// fAddress keeps the decoded street address for the Facebook share; the view
					// gets its own decode of the same value.
					if (arraylist.get(position).getBusiness_address() != null) {
						try {
							fAddress = URLDecoder.decode(arraylist.get(position)
									.getBusiness_address(), "UTF-8");
							tvAddress.setText(URLDecoder.decode(arraylist.get(
									position).getBusiness_address(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// Area line: city and area both present give "area, city", city alone gives
					// the city, and no city gives "No Area, " whatever the area holds. fCity and
					// fArea are assigned only on these paths, so without a city both keep their
					// earlier values.
					if (arraylist.get(position).getBusiness_city() != null) {
						try {

							fCity = URLDecoder.decode(arraylist.get(position)
									.getBusiness_city(), "UTF-8");
							if (arraylist.get(position).getBusiness_area() != null) {
								fArea = URLDecoder.decode(arraylist.get(
										position).getBusiness_area(), "UTF-8");

								try {
									fCity = URLDecoder.decode(arraylist.get(
											position).getBusiness_city(),
											"UTF-8");
									tvArea.setText(URLDecoder.decode(
											arraylist.get(position)
													.getBusiness_area(),
											"UTF-8")
											+ ", "
											+ URLDecoder.decode(arraylist.get(
													position).getBusiness_city(),
													"UTF-8"));

								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else {
								tvArea.setText(URLDecoder.decode(arraylist.get(
										position).getBusiness_city(), "UTF-8"));
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						tvArea.setText("No Area, ");
					}
					if (arraylist.get(position).getBusiness_cat() != null) {
						try {
							tvCategory.setText(URLDecoder.decode(arraylist.get(
									position).getBusiness_cat(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// Only one mobile is decoded: mob2 is read only when mob1 is null, and ph2
					// only when ph1 is null. These decoded copies feed contactNum alone; the call
					// dialog reads the raw list values itself.
					if (arraylist.get(position).getBusiness_mob1() != null) {
						try {
							mMob1 = URLDecoder.decode(arraylist.get(position)
									.getBusiness_mob1(), "UTF-8");

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else if (arraylist.get(position).getBusiness_mob2() != null) {
						try {
							mMob2 = URLDecoder.decode(arraylist.get(position)
									.getBusiness_mob2(), "UTF-8");

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					if (arraylist.get(position).getBusiness_ph1() != null) {
						try {
							mPh1 = URLDecoder.decode(arraylist.get(position)
									.getBusiness_ph1(), "UTF-8");

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					else if(arraylist.get(position).getBusiness_ph2() != null){
						try {
							mPh2 = URLDecoder.decode(arraylist.get(position)
									.getBusiness_ph2(), "UTF-8");

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					// The first non-empty of mMob1, mMob2, mPh1, mPh2 wins. Example: mob1 null and
					// mob2 "" leave mMob2 as "", so it is skipped; with ph1 "0112345678" the
					// contact becomes "0112345678". With none set it is "Not available".
					String contactNum;
					if (mMob1 != null && !mMob1.equals("")) {
						contactNum = mMob1;
					} else if (mMob2 != null && !mMob2.equals("")) {
						contactNum = mMob2;
					} else if (mPh1 != null && !mPh1.equals("")) {
						contactNum = mPh1;
					} else if (mPh2 != null && !mPh2.equals("")) {
						contactNum = mPh2;
					}
					else {
						contactNum = "Not available";
					}

					msg_body = "I found this " + mBusinessName
							+ " Ad in Searchly | LocalSearch Address: "
							+ bus_Address + "Contact Number: " + contactNum;
					msg_obvitix_body = "For more Details.. Contact"
							+ Constants.HelpLineNumber
							+ " Regards Searchly- http://searchly.example";

					if (arraylist.get(position).getBusiness_website() != null) {
						try {
							String site = URLDecoder.decode(arraylist.get(
									position).getBusiness_website(), "UTF-8");
							String linkText = "<a href='http://" + site + "'>"
									+ site + "</a>";
							tvWebsite.setText(Html.fromHtml(linkText));
							tvWebsite
									.setMovementMethod(LinkMovementMethod
											.getInstance());

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					if (arraylist.get(position).getBusiness_email() != null) {
						try {
							String emailid = URLDecoder.decode(arraylist.get(
									position).getBusiness_email(), "UTF-8");
							tvEmail.setText(emailid);
						} catch (UnsupportedEncodingException e) {

							e.printStackTrace();
						}
					}

					// Disabling the bar keeps it display-only, so touches cannot change the shown
					// rating.
					ratingBar.setEnabled(false);

					// Listeners are attached only here, after a non-empty result, so before data
					// arrives or after a failed load these buttons do nothing. Share sends
					// msg_body as the text and msg_obvitix_body as the subject through a chooser.
					llShare.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							String m = msg_body + " " + msg_obvitix_body;
							Intent i = new Intent(Intent.ACTION_SEND);
							i.setType("text/plain");
							i.putExtra(Intent.EXTRA_TEXT, msg_body);
							i.putExtra(Intent.EXTRA_SUBJECT, msg_obvitix_body);
							startActivity(Intent.createChooser(i,
									"Share Searchly-Ad"));
						}
					});

					// The map button reruns LoadDetails with load 2 and isMap true, which yields a
					// place-only map of the geocoded coordinates.
					llMap.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							isMap = true;
							load = 2;
							new LoadDetails().execute();
						}

					});

					llSendDetails.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
						    // SendToServer_SentBusInfo reads this flag to include the name and
						    // contact typed in the send-details dialog.
						    isSendDetailsClicked = true;
							sendDetails();
						}

					});

					llCall.setOnClickListener(new OnClickListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onClick(View view) {
						    // Set before any gating, so from now on SendToServer_SentBusInfo adds
						    // stored profile data whenever a login preference is set, even if the
						    // user then leaves the login dialog.
						    isCallClicked = true;
							// Three ways through: the main login status preference, the
							// business-login preference (reloaded into isSubmit on each tap), or
							// isSubmitMobile from a code verified in this activity; otherwise the
							// login dialog opens.
							if (loginStatusSharedPref.getBoolean(Constants.isLoggedIn, false)){
								callBusiness();
							}
							else
							{
								loginBusSharedPrefs = getSharedPreferences("loginBusSharedPrefs", Context.MODE_PRIVATE);
								isSubmit = loginBusSharedPrefs.getBoolean(
										Constants.isLoggedIn, false);
								if (isSubmit || isSubmitMobile) {
									callBusiness();
								} else {
									loginToShow();
								}
							}
						}
						
						// Login to Show if not login
						@SuppressWarnings("deprecation")
						private void loginToShow() {
							// A new dialog is built on every tap and replaces bLoginD, etUsernameD
							// and the other dialog fields, so tasks started later read the latest
							// dialog's inputs.
							loginDialog = new Dialog(DetailsActivity_AR.this);
							loginDialog.setContentView(R.layout.details_login);
							loginDialog.setTitle("Submit to Show Details");
							bLoginD = (Button) loginDialog
									.findViewById(R.id.btn_login);
							etUsernameD = (EditText) loginDialog
									.findViewById(R.id.et_username);
							etPasswordD = (EditText) loginDialog
									.findViewById(R.id.et_password);
							etEmailD = (EditText) loginDialog
									.findViewById(R.id.et_mail);
							rbtnEmailD = (RadioButton) loginDialog
									.findViewById(R.id.rb_saudi);
							rBtnSub = (RadioButton)loginDialog.findViewById(R.id.rb_submit);
							rgbtnLoginTypeD = (RadioGroup) loginDialog
									.findViewById(R.id.rg_logintype);
							// The default choice is "India", but this assignment does not run the
							// radio listener, so counntryCode is not set here; the login click
							// handler sets "IN" itself for that case.
							mLogin = "India";

							loginDialog.show();

							rgbtnLoginTypeD
									.setOnCheckedChangeListener(new OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(
												RadioGroup rg, int checkedId) {
											// The checked button's label becomes mLogin; every
											// child of the group is cast to RadioButton, so the
											// layout must hold only radio buttons in it.
											for (int i = 0; i < rg
													.getChildCount(); i++) {
												RadioButton btn = (RadioButton) rg
														.getChildAt(i);
												if (btn.getId() == checkedId) {
													mLogin = btn.getText()
															.toString();
													Log.e("loginToShow() - mLogin", "" + mLogin);

													// India and Saudi configure identical login fields
													// and differ only in counntryCode; any other choice
													// turns the same two fields into a name field and a
													// phone field and shows the email field for the
													// submit flow.
													if (mLogin.equals("India")) {
														counntryCode = "IN";
														try {
														    etEmailD.setVisibility(View.GONE);
															etUsernameD.setText("");
															etPasswordD.setText("");
														} catch (Exception e1) {
															Log.e("loginToShow() - Error ", e1.toString());
														}
														bLoginD.setText("Login");
														etUsernameD.setHint("Mobile/Email");
														etUsernameD
																.setInputType(InputType.TYPE_CLASS_TEXT
																		| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
														etPasswordD.setHint("Password");
														etPasswordD
																.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
													} else if (mLogin
															.equals("Saudi")) {
														counntryCode = "SA";
														try {
															etEmailD.setVisibility(View.GONE);
															etUsernameD.setText("");
															etPasswordD.setText("");
														} catch (Exception e1) {
															Log.e("loginToShow() - Error ", e1.toString());
														}
														bLoginD.setText("Login");
														etUsernameD.setHint("Mobile/Email");
														etUsernameD
																.setInputType(InputType.TYPE_CLASS_TEXT
																		| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
														etPasswordD.setHint("Password");
														etPasswordD
																.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
													}
													else{
														try {
															etUsernameD.setText("");
															etPasswordD.setText("");
															etEmailD.setText("");
														} catch (Exception e1) {
															Log.e("loginToShow() - Error else ", e1.toString());
														}
														bLoginD.setText("Submit");
														etUsernameD.setHint("Enter Name");
														etUsernameD.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
														etPasswordD.setHint("Enter Mobile");
														etPasswordD.setInputType(InputType.TYPE_CLASS_PHONE);
														etEmailD.setVisibility(View.VISIBLE);
														etEmailD.setHint("Enter Email");
														etEmailD.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
													}
													break;
												}
											}
										}

									});

							bLoginD.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									
									// For Login
									if (mLogin.equals("India")
											|| mLogin.equals("Saudi")) {
										Log.e("DetailsActivity - bLoginD ", "" + mLogin);
										if (mLogin.equals("India")) {
											counntryCode = "IN";
										}
									
										if (etUsernameD.length() > 0
												&& etPasswordD.length() > 0) {
											// the form post encodes them
											username = etUsernameD.getText()
													.toString().trim();
											password = etPasswordD.getText()
													.toString().trim();
											nameValuePairs = new ArrayList<NameValuePair>(); // a login sends only its own pairs
											try {
												nameValuePairs
														.add(new BasicNameValuePair(
																"username",
																username));
												nameValuePairs
														.add(new BasicNameValuePair(
																"password",
																password));
												nameValuePairs
														.add(new BasicNameValuePair(
																"db",
																counntryCode));
											} catch (Exception e) {
												Log.e("DetailsActivity - bLoginD2 ", "" + e.toString());
											}

											Log.e("DetailsActivity - counntryCode ", "" + counntryCode);
											
											Log.e("DetailsActivity - bLoginD2 ", "Before LoginCheck()");
											// LoginCheck posts nameValuePairs on its background
											// thread and clears it after a reply, so the list
											// should not be rebuilt until it finishes.
											new LoginCheck().execute();

										} else if (etUsernameD.length() <= 0) {

											etUsernameD
													.setError("enter email id/mobile no");

										} else if (etPasswordD.length() <= 0) {

											etPasswordD.setError("enter password");
										}
									}
									// For Submit
									else if(mLogin.equals("Submit")){
										// Guess the country from the length and prefix of the mobile number
										if(etPasswordD.length() == 10 || (etPasswordD.length() == 12 && etPasswordD.getText().toString().startsWith("91"))){
											// Examples: "9876543210" (10 digits) or "919876543210"
											// (12, starting "91") give "IN"; "512345678" (9) or
											// "966512345678" (12, starting "966") give "SA". Any
											// other length or prefix leaves counntryCode as it
											// already was.
											counntryCode = "IN";
											Log.e("counntryCodeIN - Validation ", counntryCode);
										}
										else if((etPasswordD.length() == 12 && etPasswordD.getText().toString().startsWith("966")) || etPasswordD.length() == 9){
											counntryCode = "SA";
											Log.e("counntryCodeSA - Validation ", counntryCode);
										}
										// Only lengths 9, 10 or 12 start verification, so an
										// 11-digit entry gets the correct-number error. A 12-digit
										// number with neither prefix still passes and uses
										// whatever counntryCode was already set.
										if (etUsernameD.length() > 0) {
											if (etPasswordD.length() > 0) {
												if(etPasswordD.length() == 9 || etPasswordD.length() == 10 || etPasswordD.length() == 12){
													new checkingUser().execute();
												}
												else{
													etPasswordD.setError("enter Correct Mobile Number");
												}
											} else if(etPasswordD.length() <= 0){
												etPasswordD.setError("enter Mobile Number");
											}
										}
										else if(etUsernameD.length() <= 0){
											etUsernameD.setError("enter Name");
										}
									}

								}

							});


						}

					});

					llWriteReview.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							// The id travels as a String extra, the same form this activity's
							// onCreate accepts and trims.
							Intent review = new Intent(DetailsActivity_AR.this,
									ReviewActivity.class);
							review.putExtra("businessId", String.valueOf(businessId));
							startActivity(review);
						}
					});

				} else {
					// An empty or failed fetch closes the screen; the toast uses the application
					// context, so it still shows after finish.
					finish();
					Toast.makeText(getApplicationContext(),
							"Sorry.. Unable to fetch Data!!", 3000).show();
				}
			} else if (load == 2) {
				mProgressBar.setVisibility(View.GONE);
				// Either coordinate at exactly 0.0 counts as unresolved, so a toast replaces the
				// map.
				if (mLatitude != 0.0 && mLongitude != 0.0) {

					String mapurl;

					// isMap true builds a place query for the business coordinates; false builds a
					// directions request from sLatitude/sLongitude, set by placeMyLocation, to the
					// business. The URL opens in whatever app handles ACTION_VIEW for it.
					if (isMap) {
						mapurl = "http://maps.google.com/maps?q="
								+ String.valueOf(mLatitude) + ","
								+ String.valueOf(mLongitude) + "&hl=en";
					} else {
						mapurl = "http://maps.google.com/maps?f=d&source=s_d&saddr="
								+ sLatitude
								+ ","
								+ sLongitude
								+ "&daddr="
								+ String.valueOf(mLatitude)
								+ ","
								+ String.valueOf(mLongitude) + "&hl=en";
					}
					Intent mapactivity = new Intent(Intent.ACTION_VIEW,
							Uri.parse(mapurl));
					startActivity(mapactivity);

				} else {
					Toast.makeText(
							getApplicationContext(),
							"unable to find latitude and longitude of this location",
							5000).show();
				}
			}
		}

	}

	/****************************** Load Details END *************************************/

	/****************************** Place My Location START *************************************/
	protected void placeMyLocation() {

		// Reads the device position into sLatitude/sLongitude. A non-zero position switches the
		// map to directions mode (isMap false); a zero coordinate falls back to the place-only map
		// with a toast; no provider shows GPSTracker's settings prompt. Exceptions while reading
		// the position are swallowed and leave the previous values.
		gpsTracker = new GPSTracker(this);
		if (gpsTracker.canGetLocation()) {
			try {
				sLatitude = gpsTracker.getLatitude();
				sLongitude = gpsTracker.getLongitude();
			} catch (Exception e) {
			}

			if (sLatitude != 0.0 && sLongitude != 0.0) {

				isMap = false;

				try {
					// Asks the geocoder for at most one address at the device position; an
					// IOException is only printed.
					addresses1 = geocoder1.getFromLocation(sLatitude,
							sLongitude, 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
				String fName = addresses1.get(0).getAddressLine(0);
				String fAdress = addresses1.get(0).getAddressLine(1);
				String fLocAdress = addresses1.get(0).getAddressLine(2);

			} else {
				isMap = true;
				Toast.makeText(getApplicationContext(),
						"Unable to find your Location.. showing onlyMapLocation!!",
						Toast.LENGTH_LONG).show();

			}
		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gpsTracker.showSettingsAlert();

		}

	}

	/****************************** Place My Location END *************************************/

	/****************************** Send Details START *************************************/

	@SuppressWarnings("deprecation")
	protected void sendDetails() {

		// dialog is the same field callBusiness uses, so the latest dialog built by either method
		// is the one later dismiss calls reach.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.send_details);
		dialog.setTitle("Send Details: ");
		Button mSubmit = (Button) dialog.findViewById(R.id.submit);
		etName = (EditText) dialog.findViewById(R.id.et_name);

		etMobOrEmail = (EditText) dialog.findViewById(R.id.et_username);
		
		// Check shared preference
		try {
			// Prefills name and mobile from the saved profile; a missing key returns null, which
			// leaves the field empty.
			etName.setText(profileSharedPref.getString(Constants.getUserName, null));
			etMobOrEmail.setText(profileSharedPref.getString(Constants.getUserMobile, null));
		} catch (Exception e) {
			System.out.println("getUserName Exception>>>>>>>>>" + e);
		}
		
		
	
		rgbtnLoginType = (RadioGroup) dialog.findViewById(R.id.rg_logintype);
		rbtnEmail = (RadioButton) dialog.findViewById(R.id.rb_email);
		rbtnMobile = (RadioButton) dialog.findViewById(R.id.rb_mobile);
		// Resets mLogin to "mobile" because the login dialog may have left "India", "Saudi" or
		// "Submit" in it, and both the submit handler and SendToServer_SentBusInfo branch on it.
		mLogin = "mobile";

		dialog.show();

		rgbtnLoginType
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup rg, int checkedId) {
						for (int i = 0; i < rg.getChildCount(); i++) {
							RadioButton btn = (RadioButton) rg.getChildAt(i);
							if (btn.getId() == checkedId) {
								mLogin = btn.getText().toString();
								// Switching type swaps the prefill between the saved mobile and
								// the saved email, and the keyboard between phone and email input.
								if (mLogin.equals("mobile")) {
									etMobOrEmail.setHint("enter mobile number");
									etMobOrEmail
											.setInputType(InputType.TYPE_CLASS_PHONE);

									etMobOrEmail.setText(profileSharedPref.getString(Constants.getUserMobile, null));

								} else {
									etMobOrEmail.setHint("enter email id");
									etMobOrEmail
											.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
									etMobOrEmail.setText(profileSharedPref.getString(Constants.getUserEmail, null));
										
								}
								break;

							}
						}
					}

				});

		mSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// proceedTosendmsg starts true and each failed check below clears it, so every
				// error is flagged at once but nothing is sent unless all checks pass.
				proceedTosendmsg = true;
				nameValuePairs = new ArrayList<NameValuePair>(); // a submit sends only its own pairs
				// Pairs sent: id, type ("message" or "email"), the URL-encoded name and
				// emailorphone, with sendMsg appending db.
				msgOrEmailToId = businessId;
				nameValuePairs.add(new BasicNameValuePair("id", ""
						+ msgOrEmailToId));

				if (mLogin.equals("mobile")) {

					nameValuePairs
							.add(new BasicNameValuePair("type", "message"));
					// Mobile length depends on Constants.DB: 12 characters for "SA" or "AR", 10
					// for any other DB. Example: "0501234567" passes with another DB but fails
					// with "SA".
					if(Constants.DB.equals("SA") || Constants.DB.equals("AR")){
						if (etMobOrEmail.length() == 12) {
	
						} else {
	
							proceedTosendmsg = false;
							etMobOrEmail.setError("Enter 12 digits number");
	
						}
					}
					else{
						if (etMobOrEmail.length() == 10) {
	
						} else {
	
							proceedTosendmsg = false;
							etMobOrEmail.setError("Enter 10 digits number");
	
						}
					}

				} else {
					nameValuePairs.add(new BasicNameValuePair("type", "email"));
					if (!Validations.isValidEmail(etMobOrEmail)) {

						proceedTosendmsg = false;
						etMobOrEmail.setError("Enter valid email");
					}
				}
				// Only the name is URL-encoded; emailorphone goes exactly as typed.
				if (etName.length() > 0) {

					try {
						nameValuePairs.add(new BasicNameValuePair("name",URLEncoder.encode(etName.getText().toString(), "UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {

					etName.setError("Enter Name");
					proceedTosendmsg = false;
				}

				if (proceedTosendmsg) {

					nameValuePairs.add(new BasicNameValuePair("emailorphone",
							etMobOrEmail.getText().toString()));

					// msgCount must be 1 before execute for sendMsg.onPostExecute to react; the
					// dialog closes at once, so outcomes come back only as toasts.
					msgCount = 1;
					new sendMsg().execute();

					dialog.dismiss();

				}

			}

		});

	}

	/****************************** Send Details END *************************************/

	/****************************** Send Message START *************************************/

	class sendMsg extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		String response;

		@Override
		protected void onPreExecute() {

			// Cancelling this dialog only hides it; the request keeps running.
			pd = ProgressDialog.show(DetailsActivity_AR.this,
					"sending.. message!!", "Please Wait");
			pd.setCancelable(true);

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				response = null;
				// db is appended on the background thread to the list the submit handler built;
				// each submit replaces the list, so db appears once per request.
				nameValuePairs.add(new BasicNameValuePair("db", Constants.DB));
				String url = Constants.BaseURL + "MessageToUser";
				response = CustomHttpClient
						.executeHttpPost(url, nameValuePairs);
				// A null reply throws here and is caught, leaving response null, which
				// onPostExecute reports as a network failure.
				response = response.trim();

			} catch (Exception e) {
				Log.d("DetailsActivity", e.toString());

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			if (msgCount == 1) {

				pd.dismiss();
				if (response != null) {

					// Only the exact text "1" counts as sent; success also starts
					// SendToServer_SentBusInfo, which reads isSendDetailsClicked and the dialog
					// fields. Any other reply clears the pairs.
					if (response.equals("1")) {
					
						Toast.makeText(DetailsActivity_AR.this,"Details sent..!!", Toast.LENGTH_SHORT).show();
						new SendToServer_SentBusInfo().execute();
					} else {
						nameValuePairs.clear();
						Toast.makeText(DetailsActivity_AR.this,
								"Sorry unable to send..!! Try again",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					nameValuePairs.clear();
					Toast.makeText(DetailsActivity_AR.this,
							"network failed please try again",
							Toast.LENGTH_SHORT).show();
				}

			}

		}

	}

	/****************************** Send Message END *************************************/

	/****************************** Call START *************************************/

	protected void callBusiness() {
	    // The view is reported before the dialog is built, so every way into this method,
	    // including login and verification, also posts a SentBusInfo record.
	    new SendToServer_SentBusInfo().execute();
	    Log.e("DetailsActivity - callBusiness", "Called");
		dialog = new Dialog(this );
		dialog.setContentView(R.layout.call_dialog);
		dialog.setTitle("Click on Number to Dial");
		tvBack = (TextView) dialog.findViewById(R.id.back);
		tvBack.setText("Ok");
		tvPh1 = (TextView) dialog.findViewById(R.id.ph1);
		tvPh2 = (TextView) dialog.findViewById(R.id.ph2);
		tvMob1 = (TextView) dialog.findViewById(R.id.mob1);
		tvMob2 = (TextView) dialog.findViewById(R.id.mob2);
		ph1Layout = (LinearLayout) dialog.findViewById(R.id.ph1_ll);
		ph2Layout = (LinearLayout) dialog.findViewById(R.id.ph2_ll);
		mob1Layout = (LinearLayout) dialog.findViewById(R.id.mob1_ll);
		mob2Layout = (LinearLayout) dialog.findViewById(R.id.mob2_ll);
		dialog.show();

		// Each number row is made visible only when its raw value is non-null and non-empty; the
		// rows show the raw list values, not the URL-decoded copies made while loading.
		Log.e("Details Activity - callBusiness() - Ph2",arraylist.get(position).getBusiness_ph2() + "");
		Log.e("Details Activity - callBusiness() - Ph1",arraylist.get(position).getBusiness_ph1() + "");
		Log.e("Details Activity - callBusiness() - Mob1",arraylist.get(position).getBusiness_mob1() + "");
		Log.e("Details Activity - callBusiness() - Mob2",arraylist.get(position).getBusiness_mob2() + "");
		if(arraylist.get(position).getBusiness_ph1() != null && !arraylist.get(position).getBusiness_ph1().equals("")){
			Log.e("Details Activity - callBusiness() - Ph1", "Called");
			ph1Layout.setVisibility(View.VISIBLE);
			tvPh1.setText(arraylist.get(position).getBusiness_ph1());
		}
		if(arraylist.get(position).getBusiness_ph2() != null && !arraylist.get(position).getBusiness_ph2().equals("")){
			Log.e("Details Activity - callBusiness() - Ph2", "Called");
			ph2Layout.setVisibility(View.VISIBLE);
			tvPh2.setText(arraylist.get(position).getBusiness_ph2());
		}
		if(arraylist.get(position).getBusiness_mob1() != null && !arraylist.get(position).getBusiness_mob1().equals("")){
			Log.e("Details Activity - callBusiness() - Mob1", "Called");
			mob1Layout.setVisibility(View.VISIBLE);
			tvMob1.setText(arraylist.get(position).getBusiness_mob1());
		}
		if(arraylist.get(position).getBusiness_mob2() != null && !arraylist.get(position).getBusiness_mob2().equals("")){
			Log.e("Details Activity - callBusiness() - Mob2", "Called");
			mob2Layout.setVisibility(View.VISIBLE);
			tvMob2.setText(arraylist.get(position).getBusiness_mob2());
		}
		
		// Each tap re-checks the value and opens the dialer with ACTION_DIAL, which only prefills
		// "tel:" plus the trimmed number and places no call; an empty value shows a toast instead.
		tvPh1.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	 if (arraylist.get(position).getBusiness_ph1() != null
        				&& !arraylist.get(position).getBusiness_ph1()
        						.equals("")) {
                     Intent dial = new Intent();
                     dial.setAction("android.intent.action.DIAL");
                     dial.setData(Uri.parse("tel:"
                     		+ arraylist.get(position).getBusiness_ph1().trim()));
                     startActivity(dial);
                 	}

                 else {
                     Toast.makeText(getApplicationContext(),
                             "Sorry Contact Number is not available", 3000).show();
                 }		
            }
        });
		
		tvPh2.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            
            	 if (arraylist.get(position).getBusiness_ph2() != null
        				&& !arraylist.get(position).getBusiness_ph2()
        						.equals("")) {
                    Intent dial = new Intent();
                    dial.setAction("android.intent.action.DIAL");
                    dial.setData(Uri.parse("tel:"
                    		+ arraylist.get(position).getBusiness_ph2().trim()));
                    startActivity(dial);
            	}

                else {
                    Toast.makeText(getApplicationContext(),
                            "Sorry Contact Number is not available", 3000).show();
                }	
            }
        });
		
		tvMob1.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	 if (arraylist.get(position).getBusiness_mob1() != null
         				&& !arraylist.get(position).getBusiness_mob1()
         						.equals("")) {
                     Intent dial = new Intent();
                     dial.setAction("android.intent.action.DIAL");
                     dial.setData(Uri.parse("tel:"
                     		+ arraylist.get(position).getBusiness_mob1().trim()));
                     startActivity(dial);
                 }

        		 else {
                     Toast.makeText(getApplicationContext(),
                             "Sorry Contact Number is not available", 3000).show();
                 }	
            }
        });
		
		tvMob2.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	 if (arraylist.get(position).getBusiness_mob2() != null
         				&& !arraylist.get(position).getBusiness_mob2()
         						.equals("")) {
            		 try {
	                     Intent dial = new Intent();
	                     dial.setAction("android.intent.action.DIAL");
	                     dial.setData(Uri.parse("tel:"
	                     		+ arraylist.get(position).getBusiness_mob2().trim()));
	                     startActivity(dial);
            		 }
            		 catch(Exception e){
            			 
            		 }
                 }
        		 else {
                     Toast.makeText(getApplicationContext(),
                             "Sorry Contact Number is not available", 3000).show();
                 }	
            }
        });

		// Dismisses whichever dialog the shared field refers to at tap time.
		tvBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
					dialog.dismiss();

			}
		});

	}

	/****************************** Call END *************************************/

	/****************************** Login START *************************************/

	protected class LoginCheck extends AsyncTask<Void, Void, Void> {
		/**
		 * Posts the login pairs built by the login click handler and reacts to three exact reply
		 * texts.
		 */
		ProgressDialog pd;
		String response = null;
		String res = null;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(DetailsActivity_AR.this, "Login Checking",
					"Please Wait");
			pd.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The post goes to Constants.url_new, not BaseURL like most requests here; the
				// shared pairs are cleared only after a reply, so after an exception they stay
				// filled until the next click replaces them.
				response = CustomHttpClient.executeHttpPost(Constants.url_new
						+ "userLogin", nameValuePairs);
				res = response.trim();
				nameValuePairs.clear();
			} catch (Exception e) {
				Log.d("Loginpage", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				pd.dismiss();
				pd = null;

			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null reply, from a network or read failure, shows nothing to the user.
			if (res != null) {

				if (res.equals("wrong username")) {
					Toast.makeText(DetailsActivity_AR.this,
							"enter correct username", 1000).show();
				} else if (res.equals("wrong password")) {
					Toast.makeText(DetailsActivity_AR.this,
							"enter correct password", 1000).show();
				} else if (res.equals("success")) {

					Toast.makeText(DetailsActivity_AR.this,
							"Login succesfull..!!", 1000).show();
					try {
						// On success the login dialog closes and the call dialog opens at once;
						// isSubmit lets later taps in this instance skip the dialog.
						loginDialog.dismiss();
						isSubmit = true;
						callBusiness();
						Log.e("DetailsActivity - LoginCheck - Constants.DB", "" + Constants.DB);
						Log.e("DetailsActivity - LoginCheck - counntryCode", "" + counntryCode);
						loginStatusSharedPref = getSharedPreferences(Constants.getLoginStatusSharedPref, Context.MODE_PRIVATE);
						SharedPreferences.Editor ed1 = loginStatusSharedPref.edit();
						
						// Example: DB "IN" with an India login sets the main login status; DB "AR"
						// with a Saudi login ("SA") marks only loginBusSharedPrefs, which the call
						// gate and SendToServer_SentBusInfo also accept.
						if(Constants.DB.equalsIgnoreCase(counntryCode)){
						    ed1.putBoolean(Constants.isLoggedIn, true);
						}
						else{
						    	loginBusSharedPrefs = getSharedPreferences("loginBusSharedPrefs", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = loginBusSharedPrefs.edit();
								editor.putBoolean(Constants.isLoggedIn, true);
								editor.commit();
						}
						// ed1 is committed on both paths, even when nothing was put into it.
						ed1.commit();
						// Calling fetchProfile Info() Async method.
						new fetchProfileInfo().execute();
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("DetailsActivity LoginCheck ", "Error - "
								, e);
					}

				} else {
					Toast.makeText(
							DetailsActivity_AR.this,
							"Something went wrong in LoginCheck!! Try again..!!",
							1000).show();
				}

			}
		}
	}

	/****************************** Login END *************************************/

	/****************************** Fetch Profile Info START *************************************/

	boolean isCallClicked = false, isSendDetailsClicked = false;

	JSONObject jSONObj = new JSONObject();

	@SuppressWarnings("deprecation")
	protected class fetchProfileInfo extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		String url, result, res;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			res = null;
			try {
				// "India" gives "IN" and "Saudi" gives "SA"; for any other label counntryCode
				// keeps its current value.
				if (mLogin.equalsIgnoreCase("India")) {
					counntryCode = "IN";
				} else if (mLogin.equalsIgnoreCase("Saudi")) {
					counntryCode = "SA";
				} else if(mLogin.equalsIgnoreCase("Saudi") && Constants.DB.equals("AR")){
					counntryCode = "AR";
				}
				Log.e("fetchProfileInfo -counntryCode :", counntryCode);
				// username is the trimmed value from the login click; it is URL-encoded into the
				// query while db goes raw. A null username throws here, so nothing is fetched and
				// the error is only logged.
				url = Constants.BaseURL + "getUserProfile?username=" + URLEncoder.encode(username, "UTF-8") + "&db="
						+ counntryCode;
				HttpClient httpclient = DefaultConnection.getHttpClient();
				HttpPost httppost = new HttpPost(url);
				// jSONObj is empty, there is no content for the JSON body
				StringEntity sEntity = new StringEntity(jSONObj.toString());
				httppost.setEntity(sEntity);
				HttpResponse response = httpclient.execute(httppost);
				result = Util.convertHttpResponseToString(response);

				// Assigning result to JSONObject
				JSONObject jsonResult = new JSONObject(result.toString());
				@SuppressWarnings("unused")
				JSONObject result = new JSONObject();

				// The reply must hold a "profileinfo" object with userid, name, mobile, email,
				// city, gender and image; getString throws on any missing key, and then nothing is
				// stored.
				JSONObject profileInfoObject = jsonResult
						.getJSONObject("profileinfo");

				String currentMobile = "";
				String userId = profileInfoObject.getString("userid");
				// name, mobile and email go into fields as well as preferences because both info
				// reports read these fields for India and Saudi logins.
				name = profileInfoObject.getString("name");
				mobile = profileInfoObject.getString("mobile");
				email = profileInfoObject.getString("email");
				String city = profileInfoObject.getString("city");
				String gender = profileInfoObject.getString("gender");
				String image = profileInfoObject.getString("image");

				Log.d("Login Page", "userid is : " + userId + "\n"
						+ " nmae : " + name);
				Log.e("Login Page", "Current Mobile is: " + currentMobile);

				// Store the values in sharedPreference (getProfileSharedPref is the file name)
				profileSharedPref = getSharedPreferences(Constants.getProfileSharedPref,
				        Context.MODE_PRIVATE);

				// All seven values go to the profile file; name, mobile and email are copied to
				// loginBusSharedPrefs so the business-login path has contact data to report.
				SharedPreferences.Editor ed = profileSharedPref.edit();
				ed.putString(Constants.getUserId, userId);
				ed.putString(Constants.getUserName, name);
				ed.putString(Constants.getUserMobile, mobile);
				ed.putString(Constants.getUserEmail, email);
				ed.putString(Constants.getUserImage, image);
				ed.putString(Constants.getUserGender, gender);
				ed.putString(Constants.getUserCity, city);

				ed.commit();
				
				// Saving user information to login Business Shared prefs
				loginBusSharedPrefs = getSharedPreferences(
						"loginBusSharedPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor loginBusEditor = loginBusSharedPrefs.edit();
				loginBusEditor.putString(Constants.getUserName, name);
				loginBusEditor.putString(Constants.getUserMobile, mobile);
				loginBusEditor.putString(Constants.getUserEmail, email);
				loginBusEditor.commit();
				
				// Call sendServer Async function
                new SendToServer_SentBusInfo().execute();

				res = "success";

			} catch (Exception e) {
				Log.d("DetailsActivity fetchProfileInfo - ", "" + e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}

	/****************************** Fetch Profile Info END *************************************/
	
	/****************************** Checking whether verified or not START *************************************/

	@SuppressWarnings("deprecation")
	class checkingUser extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		String response;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(DetailsActivity_AR.this,
					"Sending Verfification Code", "Please Wait");
			pd.setCancelable(true);

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				
				String mobile;
				// For "SA" a 12-digit number starting "966" is sent unchanged and anything else
				// gets "966" prepended, so "512345678" is sent as "966512345678". For every other
				// country the trimmed input goes as-is.
				if(counntryCode.equals("SA")){
					if(etPasswordD.length() == 12 && etPasswordD.getText().toString().startsWith("966")){
						mobile = URLEncoder
								.encode(etPasswordD.getText().toString().trim(),
										"UTF-8");
					}
					else{
						mobile = URLEncoder
								.encode("966"+etPasswordD.getText().toString().trim(),
										"UTF-8");
					}
				}
				else{
						mobile = URLEncoder
								.encode(etPasswordD.getText().toString().trim(),
										"UTF-8");
				}
				Log.e("DetailsActivity - checkingUser", etPasswordD.getText().toString().trim() + " - " + mobile + " - " + counntryCode);
				// GET request to url_new plus "mobileVerificationBusiness"; the trimmed body is
				// either "fail" or the code itself.
				response = CustomHttpClient.executeHttpGet(Constants.url_new
						+ "mobileVerificationBusiness?mobile=" + mobile + "&db="
						+ counntryCode);

				response = response.trim();
			} catch (Exception e) {
				Log.e("DetailsActivity - checkingUser", e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			pd.dismiss();
			if (response != null) {
				Log.e("DetailsActivity - checkingUserPost", "response received");
				// Any reply other than "fail" is stored as the expected code and opens the
				// verification dialog; verificationType tags this flow for
				// SendToServer_ViewContactsBusInfo.
				if (response.equals("fail")) {
					Toast.makeText(DetailsActivity_AR.this, "Try again!",
							Toast.LENGTH_SHORT).show();
				} else {
					
					verificationCode = response;
					verificationType = "ViewBusinessMobile";
					Log.e("DetailsActivity - verificationCode", "received");
					callVerificationDialog();
				}

			}
			Log.e("DetailsActivity - checkingUserPostelse ", response == null ? "null" : "received");
		}

	}
	
	/****************************** Checking whether verified or not END *************************************/
	
	/****************************** Call verification dialog START *************************************/

	public void callVerificationDialog() {

		// Verify compares the typed code; the second button (re_send) dismisses this dialog and
		// runs checkingUser again, which fetches and stores a new code.
		dialogVerify = new Dialog(DetailsActivity_AR.this);

		dialogVerify.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogVerify.setContentView(R.layout.mobile_confirmation);

		Button btnVerify = (Button) dialogVerify.findViewById(R.id.confirm);
		Button btnCancel = (Button) dialogVerify.findViewById(R.id.re_send);
		etVerificationCode = (EditText) dialogVerify
				.findViewById(R.id.verification_code);

		dialogVerify.show();

		btnVerify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				verificationProcess();

			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialogVerify.dismiss();
				new checkingUser().execute();

			}
		});

	}
	
	/****************************** Call verification dialog END *************************************/
	
	/****************************** Checking for Verification Code START *************************************/
	protected void verificationProcess() {

		// From the first verify tap on, back and outside touches no longer close the dialog, so
		// only a correct code or the resend button closes it.
		dialogVerify.setCancelable(false);

		// The input is trimmed before an exact comparison, so a typed " 1234 " matches a stored
		// "1234".
		if (etVerificationCode.getText().toString().trim()
				.equals(verificationCode)) {

			Log.e("DetailsActivity - isVerified", "true");
			dialogVerify.dismiss();
			// isSubmitMobile lets later call taps skip the login dialog for this activity
			// instance; callBusiness starts its own SentBusInfo report before the two reports
			// below.
			isSubmitMobile = true;
			callBusiness();
			new SendToServer_ViewContactsBusInfo().execute();
            new SendToServer_SentBusInfo().execute();
			
			// This path is reached only from the submit flow that loginDialog hosts, so the field
			// is set here.
			loginDialog.dismiss();


		} else {

			Log.e("DetailsActivity - isVerified", "false");
			etVerificationCode.setError("entered code is wrong!");
			etVerificationCode.setText("");
		}
	}
	
	/****************************** Checking for Verification Code END *************************************/

	/****************************** Send to Server info START *************************************/
	
	//using SendToServer AsyncTask to send information	
		class SendToServer_SentBusInfo extends AsyncTask<Void, Void, Void> {
			ProgressDialog pd;
			String res = null;
			String response1;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// this task's own pairs; the shared list is left to the screen's thread
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// Uses its own pair list, so the shared one is untouched. Every report carries db,
				// then the viewer's identity, then status "0", busId and ipAdr, posted to
				// insertSentBusinessInfo.
				try {
					Log.e("SendToServer_SentBusInfo mLogin - ", "" + mLogin);
				
					nameValuePairs.add(new BasicNameValuePair("db", Constants.DB));
					Log.e("db", Constants.DB + "");
					
					//Creating sharedPreff
					profileSharedPref = getSharedPreferences(
							Constants.getProfileSharedPref,
					        Context.MODE_PRIVATE);
					
					//Creating Bus sharePref
					loginBusSharedPrefs = getSharedPreferences("loginBusSharedPrefs", Context.MODE_PRIVATE);
					
					// Identity comes from up to two layers. After a call tap, the main login
					// profile is used, or else the business-login copy. Then mLogin adds the
					// send-details fields for "mobile" or "email" after a send-details tap, the
					// fetched profile fields for "India" or "Saudi", or the login dialog's name,
					// email and mobile for "Submit".
					if (loginStatusSharedPref.getBoolean(Constants.isLoggedIn, false) && isCallClicked) {
					    Log.e("LoginStatus - ", "Called");
						Log.e("name", profileSharedPref.getString(Constants.getUserName, ""));
						nameValuePairs.add(new BasicNameValuePair("name",
								profileSharedPref.getString(Constants.getUserName, "")));
				            Log.e("email", profileSharedPref.getString(Constants.getUserEmail, ""));
						nameValuePairs.add(new BasicNameValuePair("email",
								profileSharedPref.getString(Constants.getUserEmail, "")));
						Log.e("mobile", profileSharedPref.getString(Constants.getUserMobile, ""));
						nameValuePairs.add(new BasicNameValuePair("mobile",
								profileSharedPref.getString(Constants.getUserMobile, "")));

					} else if (loginBusSharedPrefs.getBoolean(Constants.isLoggedIn,
							false) && isCallClicked) {
					    Log.e("LoginBusStatus", "Called");
					    	Log.e("name", loginBusSharedPrefs.getString(Constants.getUserName, ""));
						nameValuePairs.add(new BasicNameValuePair("name",
								loginBusSharedPrefs.getString(Constants.getUserName, "")));
						Log.e("email", loginBusSharedPrefs.getString(Constants.getUserEmail, ""));
						nameValuePairs.add(new BasicNameValuePair("email",
								loginBusSharedPrefs.getString(Constants.getUserEmail, "")));
						Log.e("mobile", loginBusSharedPrefs.getString(Constants.getUserMobile, ""));
						nameValuePairs.add(new BasicNameValuePair("mobile",
								loginBusSharedPrefs.getString(Constants.getUserMobile, "")));
					}

					// The name is URL-encoded like the one sendMsg posts, the mobile or email goes
					// as typed, and the other contact is sent as a single space.
					if (mLogin.equals("mobile") && isSendDetailsClicked) {

						nameValuePairs.add(new BasicNameValuePair("name",
								URLEncoder.encode(etName.getText().toString(),
										"UTF-8")));
						nameValuePairs.add(new BasicNameValuePair("mobile",
								etMobOrEmail.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("email", " "));

					} 
					else if (mLogin.equals("email") && isSendDetailsClicked) {

						nameValuePairs.add(new BasicNameValuePair("name",
								URLEncoder.encode(etName.getText().toString(),
										"UTF-8")));
						nameValuePairs.add(new BasicNameValuePair("email",
								etMobOrEmail.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("mobile", " "));

					} 
					else if(mLogin.equals("India") || mLogin.equals("Saudi")){
						nameValuePairs.add(new BasicNameValuePair("name", name));
						Log.e("name", name + "");
						nameValuePairs.add(new BasicNameValuePair("email", email));
						Log.e("email", email + "");
						nameValuePairs.add(new BasicNameValuePair("mobile",mobile));
						Log.e("mobile", mobile + "");
					}
					
					else if(mLogin.equals("Submit")){
						
						nameValuePairs.add(new BasicNameValuePair("name",etUsernameD.getText().toString()));
						Log.e("name", name + "");
						nameValuePairs.add(new BasicNameValuePair("email",etEmailD.getText().toString()));
						Log.e("email", email + "");
						nameValuePairs.add(new BasicNameValuePair("mobile", etPasswordD.getText().toString()));
						Log.e("mobile", mobile + "");
					}
				    // status, busId and ipAdr go with every report whatever branch ran above.
				    nameValuePairs.add(new BasicNameValuePair("status", "0"));
					nameValuePairs.add(new BasicNameValuePair("busId", ""	+ businessId));
					Log.e("businessId", businessId + "");
					nameValuePairs.add(new BasicNameValuePair("ipAdr", ipAdr));
					Log.e("ipAdr", ipAdr + "");

					response1 = CustomHttpClient.executeHttpPost(Constants.BaseURL+ "insertSentBusinessInfo",nameValuePairs);
					System.out.println(response1);
					nameValuePairs.clear();
					res = response1.trim();

				} catch (Exception e) {
					Log.e("Error - Send BusInfo Server", "" + e.toString());
				}
				res = response1;
				Log.e("value", res + "");
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The reply only drives logging; the user sees no outcome of this report.
				if (res != null) {
					if (res.equals("success")) {
						Log.d("Work Info Sending", "success");
					Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT);
					} else {
						Log.d("res", res);
						Log.d("Work Info Sending", "Un Success");
					}
				}

			}

		}

		/**
		 * Records a completed mobile verification: mobile, db, the code, its type and ipAdr are
		 * posted to insertVerificationCodesInfo on a private pair list.
		 */
		class SendToServer_ViewContactsBusInfo extends AsyncTask<Void, Void, Void> {
			ProgressDialog pd;
			String res = null;
			String response1;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Log.e("SendToServer_ViewContactsBusInfo onPreExecute()", "Called");
			}

			@Override
			protected Void doInBackground(Void... params) {
				// this task's own pairs; the shared list is left to the screen's thread
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				try {
					Log.e("SendToServer_ViewContactsBusInfo doInBackGround()", "Called");
					// For "Submit" the mobile is the trimmed text typed in the login dialog,
					// without any "966" prefix checkingUser may have added; otherwise it is the
					// profile mobile from fetchProfileInfo, empty if no profile was fetched. db is
					// counntryCode as set during submission.
					if(mLogin.equals("Submit")){
				    nameValuePairs.add(new BasicNameValuePair("mobile",etPasswordD.getText().toString().trim() ));
					Log.e("DetailsActivity - mobile", etPasswordD.getText().toString().trim() + "" );
					}
					else{
						nameValuePairs.add(new BasicNameValuePair("mobile",mobile));
						Log.e("DetailsActivity - mobile", etPasswordD.getText().toString().trim() + "" );
					}
				    nameValuePairs.add(new BasicNameValuePair("db", counntryCode));
					Log.e("DetailsActivity - counntryCode", counntryCode + "");
					nameValuePairs.add(new BasicNameValuePair("verifyCode", verificationCode));
					Log.e("DetailsActivity - verificationCode", verificationCode == null ? "null" : "set");
					nameValuePairs.add(new BasicNameValuePair("verifyType", verificationType));
					Log.e("DetailsActivity - verificationType", verificationType + "");
					nameValuePairs.add(new BasicNameValuePair("ipAdr", ipAdr));
					Log.e("DetailsActivity - ipAdr", ipAdr + "");
					Log.e("DetailsActivity - SendingContactsBusInfo", etPasswordD.getText().toString().trim() + "-" + counntryCode + "-" + verificationType + "-" + ipAdr);

					response1 = CustomHttpClient.executeHttpPost(Constants.BaseURL+ "insertVerificationCodesInfo",nameValuePairs);
					System.out.println(response1);
					nameValuePairs.clear();
					res = response1.trim();

				} catch (Exception e) {
					Log.e("Error - Send ViewBusContacts Server", "" + e.toString());
				}
				res = response1;
				Log.e("value", res + "");
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// A null reply means the post or its read failed; only the exception log above
				// records it.
				if (res != null) {
					if (res.equals("success")) {
						Log.d("Work Info Sending", "success");
					} else {
						Log.d("res", res);
						Log.d("Work Info Sending", "Un Success");
					}
				}

			}

		}

	
	/****************************** Send to Server info END *************************************/
}
