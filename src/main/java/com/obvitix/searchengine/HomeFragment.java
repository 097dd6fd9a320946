/*
 * Runs the app's home search screen: a category box and an area box with server-fed autocomplete,
 * a label for the preferred city, and a button that hands the encoded city, category and area to
 * the results pager. The preferred city lives in a SharedPreferences file and is the city used in
 * every request URL here; it is seeded with a per-DB default, then replaced by a GPS match or by
 * the city picker's result. Location work runs as a chain of AsyncTasks: locationTask
 * reverse-geocodes and reports the user, then starts loadAreas, which refills the area suggestions
 * and, unless Constants.DB is "IN", starts GettingCategoriesNames to store and broadcast category
 * names. Typing in the category box starts LoadCatagories, which fills two index-aligned lists of
 * suggestions and business ids that the item-click handler reads.
 */
package com.obvitix.searchengine;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.obvitix.model.CategoryNamePojo;
import com.obvitix.model.NamesPojo;
import com.obvitix.parsing.CategoryNamePojoParsing;
import com.obvitix.parsing.NamesJsonParsing;
import com.obvitix.util.Constants;
import com.obvitix.util.CustomHttpClient;
import com.obvitix.util.GPSTracker;
import com.obvitix.util.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Keeps views, fetched lists and preference handles in fields so the nested AsyncTasks can share
 * and replace them between their background and UI-thread steps.
 */
public class HomeFragment extends SherlockFragment {

	ImageView logo;
	TextView tvSelectedCity;
	LinearLayout lLayoutChangeCity;
	public String area;
	public String category_name;
	ProgressBar mProgressBar;
	ProgressDialog pd;
	/**
	 * Static, so the last city set here can be read through getSelectedCity without an instance;
	 * it is written only by setSelectedCity.
	 */
	public static String selectedCity;
	public static String getSelectedCity() {
		return selectedCity;
	}

	/**
	 * An instance method that writes the static field, so every HomeFragment sees the same value;
	 * onActivityResult and loadAreas pass it the stored preferred city.
	 */
	public void setSelectedCity(String selectedCity) {
		HomeFragment.selectedCity = selectedCity;
	}

	public Dialog d1;
	LinearLayout mobilePrepaid;

	AutoCompleteTextView mCategory;
	AutoCompleteTextView mArea;
	ArrayAdapter<String> category_adapter;
	ArrayAdapter<String> area_adapter;
	ArrayAdapter<String> city_adapter;
	public String cat_name;
	Button find_btn;

	/**
	 * Replaced wholesale by GettingCategoriesNames with the parser's result; its onPostExecute
	 * reads this field rather than the task result, which is always null.
	 */
	ArrayList<CategoryNamePojo> Categorie_name_list = new ArrayList<CategoryNamePojo>();
	/**
	 * Decoded category names, cleared and refilled on each GettingCategoriesNames run before they
	 * are joined into the stored string.
	 */
	ArrayList<String> Categorie_name_stringlist = new ArrayList<String>();
	CategoryNamePojoParsing parsercategory = new CategoryNamePojoParsing();

	GPSTracker gps;
	Geocoder geocoder;
	private String addressStr = "";
	private String mUserCity = "";
	private String mUserLoc;
	private String subAdminArea = "";
	private String unknownCity = "";
	/**
	 * The last category text longer than one character; LoadCatagories sends it as the item
	 * parameter.
	 */
	private String autochange = "";
	/**
	 * Request code for CitySelectionActivity; onActivityResult acts only on this code.
	 */
	private static final int ACTVITY_RESULT_CODE = 2;
	/**
	 * Set when a geocoded area matches a stored city, and never set back to false in this class.
	 */
	private boolean locationfound = false;
	String result = null;

	int position = 0;
	/**
	 * category_stringsList and business_stringsList are filled in step by LoadCatagories: entry i
	 * of one is the text shown, entry i of the other is the business id, or "ok", for the same
	 * server item.
	 */
	ArrayList<String> category_stringsList = new ArrayList<String>();
	ArrayList<String> business_stringsList = new ArrayList<String>();
	/**
	 * Points at the list last bound to the category adapter (see setAutoCat); the item-click
	 * handler searches it to recover an entry's index.
	 */
	ArrayList<String> suggested_stringsList = new ArrayList<String>();
	ArrayList<String> area_stringsList = new ArrayList<String>();
	ArrayList<NamesPojo> area_list;
	ArrayList<NamesPojo> cat_list;
	NamesJsonParsing parser = new NamesJsonParsing();
	private SharedPreferences citypref;
	String catUri;

	private SharedPreferences citySharedPref;
	private SharedPreferences.Editor ed;
	private SharedPreferences categoryNameSharedPref;

	/**
	 * Zero means no fix; onCreateView starts geocoding only when both are non-zero, and trackUser
	 * sends them as text.
	 */
	double mLatitude = 0;
	double mLongitude = 0;
	String areaUrl;
	private SharedPreferences profileSharedPref;
	View v;
	String catJson;
	/**
	 * Shared request body for trackUser and updateCity; each task assigns a fresh list, posts it,
	 * then clears it.
	 */
	ArrayList<NameValuePair> nameValuePairs;

	AnimationDrawable frameAnimation;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying this fragment also finishes the hosting activity.
		getActivity().finish();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.err.println("HomeFragment OncreateView() Calleddddddddddddddd");

		try {

			// Constants.DB selects the market; "AR" gets the Arabic layout, every other value the
			// default one.
			if (Constants.DB.equals("AR")) {
				v = inflater.inflate(R.layout.home_ar, null);
			} else {
				v = inflater.inflate(R.layout.home, null);
			}
			// Keeps the keyboard hidden when the screen opens, even though the form has text
			// fields.
			getActivity()
					.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			citySharedPref = getActivity().getSharedPreferences(
					Constants.getCitySharedPref1, Context.MODE_PRIVATE);

			RotateAnimation anim = new RotateAnimation(0, 350, 15, 15);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			anim.setDuration(700);

			logo = (ImageView) v.findViewById(R.id.obvitix);
			tvSelectedCity = (TextView) v.findViewById(R.id.tv_city_selected);
			lLayoutChangeCity = (LinearLayout) v.findViewById(R.id.change);
			mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

			mCategory = (AutoCompleteTextView) v
					.findViewById(R.id.searchingfor);
			mArea = (AutoCompleteTextView) v.findViewById(R.id.area);
			find_btn = (Button) v.findViewById(R.id.go);
			lLayoutChangeCity.setClickable(true);
			mobilePrepaid = (LinearLayout) v
					.findViewById(R.id.mobile_prepaid_recharge);
			// Opens the city picker for a result; the chosen city comes back through
			// onActivityResult under ACTVITY_RESULT_CODE.
			lLayoutChangeCity.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					System.out
							.println("Button was clicked here<<<<<<<<<<<<<<>>>>>>>>>>><<<<<<<<<<>>>>>>>>>>>>");

					Intent in = new Intent(getActivity()
							.getApplicationContext(),
							CitySelectionActivity.class);
					startActivityForResult(in, ACTVITY_RESULT_CODE);

				}
			});

			find_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// An empty category box shows an error on the field and starts nothing.
					if (mCategory.length() != 0) {

						// The preferred city is URL-encoded for the extras; URLEncoder turns "New
						// Delhi" into "New+Delhi".
						String city_name = citySharedPref.getString(
								Constants.getPreferredCity1, null);
						try {
							city_name = URLEncoder.encode(city_name, "UTF-8");

						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						// A category suggestion ends with the three-character "[*]" marker, so
						// cutting the last three characters turns "Hotels[*]" (9 chars) into
						// "Hotels". setText also fires the TextWatcher below, which starts another
						// LoadCatagories.
						if (mCategory.getText().toString().contains("[*]")) {

							String s = mCategory.getText().toString()
									.substring(0,
											mCategory.getText().toString()
													.length() - 3);
							mCategory.setText(s);

						}
						// cat_name ends up as the encoded, trimmed text; this plain value survives
						// only if encoding throws.
						cat_name = mCategory.getText().toString().trim();

						try {
							cat_name = URLEncoder.encode(mCategory.getText()
									.toString().trim(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						// An empty area box sends an empty string, so the results screen gets an
						// area extra in every case.
						if (mArea.length() != 0) {
							area = mArea.getText().toString().trim();
							if (area != null) {

								try {
									// The toast shows only when an area was typed.
									Toast toast = Toast.makeText(
											getActivity(), "Searching",
											Toast.LENGTH_SHORT);
									toast.show();
									area = URLEncoder.encode(area.trim(),
											"UTF-8");

								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
							}

						} else
							area = "";

						// SearchingTabsPager receives "home" as its source plus city, category and
						// area, all three already URL-encoded.
						Intent nextactivity = new Intent(getActivity()
								.getApplicationContext(),
								SearchingTabsPager.class);
						nextactivity.putExtra("classname",
								"SearchingTabsPager");
						nextactivity.putExtra("intent", "home");
						nextactivity.putExtra("city", city_name);
						nextactivity.putExtra("category", cat_name);
						nextactivity.putExtra("area", area);

						startActivity(nextactivity);

						// Both boxes are emptied after the launch; the empty text is too short to
						// start LoadCatagories.
						mCategory.setText("");
						mArea.setText("");
					} else {
						mCategory.setError(getResources().getString(
								R.string.v_name_search));
					}
				}
			});

			mCategory.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each edit that leaves two or more characters starts its own LoadCatagories,
					// so typing "pizza" starts tasks for "pi", "piz", "pizz" and "pizza", each
					// rebuilding the adapter when it finishes.
					if (s.toString().length() > 1) {
						autochange = s.toString();
						new LoadCatagories().execute();
					}
				}
			});

			mCategory
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int pos, long id) {
							// If the tapped text is no longer found, indexOf gives -1, get throws,
							// and the empty catch ends the handler with nothing done.
							try {
								// pos is the position in the dropdown, which the adapter's filter
								// may have narrowed. The tapped entry's place in the list the
								// adapter was built on indexes business_stringsList, because
								// LoadCatagories fills both lists in step.
								pos = suggested_stringsList.indexOf(mCategory.getAdapter().getItem(pos));
								String businessId = business_stringsList.get(pos)
										.toString();

								// "ok" marks a category suggestion, anything else is a business id
								if (!businessId.equals("ok")) {

									// The box is emptied before the details screen opens; the
									// empty text starts no LoadCatagories.
									mCategory.setText("");

									Intent details;

									// As with the layout, "AR" picks the Arabic details activity;
									// both receive the business id.
									if (Constants.DB.equals("AR")) {

										details = new Intent(getActivity(),
												DetailsActivity_AR.class);

									} else {
										details = new Intent(getActivity(),
												DetailsActivity.class);
									}

									details.putExtra("businessId", businessId);
									startActivity(details);

								}

								else {
									// Trims the marker off the box's current text; the next step
									// then replaces the text with the stored suggestion minus its
									// last three characters, so "Banks[*]" becomes "Banks". Each
									// setText also reaches the TextWatcher.
									if (mCategory.getText().toString()
											.contains("[*]")) {

										String s = mCategory.getText()
												.toString()
												.substring(
														0,
														mCategory.getText()
																.toString()
																.length() - 3);
										mCategory.setText(s);

									}
									String suggestion = suggested_stringsList.get(
											pos).toString();
									String categoryName = suggestion.substring(0,
											suggestion.length() - 3);
									mCategory.setText(categoryName);

								}

							}

							catch (Exception e) {
							}

						}
					});

			mobilePrepaid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Toast toast = Toast.makeText(getActivity(),
							"Mobile Recharge is coming soon",
							1000);
					toast.show();

				}
			});

			// Hidden until loadAreas shows it; the end of the area and category chain hides it
			// again.
			mProgressBar.setVisibility(View.GONE);

			try {

				// Only a non-zero coordinate pair starts locationTask. Without it, areas load only
				// after the user picks a city, since loadAreas is started just from locationTask
				// and onActivityResult.
				gps = new GPSTracker(getActivity().getApplicationContext());
				if (gps.canGetLocation()) {
					mLatitude = gps.getLatitude();
					mLongitude = gps.getLongitude();
					Log.d("lat & long ", mLatitude + " , " + mLongitude);

					if (mLatitude != 0 && mLongitude != 0) {
						new locationTask().execute();
					}
				}
			} catch (Exception e) {
			}

			// First run seeds a default city per market so later URLs have one; for any DB value
			// other than these three the commit writes nothing and the preference stays null.
			if (citySharedPref.getString(Constants.getPreferredCity1, null) == null) {
				ed = citySharedPref.edit();

				if (Constants.DB.equals("IN")) {
					System.out.println("IN>>>>>");
					ed.putString(Constants.getPreferredCity1, "Hyderabad");
				} else if (Constants.DB.equals("SA")) {
					System.out.println("SA>>>>>");
					ed.putString(Constants.getPreferredCity1, "Riyadh");
				} else if (Constants.DB.equals("AR")) {
					System.out.println("AR>>>>>");
					ed.putString(Constants.getPreferredCity1, "الرياض");
				}

				
				ed.commit();
			}
			if ((citySharedPref.getString(Constants.getPreferredCity1, null) == null)
					&& citySharedPref.getString(Constants.getPreferredCity1,
							null).equals("")) {

				System.out.println("no city selected from data>>>>>>>>>>");
			} else {

				// The label shows the stored preference (the DB's default city on first run).
				// locationTask and onActivityResult overwrite it later.
				tvSelectedCity.setText(citySharedPref.getString(Constants.getPreferredCity1, null));

				System.out
						.println("mUserCity!=nul+) adding city name>>>>>>>>>>>>>>>>home fragment outer else"
								+ tvSelectedCity.getText());
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("<<<<<<<<<<<<i am getting errror in home Fragment on oncreate method please check>>>>>>>>>>>"
							+ e.toString());
		}

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Constants.isAppResumed is a process-wide flag that follows this fragment's resumed
		// state.
		Constants.isAppResumed = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Constants.isAppResumed = false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * This binds a new adapter to the current category_stringsList and keeps that list as the
	 * suggestions shown. Failures are ignored.
	 */
	public void setAutoCat() {
		try {
			// Assigns the reference, so suggested_stringsList is the very list passed to the
			// adapter and indexOf in the click handler searches the same entries.
			suggested_stringsList = category_stringsList;
			category_adapter = new ArrayAdapter<String>(getActivity()
					.getApplicationContext(), R.layout.empty_text,
					R.id.list_content, category_stringsList);
			category_adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mCategory.setAdapter(category_adapter);

		} catch (Exception e) {

		}

	}

	/**
	 * Builds a fresh adapter over area_stringsList on each call; loadAreas calls it after every
	 * added name.
	 */
	public void setAutoArea() {
		try {
			area_adapter = new ArrayAdapter<String>(getActivity()
					.getApplicationContext(), R.layout.empty_text,
					R.id.list_content, area_stringsList);
			area_adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			mArea.setAdapter(area_adapter);

		} catch (Exception e) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String selectedCity;

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker or missing data leaves the city, the label and the lists unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {

			case ACTVITY_RESULT_CODE:

				selectedCity = data.getStringExtra("selectedCity");
				citySharedPref = getActivity().getApplicationContext()
						.getSharedPreferences(Constants.getCitySharedPref1,
								Context.MODE_PRIVATE);
				// Picking the city already stored does nothing; only a change updates the
				// preference, the static city and the label, then reloads areas.
				if (!citySharedPref.getString(Constants.getPreferredCity1,
						null).equals(selectedCity)) {
					ed = citySharedPref.edit();
					ed.putString(Constants.getPreferredCity1, selectedCity);
					ed.commit();
					setSelectedCity(citySharedPref.getString(
							Constants.getPreferredCity1, null));

					if ((citySharedPref.getString(Constants.getPreferredCity1,
							null) != null)
							|| (citySharedPref.getString(
									Constants.getPreferredCity1, null) != "")) {
						tvSelectedCity.setText(citySharedPref.getString(
								Constants.getPreferredCity1, null));

						System.out
								.println("check point for tvSelectedCity adding city name>>>>>>>"
										+ tvSelectedCity.getText());
					}
					// Cleared so a failed fetch leaves it null rather than the old city's areas;
					// loadAreas then throws in its loop after clearing the names, and its catch
					// skips ahead to the category step.
					area_list = null;
					new loadAreas().execute();
				}
				break;
			}
		}
	}

	class loadAreas extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Shown here and hidden by the last step of the chain: directly for "IN",
				// otherwise by GettingCategoriesNames.
				mProgressBar.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Builds, for example, BaseURL + "AreasByCity?business_city=Riyadh&db=SA"; any
				// exception leaves area_list as it was.
				areaUrl = Constants.BaseURL + "AreasByCity?business_city="
						+ URLEncoder.encode(citySharedPref.getString(
								Constants.getPreferredCity1, null), "UTF-8")
						+ "&db=" + Constants.DB;
				area_list = parser.getList(areaUrl);

			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				// The old city's names go, the decoded names are added, and the adapter is
				// rebuilt after each added name.
				area_stringsList.clear();
				for (int i = 0; i <= area_list.size() - 1; i++) {
					try {
						area_stringsList
								.add(URLDecoder.decode(
										area_list.get(i).getName(), "UTF-8"));
						setAutoArea();

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				setSelectedCity(citySharedPref.getString(
						Constants.getPreferredCity1, null));

				// SponsorsAds.getInstance is called only when SponsorsAds already holds an ads
				// list.
				if (SponsorsAds.mTotalAdsList != null) {
					SponsorsAds.getInstance(getActivity()
							.getApplicationContext());
				}

			} catch (Exception e) {
			}

			System.out.println("checking DB home fragment >>>>>>>>>>>"+Constants.DB);
			// For "IN" the chain ends here; every other market also fetches the ordered category
			// names for the city.
			if (!Constants.DB.equals("IN")) {
				new GettingCategoriesNames().execute();

			} else {
				mProgressBar.setVisibility(View.GONE);
			}

		}
	}

	class locationTask extends AsyncTask<Void, Void, Void> {
		String response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Locale.ENGLISH asks for English place names, which onPostExecute compares with
				// the stored city list.
				geocoder = new Geocoder(getActivity()
						.getApplicationContext(), Locale.ENGLISH);
				// Only the first match is used: its sub-admin area becomes mUserCity and the
				// candidate city, and its second address line becomes mUserLoc.
				List<Address> addresses = geocoder.getFromLocation(mLatitude,
						mLongitude, 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address returnedAddress = addresses.get(0);
					subAdminArea = returnedAddress.getSubAdminArea();
					StringBuilder strReturnedAddress = new StringBuilder();
					for (int i = 0; i < returnedAddress
							.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(
								returnedAddress.getAddressLine(i)).append("\n");
					}
					addressStr = strReturnedAddress.toString();

					mUserLoc = returnedAddress.getAddressLine(1);
					mUserCity = subAdminArea;
				}
			} catch (IOException e) {
				// On a geocoder I/O error the fields keep their earlier values and loadAreas is
				// started here; onPostExecute starts it again.
				new loadAreas().execute();
				e.printStackTrace();

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {

				citySharedPref = getActivity().getApplicationContext()
						.getSharedPreferences(Constants.getCitySharedPref1,
								Context.MODE_PRIVATE);
				// The cities preference is a comma-separated list; with "Riyadh,Jeddah" and
				// sub-admin area "RIYADH" the stored spelling "Riyadh" is saved. If that
				// preference is missing, split throws and the catch skips the label, the city
				// report and trackUser, but the separate try below still loads areas.
				String[] cityssarray = citySharedPref.getString(
						Constants.getCities1, null).split(",");

				for (int i = 0; i < cityssarray.length; i++) {
					if (cityssarray[i].equalsIgnoreCase(subAdminArea)) {

						ed = citySharedPref.edit();
						ed.putString(Constants.getPreferredCity1, cityssarray[i]);
						ed.commit();
						locationfound = true;
						break;
					}
				}

				if (citySharedPref.getString(Constants.getPreferredCity1, null) != null
						|| citySharedPref.getString(
								Constants.getPreferredCity1, null) != " ") {
					tvSelectedCity.setText(citySharedPref.getString(
							Constants.getPreferredCity1, null));
				}

				// A sub-admin area not in the list is reported to the server through updateCity.
				if (!locationfound) {
					unknownCity = subAdminArea;
					if (unknownCity != null || unknownCity != "") {
						new updateCity().execute();
					}
				}

				// Reports the profile and the geocoded place whenever this step is reached,
				// whether the city matched or not.
				new trackUser().execute();

			} catch (Exception e) {
			}

			try {

				// Runs after the match attempt, so areas load for the matched city or, with no
				// match, for the city already stored.
				new loadAreas().execute();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Fetches getOperators, URL-decodes each key and value of the "operatorDetails" object into
	 * operatorsmap, and opens UserRecharge with it. A failed request or parse leaves operatorsmap
	 * null, and UserRecharge is still started with that null extra. The dialog shown before the
	 * request is dismissed when it ends.
	 */
	class GetOPerators extends AsyncTask<Void, Void, Void> {
		HashMap<String, String> operatorsmap = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(getActivity(),
					"Checking Availability!", "Please Wait");
			pd.setCancelable(true);

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(Constants.url_new
						+ "getOperators");
				HttpResponse response = client.execute(httpGet);
				System.out.println("service operators>>>>>>>>>>>>>>>>>>>>"
						+ response);
				result = Util.convertHttpResponseToString(response);
				System.out
						.println("after conveting service operators  into string>>>>>>>>>>>>"
								+ result);
				JSONObject serviceOperatos = new JSONObject(result.toString());
				JSONObject operators = serviceOperatos.getJSONObject("operatorDetails");
				System.out.println("operator types>>>>>>>>>>>>>" + operators);
				operatorsmap = new HashMap<String, String>();
				Iterator<String> iterator = operators.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					System.out.println("key is>>>" + key.toString());
					String value = operators.optString(key);
					System.out.println("value is>>>" + value.toString());
					operatorsmap.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
				}
				System.out.println("final plans in map is " + operatorsmap);
			} catch (Exception e) {

				Log.d("catch the exception", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			Intent intent = new Intent(getActivity(), UserRecharge.class);
			intent.putExtra("operatorList", operatorsmap);
			startActivity(intent);

		}

	}

	class GettingCategoriesNames extends
			AsyncTask<Void, Void, ArrayList<CategoryNamePojo>> {
		@Override
		protected ArrayList<CategoryNamePojo> doInBackground(Void... params) {
			System.out
					.println("GettingCategoriesNames called  home fragment>>>>>>>>>>>>");
			// city_change stays null if reading or encoding the preference fails, and string
			// concatenation then puts the text "null" into the URL.
			String city_change = null;
			try {
				citypref = getActivity().getSharedPreferences(
						Constants.getCitySharedPref1, Context.MODE_PRIVATE);

				city_change = citypref.getString(
						Constants.getPreferredCity1, null);

				System.out
						.println("Before encoding home fragment>>>>>>>>>>>>"
								+ city_change);
				try {
					city_change = URLEncoder.encode(city_change, "UTF-8");
					System.out
							.println("After decoding home fragment>>>>>>>>>>>>"
									+ city_change);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

			} catch (Exception e) {
			}

			try {
				String category_url = Constants.url_new + "getCategoriesbyorder?db=" + Constants.DB
						+ "&businessCity=" + city_change;

				System.out.println("category_url from home fragment====="
						+ category_url);
				// The empty list survives only if getList throws; otherwise the parser's list
				// replaces it.
				Categorie_name_list = new ArrayList<CategoryNamePojo>();
				System.out
						.println("categorie_name list size before clear from home fragment=="
								+ Categorie_name_list.size());
				Categorie_name_list = parsercategory.getList(category_url);
				System.out
						.println("categorie_name list size after clear from home fragment=="
								+ Categorie_name_list.size());
				for (int p = 0; p < Categorie_name_list.size(); p++) {
					System.out
							.println("Each Category Name New from home fragment:::::::::::"
									+ " "
									+ Categorie_name_list.get(p).getCategory());
				}

			} catch (Exception e) {
				Log.e("Welcome category name Err for new city: from home fragment ",
						"" + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(final ArrayList<CategoryNamePojo> result) {
			super.onPostExecute(result);

			String category_Name_new = "";
			Categorie_name_stringlist.clear();
			// A null list or exactly one entry stores an empty string and shows "No Result Found";
			// an empty list falls to the else branch and also stores an empty string, but without
			// the toast.
			if ((Categorie_name_list == null)
					|| ((Categorie_name_list.size() - 1) == 0))

			{

				categoryNameSharedPref = getActivity()
						.getSharedPreferences(
								Constants.getCategoriesNameListPref1,
								Context.MODE_PRIVATE);
				ed = categoryNameSharedPref.edit();
				ed.putString(Constants.getCategories, category_Name_new);
				ed.commit();

				Intent myintent = new Intent();
				myintent.putExtra("message", "hi");
				myintent.setAction("com.obvitix.searchengine.categoryname");
				// Both branches store the string and broadcast this action so receivers registered
				// for it can reread the preference.
				getActivity().getApplicationContext().sendBroadcast(myintent);

				mProgressBar.setVisibility(View.GONE);

				Toast toast = Toast.makeText(getActivity(),
						"No Result Found", Toast.LENGTH_LONG);
				toast.show();

			} else {
				System.out
						.println("Categorie_name_list.size() from home fragment:::::::::::::::::::"
								+ Categorie_name_list.size());
				for (int i = 0; i <= Categorie_name_list.size() - 1; i++) {
					try {
						Categorie_name_stringlist
								.add(URLDecoder.decode(
										Categorie_name_list.get(i)
												.getCategory(), "UTF-8"));

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Joins with a comma after every name: "Hotels" and "Banks" give "Hotels,Banks,".
				for (int j = 0; j < Categorie_name_list.size(); j++) {
					String echcategoryname = Categorie_name_stringlist.get(j)
							.toString();
					category_Name_new = category_Name_new + echcategoryname
							+ ",";
				}
				System.out
						.println("category_names final after adding to string from home fragment===="
								+ category_Name_new);
				categoryNameSharedPref = getActivity()
						.getSharedPreferences(
								Constants.getCategoriesNameListPref1,
								Context.MODE_PRIVATE);
				ed = categoryNameSharedPref.edit();
				ed.putString(Constants.getCategories, category_Name_new);
				ed.commit();

				Intent myintent = new Intent();
				myintent.putExtra("message", "hi");
				myintent.setAction("com.obvitix.searchengine.categoryname");
				getActivity().getApplicationContext().sendBroadcast(myintent);

				mProgressBar.setVisibility(View.GONE);

				System.out
						.println("mUserCity!=nul+) setting city name>>>>>>>>>>>>>>>>home fragment after broad casting>>>>>>>>>>"
								+ tvSelectedCity.getText());

			}

		}
	}

	class LoadCatagories extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new list per run, so the list still bound to the adapter keeps its entries until
			// setAutoCat rebinds; cat_list is reset so each run parses only its own response.
			category_stringsList = new ArrayList<String>();
			cat_list = null;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				System.out
						.println("BaseURL from home fragment  LoadCatagories========="
								+ Constants.BaseURL);
				System.out.println("Constants.DB   home fragment LoadCatagories====="
						+ Constants.DB);

				// For example BaseURL + "autoSearch?city=Riyadh&item=pi&db=SA", with city and
				// typed text both URL-encoded.
				catUri = Constants.BaseURL + "autoSearch?city="
						+ URLEncoder.encode(citySharedPref.getString(Constants.getPreferredCity1, null), "UTF-8")
						+ "&item=" + URLEncoder.encode(autochange, "UTF-8") + "&db=" + Constants.DB;

				// A failed load keeps the suggestions and ids shown before.
				ArrayList<NamesPojo> suggestions = parser.getList(catUri);
				if (suggestions != null) {
					cat_list = suggestions;
				}
				// If getList returned null, cat_list is still the null from onPreExecute, this log
				// call throws, and the empty catch ends the step.
				Log.d("cat_list", cat_list.toString());

			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				// Both lists are cleared before any size check, so a null cat_list leaves the
				// business ids empty while the adapter keeps its older suggestions.
				category_stringsList.clear();
				business_stringsList.clear();
				// With exactly one entry nothing is added and the adapter is not rebuilt; with
				// none, an empty adapter is set. The loop stops before the last entry: with four
				// entries only indices 0 to 2 become suggestions.
				if (!((cat_list.size() - 1) == 0)) {
					for (int j = 0; j < cat_list.size() - 1; j++) {
						try {
							String catname = URLDecoder.decode(cat_list.get(j)
									.getName().toString(), "UTF-8");

							// Businesses come as "id@name"; plain categories get the "[*]" marker
							String suggestion;
							String businessId;
							// "123@Cafe Blue" splits into id "123" and shown text "Cafe Blue";
							// "Hotels" becomes "Hotels[*]" with id "ok".
							if (catname.contains("@")) {
								String[] idAndName = catname.split("@");
								businessId = idAndName[0];
								suggestion = idAndName[1];
							} else {
								suggestion = catname + "[*]";
								businessId = "ok";

							}
							category_stringsList.add(suggestion);
							business_stringsList.add(businessId);

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					setAutoCat();

				}

			} catch (Exception e) {
			}

		}
	}

	/**
	 * Posts the stored profile name, mobile and email with the geocoded place, the coordinates,
	 * the platform and the DB to the trackUser endpoint; failures are swallowed.
	 */
	class trackUser extends AsyncTask<Void, Void, Void> {
		String response;
		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				nameValuePairs = new ArrayList<NameValuePair>();
				profileSharedPref = getActivity().getSharedPreferences(
						Constants.getProfileSharedPref, Context.MODE_PRIVATE);
				url = Constants.BaseURL + "trackUser";

				// Double.toString gives text such as "24.7136" for the coordinate.
				String lat = Double.toString(mLatitude);
				String longt = Double.toString(mLongitude);

				nameValuePairs.add(new BasicNameValuePair("user",
						profileSharedPref.getString(Constants.getUserName,
								null)));
				nameValuePairs
						.add(new BasicNameValuePair("mobile", profileSharedPref
								.getString(Constants.getUserMobile, null)));
				nameValuePairs.add(new BasicNameValuePair("email",
						profileSharedPref.getString(Constants.getUserEmail,
								null)));

				nameValuePairs.add(new BasicNameValuePair("location", mUserLoc));
				nameValuePairs.add(new BasicNameValuePair("city", mUserCity));
				nameValuePairs.add(new BasicNameValuePair("latitude", lat));
				nameValuePairs.add(new BasicNameValuePair("longitude", longt));
				nameValuePairs.add(new BasicNameValuePair("os", "Android"));
				nameValuePairs.add(new BasicNameValuePair("db", Constants.DB));

				response = CustomHttpClient.executeHttpPost(url, nameValuePairs);
				Log.d("trackUser", nameValuePairs.toString());
				nameValuePairs.clear();
			} catch (Exception e) {
			}

			return null;
		}

	}

	/**
	 * Posts the trimmed unmatched sub-admin area and the DB to the unknownCity endpoint; any
	 * failure, including a null area, is swallowed.
	 */
	class updateCity extends AsyncTask<Void, Void, Void> {
		String response;
		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				nameValuePairs = new ArrayList<NameValuePair>();
				url = Constants.BaseURL + "unknownCity";
				nameValuePairs.add(new BasicNameValuePair("city", unknownCity
						.trim()));
				nameValuePairs.add(new BasicNameValuePair("db", Constants.DB));
				response = CustomHttpClient.executeHttpPost(url, nameValuePairs);
				Log.d("unknownCity", nameValuePairs.toString());
				nameValuePairs.clear();
			} catch (Exception e) {
			}

			return null;
		}

	}

}
