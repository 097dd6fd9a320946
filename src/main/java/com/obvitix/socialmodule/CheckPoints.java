/*
 * Shows the signed-in user a list of ways to earn reward points and sends the details they enter
 * to the server. onCreate reads the user's id, name, mail and mobile from the profile
 * SharedPreferences, builds the points URL and starts GetCheckPoints, which fetches a JSON summary
 * and stores each count in static fields; busPoints is later read by the first list item's dialog.
 * Tapping a list item opens either a dialog or another activity. The refer and work dialogs check
 * their fields, build a JSON body in the shared mainobj field and start an AsyncTask that posts
 * it, so each body must be built before its task is executed.
 */
package com.obvitix.socialmodule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.obvitix.adapter.AlertDialogManager;
import com.obvitix.chat.ChatHome;
import com.obvitix.searchengine.BaseActivity;
import com.obvitix.searchengine.FreeListingProcess;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.util.ConnectionDetector;
import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPoints extends BaseActivity {
	Button checkBtn, submitRefer, save;
	ArrayAdapter<String> adapter;
	/**
	 * Starts as an empty ten-slot array; onCreate replaces it with six labels whose positions
	 * match switch cases 0 to 5 in the item click handler.
	 */
	static String[] checkListArr = new String[10];
	private ActionBar mSupportActionBar;
	/**
	 * Key of the outer object in the points response; the ten TAG_ keys below are read from inside
	 * it.
	 */
	private static final String TAG_CONTACTS = "mainresults";

	private static final String TAG_studyInfo = "studyInfo";
	private static final String TAG_cfBusiness = "cfBusiness";
	private static final String TAG_workingInfo = "workingInfo";
	private static final String TAG_myrat_points = "myrat_points";
	private static final String TAG_userbusiness = "userbusiness";
	private static final String TAG_ncfBusiness = "ncfBusiness";
	private static final String TAG_ncnBusiness = "ncnBusiness";
	private static final String TAG_cnBusiness = "cnBusiness";
	private static final String TAG_googlePoints = "googlePoints";
	private static final String TAG_profilecount = "profilecount";
	/**
	 * Raw string values from the points response. Each one is logged and then parsed into the int
	 * field that pairs with it below.
	 */
	public static String googlePoints1;
	public static String profilePoints1;
	public static String studyPoints1;
	public static String cfBPoints1;
	public static String workPoints1;
	public static String userBusPoints1;
	public static String noConNonBusPoints1;
	public static String ConNoBusPoints1;
	public static String NoConBusPoints1;
	public static String ratePoints1;
	/**
	 * Parsed point counts. They are static, so every instance of this activity shares them, and
	 * they keep their last values after the activity finishes.
	 */
	public static int studyPoints;
	public static int refer_conPoints, refer_noConPoints;
	public static int workPoints;
	public static int busPoints;
	public static int ratingPoints;
	public static int invitePoints;
	public static int sub_ConPoints, sub_noConPoints;
	public static int profilePoints;
	public static int totalPer;
	public static int totalPoints;

	/**
	 * Request body shared by the dialog handlers that build it and the tasks that post it; each
	 * builder replaces it with a new object.
	 */
	JSONObject mainobj;
	Intent nextActivity;

	EditText b_nameRefer, mobileRefer, nameRefer, company, role, loc, desc;
	/**
	 * After a valid refer submit these hold the URL-encoded business name, mobile and friend name.
	 */
	static String bName, bMobile, bFrdName;
	static int bPoints;

	static String wCompany, wRole, wLoc, wDesc;
	static int wPoints;
	static int rNoConPoints;
	TextView viewRefer;
	LinearLayout linearTextWork, linear_work;
	TextView textwork, companyStd, roleStd, locStd, descStd;
	static String workPointsStr, refer_noConPointsStr;
	ConnectionDetector cDetector;
	Constants cons;
	static SharedPreferences profileSharedPref;
	static String uId, uName, uMail, uMobile;
	AlertDialogManager alert = new AlertDialogManager();
	private boolean proceed = true;
	JSONObject contacts = null;
	/**
	 * Built once in onCreate and read by GetCheckPoints on its background thread.
	 */
	private String urlPoints;

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Hands the check_points layout id to BaseActivity.
	 */
	public CheckPoints() {
		super(R.layout.check_points);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is in place before any views are inflated.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setHomeUpVisibility(true);
		// Keeps the soft keyboard hidden when the screen first opens, even though the dialogs
		// contain text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mSupportActionBar = getSupportActionBar();
		// Each user-facing string in this class has an Arabic form that is picked when
		// Constants.DB is "AR" and an English form otherwise.
		if (Constants.DB.equals("AR"))
			mSupportActionBar.setTitle("نقاط تحقق");
		else
			mSupportActionBar.setTitle("Check Points");

		profileSharedPref = this
				.getSharedPreferences(
						Constants.getProfileSharedPref,
						Context.MODE_PRIVATE);
		// Each read uses null as its default, so a missing key yields null; in the URL below a
		// null id is concatenated as the text "null".
		uId = profileSharedPref.getString(Constants.getUserId, null);
		uName = profileSharedPref.getString(Constants.getUserName, null);
		uMail = profileSharedPref.getString(Constants.getUserEmail, null);
		uMobile = profileSharedPref.getString(Constants.getUserMobile, null);
		
		// For example, uId "42" with DB "EN" gives BaseURL + "rewardPointChecker?userid=42&db=EN".
		urlPoints = Constants.BaseURL
				+ "rewardPointChecker?userid=" + uId
				+ "&db=" + Constants.DB;
		// The fetch runs off the UI thread, so the static counts keep their earlier values (zero
		// on first use) until the task has parsed the response.
		new GetCheckPoints().execute();

		TextView text = (TextView) findViewById(R.id.text);
		checkBtn = (Button) findViewById(R.id.check_btn);
		if (Constants.DB.equals("AR")) {
			checkBtn.setText("تحقق من النقاط الخاصة بك");
			text.setText("تحديث التفاصيل أدناه إلى الحصول على مزيد من النقاط");
		}
		checkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CheckPoints.this, Rewards.class));
			}
		});

		ListView list = (ListView) findViewById(R.id.list_check);
		if (Constants.DB.equals("AR")) {
			checkListArr = new String[] { "نحن لا نعرف عملك",
					"إحآلة العمل الى دآيل آص", "هل انت تعمل ؟",
					"اين درست انت ؟", "لم يقدم اي نتائج", "ساعد اصدقائك" };
			adapter = new ArrayAdapter<String>(this, R.layout.check_list_item_ar,
					checkListArr);
		} else {
			checkListArr = new String[] { "We dont know your business",
					"Refer Business to Dialuz", "Are you working?",
					"Where did you Study?", "Submit no Results",
					"Help your Friends" };
			adapter = new ArrayAdapter<String>(this, R.layout.check_list_item,
					checkListArr);
		}
		// The adapter shows checkListArr in order, so list position n is the label at index n.
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position within the list.
				switch (arg2) {
				case 0:
					final Dialog dialog0 = new Dialog(CheckPoints.this);
					dialog0.setContentView(R.layout.dialog_custom);
					TextView text = (TextView) dialog0
							.findViewById(R.id.text_dialog);
					Button yes = (Button) dialog0
							.findViewById(R.id.positive_btn);
					Button no = (Button) dialog0.findViewById(R.id.negative_btn);
					if (Constants.DB.equals("AR")) {
						dialog0.setTitle("اصف اعمالك الى دآيل آص");
						text.setText("إضافة أعمالك");
						yes.setText("نعم");
						no.setText("لا");
					} else {
						dialog0.setTitle("Add your Business to Dialuz");
						text.setText("Add your Business");
						yes.setText("Yes");
						no.setText("No");
					}
					
					dialog0.show();
					// When the user's business points equal 100, the dialog hides "No" and
					// relabels the remaining button as an acknowledgement.
					if (busPoints == 100) {
						no.setVisibility(View.GONE);
						if (Constants.DB.equals("AR")) 
							yes.setText("حسنا");
						else
							yes.setText("Ok");
						dialog0.show();
					}
					// "Yes" opens FreeListingProcess, tagged as coming from this screen and
					// carrying the user's mobile and mail, then reports the choice to the
					// ownBusiness endpoint.
					yes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nextActivity = new Intent(CheckPoints.this,
									FreeListingProcess.class);
							nextActivity.putExtra("from", "checkPoints");
							nextActivity.putExtra("mMobile", uMobile);
							nextActivity.putExtra("mMail", uMail);
							startActivity(nextActivity);
							try {
								new SendToServerRefMyBus().execute();
							} catch (Exception e) {
							}
							dialog0.dismiss();
						}
					});

					// "No" sends the same ownBusiness report but opens no listing screen.
					no.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								new SendToServerRefMyBus().execute();
							} catch (Exception e) {
							}
							dialog0.dismiss();
						}
					});

					break;
				case 1:
					final Dialog dialog = new Dialog(CheckPoints.this);
					if (Constants.DB.equals("AR")) {
						dialog.setContentView(R.layout.refer_business_ar);
						dialog.setTitle("إحآلة العمل الى دآيل آص");
					} else {
						dialog.setContentView(R.layout.refer_business);
						dialog.setTitle("Refer Business to Dialuz");
					}
					b_nameRefer = (EditText) dialog
							.findViewById(R.id.bName_edit_refer);

					mobileRefer = (EditText) dialog
							.findViewById(R.id.mobile_edit_refer);
					mobileRefer.setMaxWidth(12);
					nameRefer = (EditText) dialog
							.findViewById(R.id.name_edit_refer);
					submitRefer = (Button) dialog
							.findViewById(R.id.submit_btn_refer);
					if (Constants.DB.equals("AR")) {
						b_nameRefer.setHint("ادخل اسم العمل");
						mobileRefer.setHint("ادخل رقم صديقك المحمول");
						nameRefer.setHint("ادخل اسم الصديق");
						b_nameRefer.setGravity(Gravity.RIGHT);
						mobileRefer.setGravity(Gravity.RIGHT);
						nameRefer.setGravity(Gravity.RIGHT);
					}
					dialog.show();
					submitRefer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Fields are checked in order: business name, then mobile, then friend
							// name. The first one that fails gets an error message and the dialog
							// stays open for correction.
							if (b_nameRefer.length() > 0) {
								bName = b_nameRefer.getText().toString();

								// Only lengths 10 and 12 pass. For example, "0501234567" (10
								// characters) passes, while an 11-character entry gets "Enter
								// Correct Mobile Number".
								if ((mobileRefer.length() == 10)
										|| (mobileRefer.length() == 12)) {
									bMobile = mobileRefer.getText().toString();
									if (mobileRefer.length() > 1) {
										bMobile = mobileRefer.getText().toString();
										if (nameRefer.length() > 0) {
											bFrdName = nameRefer.getText().toString();
											try {
												// Each value is URL-encoded before it goes into the
												// JSON, so "Al Noor" is sent as "Al+Noor".
												bFrdName = URLEncoder.encode(
														nameRefer.getText().toString(),"UTF-8");
												bName = URLEncoder.encode(
														b_nameRefer.getText().toString(),"UTF-8");
												bMobile = URLEncoder.encode(
														mobileRefer.getText().toString(),"UTF-8");
												
												// Body shape is
												// {"fBusiness":{"uid","db","user_name","business_name","mobile"}};
												// SendToServer_ReferFrdBus posts it as is.
												mainobj = new JSONObject();
												JSONObject obj = new JSONObject();
												obj.put("uid", uId);
												obj.put("db", Constants.DB);
												obj.put("user_name", bFrdName);
												obj.put("business_name", bName);
												obj.put("mobile", bMobile);
												Log.d("isSend", "Processing");
												mainobj.put("fBusiness", obj);

												new SendToServer_ReferFrdBus()
														.execute();
											} catch (Exception e) {
											}
											// The dialog closes once the post has been started,
											// before any reply arrives; the result is shown later
											// as an alert.
											dialog.dismiss();
										} else {
											if (Constants.DB.equals("AR")) {
												nameRefer
														.setError("اسم الصديق المطلوب");
											} else {
												nameRefer
														.setError("Friend Name Required");
											}
											proceed = false;
										}
									} else {
										if (Constants.DB.equals("AR")) {
											mobileRefer
													.setError("رقم الجوال المطلوب");
										} else {
											mobileRefer
													.setError("Mobile Number Required");
										}
										proceed = false;
									}
								} else {
									if (Constants.DB.equals("AR")) {
										mobileRefer
												.setError("إدخال رقم الجوال الصحيح");
									} else {
										mobileRefer
												.setError("Enter Correct Mobile Number");
									}
									proceed = false;
								}

							} else {
								if (Constants.DB.equals("AR")) {
									b_nameRefer
											.setError("الاسم التجارى مطلوب");
								} else {
									b_nameRefer
											.setError("Business Name Required");
								}
								proceed = false;
							}
						}
					});

					break;
				case 2:
					workEdit();
					break;
				case 3:
					// Study details are entered on a separate screen instead of in a dialog.
					startActivity(new Intent(CheckPoints.this,
							AddStudyInfo.class));
					break;
				case 4:
					// Rows 4 and 5 open the same NoResults screen and differ only in the "type"
					// extra, "all" or "friend".
					startActivity(new Intent(CheckPoints.this, NoResults.class)
							.putExtra("type", "all"));
					break;
				case 5:
					startActivity(new Intent(CheckPoints.this, NoResults.class)
							.putExtra("type", "friend"));
					break;

				}
			}
		});
	}

	/**
	 * Shows the work-details dialog. On Save it requires company, role and location in that order,
	 * while the description may be empty. Once all three are present it records 100 work points
	 * and posts the entries through sendToServer_Work.
	 */
	protected void workEdit() {
		final Dialog dialogWorking = new Dialog(CheckPoints.this);
		if (Constants.DB.equals("AR")) {
			dialogWorking.setContentView(R.layout.working_details_ar);
			dialogWorking.setTitle("إدخال تفاصيل العمل الخاصة بك");
		} else {
			dialogWorking.setContentView(R.layout.working_details);
			dialogWorking.setTitle("Enter your Working details");
		}
		dialogWorking.show();
		company = (EditText) dialogWorking
				.findViewById(R.id.company_edit_working);
		role = (EditText) dialogWorking.findViewById(R.id.role_edit_working);
		loc = (EditText) dialogWorking
				.findViewById(R.id.location_edit_working);
		desc = (EditText) dialogWorking
				.findViewById(R.id.description_edit_working);
		// This runs right after the dialog is shown, so it captures the field's initial text;
		// sendToServer_Work reads the description again when Save is pressed.
		wDesc = desc.getText().toString();
		if (Constants.DB.equals("AR")) {
			company.setGravity(Gravity.RIGHT);
			role.setGravity(Gravity.RIGHT);
			loc.setGravity(Gravity.RIGHT);
			desc.setGravity(Gravity.RIGHT);

			company.setHint("شركة");
			role.setHint("دور");
			loc.setHint("موقع");
			desc.setHint("وصف");
		}
		save = (Button) dialogWorking.findViewById(R.id.save_button_working);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (company.length() > 0) {
					wCompany = company.getText().toString();
					if (role.length() > 0) {
						wRole = role.getText().toString();
						if (loc.length() > 0) {
							wLoc = loc.getText().toString();
							// The 100 points and their string form are kept only in these static
							// fields and are not part of the posted body.
							wPoints = 100;
							workPointsStr = String.valueOf(wPoints);
							sendToServer_Work();
							dialogWorking.dismiss();
						} else {
							if (Constants.DB.equals("AR")) {
								loc.setError("مكان الشركة المطلوبة");
							} else {
								loc.setError("Company Location Required");
							}
							proceed = false;
						}
					} else {
						if (Constants.DB.equals("AR")) {
							role.setError("ادخل دورك");
						} else {
							role.setError("Enter your Role");
						}
						proceed = false;
					}
				} else {
					if (Constants.DB.equals("AR")) {
						company.setError("اسم الشركة المطلوبة");
					} else {
						company.setError("Company Name Required");
					}
					proceed = false;
				}
			}
		});

	}

	/**
	 * Reads all four work fields again, URL-encodes them and builds
	 * {"workinfo":{"uid","db","company","role","location","desc"}} in mainobj, then starts the
	 * task that posts it. It must run after workEdit has bound the EditText fields.
	 */
	protected void sendToServer_Work() {
		try {

			wCompany = URLEncoder.encode(company.getText().toString(),"UTF-8");
			wRole = URLEncoder.encode(role.getText().toString(),"UTF-8");
			wLoc = URLEncoder.encode(loc.getText().toString(),"UTF-8");
			wDesc = URLEncoder.encode(desc.getText().toString(),"UTF-8");
			mainobj = new JSONObject();
			JSONObject obj = new JSONObject();
			obj.put("uid", uId);
			obj.put("db", Constants.DB);
			obj.put("company", wCompany);
			obj.put("role", wRole);
			obj.put("location", wLoc);
			obj.put("desc", wDesc);
			Log.d("isSend", "Processing");
			mainobj.put("workinfo", obj);

			new SendToServer_Work().execute();
		} catch (Exception e) {
		}
	}

	protected void sendToServer_ReferFrdBus() {
	}

	/**
	 * Fetches and parses the points summary on the calling thread, using the same steps as
	 * GetCheckPoints, and also shows a toast when a null is hit.
	 */
	private void getData(String urlPoints) {
		ArrayList<HashMap<String, String>> contactList;
		contactList = new ArrayList<HashMap<String, String>>();
		JSONObject jsonFromUrl = getJSONFromUrl(urlPoints);
		try {
			// getJSONObject and getString throw JSONException when a key is missing; a null
			// response (see getJSONFromUrl) surfaces here as a NullPointerException.
			contacts = jsonFromUrl.getJSONObject(TAG_CONTACTS);
			studyPoints1 = contacts.getString(TAG_studyInfo);
			cfBPoints1 = contacts.getString(TAG_cfBusiness);
			workPoints1 = contacts.getString(TAG_workingInfo);
			ratePoints1 = contacts.getString(TAG_myrat_points);
			userBusPoints1 = contacts.getString(TAG_userbusiness);
			noConNonBusPoints1 = contacts.getString(TAG_ncnBusiness);
			ConNoBusPoints1 = contacts.getString(TAG_cnBusiness);
			NoConBusPoints1 = contacts.getString(TAG_ncfBusiness);
			googlePoints1 = contacts.getString(TAG_googlePoints);
			profilePoints1 = contacts.getString(TAG_profilecount);

			// The map holds one copy of the ten raw values; the list collects it in a single
			// entry.
			HashMap<String, String> map = new HashMap<String, String>();

			map.put(TAG_studyInfo, studyPoints1);
			map.put(TAG_cfBusiness, cfBPoints1);
			map.put(TAG_workingInfo, workPoints1);
			map.put(TAG_myrat_points, ratePoints1);
			map.put(TAG_userbusiness, userBusPoints1);
			map.put(TAG_ncnBusiness, noConNonBusPoints1);
			map.put(TAG_cnBusiness, ConNoBusPoints1);
			map.put(TAG_ncfBusiness, NoConBusPoints1);
			map.put(TAG_googlePoints, googlePoints1);
			map.put(TAG_profilecount, profilePoints1);
			contactList.add(map);

			Log.d("TAG_studyInfo", studyPoints1);
			Log.d("TAG_cfBusiness", cfBPoints1);

			Log.d("TAG_workingInfo", workPoints1);
			Log.d("TAG_myrat_points", ratePoints1);
			Log.d("TAG_userbusiness", userBusPoints1);
			Log.d("TAG_ncnBusiness", noConNonBusPoints1);
			Log.d("TAG_cnBusiness", ConNoBusPoints1);
			Log.d("TAG_ncfBusiness", NoConBusPoints1);
			Log.d("TAG_googlePoints", googlePoints1);
			Log.d("TAG_profilecount", profilePoints1);

			// Each value must be a whole number in string form such as "150"; Integer.parseInt
			// throws NumberFormatException for anything else, and neither catch below handles
			// that.
			profilePoints = Integer.parseInt(profilePoints1);

			invitePoints = Integer.parseInt(googlePoints1);
			busPoints = Integer.parseInt(userBusPoints1);
			refer_noConPoints = Integer.parseInt(NoConBusPoints1);
			refer_conPoints = Integer.parseInt(cfBPoints1);
			workPoints = Integer.parseInt(workPoints1);
			studyPoints = Integer.parseInt(studyPoints1);
			sub_noConPoints = Integer.parseInt(noConNonBusPoints1);
			sub_ConPoints = Integer.parseInt(ConNoBusPoints1);
			ratingPoints = Integer.parseInt(ratePoints1);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException ne) {
			ne.printStackTrace();
			Toast.makeText(getApplicationContext(),"Problem while loading Data", 300).show();
		}
	}

	/**
	 * Issues a GET and returns the body parsed as JSON. If the
	 * request fails, the stream is null, reading throws into the catch below, and json stays "".
	 * Parsing "" then fails, so the method returns null.
	 */
	private JSONObject getJSONFromUrl(String url) {

		// Making HTTP request
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";
		try {
			// DefaultConnection supplies the client, so connection settings come from that shared
			// helper.
			DefaultHttpClient httpClient = DefaultConnection.getHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// Decodes the body as ISO-8859-1, so each byte becomes one char; the 8 is the reader's
			// buffer size in characters.
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so a newline is added back after each line.
				sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();

		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}

		// try parse the string to a JSON object
		try {
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		return jObj;
	}

	 /**
	  * The Up (home) item closes this screen and opens the navigation drawer held in HomeScreen's
	  * static fields. The wallet item closes it and opens ChatHome. Any other item goes to the
	  * superclass, whose result is returned; handled items return true.
	  */
	 @Override
	    public boolean onMenuItemSelected(int featureId, MenuItem item) {
	        if (item.getItemId() == android.R.id.home) {
	            finish();
	            HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
	        }else if (item.getItemId() == R.id.wallet_button) {
				finish();
				startActivity(new Intent(CheckPoints.this, ChatHome.class));
			}else
	            return super.onOptionsItemSelected(item);

	        return true;
	    }
	/**
	 * Posts the work-info body to the inserWorkInfo endpoint while a progress dialog is shown,
	 * then reports the outcome with an alert.
	 */
	class SendToServer_Work extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String res, response1;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(CheckPoints.this);
			pd.setMessage("Please Wait");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String url = Constants.BaseURL + "inserWorkInfo";
				HttpClient httpclient = DefaultConnection.getHttpClient();
				HttpPost httppost = new HttpPost(url);
				// The body is mainobj as it stands when the task runs, so sendToServer_Work must
				// fill it before calling execute.
				StringEntity sEntity = new StringEntity(mainobj.toString());
				httppost.setEntity(sEntity);
				HttpResponse response = httpclient.execute(httppost);
				response1 = Util.convertHttpResponseToString(response);
				// The reply is trimmed so a trailing newline does not stop it from matching
				// "success".
				res = response1.trim();
				Log.d("Response", res);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			// res stays null when the request throws before a reply is read; in that case the
			// outcome is only logged.
			if (res != null) {
				// Only the exact reply "success" counts as success; any other text shows the
				// connection-failure alert.
				if (res.equals("success")) {
					Log.d("Work Info Sending", "success");
					Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT);
					alert.showAlertDialog(CheckPoints.this,
							"Work Information", "Succefully Added.", true);
				} else {
					Log.d("res", res);
					Log.d("Work Info Sending", "Un Success");
					alert.showAlertDialog(CheckPoints.this,
							"Work Information",
							"Failed due to Connection Problem", false);

					Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_SHORT);
				}
			} else {
				Log.d("res", String.valueOf(res));
			}

		}
	}

	/**
	 * Background fetch that onCreate starts: it parses the points summary into the static fields
	 * and does not touch the UI, so it shows no error to the user.
	 */
	class GetCheckPoints extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<HashMap<String, String>> contactList;
			contactList = new ArrayList<HashMap<String, String>>();
			// getJSONFromUrl returns null when the request or parse fails; the next line then
			// throws NullPointerException, which is caught below.
			JSONObject jsonFromUrl = getJSONFromUrl(urlPoints);
			try {
				contacts = jsonFromUrl.getJSONObject(TAG_CONTACTS);
				studyPoints1 = contacts.getString(TAG_studyInfo);
				cfBPoints1 = contacts.getString(TAG_cfBusiness);
				workPoints1 = contacts.getString(TAG_workingInfo);
				ratePoints1 = contacts.getString(TAG_myrat_points);
				userBusPoints1 = contacts.getString(TAG_userbusiness);
				noConNonBusPoints1 = contacts.getString(TAG_ncnBusiness);
				ConNoBusPoints1 = contacts.getString(TAG_cnBusiness);
				NoConBusPoints1 = contacts.getString(TAG_ncfBusiness);
				googlePoints1 = contacts.getString(TAG_googlePoints);
				profilePoints1 = contacts.getString(TAG_profilecount);

				HashMap<String, String> map = new HashMap<String, String>();

				map.put(TAG_studyInfo, studyPoints1);
				map.put(TAG_cfBusiness, cfBPoints1);
				map.put(TAG_workingInfo, workPoints1);
				map.put(TAG_myrat_points, ratePoints1);
				map.put(TAG_userbusiness, userBusPoints1);
				map.put(TAG_ncnBusiness, noConNonBusPoints1);
				map.put(TAG_cnBusiness, ConNoBusPoints1);
				map.put(TAG_ncfBusiness, NoConBusPoints1);
				map.put(TAG_googlePoints, googlePoints1);
				map.put(TAG_profilecount, profilePoints1);
				contactList.add(map);

				Log.d("TAG_studyInfo", studyPoints1);
				Log.d("TAG_cfBusiness", cfBPoints1);

				Log.d("TAG_workingInfo", workPoints1);
				Log.d("TAG_myrat_points", ratePoints1);
				Log.d("TAG_userbusiness", userBusPoints1);
				Log.d("TAG_ncnBusiness", noConNonBusPoints1);
				Log.d("TAG_cnBusiness", ConNoBusPoints1);
				Log.d("TAG_ncfBusiness", NoConBusPoints1);
				Log.d("TAG_googlePoints", googlePoints1);
				Log.d("TAG_profilecount", profilePoints1);

				// Parsing happens after all getString calls succeed, so a missing key leaves every
				// int field at its earlier value.
				profilePoints = Integer.parseInt(profilePoints1);

				invitePoints = Integer.parseInt(googlePoints1);
				busPoints = Integer.parseInt(userBusPoints1);
				refer_noConPoints = Integer.parseInt(NoConBusPoints1);
				refer_conPoints = Integer.parseInt(cfBPoints1);
				workPoints = Integer.parseInt(workPoints1);
				studyPoints = Integer.parseInt(studyPoints1);
				sub_noConPoints = Integer.parseInt(noConNonBusPoints1);
				sub_ConPoints = Integer.parseInt(ConNoBusPoints1);
				ratingPoints = Integer.parseInt(ratePoints1);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException ne) {
				ne.printStackTrace();
			} 
			return null;

			
		}
	}

	/**
	 * Tells the ownBusiness endpoint that the user answered the business prompt, while a progress
	 * dialog is shown. The user id and db travel in the query string, and the POST has no body.
	 */
	class SendToServerRefMyBus extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String res, response1;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(CheckPoints.this);
			pd.setMessage("Please Wait");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String url = Constants.BaseURL + "ownBusiness?userid=" + uId
						+ "&db=" + Constants.DB;
				HttpClient httpclient = DefaultConnection.getHttpClient();
				HttpPost httppost = new HttpPost(url);
				HttpResponse response = httpclient.execute(httppost);
				response1 = Util.convertHttpResponseToString(response);
				res = response1.trim();
				Log.d("Response", res);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			} else {
				pd.dismiss();
			}

			// Only a null reply is logged; a "success" reply and any other reply are handled the
			// same way.
			if (res != null) {
				if (res.equals("success")) {

				}

			} else {
				Log.d("res", String.valueOf(res));
			}

		}
	}

	/**
	 * Posts the referral body in mainobj to the friendBusinessRefer endpoint with no progress
	 * dialog, then shows a success or failure alert based on the trimmed reply.
	 */
	class SendToServer_ReferFrdBus extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String res, response1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				String url = Constants.BaseURL + "friendBusinessRefer";
				HttpClient httpclient = DefaultConnection.getHttpClient();
				HttpPost httppost = new HttpPost(url);
				StringEntity sEntity = new StringEntity(mainobj.toString());
				httppost.setEntity(sEntity);
				HttpResponse response = httpclient.execute(httppost);
				response1 = Util.convertHttpResponseToString(response);
				res = response1.trim();
				Log.d("Response", res);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// When res is null, because the request threw before a reply was read, no alert is
			// shown.
			if (res != null)
				if (res.equals("success"))
					alert.showAlertDialog(CheckPoints.this,
							"Refer Business", "Added Successfully", true);
				else
					alert.showAlertDialog(CheckPoints.this,
							"Refer Business",
							"Failed due to Connection Problem", false);

		}

	}

}
