/*
 * Lists the user's stored data recharge plans and returns the tapped one to the host activity.
 * onCreate copies each entry of the getUserDataplans preferences into plansList as a one-entry map
 * of key to value string, in whatever order getAll's map yields them. MyAdapter renders one row
 * per map. The click handler reads the row's two text views back and finishes the activity with
 * them as the "plan" and "amount" extras. The progress dialog is shown and dismissed within the
 * same synchronous onCreate.
 */
package com.obvitix.searchengine;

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

public class DataRechargePlans  extends Fragment{

    ListView rechargeplanList;
	Context context;
	Map<String, String> plansMap=null;
	ArrayList<Map<String, String>> plansList= new ArrayList<Map<String,String>>();
	/**
	 * Static, so the preferences handle assigned by the latest onCreate is reachable through the
	 * class.
	 */
	public  static SharedPreferences dataPLans;
	ProgressDialog pd;
	MyAdapter myAdapter=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pd= ProgressDialog.show(getActivity(), "Checking Availability!", "Please Wait");
		pd.setCancelable(true);
		this.dataPLans=getActivity().getSharedPreferences(Constants.getUserDataplans,Context.MODE_PRIVATE);
		Map<String, ?> keys=dataPLans.getAll();
		
		
		for (Map.Entry<String, ?> entry : keys.entrySet()) 
		{
			System.out.println("map values new data plans>>>>" + entry.getKey() + ": "
					   + entry.getValue().toString());
			HashMap<String, String> temp=new HashMap<String, String>();
			// One map per entry. A non-string value is stored through toString, so an Integer 199
			// becomes "199".
			temp.put(entry.getKey(), entry.getValue().toString());
			plansList.add(temp);
			}
		
		pd.dismiss();
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.data_recharge, container, false);
		rechargeplanList = (ListView) view.findViewById(R.id.list_view_datarecharge);
		myAdapter=new MyAdapter(getActivity(),plansList);
		rechargeplanList.setAdapter(myAdapter);
		
		rechargeplanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3) {
				TextView rechargePlan=(TextView) view.findViewById(R.id.data_recharge_plan_name);
				// getView fills this view with the preference value, so "plan" is the stored value
				// and "amount" below is the stored key.
				String selectedPlan=rechargePlan.getText().toString();
				TextView rechargeplan_amount=(TextView) view.findViewById(R.id.data_rechargeplan_amount);
				String selectedAmount=rechargeplan_amount.getText().toString();
				Toast.makeText(getActivity(), "selectedPlan>>>>>>>"+index+"=="+selectedPlan+"::::"+selectedAmount, Toast.LENGTH_LONG).show();
				
				Intent  returnIntent = new Intent();
	            returnIntent.putExtra("plan",selectedPlan);
	            returnIntent.putExtra("amount",selectedAmount);
	            // Sets the result on the host activity and finishes it, so the extras go to
	            // whoever started that activity for a result.
	            getActivity().setResult(getActivity().RESULT_OK,returnIntent);
	            getActivity().finish();
				 
			}
		});
		
		return view;
	}
	
	private class MyAdapter extends BaseAdapter{
		Context context;
		ArrayList<Map<String, String>> planlist;
		LayoutInflater layoutInflater;
		
		public MyAdapter(Context context, ArrayList<Map<String, String>> list) {
			this.context=context;
			planlist=list;
			layoutInflater=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			
	}
		@Override
		public int getCount() {
			// Counts the outer plansList, which is the same list passed in as planlist, so both
			// index the same rows.
			return plansList.size();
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
			View row=convertView;
			if(row==null){
					// Reuses convertView when it is given, so the texts set below must overwrite
					// the recycled row's old contents.
					row=layoutInflater.inflate(R.layout.data_custom_list_item, null);    
			
				 }
			final TextView planDescription=(TextView) row.findViewById(R.id.data_rechargeplan_amount);
			final TextView planAmount=(TextView) row.findViewById(R.id.data_recharge_plan_name);
			if(plansList.equals("") || plansList==null)
				System.out.println("plansList is not ready>>>>>>>>>>check");
			else
			{
				// Each map holds one entry, so the loop runs once. The key goes into the
				// data_rechargeplan_amount view and the value into data_recharge_plan_name.
				for (Iterator<String> keysItr = plansList.get(position).keySet().iterator(); keysItr.hasNext();) {
					String key = keysItr.next();
					System.out.println("key is >>>"+key);
					planDescription.setText(key.toString());
					String value = planlist.get(position).get(key);
					System.out.println("value is>>>"+value);
					planAmount.setText(value.toString());
				}
		}
			return row;
	
	}
	}
}
