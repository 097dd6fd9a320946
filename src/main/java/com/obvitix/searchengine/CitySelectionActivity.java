/*
 * Lets the user pick a city from a list stored in shared preferences, narrowed by a typed prefix,
 * and returns it to the caller. loadCities reads the stored comma-separated string off the UI
 * thread into cityssarray, then fills alist1 with the URL-decoded names. MyAdapter displays
 * alist1, and the text watcher rebuilds it from cityssarray on each edit. A click stores the name
 * in selectedCity and opens a dialog: OK returns the name with RESULT_OK under the selectedCity
 * extra, Cancel just closes the screen.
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

import com.obvitix.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class CitySelectionActivity extends Activity {

    /**
     * Decoded city names currently listed; filled by loadCities and rebuilt by the text watcher.
     */
    private ArrayList<String> alist1 = new ArrayList<String>();
    private EditText ed1;
    private MyAdapter listAdapter;
    private ListView lv;
    /**
     * Set by a list click, then read by the dialog and placed in the result.
     */
    private String selectedCity;
    private SharedPreferences citySharedPref;
    /**
     * Raw, still-encoded entries split from the stored string; decoded each time they are listed
     * or matched.
     */
    String[] cityssarray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Sherlock_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_selection);
        listAdapter = new MyAdapter();
        lv = (ListView) findViewById(R.id.listView1);
        ed1 = (EditText) findViewById(R.id.editText1);
        // The load starts before the watcher is attached; text typed before it finishes matches
        // nothing, since cityssarray is still null.
        new loadCities().execute();
        ed1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable ed) {
                alist1.clear();
                // cityssarray stays null until the loader finishes, or for good if no cities are
                // stored. Matching runs on the decoded names. For example, "New+York" is shown
                // as "New York", and typing "new y" matches it.
                if (cityssarray != null) {
                    for (int i = 0; i < cityssarray.length; i++) {
                        try {
                            String city = URLDecoder.decode(cityssarray[i], "UTF-8");
                            if (city.toLowerCase().startsWith(ed.toString().toLowerCase())) {
                                alist1.add(city);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Resetting the adapter redraws the list from the rebuilt alist1.
                lv.setAdapter(listAdapter);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list holds decoded names, after the first load and after filtering.
                selectedCity = lv.getItemAtPosition(position).toString();

                showDialog(1);
                // The list behind the dialog is emptied; notifyDataSetChanged makes the view show
                // that at once.
                alist1.clear();
                listAdapter.notifyDataSetChanged();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shared static flag: true while this screen is in the foreground, cleared again in
        // onPause.
        Constants.isAppResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        {
            Constants.isAppResumed = false;
        }
    }

    @Deprecated
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.create();
        builder.setTitle("Selected City");
        builder.setMessage(selectedCity);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent in = new Intent();
                // The caller receives the decoded name under the key selectedCity.
                in.putExtra("selectedCity", selectedCity);
                setResult(Activity.RESULT_OK, in);
                finish();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No result is set here, so the caller gets RESULT_CANCELED.
                finish();
            }
        });

        builder.show();
        return super.onCreateDialog(id);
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
            try {
                // alist1 already holds decoded names, so this decodes a second time; plain names
                // such as "New York" come through unchanged.
                tv1.setText(URLDecoder.decode(alist1.get(position), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return view;

        }
    }

    class loadCities extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(CitySelectionActivity.this);
            pd.setTitle("Please Wait...");
            pd.setMessage("Loading Data!!");
            pd.show();
            pd.setCancelable(true);
        }

        @Override
        protected String doInBackground(String... uri) {
            try {
                // Preferences are read here, off the UI thread.
                citySharedPref = getApplicationContext().getSharedPreferences(Constants.getCitySharedPref1, Context.MODE_PRIVATE);
                // A missing key yields null; the split below then throws NullPointerException, the
                // empty catch swallows it, and cityssarray stays null.
                String allcities = citySharedPref.getString(Constants.getCities1, null);
                System.out.println("all cities before adding to adapter cityselection>>>>>>>>>> " + allcities);
                // cities are stored as one comma-separated, URL-encoded string
                cityssarray = allcities.split(",");

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // A single entry is skipped: a stored "Pune" with no comma splits to length 1, 1 - 1
            // is 0, and the list stays empty.
            if (cityssarray != null&& cityssarray.length - 1 != 0) {
                for (int i = 0; i < cityssarray.length; i++) {
                    try {
                        alist1.add(URLDecoder.decode(cityssarray[i], "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        System.out.println("cities not added to adapter in cityselection class>>>>>>>>>>>>>>>");
                        e.printStackTrace();
                    }
                }
                lv.setAdapter(listAdapter);
            }
        }
    }

}
