/*
 * Lets the user pick a category, then a subcategory, then an other category, each list fetched
 * from the server and narrowed by a typed prefix. LoadData fills cat_list off the UI thread, then
 * copies its names into alist1, which MyAdapter displays; the text watcher rebuilds alist1 from
 * cat_list on every edit. Each click stores the chosen name, raises level and reruns
 * onCreate(null) so the next list loads. The third pick opens a dialog whose OK returns the three
 * names as val1, val2 and val3 extras with RESULT_OK.
 */
package com.obvitix.searchengine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.model.NamesPojo;
import com.obvitix.parsing.NamesJsonParsing;
import com.obvitix.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CatagorySelection extends Activity {
	/**
	 * Names currently on screen; written by LoadData and the text watcher, read by MyAdapter on
	 * every redraw.
	 */
	private ArrayList<String> alist1 = new ArrayList<String>();

	NamesJsonParsing parser = new NamesJsonParsing();

	private EditText ed1;
	private MyAdapter listAdapter;
	// selection level: 0 category, 1 subcategory, 2 other category, 3 done
	private int level =0;
	Constants cons;
	ArrayList<NamesPojo> cat_list;

	private ListView lv;
	/**
	 * The picks made at levels 0, 1 and 2, in that order; the dialog shows and returns all three.
	 */
	private String cat1;
	private String cat2;
	private String cat3;

	private String temp = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catagoryselection);

		// MyAdapter reads alist1 live, so each setAdapter call below redraws from whatever alist1
		// holds then.
		listAdapter = new MyAdapter();

		lv = (ListView) findViewById(R.id.listView1);
		ed1 = (EditText) findViewById(R.id.editText1);
		// A fresh empty list on each pass; LoadData later replaces it with the parsed result.
		cat_list = new ArrayList<NamesPojo>();

		System.out.println("categoryselection class check point>>>>>>>>>>>>>");

		// level decides which list is fetched. The item click calls onCreate(null) again on this
		// same instance, so level and cat1 keep their values and the next level loads. At level 3 no
		// branch matches and nothing is fetched.
		if (level == 0) {

			cat_list.clear();

			// At the top level the cat parameter is sent empty.
			new LoadData().execute(Constants.BaseURL
					+ "getCategoriesList?type=cat&cat=" + "&db="+Constants.DB);

		} else if (level == 1) {
			cat_list.clear();

			try {
				// Encoding keeps the query intact; for example "Food & Drink" becomes
				// "Food+%26+Drink", so the ampersand is not read as a new parameter.
				new LoadData().execute(Constants.BaseURL
						+ "getCategoriesList?type=subcat&cat=" + URLEncoder.encode(cat1, "UTF-8") + "&db="+Constants.DB);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else if (level == 2) {
			cat_list.clear();

			try {
				// This request also sends cat1, with type othercat instead of subcat.
				new LoadData().execute(Constants.BaseURL
						+ "getCategoriesList?type=othercat&cat=" + URLEncoder.encode(cat1, "UTF-8") + "&db="+Constants.DB);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		ed1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable ed) {
				// Case-insensitive prefix match against the names in cat_list, not against alist1.
				// At levels 1 and 2 the comma-joined name is matched by its split parts.
				alist1.clear();
				if (level == 0 || level == 1 || level == 2) {
					for (int i = 0; i < cat_list.size(); i++) {
						for (String name : cat_list.get(i).getName().split(",")) {
							if (name.toLowerCase().startsWith(ed.toString().toLowerCase())) {
								alist1.add(name);
							}
						}
					}
				}

				// Resetting the adapter forces the list to redraw from the rebuilt alist1.
				lv.setAdapter(listAdapter);

			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (level == 0) {
					cat1 = lv.getItemAtPosition(position).toString();
					level = 1;
				} else if (level == 1) {
					cat2 = lv.getItemAtPosition(position).toString();
					level = 2;
				} else if (level == 2) {
					cat3 = lv.getItemAtPosition(position).toString();
					level = 3;

					Toast.makeText(getApplicationContext(), "Relax", 1111).show();
					showDialog(1);
				}

				// Cleared first because LoadData.onPostExecute appends to alist1; without this the
				// next level's names would follow the old ones.
				alist1.clear();
				// setContentView inflates new views, so lv and ed1 are rebound, the filter box
				// comes back empty and new listeners are attached.
				onCreate(null);

			}
		});

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alist1.size();
		}

		@Override
		public Object getItem(int position) {
			return alist1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View conView, ViewGroup viewGroup) {
			LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = li.inflate(R.layout.listcontent, null);

			TextView tv1 = (TextView) view.findViewById(R.id.testS);
			tv1.setText(alist1.get(position));

			return view;

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Shared static flag: true while this screen is in the foreground, cleared again in
		// onPause.
		Constants.isAppResumed=true;
	}

	@Override
	protected void onPause() {
		super.onPause(); {
			Constants.isAppResumed=false;
		}
	}

	@Deprecated
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.create();
		builder.setTitle("Set Catagory");
		// One chosen name per line, in level order.
		builder.setMessage(cat1 + "\n" + cat2 + "\n" + cat3);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The result carries the three picks under the keys val1, val2 and val3.
				Intent in = new Intent();
				in.putExtra("val1", cat1);
				in.putExtra("val2", cat2);
				in.putExtra("val3", cat3);
				setResult(Activity.RESULT_OK, in);
				finish();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// finish() does not end this method, so the loop below still runs after it.
				finish();

				for (int i = 0; i < cat_list.size(); i++) {
					alist1.add(cat_list.get(i).getName());
					Toast.makeText(getApplicationContext(),
							cat_list.get(i).getName() + "", 111).show();
				}

			}
		});

		builder.show();
		// The visible dialog is the one builder.show() created; the value returned here comes from
		// the base class.
		return super.onCreateDialog(id);
	}

	class LoadData extends AsyncTask<String, String, String> {

		/**
		 * One progress dialog per task, shown in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(CatagorySelection.this);
			pd.setTitle("Please Wait...");
			pd.setMessage("Loading Data!!");
			pd.show();
			// Back can dismiss the progress dialog; the background load keeps running regardless.
			pd.setCancelable(true);
		}

		@Override
		protected String doInBackground(String... uri) {

			System.out
					.println("getting each category budiness list url from category selection class>>>>>>>>>>>>>>>>>"
							+ uri[0]);

			try {

				// Any exception or failed load leaves cat_list as it was.
				ArrayList<NamesPojo> names = parser.getList(uri[0]);
				if (names != null) {
					// Swapped on the worker thread; onPostExecute reads it on the UI thread only
					// after this method returns.
					cat_list = names;
				}

			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// level is read when the load finishes, which is the value set by the click that
			// started it.
			if (level == 0) {
				// An empty list, or one of exactly one entry, is skipped.
				if (cat_list != null && cat_list.size() - 1 > 0) {
					for (int i = 0; i < cat_list.size(); i++) {
						alist1.add(cat_list.get(i).getName());
					}
					// The first name is dropped; for example entries A, B, C are shown as B and C.
					alist1.remove(0);
					lv.setAdapter(listAdapter);
				}
			} else if (level == 1 || level == 2) {
				// Only the first entry's name is read at these levels; an empty list is skipped.
				if (cat_list != null && !cat_list.isEmpty()) {
					// subcategories come back as one comma-separated name
					String names[] = cat_list.get(0).getName().split(",");
					for (int i = 0; i < names.length; i++) {
						alist1.add(names[i]);
					}
					lv.setAdapter(listAdapter);
				}

			}
		}
	}
}
