/*
 * Spinner adapter over a list of strings whose last entry serves as a hint rather than a choice.
 * getCount hides that entry, and both view methods inflate spinner_item and fill its opraterRTxt
 * text from the list by position.
 */
package com.obvitix.searchengine;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class MyAdapter extends ArrayAdapter<String> {
	
	private ArrayList<String> paymentType;
	private Context context;
	
	 public MyAdapter(Context ctx, ArrayList<String> paymentType) {
	        super(ctx, R.layout.spinner_item, paymentType);
	        this.context=ctx;
	        this.paymentType=paymentType;
	    }	 
	 
	 // The last item is only used as a hint and is not listed
	 public int getCount(){
		 	    // Example: for [Cash, Card, Select payment] the spinner shows only positions 0 and
		 	    // 1; an empty list gives -1.
		 	    return super.getCount()-1;
		 	    
		 	 }
	 @Override
		public long getItemId(int position) {
			// Every item reports id 0, so ids cannot tell items apart.
			return 0;
		}
	 @Override
		public View getDropDownView(int position, View convertView,ViewGroup parent) {
			 LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 View mySpinner = inflater.inflate(R.layout.spinner_item, parent, false);
			 System.out.println("in get dropdownview");
			 System.out.println(""+getCount());
			 TextView text =(TextView)mySpinner.findViewById(R.id.opraterRTxt);
				text.setText(paymentType.get(position));
				
				// When the hidden entry is present, each drop-down row also gets the next list
				// entry as its hint. Example: position 1 gets "Select payment".
				if(getCount()==paymentType.size()-1){
				System.out.println("if===="+position);
			 TextView textHint = (TextView) mySpinner.findViewById(R.id.opraterRTxt);
			textHint.setHint(paymentType.get(position+1)); 
				}
			 
			return mySpinner;
		}
	 @Override
		public View getView(int position, View convertView, ViewGroup parent) {
		 
		 LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View mySpinner = inflater.inflate(R.layout.spinner_item, parent, false);
		 System.out.println("in get view");
		 System.out.println(""+position);
		 TextView text =(TextView)mySpinner.findViewById(R.id.opraterRTxt);
		
			text.setText(paymentType.get(position));
			
		 // In the closed spinner the shown text turns gray, and the same entry is also set as its
		 // hint.
		 if(getCount()==paymentType.size()-1){
		 System.out.println("if===="+position);
		 
			
			text.setTextColor(Color.GRAY);

		 TextView textHint = (TextView) mySpinner
					.findViewById(R.id.opraterRTxt);
			textHint.setHint(paymentType.get(position));

		 }
		return mySpinner;
		 
		}
	 
	
}
