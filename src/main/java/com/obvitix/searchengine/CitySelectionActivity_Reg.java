/*
 * Lets the user pick a city during registration and returns it to the calling activity as the
 * "selectedCity" extra of an OK result. onCreate points the shared Constants base URL at the
 * registration server and saves it. It then sets Constants.DB from the saved country code before
 * starting loadCities, whose onPreExecute builds the request URL from that value. loadCities fills
 * city_stringsList and the master copy citiesArray. Each keystroke rebuilds city_stringsList as a
 * filtered subset of citiesArray, and a tap stores selectedCity and opens the confirm dialog built
 * in onCreateDialog.
 */
package com.obvitix.searchengine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.model.NamesPojo;
import com.obvitix.parsing.NamesJsonParsing;
import com.obvitix.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class CitySelectionActivity_Reg extends Activity{
	Constants cons;
	/**
	 * Holds what the list currently shows: every decoded city after loading, then only the matches
	 * for the typed prefix. MyAdapter reads it directly.
	 */
	private ArrayList<String> city_stringsList= new ArrayList<String>();
	private String selectedCity;
	private ListView lv;
	private EditText ed1;
	NamesJsonParsing parser=new NamesJsonParsing();
	private String cityUrl;
	/**
	 * Full decoded city list, kept apart from city_stringsList so each keystroke can filter from
	 * the complete set. It is null until loading succeeds.
	 */
	String[] citiesArray;
	private MyAdapter listAdapter;
	ArrayAdapter<String> adapter1;
	ArrayList<NamesPojo> city_list;
	private SharedPreferences citySharedPref;
	private SharedPreferences.Editor ed;
	private SharedPreferences languageSharedPref;
	String[] cityssarray;
	 String counntryCode;
	 private SharedPreferences countrySharedPref;
	 String mURL; 
	 ConnectivityManager mConnectivityMgr;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		
		
		mConnectivityMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo netInfo = mConnectivityMgr.getActiveNetworkInfo();
		
			// Only warns; the city request is still started below, and an empty result ends in the
			// network-failure toast.
			if (netInfo == null || !netInfo.isConnected()) {
				Toast.makeText(CitySelectionActivity_Reg.this, "No Internet Connection",
						Toast.LENGTH_LONG).show();
			}
		
		countrySharedPref = getSharedPreferences(Constants.getCountrySharedPref,
				Context.MODE_PRIVATE);
		
		 counntryCode= countrySharedPref.getString(Constants.getCountry, null);
		
		mURL=Constants.BaseURL_Reg;
		
		Constants.BaseURL=mURL;
		// Saves the registration base URL in the country preferences under getBaseURL, besides
		// setting it on the shared Constants field.
		countrySharedPref.edit().putString(Constants.getBaseURL, Constants.BaseURL).commit();

		// Must be set before loadCities runs, because its onPreExecute puts Constants.DB into the
		// getCities query.
		Constants.DB=counntryCode;
		setContentView(R.layout.city_selection);
				

		new loadCities().execute();
		

		        		
		
				listAdapter=new MyAdapter();
				lv=(ListView)findViewById(R.id.listView1);
				lv.setAdapter(adapter1);
				
				ed1=(EditText)findViewById(R.id.editText1);
				ed1.addTextChangedListener(new TextWatcher()
				{

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
										
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable ed) {
					
						// Rebuilds the shown subset from scratch on every edit. Because
						// citiesArray keeps the full list, deleting characters widens the result
						// again.
						city_stringsList.clear();
						
						// cities not loaded (yet)
						if (citiesArray == null) {
							return;
						}
						
					for(int i=0;i<citiesArray.length;i++)
					{
						// Case-insensitive prefix match. With citiesArray
						// {"Mumbai","Pune","Mysore"} and input "m", Mumbai and Mysore are kept; an
						// empty input keeps every city.
						if (citiesArray[i].toLowerCase().startsWith(ed.toString().toLowerCase()))
						{	
							city_stringsList.add(citiesArray[i]);
						}
					}
						
						// Resetting the adapter makes the list redraw from the freshly filtered
						// city_stringsList.
						lv.setAdapter(listAdapter);
					}

				});
				
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
										
						// getItemAtPosition goes through MyAdapter.getItem, so this is the name at
						// that row of the filtered list. The field carries it into the dialog
						// message and the result intent.
						selectedCity=lv.getItemAtPosition(position).toString();						
						showDialog(1);
					
						// Empties the visible list once a city is chosen; typing again refills it
						// from citiesArray.
						city_stringsList.clear();
						listAdapter.notifyDataSetChanged();
						
						
					}
				});
	}
		@Override
		protected void onResume() {
			super.onResume();
			// Sets the shared Constants.isAppResumed flag while this screen is in the foreground;
			// onPause clears it.
			Constants.isAppResumed=true;
		}
		@Override
		protected void onPause() {
			super.onPause();
			Constants.isAppResumed=false;
		}
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return city_stringsList.size();
		}

		@Override
		public Object getItem(int position) {
			return city_stringsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View conView, ViewGroup viewGroup) {
			// Inflates a new row on each call instead of reusing conView, and shows the string at
			// the same index of city_stringsList that getCount measured.
			View view=((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listcontent, null);
			TextView tv1=(TextView)view.findViewById(R.id.testS);
			tv1.setText(city_stringsList.get(position));
			return view;
		}
		
	}
		class loadCities extends AsyncTask<String,String,String> {
			ProgressDialog pd;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd=new ProgressDialog(CitySelectionActivity_Reg.this);
				pd.setTitle("Please Wait...");
				pd.setMessage("Loading Data!!");
				pd.show();
				pd.setCancelable(true);
				
				
				citySharedPref = getSharedPreferences(Constants.getCitySharedPref1,
						Context.MODE_PRIVATE);
				  // Seeds the preferred city with Mumbai only when none is stored yet; an existing
				  // choice is left alone.
				  String getcity = citySharedPref.getString(Constants.getPreferredCity1, null);
				  
				  if (getcity == null) {

				   ed = citySharedPref.edit();
				   ed.putString(Constants.getPreferredCity1, "Mumbai");
				   ed.commit();
				  }
				
				cityUrl=Constants.url_new+"getCities?db="+Constants.DB;
				
			}

			@Override
			protected String doInBackground(String... params) {
				try{
				// Any exception is swallowed, leaving city_list as it was (null on the first run),
				// which onPostExecute reports as a network failure.
				city_list=parser.getList(cityUrl);
				}catch (Exception e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				pd.dismiss();
				
				String joinedCities="";
				// size()-1!=0 rejects a list with exactly one city, and a null list also fails. An
				// empty list passes and leaves citiesArray empty.
				if(city_list!=null&&city_list.size()-1!=0){
					for(int i=0;i<=city_list.size()-1;i++){
						
						
						
						try {
							// Names arrive URL-encoded; for example "New%20Delhi" decodes to "New
							// Delhi". A name whose decoding throws is skipped rather than added
							// raw.
							city_stringsList.add(URLDecoder.decode(city_list.get(i).getName(),"UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						
					}
					
					for(int i=0;i<city_stringsList.size();i++){
						
						
						
						String scity=city_stringsList.get(i).toString();
				
						// Builds a comma-joined copy with a trailing comma, such as
						// "Delhi,Mumbai,", which is saved under getCities1.
						joinedCities=joinedCities+scity+",";
						
					}
					
					

					citiesArray=new String[city_stringsList.size()];
					// Snapshot used by the text filter; until it exists, afterTextChanged returns
					// early.
					citiesArray=city_stringsList.toArray(citiesArray);
					
					
					citySharedPref = getSharedPreferences(Constants.getCitySharedPref1,
							Context.MODE_PRIVATE);
					
					ed = citySharedPref.edit();

					ed.putString(Constants.getCities1, joinedCities);
					ed.commit();
						
					lv.setAdapter(listAdapter);
					}
				
				else Toast.makeText(getApplicationContext(),"Failure in Your Network Connection", 3000).show();
			}
			
		}
	
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// The dialog the user sees comes from builder.show() below. The result of this create()
		// call is not kept, and the method returns the base class value.
		builder.create();
		builder.setTitle("Selected City");
		builder.setMessage(selectedCity);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Intent in=new Intent();
				// OK returns the chosen city as the "selectedCity" extra with RESULT_OK. Cancel
				// only finishes, so the caller gets a cancelled result.
				in.putExtra("selectedCity", selectedCity);
		        setResult(RESULT_OK, in);
		        finish();
			}
		});
		builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
		
		return super.onCreateDialog(id);
	}

	}
