/*
 * Loads a business's reviews into a list and posts a new star rating with review text for it.
 * onCreate wires the views and starts a LoadData task. The submit button either reads the stored
 * profile and calls validateEnteredData, or offers to open LoginActivity when the login flag is
 * off. validateEnteredData fills the shared nameValuePairs list and, when both a rating and text
 * are present, starts a posting task. Each LoadData copies taskMode when it is created, makes its
 * network call in doInBackground and updates the views in onPostExecute; a post answered with "1"
 * starts a fresh list load.
 */
package com.obvitix.searchengine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.obvitix.model.ReviewAndRatingPojo;
import com.obvitix.parsing.ReviewParsing;
import com.obvitix.util.Constants;
import com.obvitix.util.CustomHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows the reviews for one business and lets a logged-in user post a rating with a review. Field
 * taskMode picks the request LoadData runs: 1 loads the list and 2 posts the review.
 */
public class ReviewActivity extends BaseActivity{
	Button					mSubmit;
	TextView				mUserName,mEmptyTextview;
	TextView				mUserReview;
	ProgressBar				mProgessBar;
	ListView				list;
	ArrayList<ReviewAndRatingPojo>	arraylist, loadedList;
	/**
	 * Activity reference for the login AlertDialog, which is built inside a click listener where
	 * this would be the listener.
	 */
	final Context						context	= this;
	RatingBar				mRating,mRatingGiven;
	EditText				mEnterComment;
	/**
	 * Static, so every instance shares it. LoadData's background step fills it from the start
	 * intent's "businessId" extra, and both the login prompt and the posted pairs read it from
	 * here.
	 */
	static String			businessId;
	String					mName, mUserId, mUserMobile, mUserEmail, mComment,mListUrl,mUrl;
	/**
	 * Set by the rating bar listener; 0 means no star has been chosen, and validateEnteredData
	 * then refuses to send.
	 */
	float					mRate;
	int						taskMode	= 1;
	/**
	 * Written on the background thread of a posting task and read in its onPostExecute; res stays
	 * null when the post throws.
	 */
	private String				response,res;
	private boolean				proceed			= true;
	ReviewParsing parser =new ReviewParsing();
	int position =0;
	static SharedPreferences profileSharedPref, loginStatusSharedPref;
	/**
	 * Shared request parameters: validateEnteredData appends to this list, the posting task sends
	 * it, and it is cleared afterwards.
	 */
	ArrayList<NameValuePair> nameValuePairs;
	protected static final String TAG = "ReviewActivity";
	Intent startIntent;
	
	public ReviewActivity() {
		super(R.layout.rating_review);
	}
	
	public void onBackPressed() {
		
		finish();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setHomeUpVisibility(true);
		profileSharedPref = getSharedPreferences(Constants.getProfileSharedPref, Context.MODE_PRIVATE);
		loginStatusSharedPref = getSharedPreferences(Constants.getLoginStatusSharedPref, Context.MODE_PRIVATE);
		
		// Keeps the soft keyboard closed when the screen opens, even though the layout has the
		// review EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		startIntent = getIntent();
		
		list = (ListView) findViewById(android.R.id.list);
		mRating = (RatingBar) findViewById(R.id.ratingBar1);
		mEnterComment = (EditText) findViewById(R.id.enterReview);
		mSubmit = (Button) findViewById(R.id.submit);
		mProgessBar = (ProgressBar) findViewById(R.id.progressBar);
		mEmptyTextview = (TextView) findViewById(R.id.emptyText);
		mEmptyTextview.setVisibility(View.GONE);
		mProgessBar.setVisibility(View.GONE);
		nameValuePairs = new ArrayList<NameValuePair>();
		
		// taskMode starts at 1, so this first task loads the review list.
		new LoadData().execute();
		
		list.setVerticalScrollBarEnabled(false);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setCacheColorHint(getResources().getColor(R.color.listCacheColorHint));
		
		list.setVerticalScrollBarEnabled(false);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setCacheColorHint(getResources().getColor(R.color.listCacheColorHint));
		
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// The login flag defaults to false, so a missing preference counts as logged out.
				if (loginStatusSharedPref.getBoolean(Constants.isLoggedIn, false)) { 
					
					mUserId = profileSharedPref.getString(Constants.getUserId, null);
					mName = profileSharedPref.getString(Constants.getUserName, null);
					mUserMobile = profileSharedPref.getString(Constants.getUserMobile, null);
					mUserEmail = profileSharedPref.getString(Constants.getUserEmail, null);
					proceed = true;
					validateEnteredData();
					
				}else {
	
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setTitle(getResources().getString(R.string.login_dialog));
					alertDialogBuilder.setMessage(getResources().getString(R.string.login_msg)).setCancelable(false)
							.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int id) {
									
									Intent loginIntent = new Intent(ReviewActivity.this, LoginActivity.class);
									// The extras carry the origin tag "review" and the business id
									// to LoginActivity, and this screen then finishes.
									loginIntent.putExtra("from", "review");
									loginIntent.putExtra("businessId", businessId);
									startActivity(loginIntent);
									finish();
								}
							}).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					
					AlertDialog alertDialog = alertDialogBuilder.create();
					
					alertDialog.show();
				}
				
			}
		});

		mRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				mRate = rating;
				
			}
		});

	}
	@Override
	public void onPause() {
		Log.d(TAG, "Inside onPause");
		super.onPause();
		
		Constants.isAppResumed = true;
		
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "Inside onResume");
		super.onResume();
		
		Constants.isAppResumed = true;
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		// Up and the wallet button both close this screen and open a drawer through static fields
		// of HomeScreen: the left list for Up, the right list for the wallet button.
		if (item.getItemId() == android.R.id.home) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
			
		} else if (item.getItemId() == R.id.wallet_button) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList_right);
		} else
			result = super.onOptionsItemSelected(item);
		
		return result;
	}
	
	/**
	 * Checks the rating and the comment and builds the post parameters as it goes. Both checks
	 * always run, so a missing rating and an empty comment are reported together. proceed ends
	 * false if either check fails, and then no request is sent.
	 */
	public void validateEnteredData() {
		
		proceed = true;
		
		if (mRate != 0) {
			nameValuePairs.add(new BasicNameValuePair("userid", mUserId));
			nameValuePairs.add(new BasicNameValuePair("username", mName));
			nameValuePairs.add(new BasicNameValuePair("usermobile", mUserMobile));
			nameValuePairs.add(new BasicNameValuePair("useremail", mUserEmail));
			// The float becomes text: 4 stars gives "4.0" and 3.5 gives "3.5".
			nameValuePairs.add(new BasicNameValuePair("rating", "" + mRate));
			nameValuePairs.add(new BasicNameValuePair("businessid", businessId));
		} else {
			
			Toast.makeText(getApplicationContext(), "Please Select Rating", 3000).show();
			proceed = false;
			
		}
		
		if (mEnterComment.length() == 0) {
			mEnterComment.setError(getResources().getString(R.string.v_comment));
			proceed = false;
		} else {
			String temp = mEnterComment.getText().toString();
			if (temp != null) {
				try {
					// Form-encodes the text, so "good food!" becomes "good+food%21"; MyAdapter
					// decodes reviews the same way when it shows them.
					mComment = URLEncoder.encode(temp, "UTF-8");
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			nameValuePairs.add(new BasicNameValuePair("review", mComment));
			nameValuePairs.add(new BasicNameValuePair("db", Constants.DB));
		}
		
		if (proceed) {
			
			// Switch to post mode before the task is created, because it takes its mode from taskMode.
			taskMode = 2;
			new LoadData().execute();
			
		}
		
	}
	
	/**
	 * Runs one request off the UI thread and applies its result on the UI thread. A new instance
	 * is needed for each run because an AsyncTask executes only once.
	 */
	class LoadData extends AsyncTask<Void, Void, Void> {
		ProgressDialog	pd;
		// The mode this task was started in; a later change of taskMode does not reach it.
		final int		mode	= taskMode;
		
		@Override
		protected void onPreExecute() {
			
			if (mode == 1) {
				
				mProgessBar.setVisibility(View.VISIBLE);
				mEmptyTextview.setVisibility(View.GONE);
			} else if (mode == 2) {
				
				// This blocking dialog appears only for posts; list loads use the inline progress
				// bar. Cancelling the dialog hides it but does not stop the task.
				pd = ProgressDialog.show(ReviewActivity.this, "Sending Request", "Please Wait");
				pd.setCancelable(true);
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// Read again on every run, so businessId matches the intent that started this screen
			// before any request is built.
			businessId = startIntent.getStringExtra("businessId");
			
			if (mode == 1) {
				try {
					
					// Example: business id "42" gives BaseURL + "ReviewsList?business_id=42&db=" +
					// Constants.DB; the id is inserted without encoding.
					mListUrl = Constants.BaseURL + "ReviewsList?business_id=" + businessId + "&db=" + Constants.DB;
					
					
					
					// When this fails, loadedList keeps its previous value, which is null on the
					// first load, and the empty message is shown. The list the adapter shows is
					// swapped on the UI thread.
					ArrayList<ReviewAndRatingPojo> reviews = parser.getList(mListUrl);
					if (reviews != null) {
						loadedList = reviews;
					}
					
				} catch (Exception e) {
					Log.d(TAG,e.toString());
				}
				
			} else if (mode == 2) {
				try {
					
					mUrl = Constants.BaseURL + "businessRating" + nameValuePairs;
					
					response = null;
					res = null;
					response = CustomHttpClient.executeHttpPost(Constants.BaseURL + "businessRating",nameValuePairs);
					// If the post returns null, this call throws. The catch logs it and res stays
					// null, so onPostExecute reports a network failure.
					Log.d(TAG,response.length()+"");
					nameValuePairs.clear();
					Log.d(TAG,response);
					res = response.toString();
					// Trimmed so that surrounding whitespace or a trailing newline does not make
					// the equals("1") check fail.
					res = res.trim();
					System.out.println("response is========" + res);
					Log.d(TAG,res);
				} catch (Exception e) {
					Log.d(TAG,e.toString());
				}
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Every finished task empties the shared parameter list, whichever mode it ran in.
			nameValuePairs.clear();
			
			if (mode == 1) {
				arraylist = loadedList;
				
				// MyAdapter shows size - 1 rows, so a list with exactly one entry counts as empty:
				// it would give zero rows.
				if (arraylist == null || arraylist.size() - 1 == 0) {
					
					mEmptyTextview.setVisibility(View.VISIBLE);
					{
						mEmptyTextview.setText(" NO Ratings Yet! Be the First One to Rate It.. ");
					}
					mProgessBar.setVisibility(View.GONE);
					
				} else {
					list.setAdapter(new MyAdapter());
					mProgessBar.setVisibility(View.GONE);
					mEmptyTextview.setVisibility(View.GONE);
					
				}
				
			} else if (mode == 2) {
				try {
					
					// pd exists only when onPreExecute ran in mode 2, and that is always so in
					// this branch.
					pd.dismiss();
					
					if (res != null) {
						nameValuePairs.clear();
						
						// A reply of "1" means the review was accepted; any other non-null reply
						// is shown as the already-rated message.
						if (res.equals("1")) {
							
							Toast.makeText(getApplicationContext(),"Thank You, Your Review is Taken..!!",3000).show();
							
							// Back to list mode before the reload task is created, because the
							// task copies taskMode in its constructor.
							taskMode = 1;
							MyAdapter adap;
							adap = new MyAdapter();
							adap.notifyDataSetChanged();
							
							new LoadData().execute();
							
						} else {
							
							nameValuePairs.clear();
							Toast.makeText(ReviewActivity.this, "You're already Rated this business..!!", Toast.LENGTH_SHORT).show();
							
						}
						
					} else {
						
						Toast.makeText(ReviewActivity.this, "network failed please try again", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					
					e.printStackTrace();
					
				}
				
			}
			
		}
	}
	
	/**
	 * Reads arraylist directly, so its rows follow whatever list the last load stored there.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The last entry is left out: a parsed list of 5 entries gives 4 rows, at positions 0
			// to 3.
			return arraylist.size() - 1;
		}
		
		public void changeDataSet() {
			this.notifyDataSetChanged();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every position; convertView is not reused.
			LayoutInflater l = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = l.inflate(R.layout.review_row, null);
			View rowview = v;
			if (rowview == null) {
				LayoutInflater linf = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				linf.inflate(R.layout.review_row, null);
			}
			
			// The row's views are stored in activity fields, which are overwritten for each row
			// built.
			mUserName = (TextView) v.findViewById(R.id.uname);
			mUserReview = (TextView) v.findViewById(R.id.review);
			mRatingGiven = (RatingBar) v.findViewById(R.id.ratingGiven);
			
			try {
				// Names and reviews arrive URL-encoded; for example, "good+food%21" decodes to
				// "good food!".
				mUserName.setText(URLDecoder.decode(arraylist.get(position).getName(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			try {
				mUserReview.setText(URLDecoder.decode(arraylist.get(position).getReview(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// The rating text must parse as a float such as "3.5"; anything else throws
			// NumberFormatException out of getView.
			mRatingGiven.setRating(Float.parseFloat(arraylist.get(position).getRating()));
			// Disabled so that the stars in a row only display a value.
			mRatingGiven.setEnabled(false);
			return v;
		}
	}
	
}
