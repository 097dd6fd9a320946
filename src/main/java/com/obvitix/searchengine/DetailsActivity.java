/*
 * Shows one business listing and handles every follow-up action on it. onCreate reads the business
 * id from the launching intent, builds the details URL and starts LoadDetails, which fetches the
 * record off the main thread and then fills the views and wires the buttons. Calling, sending
 * details and booking go through small dialogs that fill the shared nameValuePairs list and start
 * an AsyncTask that posts to the server. Viewing phone numbers needs a login, a stored
 * business-login flag or a mobile code check made earlier in this screen. The fields mLogin,
 * counntryCode, load and the click flags carry state from one step to the next.
 */
package com.obvitix.searchengine;

import android.annotation.SuppressLint;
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
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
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
 * The layout id goes to BaseActivity through the constructor. The fields below are shared by the
 * dialogs, the click handlers and the AsyncTasks, so the value one step writes is what the next
 * step reads.
 */
public class DetailsActivity extends BaseActivity {

	/**
	 * Static, so every instance shares one pair. The load == 2 pass of LoadDetails writes the
	 * geocoded business position here, and the map step treats 0.0 in either one as no result.
	 */
	private static Double mLatitude = 0.0;
	private static Double mLongitude = 0.0;
	static final String TAG = "DetailsActivity";
	/**
	 * Selects what LoadDetails does: 1 fetches and shows the details behind a blocking dialog, and
	 * 2 geocodes the business address for the map behind the inline progress bar. The map button
	 * sets it to 2 and onRestart sets it back to 1.
	 */
	int load = 1;
	TextView tvBack, tvName, tvCategory, tvArea, tvAddress, tvTimings,
			tvDays, tvEmail, tvWebsite, tvReviews;
	TextView tvPh1, tvPh2, tvMob1, tvMob2;
	LinearLayout llSendDetails, llCall, llMap, llWriteReview, llFb, llBookNow,
			llShare;
	LinearLayout ph1Layout, ph2Layout, mob1Layout, mob2Layout;
	ImageView ivBusinessImage, mCall, mMessage;
	ProgressBar mProgressBar;
	RatingBar ratingBar;
	RadioGroup rgbtnLoginType, rgbtnLoginTypeD;
	RadioButton rbtnEmail, rbtnMobile;
	EditText etUsernameD, etPasswordD, etEmailD, etName, etMobOrEmail,etVerificationCode;
	ImageLoader imageLoader;
	GPSTracker gpsTracker;
	Geocoder geocoder1;
	List<Address> addresses1;
	Dialog dialogVerify, loginDialog;
	Button bLoginD;

	String bus_Address;
	protected ObviTixApplication mApplicationObj;

	Intent i;
	String businessId, lID, mUname;
	
	Long businessIdlong;
	/**
	 * Index of the record shown from arraylist. No shown code changes it from 0, so every read
	 * takes the first record the parser returns.
	 */
	int position = 0;
	ResultsParsing parser = new ResultsParsing();
	ArrayList<ResultsPojo> arraylist;
	/**
	 * mLogin holds the text of the radio button last picked in whichever dialog is open: "mobile"
	 * or "email" in the send and book dialogs, and "India", "Saudi" or "Submit" in the login
	 * dialog. counntryCode starts from the stored country and may be null until a login choice
	 * sets it to IN or SA.
	 */
	String mLogin = "mobile", mMob1, mMob2, mPh1, mPh2,
			counntryCode;
	/**
	 * One list shared by login, send details and booking. Each of those flows replaces it with a
	 * new list before filling it, so pairs from an earlier attempt are not posted again.
	 */
	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	RadioButton rbtnMobileD, rBtnSub, rbtnEmailD;
	double sLatitude = 0;
	double sLongitude = 0;
	/**
	 * isMap picks a single-point map over directions. isSubmit and isSubmitMobile record a login
	 * or a mobile code check made on this screen, and either one lets the call button open the
	 * numbers without asking again.
	 */
	boolean isMap = true, isSubmitMobile,isSubmit;
	String fAddress = " ";
	String f_email;
	String fBusiness;
	String fCity;
	String fArea;
	String fMore;
	/**
	 * Set to 1 just before sendMsg or bookNow starts. Their onPostExecute only dismisses the
	 * dialog and reports a result while it is 1.
	 */
	int msgCount;
	String password;
	String username;
	String type;
	/**
	 * Starts each submit as true. Each failed field check clears it, so all field errors show
	 * together and nothing is sent until every check passes.
	 */
	boolean proceedTosendmsg = false;
	/**
	 * Worked out once in onCreate by getipAddress and sent with every tracking post. It may be
	 * null when no address is found.
	 */
	String ipAdr = " ";
	String verificationType = "";
	String mobile = "";
	String email = "";
	String name = "";
	/**
	 * Only ever set to true here. Once set, they stay set for the life of the screen and decide
	 * which user identity SendToServer_SentBusInfo attaches.
	 */
	boolean isCallClicked = false;
	boolean isSendDetailsClicked = false;
	String msgOrEmailToId;
	JSONObject jSONObj = new JSONObject();
	String msg_body;
	String msg_obvitix_body;
	String mUrl, mBusinessName, mFNum, mURL;
	NullPointerException ne;

	private ActionBar mSupportActionBar;
	/**
	 * The code the server returned from the mobile check. verificationProcess compares the typed
	 * code with it, and SendToServer_ViewContactsBusInfo posts it back.
	 */
	String verificationCode;
	RetrieveLatitudeAndLongitudeFromAddress retrieveLatLong;

	/**
	 * Static handles that several tasks read back. fetchProfileInfo rewrites both the profile
	 * store and the business-login store after a login succeeds.
	 */
	static SharedPreferences profileSharedPref, countrySharedPref,loginBusSharedPrefs;

	/**
	 * The details layout is handed to BaseActivity here rather than set in onCreate.
	 */
	public DetailsActivity() {
		super(R.layout.details);
	}

	// to handle on backpressed
	@Override
	public void onBackPressed() {
		// Closes this screen and nothing more; unlike the home menu item, it opens no drawer.
		finish();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so the action bar and views are built with
		// it.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setHomeUpVisibility(true);
		mSupportActionBar = getSupportActionBar();
		mSupportActionBar.setTitle("Details");

		System.out.println("oncreate DetailsActivity================");
		// Geocoder with the device locale, used by placeMyLocation to turn a GPS fix into address
		// lines.
		geocoder1 = new Geocoder(getApplicationContext(), Locale.getDefault());
		nameValuePairs = new ArrayList<NameValuePair>();
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Profile data here fills the send and book dialogs and identifies the user in the
		// tracking posts.
		profileSharedPref = getSharedPreferences(Constants.getProfileSharedPref,Context.MODE_PRIVATE);
		countrySharedPref = getSharedPreferences(Constants.getCountrySharedPref,Context.MODE_PRIVATE);
		
		// May be null when no country was ever stored. The login dialog later overwrites it with
		// IN or SA.
		counntryCode = countrySharedPref.getString(Constants.getCountry, null);

		// Computed once here so every later post carries the same address.
		ipAdr = getipAddress();
		Log.e("IpAddr", "" + ipAdr);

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
		llBookNow = (LinearLayout) findViewById(R.id.ll_booknow);
		ivBusinessImage = (ImageView) findViewById(R.id.business_image);

		ratingBar = (RatingBar) findViewById(R.id.business_rating);

		i = getIntent();
		businessId = i.getStringExtra("businessId");
		System.out.println("checking of businessId from intent>>>>>>>>>>>>>>>>"+businessId);
		// A string extra wins and is trimmed before parsing, so " 42 " gives 42. Text that is not
		// a number throws NumberFormatException here. With no string extra, a long extra is read,
		// and 1 is used when that is missing too.
		businessIdlong = businessId != null ? Long.valueOf(businessId.trim()) : i.getLongExtra("businessId", 1L);
		System.out.println("checking of businessIdlong from intent long>>>>>>>>>>>>>>>>"+businessIdlong);

		System.out.println("business id is--------------------------------------------->>>"
						+ businessId);

		// The first details URL is built from Constants.url_new. onRestart rebuilds it from
		// Constants.BaseURL, so the two entry points can reach different bases.
		mUrl = new StringBuilder().append(Constants.url_new)
				.append("getDetails?business_id=").append(businessIdlong)
				.append("&db=").append(Constants.DB).toString();
				System.out.println("DetailsActivity getDetailsurl>>>>>"+mUrl);
		// load starts at 1, so this first run fetches the record behind the blocking dialog.
		new LoadDetails().execute();

		llFb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// fAddress, fArea and fCity are only filled by LoadDetails. A tap before the
				// record arrives sends fAddress's initial single space and null area and city.
				String busAddress = fAddress + "\n" + fArea + "\n" + fCity;
				Intent fb = new Intent(DetailsActivity.this, FbShare.class);
				fb.putExtra("from", "details");
				fb.putExtra("business", fBusiness);
				fb.putExtra("address", busAddress);
				fb.putExtra("city", fCity);
				fb.putExtra("area", fArea);
				fb.putExtra("bID", businessIdlong);
				fb.putExtra("more", "Localfind Local Search Engine - "
						+ Constants.HelpLineNumber + " , \n Visit : www.localfind.example");
				startActivity(fb);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A process-wide flag in Constants that this screen keeps true while it is in the
		// foreground and false once it pauses.
		Constants.isAppResumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constants.isAppResumed = false;
	}

	public String intToIp(int i) {
		return (i >> 24 & 0xff) + "." + (i >> 16 & 0xff ) + "."
				+ (i >> 8 & 0xff ) + "." + (i & 0xff);

	}

	/**
	 * Walks the network interfaces in the order the platform lists them. It returns the first
	 * address that is not loopback, which can be IPv6, and returns null when there is none or when
	 * listing fails.
	 */
	public static String getipAddress() {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr
							.nextElement();
					// Loopback addresses are skipped so the value reflects a real interface. The
					// first match ends both loops at once.
					if (!inetAddress.isLoopbackAddress()) {
						String ipaddress = inetAddress.getHostAddress()
								.toString();
						Log.e("ip address", "" + ipaddress);
						return ipaddress;
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("Socket exception in GetIP Address of Utilities", ex.toString());
		}
		// Reached when no interface has a non-loopback address or a SocketException was caught.
		// Callers get null.
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes this screen and opens the left drawer of HomeScreen through its
		// static fields. The wallet button opens the right drawer the same way.
		if (item.getItemId() == android.R.id.home) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
			return true;
		} else if (item.getItemId() == R.id.wallet_button) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList_right);
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the current GPS position; asks to enable location when it is not available.
	 * */
	@SuppressWarnings("deprecation")
	protected void placeMyLocation() {
		// A new tracker is made on every call. When it cannot give a location, the settings prompt
		// is shown and nothing else changes.
		gpsTracker = new GPSTracker(this);
		if (gpsTracker.canGetLocation()) {
			try {
				sLatitude = gpsTracker.getLatitude();
				sLongitude = gpsTracker.getLongitude();
			} catch (Exception e) {
			}
			// A coordinate of 0 counts as no fix. With a fix, isMap is cleared so the map step
			// builds directions from this position. Without a fix, isMap stays true and only the
			// business point is shown.
			if (sLatitude != 0 && sLongitude != 0) {
				isMap = false;
				try {
					// Asks for one reverse-geocoded result; an IOException is only printed.
					addresses1 = geocoder1.getFromLocation(sLatitude,
							sLongitude, 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
				String str = addresses1.get(0).getAddressLine(0) + "\n"
						+ addresses1.get(0).getAddressLine(1) + "\n"
						+ addresses1.get(0).getAddressLine(2);
			} else {
				isMap = true;
				Toast.makeText(
						getApplicationContext(),
						"Unable to find your Location.. showing onlyMapLocation!!",
						Toast.LENGTH_LONG).show();
			}
		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gpsTracker.showSettingsAlert();
			return;
		}
	}

	/**
	 * Runs in one of two modes chosen by load. It never passes values through the AsyncTask
	 * result: doInBackground writes the shared fields and onPostExecute reads them on the main
	 * thread.
	 */
	class LoadDetails extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		GetLatAndLongFromAddress getLatAndLongFromAddress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("load details======");
			// Mode 1 hides the inline bar and shows a cancelable dialog. Mode 2 shows only the
			// inline bar, so the details stay usable while the geocode runs.
			if (load == 1) {
				mProgressBar.setVisibility(View.GONE);
				pd = new ProgressDialog(DetailsActivity.this);
				pd.setTitle("Please Wait...");
				pd.setMessage("Loading Data!!");
				pd.show();
				pd.setCancelable(true);

			} else if (load == 2) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// A thrown exception is only printed, so arraylist keeps whatever it held before,
			// possibly null, and onPostExecute decides from that.
			if (load == 1) {
				try {
					System.out.println("arraylist data is >>>>>>>>>>>>>>"+parser.getList(mUrl));
					// A failed reload keeps the details already shown.
					ArrayList<ResultsPojo> details = parser.getList(mUrl);
					if (details != null) {
						arraylist = details;
					}
					System.out.println("arraylist size>>>>>>>"+ arraylist.size());
				} catch (Exception e) {
					System.out.println("arraylist data is  error>>>>>>>>>>>>>>" + e);
				}
			} else if (load == 2) {
				// Mode 2 geocodes bus_Address, which the mode 1 pass built from area and city. The
				// map therefore needs a details load to have finished first.
				address = bus_Address;
				getLatAndLongFromAddress = new GetLatAndLongFromAddress(address);
				if (getLatAndLongFromAddress != null) {
					mLatitude = getLatAndLongFromAddress.getLatitude();
					mLongitude = getLatAndLongFromAddress.getLongitude();
				}

			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		@SuppressWarnings("deprecation")
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Started after every run, both a details load and a map lookup, so each of them posts
			// one view record for this business.
			new SendToServer_ViewBusInfo().execute();
			String area = null, city = null;

			if (load == 1) {
				// The dialog exists only in mode 1. A null or empty list then closes the screen
				// and shows a toast, and none of the button listeners below are attached.
				pd.dismiss();
				//checking load error message
				if ((arraylist == null)|| (arraylist.size() == 0)) {
					finish();
					Toast.makeText(
							getApplicationContext(),
							"Sorry.. Unable to fetch Data!!",
							3000).show();

				}else{
					// The image path from the record is URL-decoded and trimmed, then appended to
					// Constants.businessImagesURL. Any failure leaves the default image in place.
					imageLoader = new ImageLoader(getApplicationContext());
					String imgUrl = Constants.businessImagesURL;
					try {
						String image = arraylist.get(position).getBusiness_image();
						if (image != null) {
							image = URLDecoder.decode(image, "UTF-8");
							Log.d("image : >>>>>>", imgUrl + image.trim());
							imageLoader.DisplayImage(imgUrl + image.trim(),ivBusinessImage);
						}

					} catch (Exception e) {
					}// END DP OF BUSINESS

					// Builds the short address used by the map and share text. With area
					// "Downtown" and city "Springfield" it becomes "Downtown, Springfield". When
					// the city equals the area it is written once, as just "Springfield".
					try {
						if (arraylist.get(position).getBusiness_area() != null) {
							area = URLDecoder.decode(
									arraylist.get(position).getBusiness_area(), "UTF-8");
						}
						if (arraylist.get(position).getBusiness_city() != null) {
							city = URLDecoder.decode(
									arraylist.get(position).getBusiness_city(), "UTF-8");
						}

						if (city != null && city.equals(area)) {
							bus_Address = city;
						} else {
							bus_Address = area + ", " + city;
						}

					} catch (UnsupportedEncodingException e2) {
						e2.printStackTrace();
					}

					// The rating comes as text and is parsed as a float. A value that does not
					// parse is logged and the bar keeps its previous rating.
					if (arraylist.get(position).getBusiness_rating() != null) {
						try {
							ratingBar.setRating(Float.parseFloat(arraylist.get(
									position).getBusiness_rating()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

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
							tvWebsite.setText(arraylist.get(position).getBusiness_website());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The decoded name fills the title and is also kept in fBusiness for the share
					// intent and in mBusinessName for the message text.
					if (arraylist.get(position).getBusiness_name() != null) {
						try {
							mBusinessName = URLDecoder.decode(arraylist.get(position).getBusiness_name(),"UTF-8");
							fBusiness = mBusinessName;
							tvName.setText(mBusinessName);

						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}

					if (arraylist.get(position).getBusiness_users() != null) {
						try {
							tvReviews.setText("[ "
									+ arraylist.get(position).getBusiness_users() + " ]");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (arraylist.get(position).getBusiness_workingdays() != null) {
						try {
							tvDays.setText(URLDecoder.decode(arraylist.get(position).getBusiness_workingdays(), "UTF-8"));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}
					if (arraylist.get(position).getBusiness_timings() != null) {
						try {
							tvTimings.setText(URLDecoder.decode(arraylist.get(position).getBusiness_timings(), "UTF-8"));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}

					// fAddress keeps the decoded street address for the share intent, and the same
					// decoded text is shown on screen.
					if (arraylist.get(position).getBusiness_address() != null) {
						try {
							fAddress = URLDecoder.decode(arraylist.get(position).getBusiness_address(), "UTF-8");
							tvAddress.setText(URLDecoder.decode(arraylist.get(position).getBusiness_address(), "UTF-8"));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}

					// tvArea shows "area, city" when both exist and just the city when the area is
					// null. When the city is null it shows a placeholder. fCity and fArea are only
					// set on the paths that have them.
					if (arraylist.get(position).getBusiness_city() != null) {
						try {
							fCity = URLDecoder.decode(arraylist.get(position).getBusiness_city(), "UTF-8");
							if (arraylist.get(position).getBusiness_area() != null) {

								fArea = URLDecoder.decode(arraylist.get(position).getBusiness_area(), "UTF-8");
								try {
									fCity = URLDecoder.decode(arraylist.get(position).getBusiness_city(), "UTF-8");
									tvArea.setText(URLDecoder.decode(arraylist.get(position).getBusiness_area(),"UTF-8") + ", "+ URLDecoder.decode(arraylist.get(position).getBusiness_city(), "UTF-8"));
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
							} else {
								tvArea.setText(URLDecoder.decode(arraylist.get(position).getBusiness_city(), "UTF-8"));
							}
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					} else {
						tvArea.setText("No Area" + ", ");
					}

					if (arraylist.get(position).getBusiness_cat() != null) {
						try {
							tvCategory.setText(URLDecoder.decode(arraylist.get(position).getBusiness_cat(), "UTF-8"));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}						

					// A non-empty discount swaps the Send Details button for Book Now. An empty
					// string does the reverse, so exactly one of the two is shown.
					if (!arraylist.get(position).getDiscount().equals("")) {
						System.out.println("in if discount>>>>>>"+arraylist.get(position).getDiscount());
						llBookNow.setVisibility(View.VISIBLE);
						llSendDetails.setVisibility(View.GONE);

					} else {
						llBookNow.setVisibility(View.GONE);
						llSendDetails.setVisibility(View.VISIBLE);
					}

					// mob2 is read only when mob1 is null, and ph2 only when ph1 is null. So at
					// most one of each pair is decoded into its field.
					if (arraylist.get(position).getBusiness_mob1() != null) {
						try {
							mMob1 = URLDecoder.decode(arraylist.get(position)
									.getBusiness_mob1(), "UTF-8");

						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					} else if (arraylist.get(position).getBusiness_mob2() != null) {
						try {
							mMob2 = URLDecoder.decode(arraylist.get(position)
									.getBusiness_mob2(), "UTF-8");

						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}

					if (arraylist.get(position).getBusiness_ph1() != null) {
						try {
							mPh1 = URLDecoder.decode(arraylist.get(position)
									.getBusiness_ph1(), "UTF-8");

						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					} else if (arraylist.get(position).getBusiness_ph2() != null) {
						try {
							mPh2 = URLDecoder.decode(arraylist.get(position)
									.getBusiness_ph2(), "UTF-8");

						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}


					// Picks the first non-empty number in the order mob1, mob2, ph1, ph2 for the
					// share text. For example, a null mob1 and a mob2 of "9876543210" gives that
					// mob2, and with none set the text says "Not available".
					String contactNum = "Not available";
					if (mMob1 != null && !mMob1.equals("")) {
						contactNum = mMob1;
					} else if ((mMob2 != null && !mMob2.equals(""))) {
						contactNum = mMob2;
					} else if ((mPh1 != null && !mPh1.equals(""))) {
						contactNum = mPh1;
					} else if ((mPh2 != null && !mPh2.equals(""))) {
						contactNum = mPh2;
					}

					// Built once per details load from the decoded name, the short address and the
					// chosen number. The share button sends it as the message text, with the
					// help-line text as the subject.
					msg_body = "I found this "
							+ mBusinessName
							+ " Ad in Localfind | LocalSearch Address: "
							+ bus_Address
							+ "Contact Number: "
							+ contactNum;

					msg_obvitix_body = "For more Details.. Contact" + Constants.HelpLineNumber + " Regards Localfind- http://localfind.example";

					// The decoded site is wrapped in an anchor with the http scheme put in front.
					// The movement method makes the link tappable inside the TextView.
					if (arraylist.get(position).getBusiness_website() != null) {
						try {
							String site = URLDecoder.decode(arraylist.get(
									position).getBusiness_website(), "UTF-8");

							String linkText = "<a href='http://" + site + "'>"
									+ site + "</a>";
							tvWebsite.setText(Html.fromHtml(linkText));
							tvWebsite.setMovementMethod(LinkMovementMethod.getInstance());

						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}

					if (arraylist.get(position).getBusiness_email() != null) {
						try {
							String emailid = URLDecoder.decode(arraylist.get(
									position).getBusiness_email(), "UTF-8");
							tvEmail.setText(emailid);

						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}

					// The bar only shows the stored rating; reviews are written through
					// ReviewActivity instead.
					ratingBar.setEnabled(false);

					llBookNow.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							bookingDetails();
						}
					});
					// Sends plain text through the system chooser: the business message as the
					// body and the help-line text as the subject.
					llShare.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String shareBody = msg_body + " "
									+ msg_obvitix_body;
							Intent i = new Intent(
									android.content.Intent.ACTION_SEND);
							i.setType("text/plain");
							i.putExtra(android.content.Intent.EXTRA_TEXT,
									msg_body);
							i.putExtra(android.content.Intent.EXTRA_SUBJECT,
									msg_obvitix_body);
							startActivity(Intent.createChooser(i, "Share Localfind-Ad"));

						}
					});

					// Switches the task to mode 2 and starts a new LoadDetails. isMap is set to
					// true first, so the result is a single-point map unless something clears it
					// before the task ends.
					llMap.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The map address is built here: isMap true gives a point query on the
							// geocoded business position, and false gives directions from
							// sLatitude and sLongitude to it.
							isMap = true;
							load = 2;
							new LoadDetails().execute();
						}
					});
					// send details validation
					llSendDetails.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							isSendDetailsClicked = true;
							sendDetails();
						}
					});
					// callBusiness validation
					llCall.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Set before the checks so that SendToServer_SentBusInfo, started from
							// callBusiness, attaches the user identity that matches this call.
							isCallClicked = true;	
							// The numbers open at once for an app-wide login. Otherwise the stored
							// business-login flag or a code check passed earlier on this screen is
							// needed, and failing all of these opens the login dialog.
							if (loginStatusSharedPref.getBoolean(Constants.isLoggedIn, false)) {
								callBusiness();
							}else{
								loginBusSharedPrefs = getSharedPreferences("loginBusSharedPrefs", Context.MODE_PRIVATE);
								isSubmit = loginBusSharedPrefs.getBoolean(Constants.isLoggedIn, false);
								if (isSubmit || isSubmitMobile) {
									callBusiness();	
								}else{
									loginToShow();
								}
							}
						}
						
						// Builds a fresh login dialog on every tap and resets mLogin to "India",
						// so the India login form is the starting state until another radio button
						// is picked.
						private void loginToShow() {
							loginDialog = new Dialog(DetailsActivity.this);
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
							
							rBtnSub = (RadioButton) loginDialog
									.findViewById(R.id.rb_submit);
							
							rgbtnLoginTypeD = (RadioGroup) loginDialog
									.findViewById(R.id.rg_logintype);

							mLogin = "India";
							
							loginDialog.show();

							// Finds the checked child and takes its text as mLogin. India and
							// Saudi set the code to IN or SA and show the username and password
							// form. Any other choice turns the same two fields into name and
							// mobile and shows the email field.
							rgbtnLoginTypeD
									.setOnCheckedChangeListener(new OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(
												RadioGroup rg, int checkedId) {
											for (int i = 0; i < rg
													.getChildCount(); i++) {
												RadioButton btn = (RadioButton) rg
														.getChildAt(i);

												if (btn.getId() == checkedId) {
													mLogin = btn.getText()
															.toString();
													Log.e("loginToShow() - mLogin", "" + mLogin);
													if (mLogin.equals("India")) {
														counntryCode = "IN";
														try {
															etEmailD.setVisibility(View.GONE);
															etUsernameD.setText("");
															etPasswordD.setText("");
														} catch (Exception e) {
															Log.e("loginToShow() - Error ", e.toString());
														}
														bLoginD.setText("Login");
														etUsernameD.setHint("Mobile/Email");
														etUsernameD.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
														etPasswordD.setHint("Password");
														etPasswordD.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
													} else if (mLogin.equals("Saudi")) {
														counntryCode = "SA";
														try {
															etEmailD.setVisibility(View.GONE);
															etUsernameD.setText("");
															etPasswordD.setText("");
														} catch (Exception e) {
															Log.e("loginToShow() - Error ", e.toString());
														}
														bLoginD.setText("Login");
														etUsernameD.setHint("Mobile/Email");
														etUsernameD.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
														etPasswordD.setHint("Password");
														etPasswordD.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
													} else{
														try {
															etUsernameD.setText("");
															etPasswordD.setText("");
															etEmailD.setText("");
														} catch (Exception e) {
															Log.e("loginToShow() - Error else ", e.toString());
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

							// The dialog has two paths. India and Saudi log in with a password
							// through LoginCheck. "Submit" checks the mobile through checkingUser
							// and the code dialog. Any other mLogin value does nothing.
							bLoginD.setOnClickListener(new OnClickListener() {

								// Login button click event
								public void onClick(View arg0) {
									if (!(mLogin.equals("India")) && !(mLogin.equals("Saudi"))) {
										if (mLogin.equals("Submit")){
											// Guesses the country from the number. Ten digits, or
											// twelve starting with 91, gives IN. Twelve starting
											// with 966, or nine digits, gives SA. So
											// "966501234567" becomes SA and "9876543210" becomes
											// IN. Other lengths leave counntryCode as it was.
											if (etPasswordD.length() == 10 || (etPasswordD.length() == 12 && etPasswordD.getText().toString().startsWith("91"))){
												counntryCode = "IN";
												Log.e("counntryCodeIN - Validation ", counntryCode);
											}else if ((etPasswordD.length() == 12 && etPasswordD.getText().toString().startsWith("966")) || etPasswordD.length() == 9){
												counntryCode = "SA";
												Log.e("counntryCodeSA - Validation ", counntryCode);
											}
											// A name must be given, then a mobile whose length is
											// 9, 10 or 12. Only then does checkingUser request a
											// verification code. Each failure marks its own field.
											if (etUsernameD.length() > 0) {
												if (etPasswordD.length() > 0) {
													if (etPasswordD.length() == 9 || etPasswordD.length() == 10 || etPasswordD.length() == 12) {
														new checkingUser().execute();
													} else {
														etPasswordD.setError("enter Correct Mobile Number");
													}
														
												} else {
													etPasswordD.setError("enter Mobile Number");
												}
											} else {
												etUsernameD.setError("enter Name");
											}
										}
									} else {
										Log.e("DetailsActivity - bLoginD ", mLogin);
										// India forces IN here as well, while Saudi relies on the
										// SA that the radio listener already set.
										if (mLogin.equals("India")) {
											counntryCode = "IN";
										}
										if ((etUsernameD.length() >= 0 && etPasswordD.length() > 0)) {
											// the form post encodes them
											username = etUsernameD.getText().toString().trim();
											password = etPasswordD.getText().toString().trim();
											nameValuePairs = new ArrayList<NameValuePair>(); // a login sends only its own pairs
											try {
												nameValuePairs.add(new BasicNameValuePair("username", username));
												nameValuePairs.add(new BasicNameValuePair("password", password));
												nameValuePairs.add(new BasicNameValuePair("db", counntryCode));
											} catch (Exception e) {
												Log.e("DetailsActivity - bLoginD2 ", e.toString());
											}
											Log.e("DetailsActivity - counntryCode ", counntryCode + "");
											Log.e("DetailsActivity - bLoginD2 ", "Before LoginCheck()");
											// LoginCheck posts this list to the login endpoint and
											// clears it afterwards, so each tap must rebuild it as
											// above.
											new LoginCheck().execute();
										} else {
											if (etUsernameD.length() <= 0) {
												etUsernameD.setError("enter email id/mobile no");
											} else if (etPasswordD.length() <= 0) {
												etPasswordD.setError("enter password");
											}
										}
									}
								}
							});
						}
					});
					// write a review validation
					llWriteReview.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent review = new Intent(DetailsActivity.this,
									ReviewActivity.class);
							review.putExtra("businessId", String.valueOf(businessIdlong));
							startActivity(review);
						}
					});
				}
				
				
			} else if (load == 2) {
				mProgressBar.setVisibility(View.GONE);
				if (mLatitude != 0 && mLongitude != 0) {
					String mapurl;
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

					Toast.makeText(getApplicationContext(),
							"unable to find latitude and longitude of this location",
							5000).show();
				}

			}
		}

	}

	/**
	 * Opens the send-details form filled from the stored profile. Submit checks the fields,
	 * replaces nameValuePairs with the id, type, name and contact value, and starts sendMsg. The
	 * dialog closes only when every check passes.
	 */
	protected void sendDetails() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// Request no title
		dialog.setContentView(R.layout.send_details);
		dialog.setTitle("Send Details: ");
		Button mSubmit = (Button) dialog.findViewById(R.id.submit);

		etName = (EditText) dialog.findViewById(R.id.et_name);
		etMobOrEmail = (EditText) dialog.findViewById(R.id.et_username);
		etName.setText(profileSharedPref.getString(Constants.getUserName, null));
		etMobOrEmail.setText(profileSharedPref.getString(Constants.getUserMobile,null));
		rgbtnLoginType = (RadioGroup) dialog.findViewById(R.id.rg_logintype);
		rbtnEmail = (RadioButton) dialog.findViewById(R.id.rb_email);
		rbtnMobile = (RadioButton) dialog.findViewById(R.id.rb_mobile);
		// Resets to "mobile" to match the form's starting state. Switching the radio button
		// refills the contact field from the profile's mobile or email.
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
								etName.setText(profileSharedPref.getString(Constants.getUserName, null));
								if (mLogin.equals("mobile")) {
									etMobOrEmail.setHint("enter mobile number");
									etMobOrEmail.setInputType(InputType.TYPE_CLASS_PHONE);
									etMobOrEmail.setText(profileSharedPref.getString(Constants.getUserMobile,null));
								} else {
									etMobOrEmail.setHint("enter email id");
									etMobOrEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
									etMobOrEmail.setText(profileSharedPref.getString(Constants.getUserEmail,null));
								}
								break;
							}
						}
					}
				});

		// on click of submit
		mSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				proceedTosendmsg = true;
				nameValuePairs = new ArrayList<NameValuePair>(); // a submit sends only its own pairs
				msgOrEmailToId = String.valueOf(businessIdlong);
				System.out.println("checking of businessId>>>>>>>>>>>>>>>>"+businessId);
				nameValuePairs.add(new BasicNameValuePair("id", msgOrEmailToId));

				// The mobile length rule follows Constants.DB: SA needs exactly 12 characters and
				// any other value needs 10. The email choice is checked with
				// Validations.isValidEmail.
				if (mLogin.equals("mobile")) {
					nameValuePairs.add(new BasicNameValuePair("type", "message"));
					if (Constants.DB.equals("SA")) {
						if (etMobOrEmail.length() != 12) {
							proceedTosendmsg = false;
							etMobOrEmail.setError("Enter 12 digits number");
						}
					} else {
						if (etMobOrEmail.length() != 10) {
							proceedTosendmsg = false;
							etMobOrEmail.setError("Enter 10 digits number");
						}
					}
				} else {
					nameValuePairs.add(new BasicNameValuePair("type", "email"));

					if (!(Validations.isValidEmail(etMobOrEmail))) {
						proceedTosendmsg = false;
						etMobOrEmail.setError("Enter valid email");
					}
				}
				// The name is URL-encoded before it goes into the pair. An empty name blocks
				// sending.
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
				// The contact value is added last and only when every check passed, and the dialog
				// closes only on that path. On failure it stays open to show the errors.
				if (proceedTosendmsg) {
					nameValuePairs.add(new BasicNameValuePair("emailorphone",etMobOrEmail.getText().toString()));
					msgCount = 1;
					new sendMsg().execute();
					dialog.dismiss();

				}
			}
		});
	}

	/**
	 * Same form and checks as sendDetails, with a "Book Now" heading, and the result goes to
	 * bookNow.
	 */
	protected void bookingDetails() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// Request no title
		dialog.setContentView(R.layout.send_details);

		TextView tvReg = (TextView) dialog.findViewById(R.id.tv_reg);
		tvReg.setText("Book Now");

		Button mSubmit = (Button) dialog.findViewById(R.id.submit);

		etName = (EditText) dialog.findViewById(R.id.et_name);
		etMobOrEmail = (EditText) dialog.findViewById(R.id.et_username);
		etName.setText(profileSharedPref.getString(Constants.getUserName, null));
		etMobOrEmail.setText(profileSharedPref.getString(Constants.getUserMobile,null));
		rgbtnLoginType = (RadioGroup) dialog.findViewById(R.id.rg_logintype);
		rbtnEmail = (RadioButton) dialog.findViewById(R.id.rb_email);
		rbtnMobile = (RadioButton) dialog.findViewById(R.id.rb_mobile);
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
								etName.setText(profileSharedPref.getString(Constants.getUserName, null));
								if (mLogin.equals("mobile")) {
									etMobOrEmail.setHint("enter mobile number");
									etMobOrEmail.setInputType(InputType.TYPE_CLASS_PHONE);
									etMobOrEmail.setText(profileSharedPref.getString(Constants.getUserMobile,null));
								} else {
									etMobOrEmail.setHint("enter email id");
									etMobOrEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
									etMobOrEmail.setText(profileSharedPref.getString(Constants.getUserEmail,null));
								}
								break;
							}
						}
					}
				});

		// on click of submit
		mSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				proceedTosendmsg = true;
				nameValuePairs = new ArrayList<NameValuePair>(); // a submit sends only its own pairs
				msgOrEmailToId = String.valueOf(businessIdlong);
				mUname = profileSharedPref.getString(Constants.getUserName, null);
				
				nameValuePairs.add(new BasicNameValuePair("id", msgOrEmailToId));
				// The stored profile name is added here, and the typed name is added again under
				// "name" below. A booking can therefore post two name pairs, the second
				// URL-encoded.
				nameValuePairs.add(new BasicNameValuePair("name", mUname));
				
				if (mLogin.equals("mobile")) {
					nameValuePairs.add(new BasicNameValuePair("type", "message"));
					if (Constants.DB.equals("SA")) {
						if (etMobOrEmail.length() != 12) {
							proceedTosendmsg = false;
							etMobOrEmail.setError("Enter 12 digits number");
						} 
					} else {
						if (etMobOrEmail.length() != 10) {
							proceedTosendmsg = false;
							etMobOrEmail.setError("Enter 10 digits number");
						} 
					}					
				} else {
					nameValuePairs.add(new BasicNameValuePair("type", "email"));

					if (!(Validations.isValidEmail(etMobOrEmail))) {
						proceedTosendmsg = false;
						etMobOrEmail.setError("Enter valid email");
					}
				}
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
					nameValuePairs.add(new BasicNameValuePair("emailorphone",etMobOrEmail.getText().toString()));
					msgCount = 1;
					new bookNow().execute();
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * sendMsg adds the db pair in the background, then posts the list to MessageToUser. A trimmed
	 * reply of "1" counts as sent and starts SendToServer_SentBusInfo. Any other reply, or none,
	 * clears the shared list and shows a retry message.
	 */
	class sendMsg extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String response;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(DetailsActivity.this,
					"sending.. message!!", "Please Wait");
			pd.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				response = null;
				// The db pair is added to the shared list here, off the main thread, after the
				// submit handler has filled the rest of it.
				nameValuePairs.add(new BasicNameValuePair("db", Constants.DB));
				String url = new StringBuilder().append(Constants.BaseURL)
						.append("MessageToUser").toString();
				response = CustomHttpClient.executeHttpPost(url, nameValuePairs)
						.trim();

			} catch (Exception e) {
				Log.d("DetailsActivity", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// msgCount is set to 1 by both submit handlers, so this branch always runs for tasks
			// they start.
			if (msgCount == 1) {
				pd.dismiss();
				if (response != null) {
					if (response.equals("1")) {
						Toast.makeText(DetailsActivity.this,
								"Details sent..!!", Toast.LENGTH_SHORT)
								.show();
						new SendToServer_SentBusInfo().execute();
					} else {
						nameValuePairs.clear();
						Toast.makeText(
								DetailsActivity.this,
								"Sorry unable to send..!! Try again",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					nameValuePairs.clear();
					Toast.makeText(
							DetailsActivity.this,
							"network failed please try again",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Works like sendMsg, but posts to booknow and reports booking success or failure. Success
	 * also starts SendToServer_SentBusInfo.
	 */
	class bookNow extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String response;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(DetailsActivity.this, "Booking...!!", "Please Wait");
			pd.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				response = null;
				nameValuePairs.add(new BasicNameValuePair("db", Constants.DB));
				String url = new StringBuilder().append(Constants.BaseURL).append("booknow").toString();
				System.out.println("book now url>>>>>>>>>"+url);
				response = CustomHttpClient.executeHttpPost(url,nameValuePairs).trim();
			} catch (Exception e) {
				Log.d("DetailsActivity", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (msgCount == 1) {
				pd.dismiss();
				if (response != null) {
					if (response.equals("1")) {
						Toast.makeText(DetailsActivity.this,
								"Booking Success..!!", Toast.LENGTH_SHORT).show();
						new SendToServer_SentBusInfo().execute();
					} else {
						nameValuePairs.clear();
						Toast.makeText(DetailsActivity.this,
								"Booking fail..!! Try again", Toast.LENGTH_SHORT).show();
					}
				} else {
					nameValuePairs.clear();
					Toast.makeText(DetailsActivity.this, "network failed please try again",Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// callBusniess Info - Validation
	protected void callBusiness() {
		// The call is logged before the dialog opens, so every opening counts even if no number is
		// dialed.
		new SendToServer_SentBusInfo().execute();
		Log.e("DetailsActivity - callBusiness", "Called");
		dialog = new Dialog(this);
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
		// Each of the four rows is made visible only when its raw, undecoded number is non-null
		// and non-empty. For example, a record with only mob1 shows a single row.
		dialog.show();

		Log.e("Details Activity - callBusiness() - Ph2" , ""+ arraylist.get(position).getBusiness_ph2());
		Log.e("Details Activity - callBusiness() - Ph1", ""+ arraylist.get(position).getBusiness_ph1());
		Log.e("Details Activity - callBusiness() - Mob1" , ""+ arraylist.get(position).getBusiness_mob1());
		Log.e("Details Activity - callBusiness() - Mob2" , ""+ arraylist.get(position).getBusiness_mob2());
		
		if (arraylist.get(position).getBusiness_ph1() != null && !(arraylist.get(position).getBusiness_ph1().equals(""))) {
			Log.e("Details Activity - callBusiness() - Ph1", "Called");
			ph1Layout.setVisibility(View.VISIBLE);
			tvPh1.setText(arraylist.get(position).getBusiness_ph1());
		}
		if (arraylist.get(position).getBusiness_ph2() != null && !(arraylist.get(position).getBusiness_ph2().equals(""))) {
			Log.e("Details Activity - callBusiness() - Ph2", "Called");
			ph2Layout.setVisibility(View.VISIBLE);
			tvPh2.setText(arraylist.get(position).getBusiness_ph2());
		}
		if (arraylist.get(position).getBusiness_mob1() != null && !(arraylist.get(position).getBusiness_mob1().equals(""))) {
			Log.e("Details Activity - callBusiness() - Mob1" , "Called");
			mob1Layout.setVisibility(View.VISIBLE);
			tvMob1.setText(arraylist.get(position).getBusiness_mob1());
		}
		if (arraylist.get(position).getBusiness_mob2() != null && !(arraylist.get(position).getBusiness_mob2().equals(""))) {
			Log.e("Details Activity - callBusiness() - Mob2", "Called");
			mob2Layout.setVisibility(View.VISIBLE);
			tvMob2.setText(arraylist.get(position).getBusiness_mob2());
		}
		// Each number opens the dialer with the trimmed number filled in, so the user still
		// confirms the call. The null and empty check is repeated at tap time, and an empty number
		// shows a toast.
		tvPh1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (arraylist.get(position).getBusiness_ph1() != null
						&& !(arraylist.get(position).getBusiness_ph1().equals(""))) {
					Intent dial = new Intent();
					dial.setAction("android.intent.action.DIAL");
					dial.setData(Uri.parse("tel:"+ arraylist.get(position).getBusiness_ph1().trim()));
					startActivity(dial);
				} else {
					Toast.makeText(getApplicationContext(),"Sorry Contact Number is not available", 3000).show();
				}
			}
		});
		tvPh2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (arraylist.get(position).getBusiness_ph2() != null
						&& !(arraylist.get(position).getBusiness_ph2().equals(""))) {
					Intent dial = new Intent();
					dial.setAction("android.intent.action.DIAL");
					dial.setData(Uri.parse("tel:"+ arraylist.get(position).getBusiness_ph2().trim()));
					startActivity(dial);
				} else {
					Toast.makeText(getApplicationContext(),"Sorry Contact Number is not available", 3000).show();
				}
			}
		});
		tvMob1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (arraylist.get(position).getBusiness_mob1() != null
						&& !(arraylist.get(position).getBusiness_mob1().equals(""))) {
					Intent dial = new Intent();
					dial.setAction("android.intent.action.DIAL");
					dial.setData(Uri.parse("tel:"+ arraylist.get(position).getBusiness_mob1().trim()));
					startActivity(dial);
				} else {
					Toast.makeText(getApplicationContext(),"Sorry Contact Number is not available", 3000).show();
				}
			}
		});
		// Only the mob2 row catches a failure to start the dialer; a failure there is silently
		// ignored.
		tvMob2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (arraylist.get(position).getBusiness_mob2() != null
						&& !(arraylist.get(position).getBusiness_mob2().equals(""))) {
					try {
						Intent dial = new Intent();
						dial.setAction("android.intent.action.DIAL");
						dial.setData(Uri.parse("tel:"+ arraylist.get(position).getBusiness_mob2().trim()));
						startActivity(dial);
					} catch (Exception e) {

					}
				} else {
					Toast.makeText(getApplicationContext(),"Sorry Contact Number is not available", 3000).show();
				}
			}
		});
		// The shared dialog field refers to this call dialog while it is open; the Ok button
		// dismisses it.
		tvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Shows the code entry dialog. Confirm runs verificationProcess. The re_send button closes the
	 * dialog and runs checkingUser again, which asks for a new code and reopens this dialog when
	 * one arrives.
	 */
	public void callVerificationDialog() {
		dialogVerify = new Dialog(this);
		dialogVerify.requestWindowFeature(Window.FEATURE_NO_TITLE);
		System.out.println("callVerificationDialog>>>>>>>>>>");
		dialogVerify.setContentView(R.layout.mobile_confirmation);
		System.out.println("callVerificationDialog>>>>>>after");
		Button btnVerify = (Button) dialogVerify.findViewById(R.id.confirm);
		Button btnCancel = (Button) dialogVerify.findViewById(R.id.re_send);
		etVerificationCode = (EditText) dialogVerify
				.findViewById(R.id.verification_code);
		dialogVerify.show();
		btnVerify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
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

	/**
	 * Asks the server for a code for the mobile typed in the login dialog. Any reply other than
	 * "fail" is kept as the expected code and opens the code dialog. A null reply, from a failed
	 * request, shows nothing beyond a log line.
	 */
	class checkingUser extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String response;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(DetailsActivity.this,"Sending Verfification Code", "Please Wait");
			pd.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				System.out.println("fetch profile info=====");
				String mobile = "";
				// For SA the number is sent with the 966 prefix: "501234567" becomes
				// "966501234567", and a 12-digit number already starting with 966 is sent as
				// typed. Other countries are sent as typed. Every number is URL-encoded.
				if (counntryCode.equals("SA")){
					if (etPasswordD.length() == 12 && etPasswordD.getText().toString().startsWith("966")){
						mobile = URLEncoder.encode(etPasswordD.getText().toString().trim(), "UTF-8");
					}else{
						mobile = URLEncoder.encode("966"+ etPasswordD.getText().toString().trim(), "UTF-8"); 
					}
				}else{
					mobile = URLEncoder.encode(etPasswordD.getText().toString().trim(), "UTF-8");
				}
				Log.e("DetailsActivity - checkingUser", etPasswordD.getText().toString().trim()+" - "+mobile+" - "+counntryCode);
				// Both the mobile and counntryCode go in the query string. counntryCode must be
				// set by this point or the URL carries "null".
				response = CustomHttpClient.executeHttpGet(new StringBuilder().append(Constants.url_new).append("mobileVerificationBusiness?mobile=").append(mobile).append("&db=").append(counntryCode).toString()).trim();
			} catch (Exception e) {
				Log.e("DetailsActivity - checkingUser", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			if (response != null) {
				Log.e("DetailsActivity - checkingUserPost", "response received");
				// The reply itself is the code, so a server that answers "fail" is the only
				// refusal recognised here.
				if (response.equals("fail")) {
					Toast.makeText(DetailsActivity.this, "Try again!", Toast.LENGTH_SHORT).show();
				} else {
					verificationCode = response;
					verificationType = "ViewBusinessMobile";
					Log.e("DetailsActivity - verificationCode", "received");
					callVerificationDialog();
				}
			}
			Log.e("DetailsActivity - checkingUserPostelse ", ""+(response != null));

		}
	}

	/**
	 * Compares the trimmed typed code with the one the server sent, as an exact match. On a match
	 * the numbers open, the code check and the call are both recorded, and the login dialog
	 * closes. On a mismatch the field is cleared so the user can try again.
	 */
	protected void verificationProcess() {
		// Set on the first attempt, so after any confirm tap the dialog can only close through a
		// correct code or the resend button.
		dialogVerify.setCancelable(false);
		if (etVerificationCode.getText().toString().trim().equals(verificationCode)) {
			Log.e("DetailsActivity - isVerified", "true");
			dialogVerify.dismiss();	
			// Set before callBusiness so that later taps on the call button skip the login dialog
			// for as long as this screen lives.
			isSubmitMobile = true;
			callBusiness();			
			new SendToServer_ViewContactsBusInfo().execute();
			new SendToServer_SentBusInfo().execute();
			// Closed last, because it stays open under the code dialog for the whole check.
			loginDialog.dismiss();
		} else {
			Log.e("DetailsActivity - isVerified", "false");
			etVerificationCode.setError("entered code is wrong!");
			etVerificationCode.setText("");
		}
	}

	// reload the details when coming back to this screen
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			// Back to mode 1 so the reload shows the full dialog and refills every view. A failed
			// fetch keeps the record already loaded.
			load = 1;
			mUrl = new StringBuilder().append(Constants.BaseURL)
					.append("getDetails?business_id=").append(businessIdlong)
					.append("&db=").append(Constants.DB).toString();
			new LoadDetails().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records a sent or called listing. It builds its own pair list in the background and reads
	 * the shared dialog fields, flags and stores to decide which identity to attach.
	 */
	class SendToServer_SentBusInfo extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String res;
		String response1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("send to server_sent business info====");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// this task's own pairs; the shared list is left to the screen's thread
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				Log.e("SendToServer_SentBusInfo mLogin - ", mLogin+"");
				// Read again on every run, because LoginCheck and fetchProfileInfo may have
				// written the business-login store since the screen opened.
				loginBusSharedPrefs = getSharedPreferences("loginBusSharedPrefs", Context.MODE_PRIVATE);
				
				// When the call button was used, an app-wide login sends the profile identity.
				// Otherwise the business-login store is used, with the words "name", "email" and
				// "mobile" standing in for any missing entries.
				if (loginStatusSharedPref.getBoolean(Constants.isLoggedIn, false) && isCallClicked) {
					Log.e("LoginStatus - ", "Called");
					Log.e("name", profileSharedPref.getString(Constants.getUserName, ""));
					nameValuePairs.add(new BasicNameValuePair("name",profileSharedPref.getString(Constants.getUserName, "")));
					Log.e("email", profileSharedPref.getString(Constants.getUserEmail, ""));
					nameValuePairs.add(new BasicNameValuePair("email",profileSharedPref.getString(Constants.getUserEmail, "")));
					Log.e("mobile", profileSharedPref.getString(Constants.getUserMobile, ""));
					nameValuePairs.add(new BasicNameValuePair("mobile", profileSharedPref.getString(Constants.getUserMobile, "")));
				}else if (loginBusSharedPrefs.getBoolean(Constants.isLoggedIn, false) && isCallClicked) {
					Log.e("LoginBusStatus", "Called");
					Log.e("name", loginBusSharedPrefs.getString(Constants.getUserName, "name"));
					nameValuePairs.add(new BasicNameValuePair("name", loginBusSharedPrefs.getString(Constants.getUserName, "name")));
					Log.e("email", loginBusSharedPrefs.getString(Constants.getUserEmail, "email"));
					nameValuePairs.add(new BasicNameValuePair("email", loginBusSharedPrefs.getString(Constants.getUserEmail, "email")));
					Log.e("mobile", loginBusSharedPrefs.getString(Constants.getUserMobile, "mobile"));
					nameValuePairs.add(new BasicNameValuePair("mobile", loginBusSharedPrefs.getString(Constants.getUserMobile, "mobile")));
				}
				
				nameValuePairs.add(new BasicNameValuePair("db", Constants.DB));

				Log.e("db", Constants.DB);

				
				// The mLogin branches add identity pairs as well. A call made while logged in with
				// mLogin still "mobile" after a send-details tap can therefore post the name,
				// email and mobile keys twice.
				if (mLogin.equals("mobile") && isSendDetailsClicked) {
					nameValuePairs.add(new BasicNameValuePair("name",URLEncoder.encode(etName.getText().toString(),"UTF-8")));
					nameValuePairs.add(new BasicNameValuePair("mobile",etMobOrEmail.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("email", " "));
				} else if (mLogin.equals("email") && isSendDetailsClicked) {
					nameValuePairs.add(new BasicNameValuePair("name",URLEncoder.encode(etName.getText().toString(),"UTF-8")));
					nameValuePairs.add(new BasicNameValuePair("email",etMobOrEmail.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("mobile", " "));
				} else if (mLogin.equals("India") || mLogin.equals("Saudi")) {
					nameValuePairs.add(new BasicNameValuePair("name", name));
					Log.e("name", name);
					nameValuePairs.add(new BasicNameValuePair("email", email));
					Log.e("email", email);
					nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
					Log.e("mobile", mobile);
				} else if (mLogin.equals("Submit")) {
					nameValuePairs.add(new BasicNameValuePair("name", etUsernameD.getText().toString()));
					Log.e("name", name);
					nameValuePairs.add(new BasicNameValuePair("email", etEmailD.getText().toString()));
					Log.e("email", email);
					nameValuePairs.add(new BasicNameValuePair("mobile", etPasswordD.getText().toString()));
					Log.e("mobile", mobile);
				}
				// Every record ends with status "0", the business id, the device address and the
				// "Android" source, whatever branch ran above.
				nameValuePairs.add(new BasicNameValuePair("status", "0"));
				nameValuePairs.add(new BasicNameValuePair("busId", String.valueOf(businessIdlong)));
				System.out.println("businessId>>>>>>>>>"+businessIdlong);
				nameValuePairs.add(new BasicNameValuePair("ipAdr", ipAdr));
				nameValuePairs.add(new BasicNameValuePair("from", "Android"));

				// Any exception, including a null reply, is caught below. res then falls back to
				// the untrimmed reply, which may be null.
				response1 = CustomHttpClient.executeHttpPost(Constants.BaseURL
						+ "insertSentBusinessInfo", nameValuePairs);
				System.out.println(response1);
				nameValuePairs.clear();
				res = response1.trim();
			} catch (Exception e) {
				Log.e("Error - Send BusInfo Server", "" + e.toString());
			}
			res = response1;
			Log.e("value", "" + res);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (res != null) {
				if (res.equals("success")) {
					Log.d("Details Sending", "success");
					Toast.makeText(getApplicationContext(), "Success",
							Toast.LENGTH_SHORT);
				} else {
					Log.d("res", res);
					Log.d("Details Sending 1674", "Un Success");
				}
			}
		}
	}

	/**
	 * Posts the details of a passed mobile code check: mobile, country code, the code, its type
	 * and the device address, to insertVerificationCodesInfo.
	 */
	class SendToServer_ViewContactsBusInfo extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String res;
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
				// With "Submit", the mobile is read from the dialog field where it was typed.
				// Otherwise the mobile field that fetchProfileInfo fills is used.
				if (mLogin.equals("Submit")) {
					nameValuePairs.add(new BasicNameValuePair("mobile", etPasswordD.getText().toString().trim()));
					Log.e("DetailsActivity - mobile", ""+etPasswordD.getText().toString().trim());
				} else {
					nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
					Log.e("DetailsActivity - mobile", ""+etPasswordD.getText().toString().trim());
				}
				// Uses counntryCode as worked out in the login dialog, not Constants.DB, so the
				// record matches the database the code was requested from.
				nameValuePairs.add(new BasicNameValuePair("db", counntryCode));
				Log.e("DetailsActivity - counntryCode", ""+counntryCode);
				nameValuePairs.add(new BasicNameValuePair("verifyCode", verificationCode));
				Log.e("DetailsActivity - verificationCode", ""+(verificationCode != null));
				nameValuePairs.add(new BasicNameValuePair("verifyType", verificationType));
				Log.e("DetailsActivity - verificationType", ""+verificationType);
				nameValuePairs.add(new BasicNameValuePair("ipAdr", ipAdr));
				Log.e("DetailsActivity - ipAdr", ""+ipAdr);
				Log.e("DetailsActivity - SendingContactsBusInfo", etPasswordD.getText().toString().trim()+"-"+counntryCode+"-"+verificationType+"-"+ipAdr);
				
				response1 = CustomHttpClient.executeHttpPost(Constants.BaseURL+ "insertVerificationCodesInfo", nameValuePairs);
				System.out.println(response1);
				nameValuePairs.clear();
				res = response1.trim();
			} catch (Exception e) {
				Log.e("Error - Send ViewBusContacts Server", "" + e.toString());
			}
			res = response1;
			Log.e("value", "" + res);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (res != null) {
				if (res.equals("success")) {
					Log.d("Work Info Sending", "success");
					Toast.makeText(getApplicationContext(), "Success",
							Toast.LENGTH_SHORT);
				} else {
					Log.d("res", res);
					Log.d("Work Info Sending", "Un Success");
				}
			}
		}
	}

	/**
	 * Records one view of the listing, using only the stored profile identity and Constants.DB.
	 * LoadDetails starts it after every run.
	 */
	class SendToServer_ViewBusInfo extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String res;
		String response1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// this task's own pairs; the shared list is left to the screen's thread
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				System.out.println("send to server==view business info>>>>>>>>>>");
				Log.e("SendToServer_SentBusInfo mLogin - ", mLogin + "");
				Log.e("name", profileSharedPref.getString(Constants.getUserName, ""));
				nameValuePairs.add(new BasicNameValuePair("name",profileSharedPref.getString(Constants.getUserName, "")));
				Log.e("email", profileSharedPref.getString(Constants.getUserEmail, ""));
				nameValuePairs.add(new BasicNameValuePair("email",profileSharedPref.getString(Constants.getUserEmail, "")));
				Log.e("mobile", profileSharedPref.getString(Constants.getUserMobile, ""));
				nameValuePairs.add(new BasicNameValuePair("mobile",profileSharedPref.getString(Constants.getUserMobile, "")));
				nameValuePairs.add(new BasicNameValuePair("db", Constants.DB));
				Log.e("db", Constants.DB);
				nameValuePairs.add(new BasicNameValuePair("status", "0"));
				nameValuePairs.add(new BasicNameValuePair("busId",String.valueOf(businessIdlong)));
				System.out.println("businessId>>>"+businessIdlong);
				nameValuePairs.add(new BasicNameValuePair("ipAdr", ipAdr));
				Log.e("ipAdr", ipAdr);
				// The source here is lowercase "android", while SendToServer_SentBusInfo sends
				// "Android" to the same endpoint.
				nameValuePairs.add(new BasicNameValuePair("from", "android"));
				response1 = CustomHttpClient.executeHttpPost(Constants.BaseURL+ "insertSentBusinessInfo", nameValuePairs);
				System.out.println("response1>>>>>>>>>>>>"+response1);
				nameValuePairs.clear();
				res = response1.trim();
			} catch (Exception e) {
				Log.e("Error - Send BusInfo Server", "" + e.toString());
			}
			res = response1;
			Log.e("value", "" + res);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (res != null) {
				if (res.equals("success")) {
					Log.d("Details Sending", "success");
					Toast.makeText(getApplicationContext(), "Success",
							Toast.LENGTH_SHORT);
				} else {
					Log.d("res", res);
					Log.d("Details Sending 1762", "Un Success");
				}
			} else {
				System.out.println("else view business info>>>>>>>>>>>>>>>>>.");
			}
		}
	}

	/**
	 * After a password login succeeds, fetches the user's profile, saves it to both stores and
	 * copies name, mobile and email into this screen's fields. It then starts a sent-info record.
	 * res becomes "success" only when the whole chain finishes.
	 */
	protected class fetchProfileInfo extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String url, res, result;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			res = null;
			try {
				// The country is taken from mLogin again instead of trusting counntryCode, so the
				// profile request goes to the database the user picked.
				if (mLogin.equalsIgnoreCase("India")) {
					counntryCode = "IN";
				} else if (mLogin.equalsIgnoreCase("Saudi")) {
					counntryCode = "SA";
				}
				Log.e("fetchProfileInfo -counntryCode :", counntryCode);
				// The username is URL-encoded into the query string. The POST body is the text of
				// jSONObj, which shown code never fills.
				url = new StringBuilder().append(Constants.BaseURL).append("getUserProfile?username=").append(URLEncoder.encode(username, "UTF-8")).append("&db=").append(counntryCode).toString();
				HttpClient httpclient = DefaultConnection.getHttpClient();
				// Creating an object for HTTPPost
				HttpPost httppost = new HttpPost(url);

				StringEntity sEntity = new StringEntity(jSONObj.toString());// to insert data

				httppost.setEntity(sEntity);

				HttpResponse response = httpclient.execute(httppost); // executing the URL and receiving reponse

				result = Util.convertHttpResponseToString(response);// Converting the whole HTTP response to a String

				// getJSONObject and getString throw JSONException when a key is missing. A reply
				// without "profileinfo" or any one of its eight fields ends here, and nothing is
				// saved.
				JSONObject profileInfo = new JSONObject(result.toString());
				JSONObject profileInfoObject = new JSONObject();
				profileInfoObject = profileInfo.getJSONObject("profileinfo");

				String userid = profileInfoObject.getString("userid");
				name = profileInfoObject.getString("name");
				mobile = profileInfoObject.getString("mobile");
				email = profileInfoObject.getString("email");
				String city = profileInfoObject.getString("city");
				String gender = profileInfoObject.getString("gender");
				String image = profileInfoObject.getString("image");
				String currentMobile = profileInfoObject
						.getString("current_mobile");

				Log.d("Login Page", "userid is : " + userid);
				Log.e("Login Page", "Current Mobile is: " + currentMobile);

				// The full profile goes to the profile store, and commit writes it synchronously,
				// so the stored values are in place before the tracking task below reads them.
				profileSharedPref = getSharedPreferences(Constants.getProfileSharedPref,Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = profileSharedPref.edit();
				ed.putString(Constants.getUserId, userid);
				ed.putString(Constants.getUserName, name);
				ed.putString(Constants.getUserMobile, mobile);
				ed.putString(Constants.getUserEmail, email);
				ed.putString(Constants.getUserImage, image);
				ed.putString(Constants.getUserGender, gender);
				ed.putString(Constants.getUserCity, city);
				ed.putString(Constants.getUserCurrentMobile, currentMobile);

				ed.commit();
				
				// Name, mobile and email are also copied to the business-login store, which
				// SendToServer_SentBusInfo reads when the app-wide login flag is not set.
				loginBusSharedPrefs = getSharedPreferences("loginBusSharedPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor loginBusEditor = loginBusSharedPrefs.edit();
				loginBusEditor.putString(Constants.getUserName, name);
				loginBusEditor.putString(Constants.getUserMobile, mobile);
				loginBusEditor.putString(Constants.getUserEmail, email);
				loginBusEditor.commit();
				
				// Started only after both stores are written, so the record it sends carries the
				// identity just fetched.
				new SendToServer_SentBusInfo().execute();
				res = "success";
			} catch (Exception e) {
				Log.d("DetailsActivity fetchProfileInfo - ", e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}

	}

	/**
	 * Posts the username, password and db pairs to userLogin and clears the shared list
	 * afterwards. The trimmed reply is matched against "wrong username", "wrong password" and
	 * "success". A failed request leaves res null and shows nothing.
	 */
	protected class LoginCheck extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String response = null, res = null;

		@Override
		protected void onPreExecute() {

			pd = ProgressDialog.show(DetailsActivity.this, "Login Checking","Please Wait");
			pd.setCancelable(true);
			System.out.println("login check======pre execute");

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				response = CustomHttpClient.executeHttpPost(new StringBuilder().append(Constants.url_new).append("userLogin").toString(), nameValuePairs);

				res = response.trim();

				// Cleared only when the post succeeds; on failure the pairs remain until the next
				// login tap replaces the list.
				nameValuePairs.clear();

			} catch (Exception e) {
				Log.d("Loginpage", e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				pd.dismiss();
				pd = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (res != null) {
				if (res.equals("wrong username")) {
					Toast.makeText(DetailsActivity.this,
							"enter correct username", 1000).show();

				} else if (res.equals("wrong password")) {
					Toast.makeText(DetailsActivity.this,
							"enter correct password", 1000).show();
				} else if (res.equals("success")) {
					Toast.makeText(DetailsActivity.this,
							"Login succesfull..!!", 1000).show();
					// On success the login dialog closes and the numbers open at once through
					// isSubmit. The login state is then stored and the profile is fetched.
					try {
						loginDialog.dismiss();
						isSubmit = true;
						callBusiness();
						Log.e("DetailsActivity - LoginCheck - Constants.DB", ""+Constants.DB);
						Log.e("DetailsActivity - LoginCheck - counntryCode", ""+counntryCode);
						loginStatusSharedPref = getSharedPreferences(Constants.getLoginStatusSharedPref,Context.MODE_PRIVATE);
						SharedPreferences.Editor ed1 = loginStatusSharedPref.edit(); 
						// A login to the same database as Constants.DB (for example IN and IN,
						// compared ignoring case) becomes an app-wide login. A login to the other
						// country only sets the business-login flag, which this screen checks.
						if (Constants.DB.equalsIgnoreCase(counntryCode)) {
							ed1.putBoolean(Constants.isLoggedIn, true);
						}else{
							loginBusSharedPrefs = getSharedPreferences("loginBusSharedPrefs", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = loginBusSharedPrefs.edit();
							editor.putBoolean(Constants.isLoggedIn, true);
							editor.commit();
						}
						ed1.commit();
						// Started last so the profile fetch runs after the login flags are
						// committed.
						new fetchProfileInfo().execute();
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("DetailsActivity LoginCheck ","Error - ", e);
					}
				} else {
					// Any other non-null reply counts as an unexpected result and asks the user to
					// try again.
					Toast.makeText(
							DetailsActivity.this,
							"Something went wrong in LoginCheck!! Try again..!!",
							1000).show();
				}
			}
		}
	}
}
