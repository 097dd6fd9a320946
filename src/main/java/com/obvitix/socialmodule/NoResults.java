/*
 * Shows a paged list of no-results entries fetched from the server and lets the user submit
 * business details for a row, or mark it as skip or spam. onCreate reads the "type" extra and the
 * profile preferences, then builds the adapter in callNoResults. The adapter's page listener runs
 * an AsyncTask that requests one page and appends it. Tapping a row stores its index in pos and
 * opens a context menu. The menu handlers copy that row's fields into shared string fields, then
 * either open the submit dialog, which validates input and starts SendToServerSubmitNoRes, or
 * start SendToServerSkipOrSpam. Both tasks post JSON and remove the row at pos when the server
 * answers "success".
 */
package com.obvitix.socialmodule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ca.weixiao.widget.InfiniteScrollListView;

import com.actionbarsherlock.app.ActionBar;
import com.obvitix.adapter.NoResultsAdapter;
import com.obvitix.chat.ChatHome;
import com.obvitix.model.NoResultsPojo;
import com.obvitix.parsing.NoResultsParser;
import com.obvitix.searchengine.BaseActivity;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.Util;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class NoResults extends BaseActivity {
	private SharedPreferences profileSp;
	private String uid="",uname="", db;
	NoResultsParser ads_jsonParsingObject;
	private String sUrl;
	/**
	 * One-based page number put into the fetch URL. It only advances after a page comes back full,
	 * so the next request asks for the following page.
	 */
	private int mCurrentPage = 1;
	/**
	 * Used both as the limit parameter and as the test for more data: a page of exactly 10 rows
	 * means more may follow, and fewer rows ends the list.
	 */
	private int SEVER_SIDE_BATCH_SIZE = 10;
	private int mTotalPages;
	private ProgressBar pBar;
	private ActionBar mSupportActionBar;
	private String type;
	private InfiniteScrollListView demoListView;
	NoResultsAdapter demoListAdapter;
	/**
	 * Never reassigned, so the fetch and append branches that compare against SCROLL_TO_TOP always
	 * run.
	 */
	private InfiniteScrollListView.LoadingMode loadingMode = InfiniteScrollListView.LoadingMode.SCROLL_TO_BOTTOM;
	private int position;
	
	/**
	 * Index of the last tapped row. The context-menu handlers and both upload tasks' onPostExecute
	 * read it, so it must be set before the menu opens.
	 */
	private int pos;
	 /**
	  * Row id of the chosen entry, sent by the skip/spam task as no_results_id.
	  */
	 String noresultsid;
	public NoResults() {
		// Hands BaseActivity the English layout; onCreate sets the content view again and picks
		// the Arabic variant when needed.
		super(R.layout.submit_no_results);		   
	} 
	@Override
	public void onBackPressed() {
		 finish();
	}
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate for the Sherlock action bar to use it.
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);//<--Set Actionbar sherlock light theme
		super.onCreate(savedInstanceState);
		setHomeUpVisibility(true);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//hide keyboard on  launched
		// A Constants.DB value of "AR" selects the Arabic layouts and titles here and in the row
		// views.
		if(Constants.DB.equals("AR"))
		{
			setContentView(R.layout.submit_no_results_ar);
		}
		else 
		{			
			setContentView(R.layout.submit_no_results);
		}				
		mSupportActionBar = getSupportActionBar();
		Intent in=getIntent();
		// The launching intent must carry a "type" extra. It is sent to the server as helpto, and
		// the value "all" hides the friend column.
		type=in.getExtras().getString("type");//retrieving value with the key from prevoius class with getExtras();
		db=Constants.DB;
		TextView tvF=(TextView)findViewById(R.id.status_text);
		View v=findViewById(R.id.mview);
		// The "all" mode hides the friend label and its divider. Any other mode forces landscape
		// and shows them, matching the per-row logic in getInfiniteScrollListView.
		if(type.equals("all"))
		{
			if(Constants.DB.equals("AR"))
			{
				mSupportActionBar.setTitle("لا النتائج");
			}
			else
			{
				mSupportActionBar.setTitle("No Results");
			}
			tvF.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(Constants.DB.equals("AR"))
			{
				mSupportActionBar.setTitle("ساعد اصدقائك");
			}
			else
			{
				mSupportActionBar.setTitle("Help your Friends");
			}
			tvF.setVisibility(View.VISIBLE); 
			v.setVisibility(View.VISIBLE);
		}
		profileSp = this.getSharedPreferences(Constants.getProfileSharedPref,MODE_PRIVATE);    
		// Both values default to null when absent. uid goes into every request, and uname only
		// into submissions.
		uid = profileSp.getString(Constants.getUserId,null);
		uname = profileSp.getString(Constants.getUserName,null);
		demoListView = (InfiniteScrollListView) findViewById(R.id.list);
		demoListView.setLoadingMode(loadingMode);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		demoListView.setLoadingView(layoutInflater.inflate(
				R.layout.loading_view_demo, null)); 
		pBar = (ProgressBar) findViewById(R.id.progressbar);
		// Must run before setAdapter, because it is what creates demoListAdapter.
		callNoResults();
		demoListView.setAdapter(demoListAdapter);
		  registerForContextMenu(demoListView); 

		    demoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	 
		        @Override
		        public void onItemClick(AdapterView<?> arg0, View arg1,
		                int arg2, long arg3) {
		            // Saved for the menu handlers, because the context menu callbacks do not
		            // receive the tapped position themselves.
		            pos = arg2;

		            // a tap opens the Submit/Skip/Spam menu for this row
		            arg1.showContextMenu();

		        }
		    });
		// Runs after the adapter is attached so that the first page is requested. mCurrentPage is
		// still 1 at this point.
		demoListAdapter.onScrollNext();
	}
	/**
	 * Filled on the UI thread from the chosen row and the dialog, then read by
	 * SendToServerSubmitNoRes on its background thread.
	 */
	String bNameStr,bMobileStr,bAddrStr,bLinkStr,bPhStr,bWebsiteStr,bCityStr,bCategoryStr,bAreaStr;
	static boolean proceed=true;
	 @Override
	    public void onCreateContextMenu(ContextMenu menu, View v,
	            ContextMenu.ContextMenuInfo menuInfo) {
	        super.onCreateContextMenu(menu, v, menuInfo);
	        // The three items are added each time the menu opens, with fixed English titles.
	        MenuItem Submit = menu.add("Submit");
	        MenuItem Skip = menu.add("Skip");
	        MenuItem Spam = menu.add("Spam");
	        
	        ////SUBMIT
	        
	        Submit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

	    		public boolean onMenuItemClick(MenuItem item) {
	    	         // Copies city, category, area and row id from the row at pos. The dialog
	    	         // shows the first three as read-only text.
	    	         bCityStr=demoListAdapter.getItem(pos).getCity();
	 				bCategoryStr=demoListAdapter.getItem(pos).getCatagory();
	 				bAreaStr=demoListAdapter.getItem(pos).getBusinessarea();
	 				 noresultsid=demoListAdapter.getItem(pos).getRid();	 		         
	 		         callSubmitDialog();
	    			return true;
	    		}
	    	});
	        //// SKIP
	        
	        Skip.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

	    		public boolean onMenuItemClick(MenuItem item) {
	    			Log.d("ContextCheck", "EDIT!");	    			
	    	    	  bCityStr=demoListAdapter.getItem(pos).getCity();
	 				bCategoryStr=demoListAdapter.getItem(pos).getCatagory();
	 				bAreaStr=demoListAdapter.getItem(pos).getBusinessarea();
	 				 noresultsid=demoListAdapter.getItem(pos).getRid();
		    	        
		    	        // Must be set before execute, because the task reads this field in
		    	        // doInBackground to fill spamorskip.
		    	        SkipOrSpam="Skip";
		    	        new SendToServerSkipOrSpam().execute();          
			
	    			return true;
	    		}
	    	});
       // Spam
	        
	        Spam.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

	    		public boolean onMenuItemClick(MenuItem item) {
	    			Log.d("ContextCheck", "EDIT!");
	    			  bCityStr=demoListAdapter.getItem(pos).getCity();
	 				bCategoryStr=demoListAdapter.getItem(pos).getCatagory();
	 				bAreaStr=demoListAdapter.getItem(pos).getBusinessarea();
	 				 noresultsid=demoListAdapter.getItem(pos).getRid();
		    	        
		    	        SkipOrSpam="Spam";
		    	        new SendToServerSkipOrSpam().execute();
		    	          
	    			return true;
	    		}
	    	});
	 }
	/**
	 * Holds the most recent page task. Its onCancelled ends the list rather than leaving the
	 * loader showing.
	 */
	private AsyncTask<Void, Void, ArrayList<NoResultsPojo>> fetchAsyncTask;
	String SkipOrSpam="";
	private void callNoResults() {
		demoListAdapter = new NoResultsAdapter(
				new NoResultsAdapter.NewPageListener() {
					@Override
					public void onScrollNext() {
						
						fetchAsyncTask = new AsyncTask<Void, Void, ArrayList<NoResultsPojo>>() {


							@Override
							protected void onPreExecute() {
								// Locks the adapter on the UI thread before the request starts.
								// Each fetch then ends with notifyEndOfList or notifyHasMore in
								// onPostExecute or onCancelled.
								demoListAdapter.lock();
							}
							


							@Override
							protected ArrayList<NoResultsPojo> doInBackground(Void... arg0)
							{
								
								ArrayList<NoResultsPojo> result = null;
								if (loadingMode != InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP) {
									try 
									{

										// For example, the second page of type "all" becomes
										// helptoUsers?userid=<uid>&helpto=all&page=2&limit=10&db=<DB>.
										// The values are concatenated without URL encoding.
										sUrl = Constants.BaseURL+ "helptoUsers?userid="+uid+"&helpto="+type+"&page="+mCurrentPage+"&limit="+SEVER_SIDE_BATCH_SIZE+"&db="+Constants.DB;
										
										System.out.println("printuri "+sUrl);
										ads_jsonParsingObject= new NoResultsParser();
										result = ads_jsonParsingObject.getList(sUrl.trim());
										System.out.println("final"+result.size());
										// A page of 10 rows advances mCurrentPage to the next
										// page. A page of 7 rows leaves it unchanged, and
										// onPostExecute then ends the list.
										if (result != null
												&& result.size() == SEVER_SIDE_BATCH_SIZE) {
											mCurrentPage++;
										}
										System.out.println("finalquery"+sUrl);
										System.out.println("hi"+result.size());

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								return result;
							}

							
							@Override
							protected void onPostExecute(
									ArrayList<NoResultsPojo> result) {
								// A cancelled, null or empty result ends the list. The progress
								// bar is hidden on every path through this method.
								if (!isCancelled() && result != null && !result.isEmpty()) 
								{
									if (loadingMode != InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP)
									{
										demoListAdapter.addEntriesToBottom(result);
									}
									// Uses the same size test as doInBackground, so the page
									// counter and the adapter's has-more state agree.
									if (result.size() < SEVER_SIDE_BATCH_SIZE) 
									{
										demoListAdapter.notifyEndOfList();
									} 
									else 
									{
										demoListAdapter.notifyHasMore();
									}
								}
								else 
								{
									demoListAdapter.notifyEndOfList();
								}
								pBar.setVisibility(View.GONE);
							
							}

							@Override
							protected void onCancelled() {
								demoListAdapter.notifyEndOfList();
								
							}
						}.execute();
					}

		

					
					@Override
					public View getInfiniteScrollListView(int position,View convertView, ViewGroup parent) 
					{
						View vi = convertView;
						// A new row layout is inflated only when no recycled view is passed in.
						// The Arabic variant is chosen the same way as for the screen.
						if (convertView == null)
						{
							LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							if(Constants.DB.equals("AR"))
							{
								vi = layoutInflater.inflate(R.layout.no_results_list_items_ar, null);
							}	
							else
							{
								vi = layoutInflater.inflate(R.layout.no_results_list_items, null);
							}
						}		
						TextView tvcategory = (TextView) vi.findViewById(R.id.category);
						TextView tvCity = (TextView) vi.findViewById(R.id.city);
						TextView tvarea = (TextView) vi.findViewById(R.id.area);
						TextView tvF = (TextView) vi.findViewById(R.id.friend);
						View v=vi.findViewById(R.id.myView);
						if(type.equals("all"))
						{
							tvF.setVisibility(View.GONE);
							v.setVisibility(View.GONE);
							
						}
						else
						{
							
							tvF.setVisibility(View.VISIBLE);
							v.setVisibility(View.VISIBLE);
						}
						// Row fields arrive URL-encoded and are decoded as UTF-8. Null fields are
						// skipped, and a decoding exception is swallowed, leaving the remaining
						// labels unchanged.
						NoResultsPojo entries=demoListAdapter.getItem(position);
						try
						{
							if(entries.getCatagory()!=null)
							{
								tvcategory.setText(URLDecoder.decode(entries.getCatagory(),"UTF-8"));
							}
							if(entries.getCity()!=null)
							{
								tvCity.setText(URLDecoder.decode(entries.getCity(),"UTF-8"));
							}
							if(entries.getBusinessarea()!=null)
							{
								tvarea.setText(URLDecoder.decode(entries.getBusinessarea(),"UTF-8"));
							}
							
							// The friend's name is only filled in outside "all" mode, where the
							// label is visible.
							if(entries.getUser_name()!=null && !type.equals("all"))
							{
								tvF.setText(URLDecoder.decode(entries.getUser_name(),"UTF-8"));
							}
						}
						catch(Exception e)
						{}
						return vi;
					}
				});
	}
	 JsonObject jObj;
	private void callSubmitDialog() {
		// A fresh dialog is built for each submit, with city, category and area taken from the
		// shared fields set by the menu handler.
		final Dialog dialogSubBus=new Dialog(this);
		dialogSubBus.setContentView(R.layout.submit_nores_edit);
		dialogSubBus.setTitle("Submit No-Results Business Details");
		dialogSubBus.show();
		final EditText bName=(EditText)dialogSubBus.findViewById(R.id.bus_name);
		final EditText bMobile=(EditText)dialogSubBus.findViewById(R.id.bus_mobile);
		final EditText bPh=(EditText)dialogSubBus.findViewById(R.id.bus_land);
		final EditText bAddr=(EditText)dialogSubBus.findViewById(R.id.bus_addr);
		final EditText bWebsite=(EditText)dialogSubBus.findViewById(R.id.bus_website);
		final EditText bLink=(EditText)dialogSubBus.findViewById(R.id.bus_link);
		final TextView bCity=(TextView)dialogSubBus.findViewById(R.id.cityName);
		final TextView bCategory=(TextView)dialogSubBus.findViewById(R.id.categoryName);
		final TextView bArea=(TextView)dialogSubBus.findViewById(R.id.areaName);
		bCity.setText(bCityStr);
		bCategory.setText(bCategoryStr);
		bArea.setText(bAreaStr);
		Button save=(Button)dialogSubBus.findViewById(R.id.submit_bus);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{

					// The checks run in order: name, mobile present, mobile length 10 or 12,
					// website, link. The first failing check puts its error on that field and
					// nothing is sent. For example, an 11-character mobile number shows "Enter
					// Correct Mobile Number".
					if (bName.length() > 0) {

					bNameStr = bName.getText().toString();
					if ((bMobile.length() > 0)) {
					
						bMobileStr = bMobile.getText().toString();
						if (bMobile.length() == 10 | (bMobile.length() == 12)) {
							
							bMobileStr = bMobile.getText().toString();
							if (bWebsite.length() > 0) {
								
								bMobileStr = bWebsite.getText().toString();
								if (bLink.length() > 0) {
									
									bLinkStr = bLink.getText().toString();
									bPhStr = bPh.getText().toString();
									bAddrStr = bAddr.getText().toString();
									bCityStr = bCity.getText().toString();
									bCategoryStr = bCategory.getText().toString();
									bAreaStr = bArea.getText().toString();
									
									// The typed fields are URL-encoded before being put into the
									// JSON, so "A & B" is sent as "A+%26+B". City, category and
									// area are sent as read back from the dialog, without this
									// encoding.
									try {
										bNameStr = URLEncoder.encode(bName.getText().toString(),"UTF-8");
										bMobileStr = URLEncoder.encode(bMobile.getText().toString(),"UTF-8");
										bPhStr = URLEncoder.encode(bPh.getText().toString(),"UTF-8");
										bAddrStr = URLEncoder.encode(bAddr.getText().toString(),"UTF-8");
										bWebsiteStr = URLEncoder.encode(bWebsite.getText().toString(),"UTF-8");
										bLinkStr = URLEncoder.encode(bLink.getText().toString(),"UTF-8");
										
										// send data to server
	 										new SendToServerSubmitNoRes().execute();
										
									} catch (Exception e) {
									}								
									// The dialog closes as soon as the task is started. The
									// outcome is reported later by a toast from the task.
									dialogSubBus.dismiss();

								}

								else {
									bLink.setError("Enter Correct URL");
									proceed = false;
								}
							}

							else {
								bWebsite.setError("Enter Correct URL");
								proceed = false;
							}

						}

						else {
							bMobile.setError("Enter Correct Mobile Number");
							proceed = false;
						}
					}
					
					else {
						bMobile.setError("Mobile Number Required");
						proceed = false;
					}
					
				} 
				
				else {
					bName.setError("Business Name Required");
					proceed = false;
				}
			
			}

		});
	}
	
	/**
	 * Posts {"noresults":{...}} built from the shared fields to submitWantedDeatils. A trimmed
	 * reply equal to "success" removes the row at pos; anything else, including no reply, shows
	 * "Submission Failed".
	 */
	class SendToServerSubmitNoRes extends AsyncTask<Void, Void, Void>{
		String response1,res;
		JSONObject mainobj=new JSONObject();
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			// The progress dialog is shown on the UI thread before the request and dismissed in
			// onPostExecute, whatever the outcome.
			pd = new ProgressDialog(NoResults.this);
			pd.setMessage("Please Wait");
			pd.show();
			Log.d("PreExecute", "Pre execute");
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Any exception during the request is swallowed, which leaves response1 null and so
			// leads to the failure toast.
			try {
				JSONObject obj=new JSONObject();
				obj.put("uid", uid);
				obj.put("db", Constants.DB);
				obj.put("bname", bNameStr);
				obj.put("bMobile", bMobileStr);
				obj.put("bPhone", bPhStr);
				obj.put("bArea", bAreaStr);
				obj.put("bAddress", bAddrStr);
				obj.put("bWeb", bWebsiteStr);
				obj.put("bSlink", bLinkStr);	
				obj.put("bcity", bCityStr);	
				obj.put("bcatagory", bCategoryStr);
				obj.put("username", uname);
				mainobj.put("noresults", obj);
				String url=Constants.BaseURL+"submitWantedDeatils";
				HttpClient httpclient=DefaultConnection.getHttpClient();
				HttpPost httppost=new HttpPost(url);
				StringEntity sEntity=new StringEntity(mainobj.toString());
				httppost.setEntity(sEntity);
				HttpResponse response=httpclient.execute(httppost);
				response1 = Util.convertHttpResponseToString(response);
				
			} catch (Exception e1) {
			}
			if(response1!=null){
				res=response1.trim();
				Log.d("Response", res);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			if(res!=null){
				if(res.equals("success")){
					// Removes the row at the index held in pos when the reply arrives, taking the
					// submitted entry out of the list.
					demoListAdapter.removeItem(pos);
					Log.d("SubmitRes Info Sending", "success");	
					Toast.makeText(NoResults.this, "Successfully Submitted", Toast.LENGTH_SHORT).show();
					
				}
				else{
					Log.d("res", res);
					Log.d("SubmitRes Info Sending", "Un Success");
					Toast.makeText(NoResults.this, "Submission Failed", Toast.LENGTH_SHORT).show();
				}
			}
			else{
				Log.d("res", String.valueOf(res));
				Toast.makeText(NoResults.this, "Submission Failed", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * Posts {"skipspam":{uid, db, no_results_id, spamorskip}} to skiporSpamNoresults. On a
	 * "success" reply it removes the row at pos and shows a toast; other outcomes are only logged.
	 */
	class SendToServerSkipOrSpam extends AsyncTask<Void, Void, Void>{
		String response1,res;
		JSONObject mainobj=new JSONObject();
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(NoResults.this);
			pd.setMessage("Please Wait");
			pd.show();
			Log.d("PreExecute", "Pre execute");
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONObject obj=new JSONObject();
				obj.put("uid", uid);
				obj.put("db", Constants.DB);
				obj.put("no_results_id", noresultsid);
				obj.put("spamorskip", SkipOrSpam);
				mainobj.put("skipspam", obj);
				String url=Constants.BaseURL+"skiporSpamNoresults";
				HttpClient httpclient=DefaultConnection.getHttpClient();
				HttpPost httppost=new HttpPost(url);
				// The JSON is sent as the raw request body with no explicit content type, as in
				// the submit task.
				StringEntity sEntity=new StringEntity(mainobj.toString());
				httppost.setEntity(sEntity);
				HttpResponse response=httpclient.execute(httppost);
				response1 = Util.convertHttpResponseToString(response);
				
			} catch (Exception e1) {
			}
			if(response1!=null){
				res=response1.trim();
				Log.d("Response", res);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			if(res!=null){
				// Only an exact "success", after trimming whitespace, counts as success here.
				if(res.equals("success")){
					demoListAdapter.removeItem(pos);
					Log.d("SkiOrSpam Res Info Sending", "success");	
					Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
					
				}
				else{
					Log.d("res", res);
					Log.d("SkiOrSpam Res Info Sending", "Un Success");
				}
			}
			else{
				Log.d("res", String.valueOf(res));
			}
		}
	}

	
	
	
	@Override
	public boolean onMenuItemSelected(int featureId, com.actionbarsherlock.view.MenuItem item)
	{
		boolean result=true;
		// The home button finishes this screen and opens the drawer held statically by HomeScreen.
		// The wallet button finishes it and starts ChatHome. Any other item goes to the superclass
		// handler.
		if(item.getItemId()==android.R.id.home)
		{	
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
		}
		else if(item.getItemId()==R.id.wallet_button)
		{
			finish();
			Intent in=new Intent(NoResults.this,ChatHome.class);
			startActivity(in);
		}
		else
		{
			result=super.onOptionsItemSelected(item);
		}
		return result;
	}
}
