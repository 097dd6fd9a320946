/*
 * Builds the about-us screen, choosing the Arabic or the default layout from Constants.DB, binding
 * its text views and turning the website line into a tappable link. While the screen is visible it
 * sets the shared Constants.isAppResumed flag, and it clears the flag again on pause.
 */
package com.obvitix.searchengine;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obvitix.util.Constants;

public class AboutusFragment extends SherlockFragment {
	
	TextView about,qn,qn_desc,vision,mission;
	View v;
	TextView Web;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		try{
			
			// Any value of Constants.DB other than exactly "AR" falls through to the default
			// layout.
			if(Constants.DB.equals("AR")){
				v = inflater.inflate(R.layout.about_us_ar, null);}
			else{
				v = inflater.inflate(R.layout.about_us, null);}
		}catch(Exception e){
			e.printStackTrace();
			}

		about = (TextView)v.findViewById(R.id.about);
		qn = (TextView)v.findViewById(R.id.qn);
		qn_desc = (TextView)v.findViewById(R.id.qn_desc);
		vision = (TextView)v.findViewById(R.id.vision_desc);
		mission = (TextView)v.findViewById(R.id.mission_desc);
		
		Web=(TextView) v.findViewById(R.id.dls_site);
		String text = "Visit our website: <a href='http://www.searchportal.example'>www.searchportal.example</a>";
		Web.setText(Html.fromHtml(text));
		// Html.fromHtml only turns the anchor into a link span; this movement method is what makes
		// a tap on it open the link.
		Web.setMovementMethod(LinkMovementMethod.getInstance());
		return v;
		}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Set true here and false in onPause, so the flag follows whether this screen is in the
		// foreground.
		Constants.isAppResumed=true;

	}
	
	@Override
	public void onPause() {
		super.onPause();
		Constants.isAppResumed=false;

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
}
