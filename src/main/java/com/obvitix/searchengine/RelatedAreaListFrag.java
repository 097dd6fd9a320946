package com.obvitix.searchengine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.obvitix.model.NamesPojo;
import com.obvitix.parsing.NamesJsonParsing;
import com.obvitix.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RelatedAreaListFrag extends SherlockListFragment {

	/* Data variable which are declared in the class level */
	private static final String TAG = "RelatedAreaListFrag";
	ProgressBar mProgressBar;
	ArrayList<NamesPojo> arraylist;
	ListView list;
	TextView mCategory, mEmptyTextView;
	String mUrl;
	String category;
	String city;
	NamesJsonParsing parser = new NamesJsonParsing();
	Intent intent;
	String cat;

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
		// This flag is shared through Constants; it is cleared here and set again in onResume.
		Constants.isAppResumed = false;
	}

	@Override
	public void onResume() {
		Log.d(TAG, "Inside onResume");
		super.onResume();
		Constants.isAppResumed = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "Inside onActivityCreated");

		setRetainInstance(true);
		list = getListView();
		// Prevent the scrollbars from drawing
		list.setVerticalScrollBarEnabled(false);
		// Defines how Android responds to user interaction
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Set the color of the cache to remove the glitch
		list.setCacheColorHint(getResources()
				.getColor(R.color.listCacheColorHint));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// This indexes arraylist directly because the adapter's getItem always returns null. The
		// extra carries the name encoded once, as every search extra is.
		String selectedArea = arraylist.get(position).getName();
		String encodedArea = null;

		// encoding the area to pass in the url
		if (selectedArea != null) {
			try {
				encodedArea = URLEncoder.encode(URLDecoder.decode(selectedArea, "UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// On failure encodedArea stays null and a null "area" extra is sent.
				e.printStackTrace();
			}
		}

		Intent searchIntent = new Intent(getActivity(),
				GlobalSearchFragActivity.class);
		searchIntent.putExtra("classname", "GlobalSearchFragActivity");
		searchIntent.putExtra("intent", "area");

		searchIntent.putExtra("area", encodedArea);
		searchIntent.putExtra("category", category); 
		startActivity(searchIntent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View categoriesListView = inflater.inflate(
				R.layout.categories_load_more_fragment, null);
		list = (ListView) categoriesListView.findViewById(android.R.id.list);
		mProgressBar = (ProgressBar) categoriesListView
				.findViewById(R.id.progressBar);
		mEmptyTextView = (TextView) categoriesListView
				.findViewById(R.id.emptyText);

		// Progress Bar Visibility Off initially
		mProgressBar.setVisibility(View.GONE);
		// Empty Text Visibility Off initially
		mEmptyTextView.setVisibility(View.GONE);
		// The fetch runs on every view creation, so with the retained instance it runs again after
		// each recreation, such as a rotation.
		new Task().execute();

		list.setVerticalScrollBarEnabled(false);
		// Defines how Android responds to user interaction
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Set the color of the cache to remove the glitch
		list.setCacheColorHint(getResources()
				.getColor(R.color.listCacheColorHint));

		return categoriesListView;
	}

	public class AreaAdapter extends BaseAdapter {
		Intent imap;

		public int getCount() {
			// Only the first size()-1 entries are listed, so the last element of the parsed list
			// is never shown. For 5 parsed entries, 4 rows appear.
			return arraylist.size() - 1;
		}

		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			/****************** Create layout using Layout Inflator *************************/
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowview = inflater.inflate(R.layout.adapter_content, null);

			/************ get Widgets reference from XML layout ********************/

			if (rowview == null) {
				LayoutInflater linf = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				linf.inflate(R.layout.adapter_content, null);
			}

			mCategory = (TextView) rowview.findViewById(R.id.category);

			/****************** setting text to text VIEW **********************************************/

			if (arraylist.get(position).getName() != null) {
				try {
					// Names are shown URL-decoded, so "Park+Street" displays as "Park Street".
					mCategory.setText(URLDecoder.decode(arraylist
							.get(position).getName(), "UTF-8"));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			return rowview;
		}
	}

	/*
	 * Fetches the related areas from the server in the background thread and
	 * binds them to the ListView after execution.
	 */
	class Task extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Progress Bar Visibility Enabled
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... unused) {

			try {
				intent = getActivity().getIntent();
				// trim() throws if the "city" or "category" extra is absent. The outer catch then
				// returns early and the empty-records text is shown.
				city = intent.getStringExtra("city").trim();
				cat = intent.getStringExtra("category").trim();
				category = null;

				try {
					// The encoded value stays in the category field and is later passed unchanged
					// as the "category" extra on item click.
					category = URLEncoder.encode(URLDecoder.decode(cat, "UTF-8"), "UTF-8");
					Log.d("encoded category : ", cat);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// Only the category is URL-encoded here; the city goes into the URL as given.
				mUrl = Constants.BaseURL + "RelatedAreaByCity?"
						+ "business_city=" + city + "&business_cat=" + category
						+ "&db=" + Constants.DB;
				mUrl.trim();

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			try {
				// Getting JSON from URL.
				// A failed reload keeps the areas the adapter already shows.
				ArrayList<NamesPojo> areas = parser.getList(mUrl);
				if (areas != null) {
					arraylist = areas;
				}
			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			// The list stays null on the first load when an intent extra is missing or the parser
			// throws, since doInBackground swallows both failures.
			if (arraylist == null) {
				mEmptyTextView.setVisibility(View.VISIBLE);
				mEmptyTextView.setText("No records are available..!!");
			} else {

				// This matches the adapter's size()-1 count, so a result holding just one entry is
				// treated as having no records.
				if (arraylist.size() - 1 == 0) {
					mEmptyTextView.setVisibility(View.VISIBLE);
					mEmptyTextView.setText("No records are available..!!");
				} else
					setListAdapter(new AreaAdapter());

			}

			// Hide the progress bar
			mProgressBar.setVisibility(View.GONE);
		}

	}

}
