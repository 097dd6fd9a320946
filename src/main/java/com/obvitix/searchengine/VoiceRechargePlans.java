/*
 * Lists the saved voice recharge plans and returns the tapped one to the host activity. onCreate
 * copies every entry of the private preferences file named by Constants.getUserVoiceplans into
 * plansList as one-entry maps. The fragment lifecycle then runs onCreateView, which hands that
 * same list to MyAdapter. A row tap puts two of the row's texts into a RESULT_OK intent and
 * finishes the activity.
 */
package com.obvitix.searchengine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VoiceRechargePlans extends Fragment {
	
	ListView rechargeplanList;
	public static SharedPreferences voicePLans,dataPLans;
	Context context;
	Map<String, String> plansMap = null;
	ArrayList<Map<String, String>> plansList = new ArrayList<Map<String, String>>();
	ProgressDialog pd;
	MyAdapter myAdapter = null;
	String selectedPlan = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The dialog is shown and dismissed within this same call, because the preference read
		// below is synchronous, so it never stays up while the list is visible.
		pd = ProgressDialog.show(getActivity(), "Checking Availability!", "Please Wait");
		pd.setCancelable(true);
		
		voicePLans = getActivity().getSharedPreferences(Constants.getUserVoiceplans, Context.MODE_PRIVATE);
		Map<String, ?> keys = voicePLans.getAll();
		// Each entry gets its own map so rows can be indexed by position, and toString() turns any
		// stored type into text, so an int preference 49 shows as "49".
		for(Map.Entry<String,?> entry : keys.entrySet()){
		    System.out.println("map values new>>>>" + entry.getKey() + ": " + entry.getValue().toString());
		    HashMap<String, String> temp = new HashMap<String, String>();
		    temp.put(entry.getKey(), entry.getValue().toString());
		    plansList.add(temp);    
		}
		pd.dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.voice_recharge, container, false); 
		rechargeplanList = (ListView) view.findViewById(R.id.list_view_voicerecharge);
		
		myAdapter = new MyAdapter(getActivity(), plansList);
		rechargeplanList.setAdapter(myAdapter);
		
		rechargeplanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Both texts are read back from the tapped row, not from the list. getView writes
				// the preference value into recharge_plan_name and the key into
				// rechargeplan_amount, so "plan" carries the stored value and "amount" carries the
				// stored key.
				String plan = ((TextView) view.findViewById(R.id.recharge_plan_name)).getText().toString();
				String amount = ((TextView) view.findViewById(R.id.rechargeplan_amount)).getText().toString();
				Toast.makeText(getActivity(), "selectedPlan>>>>>>>"+position+"=="+plan+"::::"+amount, Toast.LENGTH_LONG).show();

				Intent returnIntent = new Intent();
				returnIntent.putExtra("plan", plan);
				returnIntent.putExtra("amount", amount);
				// setResult must precede finish so the caller receives RESULT_OK with both extras;
				// the whole host activity closes, not just this fragment.
				getActivity().setResult(Activity.RESULT_OK, returnIntent);
				getActivity().finish();
			}
		});
		
		return view;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	private class MyAdapter extends BaseAdapter {
		Context context;
		ArrayList<Map<String, String>> planlist;
		LayoutInflater layoutInflater;

		public MyAdapter(Context c,
				ArrayList<Map<String, String>> plansList) {
			context = c;
			planlist = plansList;
			layoutInflater = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}

		@Override
		public int getCount() {
			return plansList.size();
		}

		/**
		 * No item object or id is offered; the click handler works only from the row's views.
		 */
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

			// A recycled row is reused as is; both text views are overwritten below, so no stale
			// text stays.
			View rowview = convertView;

			if (convertView == null) {
				rowview = layoutInflater.inflate(
						R.layout.recharge_plans_custom_list, null);
			}
			
			TextView planDescription = (TextView) rowview
					.findViewById(R.id.rechargeplan_amount);
			TextView planAmount = (TextView) rowview
					.findViewById(R.id.recharge_plan_name);
			
			if (!plansList.equals("") && plansList != null) {
				// Each map holds one entry, so this loop runs once per row; with more entries the
				// last key/value pair would win.
				Iterator<String> keysItr = plansList
						.get(position).keySet().iterator();
				while (keysItr.hasNext()) {
					String key = keysItr.next();
					System.out.println("key is >>>" + key);
					planDescription
							.setText(key.toString());
					String value = planlist.get(position).get(key);
					System.out.println("value is>>>" + value);
					planAmount
							.setText(value.toString());
				}
			} else {
				System.out.println("plansList is not ready>>>>>>>>>>check");
			}
			return rowview;
		}
	}
	
}
