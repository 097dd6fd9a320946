/*
 * Shows a paged list of categories related to, or popular with, the category and city passed in
 * the host activity's intent, and opens a search for whichever one the user taps. A single loader
 * (id 0) builds the request for the current page and type, parses it, takes the page total from
 * the last entry and hands the rest to the UI thread. There the first page replaces the shared
 * list and later pages are appended. Scrolling to the bottom while the list is moving raises the
 * page number and restarts that loader until the page total is reached. The toggle resets the list
 * and page and reloads, and the retained instance keeps the list across rotation so it is shown
 * again without reloading.
 */
package com.obvitix.searchengine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockListFragment;
import com.obvitix.model.NamesPojo;
import com.obvitix.parsing.NamesJsonParsing;
import com.obvitix.util.Constants;
import com.obvitix.util.CustomHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own scroll listener and loader callbacks, so onScroll and the toggle can restart
 * loader 0 with this fragment as the callbacks.
 */
public class RelatedOrPopularCategoriesList extends SherlockListFragment
		implements AbsListView.OnScrollListener,
		LoaderManager.LoaderCallbacks<Void>{
	
	private TextView mEmptyTextView;
	private String mUrl;
	private ListView mNearbyAdsListView;
	private CategoriesAdapter mAdapter;
	private ProgressBar mProgressBar;
	private RelativeLayout mFooterView;
	/**
	 * Checked by onScroll; while true no further page is requested.
	 */
	private boolean mIsLoadingMore = false;
	private ProgressBar mProgressBarLoadMore;
	TextView mTitle;
	NamesJsonParsing ads_jsonParsingObject;
	/**
	 * Shared list of loaded categories, read by the adapter and the click handler; null means
	 * nothing has been loaded since the start or the last toggle.
	 */
	private List<NamesPojo> mNearbyAdssList;
	private Object mMainActivity;
	/**
	 * Static, so it is shared by every instance; refreshed from the host activity both in
	 * onCreateView and on each background load.
	 */
	static Intent hostIntent;
	private String city;
	private String category;
	SharedPreferences profileSharedPref;
	/**
	 * Page number sent as the page parameter; starts at 1, is reset to 1 by the toggle and is
	 * raised by onScroll.
	 */
	private int mCurrentPage;
	/**
	 * Page total parsed from each response; stays 0 until the first load parses one.
	 */
	private int mTotalPages;
	/**
	 * Last state from onScrollStateChanged; paging only starts while it is not SCROLL_STATE_IDLE,
	 * so a layout pass alone does not load a page.
	 */
	private int mCurrentScrollState;
	/**
	 * False while a background load runs and true after onLoadFinished, so onScroll cannot start a
	 * second page load on top of one in flight.
	 */
	private boolean isLoadFinished = true;
	ToggleButton mIsRelatedOrPopular;
	boolean mIsPopular;	
	/**
	 * Form fields for searchNoResults; created once here and added to on each run.
	 */
	ArrayList<NameValuePair> nameValuePairs;
	private static final String TAG = "RelatedOrPopularCategoriesList";
	
	/**
	 * Starts on page 1 with related categories requested.
	 */
	public RelatedOrPopularCategoriesList(){
		super();
		this.mCurrentPage = 1;
		this.mIsPopular = false;
		this.nameValuePairs = new ArrayList<NameValuePair>();

	}
	

	@Override
	public Loader<Void> onCreateLoader(int id, Bundle args) {
		
		Log.d(TAG, "Inside onCreateLoader");
		
		// The loader is built inline so loadInBackground reads the page and type fields at the
		// moment it runs; restartLoader calls this method again for each new page or toggle.
		AsyncTaskLoader<Void> loader = new AsyncTaskLoader<Void>(getActivity()){
			
			@Override
			public Void loadInBackground() {
                // Cleared before any network work so onScroll ignores bottom-of-list events until
                // onLoadFinished sets it again.
                isLoadFinished = false;
                hostIntent = getActivity().getIntent();
                // Requires the host intent to carry city and category extras; both are trimmed
                // before use.
                city = hostIntent.getStringExtra("city").trim();
                category = hostIntent.getStringExtra("category").trim();
                String cat = null;
                try 
                {
                	// Decoding then encoding normalizes the category whether or not it arrived
                	// encoded: Car%20Hire and Car Hire both become Car+Hire.
                	cat = URLEncoder.encode(URLDecoder.decode(category,"UTF-8"),"UTF-8");
                	Log.d("encoded category : ", cat);
                } 
                
                catch (UnsupportedEncodingException e) 
                {
					e.printStackTrace();
				}
                
                // The two URLs differ only in the type parameter, popular or related; each asks
                // for page mCurrentPage with a limit of 30.
                if(mIsPopular){
                	
                	mUrl = Constants.BaseURL + "RelatedOrPopularCategoriesList" + "?page=" + mCurrentPage
                            + "&limit="+ "30" + "&business_city=" + city + "&business_cat=" + cat + "&type=popular" + "&db=" + Constants.DB;	
                }
                
                else{
                	
                	mUrl = Constants.BaseURL + "RelatedOrPopularCategoriesList" + "?page=" + mCurrentPage
                            + "&limit="+ "30" + "&business_city=" + city + "&business_cat=" + cat + "&type=related" + "&db=" + Constants.DB;
                }
                
                mUrl.trim();
                Log.d(TAG, "Inside loadInBackground");

                try 
                {
                	ads_jsonParsingObject = new NamesJsonParsing();
                    List<NamesPojo> returnedList = ads_jsonParsingObject.getList(mUrl);
                    if(returnedList !=null)
                    {
                    	// the last entry carries the total page count
                    	int lastIndex = returnedList.size() - 1;
                    	// For a response of 31 entries whose last name is 4, mTotalPages becomes 4
                    	// and 30 category names remain.
                    	mTotalPages = Integer.parseInt(returnedList.get(lastIndex).getName());
                    	returnedList.remove(lastIndex);
                    }
                    
                    else
                    {
                    	Log.d(TAG, "null list of ads obtained");
                    }
                    
                    // A null list means a fresh start (first load or toggle), so the page replaces
                    // it; otherwise later pages are appended. Any exception above, such as a count
                    // that is not a number, skips this step, so that page adds nothing. The list
                    // the adapter reads changes on the UI thread, and a load abandoned by a toggle
                    // adds nothing.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAbandoned() || returnedList == null) {
                                return;
                            }
                            if(mNearbyAdssList == null) 
                            {
                                Log.d(TAG, "assigning returnedList to categoriesList");
                                mNearbyAdssList = returnedList;
                            }
                            
                            else
                            {
                                Log.d(TAG, "appending returnedList to categoriesList");
                                mNearbyAdssList.addAll(returnedList);
                            }
                            mAdapter.changeDataSet();
                        }
                    });
                } 
                
                catch (Exception e)
                {
					e.printStackTrace();
				}
                
                return null;
            }
            
        };
        // AsyncTaskLoader does not start loading by itself, so forceLoad is what runs
        // loadInBackground.
        loader.forceLoad();
        return loader;
    }
	
	
	@Override
	public void onLoadFinished(Loader<Void> loader, Void newList) {
		
		Log.d(TAG, "Inside onLoadFinished");
		// Re-enables paging in onScroll; once mCurrentPage equals mTotalPages, for example 3 of 3,
		// no further page is requested.
		isLoadFinished = true;
		if(mTotalPages == mCurrentPage){
			Log.d(TAG, "All pages of ads are fetched");
			mIsLoadingMore = false;

		}
		
		// Hides the spinner and shows the empty message if there are no rows; the page itself was
		// already placed in the list by the UI-thread runnable.
		localSetListShown(true);
	    mAdapter.changeDataSet();
	}
	
	@Override
	public void onLoaderReset(Loader<Void> loader) {
		
		Log.d(TAG, "Inside onLoaderReset");
		mAdapter.changeDataSet();
	}
	
	/**
	 * These three overrides turn off the ListFragment's own empty text and progress handling;
	 * localSetListShown manages both views instead.
	 */
	@Override
	public void setEmptyText(CharSequence text) {
		//Do nothing
	}
	
	@Override
	public void setListShown(boolean shown) {
		//Do nothing
	}
	
	@Override
	public void setListShownNoAnimation(boolean shown) {
		//Do nothing 
	}
	
	/**
	 * With shown false the spinner is visible and the empty text hidden; with shown true the
	 * spinner is hidden and the empty text appears only when the list view reports no rows.
	 */
	private void localSetListShown(boolean shown) {
		
		if(shown){
			mProgressBar.setVisibility(View.GONE) ;
		}
		
		else{
			mProgressBar.setVisibility(View.VISIBLE);
			
		}
		
		if(shown && mNearbyAdsListView.getCount() > 0){
			mEmptyTextView.setVisibility(View.GONE);
		}
		
		else if(shown && (mNearbyAdsListView.getCount() == 0)){
			mEmptyTextView.setVisibility(View.VISIBLE);
			mEmptyTextView.setText("No Records are available..!!");

		}
		
		else{
			mEmptyTextView.setVisibility(View.GONE);
			
		}
		
	}
	
	/**
	 * Does nothing until onActivityCreated has set mMainActivity. With a retained list it only
	 * refreshes the adapter; otherwise initLoader starts loader 0, or reconnects to it if it
	 * already exists.
	 */
	protected void beginLoadingDataOnFragment() {
		
		Log.d(TAG, "inside beginLoadingDataOnFragment");
		if (mMainActivity == null){
			Log.d(TAG, "Activity not yet created");
			
		}
		
		else{
            if (mNearbyAdssList == null){
    			getLoaderManager().initLoader(0, null, this);
            }
            
            else{
            	Log.d(TAG, "ArrayList of ads are preserved on rotation");
            	mAdapter.changeDataSet();
            	Log.d(TAG, "before showing list");
            	localSetListShown(true);
            }
         }
    }
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// When every row fits on screen there is nothing to scroll to, so the footer spinner is
		// hidden and no page is requested.
		if (visibleItemCount == totalItemCount) {
			Log.d(TAG, "setting progressbar visibility to GONE");
			mProgressBarLoadMore.setVisibility(View.GONE);
		}
		
		else{
			if (firstVisibleItem + visibleItemCount >= totalItemCount) 
			{
				mProgressBarLoadMore.setVisibility(View.GONE);
			}
			Log.e("RelatedOrPopularCategoriesList", "I'm in RelatedOrPopular Class");
	
			// True once the last row is visible: with 20 first, 10 visible and 30 total, 20 + 10
			// >= 30.
			boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;			
			Log.e("RelatedOrPopularCategoriesList", firstVisibleItem + "  " + visibleItemCount + "  "+ totalItemCount);
			Log.e("RelatedOrPopularCategoriesList", "" + (!mIsLoadingMore));
			Log.e("RelatedOrPopularCategoriesList", "isloadfinished" + isLoadFinished);
			Log.e("RelatedOrPopularCategoriesList", "" + loadMore);
			Log.e("RelatedOrPopularCategoriesList", "" + (mCurrentScrollState != SCROLL_STATE_IDLE));
	
			// All four must hold: paging not blocked, bottom reached, no load running and the list
			// being scrolled.
			if (!mIsLoadingMore && loadMore && isLoadFinished && mCurrentScrollState != SCROLL_STATE_IDLE) 
			{
				Log.d(TAG, "setting progressbar visibility to VISIBLE");
				mProgressBarLoadMore.setVisibility(View.VISIBLE);
				
				// For mTotalPages 3 and mCurrentPage 1 this moves to page 2; restartLoader
				// rebuilds the loader through onCreateLoader, whose URL reads the new page, and
				// the result is appended.
				if (mTotalPages > mCurrentPage) 
				{
					mCurrentPage++;
					Log.d(TAG, "Increased the page count to : "+ mCurrentPage);
					getLoaderManager().restartLoader(0, null, this);
				} 
				
				else 
				{
					Log.d(TAG, "All pages are fetched already. Not loading more");
					mProgressBarLoadMore.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Recorded for onScroll, which only requests pages while this is not idle.
		mCurrentScrollState = scrollState;
	}

	
	@Override
	public void onAttach(Activity activity) {
		Log.d(TAG, "Inside onAttach");
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		Log.d(TAG, "Inside onDetach");
		super.onDetach();
	}
	
	@Override
	public void onDestroyView() {
		Log.d(TAG, "Inside onDestroyView");
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "Inside onDestroy");
		super.onDestroy();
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
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// The position indexes mNearbyAdssList directly. The name is passed on encoded once as
		// the category extra, as every search extra is.
		String catname = mNearbyAdssList.get(position).getName();
		
		if (catname!= null) {
			try 
			{
				catname = URLEncoder.encode(URLDecoder.decode(catname,"UTF-8"),"UTF-8");
			} 

			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}

		}
		
		// Opens a new search with the tapped name as category, the city from the last load and an
		// empty area.
		Intent searchIntent = new Intent(getActivity(), GlobalSearchFragActivity.class);
		searchIntent.putExtra("classname", "GlobalSearchFragActivity");
		searchIntent.putExtra("intent", "home");
		searchIntent.putExtra("city", city);
		searchIntent.putExtra("category", catname);
		searchIntent.putExtra("area","");
		startActivity(searchIntent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "Inside onActivityCreated");
		// Keeps this instance, and so mNearbyAdssList and the paging fields, across configuration
		// changes; beginLoadingDataOnFragment relies on that to skip reloading.
		this.setRetainInstance(true);
		// The cast throws ClassCastException if the host is not a SearchingTabsPager; a non-null
		// mMainActivity is what lets beginLoadingDataOnFragment start loading.
		this.mMainActivity = (SearchingTabsPager) getActivity();
		// Checked shows related categories and unchecked shows popular ones. Either way the list
		// is cleared and paging starts again at page 1, so the reload replaces it rather than
		// appending.
		mIsRelatedOrPopular.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			
			@Override
			  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
			    // when checked load related ones
			    if(isChecked){
			    	 mIsPopular = false;
			    	 mCurrentPage = 1;
			    	 mNearbyAdssList = null;
					 mAdapter.changeDataSet();
					 getLoaderManager().restartLoader(0, null, RelatedOrPopularCategoriesList.this);
					 // The spinner stays until onLoadFinished hides it.
					 localSetListShown(false);
					
			    }
			    
			    else if(!isChecked){
			    	// when unchecked load popular ones
			    	 mIsPopular = true;
			    	 mCurrentPage = 1;
			    	 mNearbyAdssList = null;
						mAdapter.changeDataSet();
						getLoaderManager().restartLoader(0, null, RelatedOrPopularCategoriesList.this);
						localSetListShown(false);
			    }
			    
	
			    }						
		});
		mNearbyAdsListView = getListView();
		mNearbyAdsListView.setEmptyView(mEmptyTextView);
		mNearbyAdsListView.setVerticalScrollBarEnabled(false);
		mNearbyAdsListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		mNearbyAdsListView.setCacheColorHint(getResources().getColor(R.color.listCacheColorHint));
		// The footer is inflated again here and replaces the one from onCreateView. It is added as
		// not selectable and before setListAdapter, since older platform versions require footers
		// to be added before the adapter.
		mFooterView = (RelativeLayout) ((LayoutInflater) ((Activity) mMainActivity).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.load_more_footer, null);
		mProgressBarLoadMore = (ProgressBar) mFooterView.findViewById(R.id.load_more_progressBar);
		mNearbyAdsListView.addFooterView(mFooterView, null, false);
		mNearbyAdsListView.setOnScrollListener(this);
		mEmptyTextView.setText("No Records are available..!!");
		mEmptyTextView.setTextColor(Color.BLUE);
		mAdapter = new CategoriesAdapter(getActivity());
		setListAdapter(mAdapter);
		// Shows the spinner until the first load finishes; beginLoadingDataOnFragment hides it at
		// once if a retained list exists.
		localSetListShown(false);
		Log.d(TAG, "calling beginLoadingDataonFragment()");
		beginLoadingDataOnFragment();
 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) 
	{
		// The views found here are used by onActivityCreated, which runs after this method.
		View categoriesListView = inflater.inflate(R.layout.category_toggle, null);
		mIsRelatedOrPopular = (ToggleButton) categoriesListView.findViewById(R.id.IsRelatedOrNot);
		mEmptyTextView = (TextView) categoriesListView.findViewById(R.id.emptyText);
		mProgressBar = (ProgressBar)categoriesListView.findViewById(R.id.progressBar);
		mFooterView = (RelativeLayout) inflater.inflate(R.layout.load_more_footer, null);
		mProgressBarLoadMore = (ProgressBar) mFooterView.findViewById(R.id.load_more_progressBar);
		hostIntent = getActivity().getIntent();
		return categoriesListView;
	}
	
	/**
	 * Reads the fragment's mNearbyAdssList directly; rows are addressed only by position, so
	 * getItem and getItemId return fixed values.
	 */
	public class CategoriesAdapter extends BaseAdapter {

		private final Context mContext;
		private final LayoutInflater mInflater;

		protected CategoriesAdapter(Context context) {
			mContext = context;
			mInflater = ((Activity) mContext).getLayoutInflater();
		}

		public void changeDataSet() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Zero while the list is null, that is before the first load or after a toggle.
			return (mNearbyAdssList != null) ? mNearbyAdssList.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.adapter_content, null);
			View rowview = v;
			
			if (rowview == null) 
			{
				LayoutInflater linf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowview = linf.inflate(R.layout.adapter_content, null);
			}
			
			mTitle = (TextView) v.findViewById(R.id.category);
			
			// Each name is URL-decoded for display, so Car+Hire shows as Car Hire; a null name
			// leaves the row's text as inflated.
			if(mNearbyAdssList.get(position).getName() != null)
			{
				try
				{
					mTitle.setText(URLDecoder.decode(mNearbyAdssList.get(position).getName(), "UTF-8"));
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
			return v;
		}
	}
	
	/**
	 * Posts the current search's city, area and item, the stored user id and name, and the
	 * database name to the searchNoResults endpoint. The response is trimmed and not used, and
	 * failures are only logged.
	 */
	public class searchNoResults extends AsyncTask<Void, Void, Void>
	{	

		@Override
		protected Void doInBackground(Void... params) {
			Log.e("searchNoResults ","doInBackground Started");
			try 
			{
				// User id and name come from the private profile preferences and are sent as null
				// if absent.
				profileSharedPref = getActivity().getSharedPreferences(Constants.getProfileSharedPref,Context.MODE_PRIVATE);
				nameValuePairs.add(new BasicNameValuePair("city", SearchBusiness.citySend));
				Log.e("searchNoResults city",""+SearchBusiness.citySend);
				nameValuePairs.add(new BasicNameValuePair("area", SearchBusiness.areaSend));
				Log.e("searchNoResults area",""+SearchBusiness.areaSend);
				nameValuePairs.add(new BasicNameValuePair("item", SearchBusiness.catSend));
				Log.e("searchNoResults cat",""+SearchBusiness.catSend);
				nameValuePairs.add(new BasicNameValuePair("userid", profileSharedPref.getString(Constants.getUserId, null)));
				Log.e("searchNoResults userid",""+profileSharedPref.getString(Constants.getUserId, null));
				nameValuePairs.add(new BasicNameValuePair("username", profileSharedPref.getString(Constants.getUserName, null)));
				Log.e("searchNoResults username",""+profileSharedPref.getString(Constants.getUserName, null));
				nameValuePairs.add(new BasicNameValuePair("db", Constants.DB));
				Log.e("searchNoResults db",""+Constants.DB);
				CustomHttpClient.executeHttpPost(Constants.BaseURL
						+ "searchNoResults",nameValuePairs).trim();
				Log.e("searchNoResults ","doInBackground Ended");     
			} 
			
			catch (Exception e) 
			{
				Log.d(TAG,e.toString());
			}

			return null;
		}
		
		
	}

}
