/*
 * Shows the user's reward points per category and lets a user with enough points submit contact
 * details to claim a gift. onCreate reads each category's numeric score and display string from
 * static fields of CheckPoints. It shows the string and picks the r3 or w3 image by whether the
 * score meets that category's target. It then sums the scores into static totals and a percentage.
 * The gift button opens either a details form or a notice, depending on totalPoints at click time.
 * The form's save handler copies the validated fields into instance strings, and the
 * uploadGiftDetails task posts them with the stored user id and name.
 */
package com.obvitix.socialmodule;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.obvitix.chat.ChatHome;
import com.obvitix.searchengine.BaseActivity;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;
import com.obvitix.util.CustomHttpClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Rewards extends BaseActivity {
	TextView status, nos, pts, cat;
	/**
	 * Loaded from the profile preferences in onCreate with a null default, so both can be null
	 * when the keys were never saved. They are sent as User_id and User_name.
	 */
	static String uId, uName;
	/**
	 * Set in onCreate from CheckPoints. They are public static, so they keep the last computed
	 * values after this activity finishes.
	 */
	public static int totalPoints, totalNonConPoints;
	/**
	 * Whole-number percentage of a 1000-point goal. Integer division truncates it, and it can pass
	 * 100.
	 */
	public static int totalPer;
	Button collectGift;
	/**
	 * Written by the save handler on the UI thread and read later by uploadGiftDetails on its
	 * background thread. They must be filled before the task is executed.
	 */
	String uNameStr, uMobileStr, uCityStr, uStateStr, uMobNetWorkStr;
	Intent nextActivity;
	private boolean proceed = true;
	static SharedPreferences prefs;
	private ActionBar mSupportActionBar;

	/**
	 * Hands the layout resource to BaseActivity instead of calling setContentView here.
	 */
	public Rewards() {
		super(R.layout.rewards);
	}
	@Override	
	public void onBackPressed() {
		finish();
	}
	/**
	 * Static view references are reassigned on every onCreate, so they point at the views of the
	 * most recently created instance.
	 */
	static TextView profilePointsTV;
	static TextView invitePointsTV;
	static TextView refer_noConPointsTV;
	static TextView refer_conPointsTV;
	static TextView busPointsTV;
	static TextView workPointsTV;
	static TextView studyPointsTV;
	static TextView sub_noConPointsTV;
	static TextView sub_ConPointsTV;
	static TextView ratingPointsTV;
	static TextView totalPointsTV;
	static TextView totalPercTV;
	static TextView totalNonConPointsTV;

	static String profilePointsStr;
	static String invitePointsStr;
	static String refer_noConPointsStr;
	static String refer_conPointsStr;
	static String busPointsStr;
	static String workPointsStr;
	static String studyPointsStr;
	static String sub_noConPointsStr;
	static String sub_ConPointsStr;
	static String ratingPointsStr;
	static String totalPointsStr;
	static String totalPerStr;
	static int profileNum = 1;
	Constants cons;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the views created there use the Sherlock
		// light theme.
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setHomeUpVisibility(true);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Both values are read once here. The upload task reuses them through the static fields.
		prefs = getSharedPreferences(Constants.getProfileSharedPref, MODE_PRIVATE);
		uId = prefs.getString(Constants.getUserId, null);
		uName = prefs.getString(Constants.getUserName, null);
		status_img_profile = (ImageView) findViewById(R.id.imageView1);
		status_img_invite = (ImageView) findViewById(R.id.imageView2);
		status_img_bus = (ImageView) findViewById(R.id.statusImg_bus);
		status_img_refer_noCon = (ImageView) findViewById(R.id.imageView4);
		status_img_refer_con = (ImageView) findViewById(R.id.imageView5);
		status_img_work = (ImageView) findViewById(R.id.imageView6);
		status_img_study = (ImageView) findViewById(R.id.imageView7);
		status_img_sub_noCon = (ImageView) findViewById(R.id.imageView8);
		status_img_sub_Con = (ImageView) findViewById(R.id.imageView9);
		status_img_rating = (ImageView) findViewById(R.id.imageView10);
		status_img_total = (ImageView) findViewById(R.id.imageView11);
		status_img_totalNoCon = (ImageView) findViewById(R.id.imageView12);
		
		busPointsTV = (TextView) findViewById(R.id.bus_points);
		workPointsTV = (TextView) findViewById(R.id.work_points);
		studyPointsTV = (TextView) findViewById(R.id.study_points);
		refer_noConPointsTV = (TextView) findViewById(R.id.refer_noCon_points);
		profilePointsTV = (TextView) findViewById(R.id.profile_points);
		invitePointsTV = (TextView) findViewById(R.id.invite_points);
		sub_noConPointsTV = (TextView) findViewById(R.id.sub_noCon_points);
		refer_conPointsTV = (TextView) findViewById(R.id.refer_con_points);
		sub_ConPointsTV = (TextView) findViewById(R.id.sub_Con_points);
		ratingPointsTV = (TextView) findViewById(R.id.rating_points);
		totalPointsTV = (TextView) findViewById(R.id.total_points);
		totalNonConPointsTV = (TextView) findViewById(R.id.total_nonCon_points);
		
		busText = (TextView) findViewById(R.id.bus);
		workText = (TextView) findViewById(R.id.work);
		studyText = (TextView) findViewById(R.id.study);
		refer_noConText = (TextView) findViewById(R.id.refer_noCon);
		profileText = (TextView) findViewById(R.id.profile);
		inviteText = (TextView) findViewById(R.id.invite);
		sub_noConText = (TextView) findViewById(R.id.sub_noCon);
		refer_conText = (TextView) findViewById(R.id.refer_con);
		sub_ConText = (TextView) findViewById(R.id.sub_Con);
		ratingText = (TextView) findViewById(R.id.rating);
		totalText = (TextView) findViewById(R.id.total);
		totalNonConText = (TextView) findViewById(R.id.total_nonCon);

		title = (TextView) findViewById(R.id.re_pts);
		nos = (TextView) findViewById(R.id.nos);
		cat = (TextView) findViewById(R.id.re_cat);
		pts = (TextView) findViewById(R.id.pts);
		status = (TextView) findViewById(R.id.status_text);
		collectGift = (Button) findViewById(R.id.gift_btn);

		
		// Replaces the layout's default labels with the Arabic ones when the database code is
		// "AR". In every other case the layout text stays as it is.
		if (Constants.DB.equals("AR")) {
			busText.setText("نحن لا نعرف أعمالك");
			workText.setText("هل انت تعمل ؟");
			studyText.setText("اين تدرس انت ؟");
			refer_noConText.setText("إحالة الاعمال الى نقاط غير مؤكدة");
			profileText.setText("ملفي الشخصي");
			inviteText.setText("ادعو اصدقائك");
			sub_noConText.setText("تقديم أي نتائج غير مؤكدة النقاط");
			refer_conText.setText("إحالة الاعمال الى نقاط مؤكدة");
			sub_ConText.setText("تقديم آي نتائج مؤكدة النقاط ");
			ratingText.setText("نقاط تقييمك");
			totalText.setText("مجموع مكافأة النقاط");
			totalNonConText.setText("مجموع غير مؤكد للنقاط ");
			title.setText("مكافأة النقاط");
			cat.setText("مكافأة الفئات");
			pts.setText("النقاط");
			status.setText("الحالة");
			collectGift.setText("انقر لجمع هديتك");
		}
			
		
		// Every category shows its CheckPoints string in both branches, so only the image differs.
		// Most targets use exact equality, so a bus score of 100 gets r3 but 90 or 120 gets w3.
		if (CheckPoints.busPoints == 100) {
			busPointsTV.setText(CheckPoints.userBusPoints1);
			status_img_bus.setImageResource(R.drawable.r3);
		} else {
			busPointsTV.setText(CheckPoints.userBusPoints1);
			status_img_bus.setImageResource(R.drawable.w3);
		}
		if (CheckPoints.workPoints == 100) {
			workPointsTV.setText(CheckPoints.workPoints1);
			status_img_work.setImageResource(R.drawable.r3);
		} else {
			workPointsTV.setText(CheckPoints.workPoints1);
			status_img_work.setImageResource(R.drawable.w3);
		}
		if (CheckPoints.studyPoints == 100) {
			studyPointsTV.setText(CheckPoints.studyPoints1);
			status_img_study.setImageResource(R.drawable.r3);
		} else {
			studyPointsTV.setText(CheckPoints.studyPoints1);
			status_img_study.setImageResource(R.drawable.w3);
		}
		// This category and sub_noCon use >= instead, so a score of 150 still gets r3.
		if (CheckPoints.refer_noConPoints >= 100) {
			refer_noConPointsTV.setText(CheckPoints.NoConBusPoints1);
			status_img_refer_noCon.setImageResource(R.drawable.r3);
		} else {
			refer_noConPointsTV.setText(CheckPoints.NoConBusPoints1);
			status_img_refer_noCon.setImageResource(R.drawable.w3);
		}
		// The profile target is 200, not 100.
		if (CheckPoints.profilePoints == 200) {
			profilePointsTV.setText(CheckPoints.profilePoints1);
			status_img_profile.setImageResource(R.drawable.r3);
		} else {
			profilePointsTV.setText(CheckPoints.profilePoints1);
			status_img_profile.setImageResource(R.drawable.w3);
		}
		if (CheckPoints.invitePoints == 100) {
			invitePointsTV.setText(CheckPoints.googlePoints1);
			status_img_invite.setImageResource(R.drawable.r3);
		} else {
			invitePointsTV.setText(CheckPoints.googlePoints1);
			status_img_invite.setImageResource(R.drawable.w3);
		}
		if (CheckPoints.sub_noConPoints >= 100) {
			sub_noConPointsTV.setText(CheckPoints.noConNonBusPoints1);
			status_img_sub_noCon.setImageResource(R.drawable.r3);
		} else {
			sub_noConPointsTV.setText(CheckPoints.noConNonBusPoints1);
			status_img_sub_noCon.setImageResource(R.drawable.w3);
		}
		if (CheckPoints.refer_conPoints == 100) {
			refer_conPointsTV.setText(CheckPoints.cfBPoints1);
			status_img_refer_con.setImageResource(R.drawable.r3);
		} else {
			refer_conPointsTV.setText(CheckPoints.cfBPoints1);
			status_img_refer_con.setImageResource(R.drawable.w3);
		}
		if (CheckPoints.sub_ConPoints == 100) {
			sub_ConPointsTV.setText(CheckPoints.ConNoBusPoints1);
			status_img_sub_Con.setImageResource(R.drawable.r3);
		} else {
			sub_ConPointsTV.setText(CheckPoints.ConNoBusPoints1);
			status_img_sub_Con.setImageResource(R.drawable.w3);
		}
		if (CheckPoints.ratingPoints == 100) {
			ratingPointsTV.setText(CheckPoints.ratePoints1);
			status_img_rating.setImageResource(R.drawable.r3);
		} else {
			ratingPointsTV.setText(CheckPoints.ratePoints1);
			status_img_rating.setImageResource(R.drawable.w3);
		}
		// Only the eight confirmed categories count toward the gift threshold. With every category
		// at its target the sum is 200 + 7 × 100 = 900.
		totalPoints = CheckPoints.profilePoints + CheckPoints.invitePoints
				 + CheckPoints.busPoints + CheckPoints.refer_conPoints
				 + CheckPoints.workPoints + CheckPoints.studyPoints
				+ CheckPoints.sub_ConPoints + CheckPoints.ratingPoints;
		// The two unconfirmed categories are summed separately and never added to totalPoints.
		totalNonConPoints = CheckPoints.refer_noConPoints
				+ CheckPoints.sub_noConPoints;
		totalNonConPointsTV.setText(Integer.toString(totalNonConPoints));
		// Needs exactly 200. For example, 100 + 100 gives r3, but 150 + 100 = 250 gives w3 even
		// though each part met its own >= 100 test.
		if (totalNonConPoints == 200) {
			status_img_totalNoCon.setImageResource(R.drawable.r3);
		} else {
			status_img_totalNoCon.setImageResource(R.drawable.w3);
		}
		totalPointsTV.setText(Integer.toString(totalPoints));
		// The total image needs exactly 1000. A total of 1100 gets w3, yet it still passes the >=
		// 1000 gift check below.
		if (totalPoints == 1000) {
			status_img_total.setImageResource(R.drawable.r3);
		} else {
			status_img_total.setImageResource(R.drawable.w3);
		}
		totalPercTV = (TextView) findViewById(R.id.total_perNum);
		// Multiplying before dividing keeps the integer result useful. For example, 100 × 750 /
		// 1000 = 75, while 750 / 1000 × 100 would give 0. A total of 1200 gives 120.
		totalPer = 100 * totalPoints / 1000;
		totalPercTV.setText(Integer.toString(totalPer));
		// The handler reads the static totalPoints when clicked, so it sees whatever value the
		// latest onCreate stored.
		collectGift.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A total of 1000 or more opens the gift form. Below 1000 the notice dialog shows.
				if (totalPoints >= 1000) {
					final Dialog dialog = new Dialog(Rewards.this);

					if (Constants.DB.equals("AR"))
						dialog.setTitle("انقر لجمع هديتك");
					else
						dialog.setTitle("Collect Gift");
					dialog.setContentView(R.layout.collect_gift);
					dialog.show();
					final EditText uNameGift, mobileGift, mNetworkGift, cityGift, stateGift;
					uNameGift = (EditText) dialog
							.findViewById(R.id.name_gift);
					mobileGift = (EditText) dialog
							.findViewById(R.id.mobile_gift);
					mNetworkGift = (EditText) dialog
							.findViewById(R.id.mobile_network_gift);
					cityGift = (EditText) dialog
							.findViewById(R.id.city_gift);
					stateGift = (EditText) dialog
							.findViewById(R.id.state_gift);
					// These reads run right after the dialog is shown, so they only capture the
					// fields' initial contents. The save handler reads the fields again before any
					// upload.
					uNameStr = uNameGift.getText().toString();
					uMobileStr = mobileGift.getText().toString();
					uMobNetWorkStr = mNetworkGift.getText().toString();
					uCityStr = cityGift.getText().toString();
					uStateStr = stateGift.getText().toString();
					Button save = (Button) dialog
							.findViewById(R.id.save_gift);
					// The checks run in a fixed order: name, mobile length, network, city, then
					// state. Only the first failing field gets an error, and the upload starts
					// only when all pass.
					save.setOnClickListener(new OnClickListener() {
						public void onClick(final View v) {
							if (uNameGift.length() > 0) {
								uNameStr = uNameGift.getText().toString();
								// Mobile length counts characters, not digits. "9876543210" (10)
								// passes, while "98765 43210" (11) is rejected.
								if (mobileGift.length() == 12
										| mobileGift.length() == 10) {
									uMobileStr = mobileGift.getText().toString();
									if (mobileGift.length() > 1) {
										uMobileStr = mobileGift.getText()
												.toString();
										if (mNetworkGift.length() > 0) {
											uMobNetWorkStr = mNetworkGift
													.getText().toString();
											if (cityGift.length() > 0) {
												uCityStr = cityGift.getText().toString();
												if (stateGift.length() > 0) {
													uStateStr = stateGift.getText().toString();
													
													// A fresh task is created for each successful save,
													// because an AsyncTask instance can be executed only
													// once. The dialog stays open while the task runs.
													new uploadGiftDetails().execute();
													
												} else {
													stateGift.setError("State Name Required");
													proceed = false;
												}

											} else {
												cityGift.setError("City Name Required");
												proceed = false;
											}
										} else {
											mNetworkGift
													.setError("Network Name Required");
											proceed = false;
										}

									} else {
										mNetworkGift
												.setError("Mobile Number Required");
										proceed = false;
									}

								} else {
									mobileGift
											.setError("Enter Correct Mobile Number");
									proceed = false;
								}
							} else {
								uNameGift.setError("Name Required");
								proceed = false;
							}
						}
					});
					
				} else {
					// Below 1000 the form is not shown. Instead, a one-button notice explains the
					// requirement.
					Toast.makeText(getApplicationContext(),
							"You need to get 1000 points", 200).show();
					// Reuses the generic two-button dialog layout as a one-button notice. The
					// negative button is disabled and removed from the layout with GONE, and the
					// positive button only dismisses the dialog.
					final Dialog dialog = new Dialog(Rewards.this);
					dialog.setContentView(R.layout.dialog_custom);
					if (Constants.DB.equals("AR"))
						dialog.setTitle("انقر لجمع هديتك");
					else
						dialog.setTitle("Collect Gift");
					dialog.show();
					TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
					Button yes = (Button) dialog.findViewById(R.id.positive_btn);
					Button no = (Button) dialog.findViewById(R.id.negative_btn);
					yes.setGravity(Gravity.CENTER);	
					no.setEnabled(false);
					no.setVisibility(View.GONE);
					
					if (Constants.DB.equals("AR"))
					{
						// The message text is the same for both languages. Only the button label
						// is localized.
						text.setText("You must have 1000 or above Points to get Gift");
						yes.setText("حسنا");
					}else
					{
						text.setText("You must have 1000 or above Points to get Gift");
						yes.setText("Ok");
					}
					yes.setOnClickListener(new OnClickListener() 
					{
						public void onClick(View v) 
						{
							dialog.dismiss();
						}
					});
		
				}
			}
		});
		profileLinear = (LinearLayout) findViewById(R.id.profile_linear);
		inviteLinear = (LinearLayout) findViewById(R.id.invite_linear);
		busLinear = (LinearLayout) findViewById(R.id.bus_linear);
		refer_noConLinear = (LinearLayout) findViewById(R.id.referNo_linear);
		refer_conLinear = (LinearLayout) findViewById(R.id.referCon_linear);
		workLinear = (LinearLayout) findViewById(R.id.work_linear);
		studyLinear = (LinearLayout) findViewById(R.id.study_linear);

		sub_noConLinear = (LinearLayout) findViewById(R.id.subNo_linear);
		sub_ConLinear = (LinearLayout) findViewById(R.id.subCon_linear);
		ratingLinear = (LinearLayout) findViewById(R.id.rating_linear);
	}

	LinearLayout busLinear, workLinear, studyLinear, refer_noConLinear,
			refer_conLinear, profileLinear, inviteLinear, sub_noConLinear,
			sub_ConLinear, ratingLinear;

	TextView busText, workText, studyText, refer_noConText, profileText,
			inviteText, sub_noConText, refer_conText, sub_ConText, ratingText,
			totalText, totalNonConText, title;
	ImageView status_img_bus, status_img_work, status_img_study,
			status_img_refer_noCon, status_img_refer_con, status_img_profile,
			status_img_invite, status_img_sub_noCon, status_img_sub_Con,
			status_img_rating, status_img_total, status_img_totalNoCon;

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Finishes this screen and opens the drawer through HomeScreen's static fields. These must
		// already have been set by a HomeScreen instance, or the call fails.
		if (item.getItemId() == android.R.id.home) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);

			return true;
		} else if (item.getItemId() == R.id.wallet_button) {
			finish();
			startActivity(new Intent(this, ChatHome.class));
			return true;
		}
		// Items not handled above are passed to the superclass's options handler.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * A non-static inner class, so it reads the outer activity's form strings and calls its toast
	 * and finish methods directly.
	 */
	class uploadGiftDetails extends AsyncTask<Void, Void, Void>
	{
		/**
		 * The list belongs to a single task instance. Because each save creates a new task,
		 * parameters from earlier attempts are never resent.
		 */
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String res;
		String url;
		
		@Override
        protected void onPreExecute() 
        {
        		
        }
		
        @Override
        protected Void doInBackground(Void... arg0) 
        {
			try
			{
				// Cleared first so that any exception before the response arrives leaves res null
				// for onPostExecute.
				res=null;
				url = Constants.BaseURL;
				// Sends the eight form parameters in this order. The user fields come from
				// preferences and the gift fields from the dialog.
				nameValuePairs.add(new BasicNameValuePair("User_id", uId));
				nameValuePairs.add(new BasicNameValuePair("User_name", uName));
				nameValuePairs.add(new BasicNameValuePair("uName_Gift", uNameStr));
				nameValuePairs.add(new BasicNameValuePair("uMobile_Gift", uMobileStr));
				nameValuePairs.add(new BasicNameValuePair("uMobileNetwork_Gift", uMobNetWorkStr));
				nameValuePairs.add(new BasicNameValuePair("uCity_Gift", uCityStr));
				nameValuePairs.add(new BasicNameValuePair("uState_Gift", uStateStr));
				nameValuePairs.add(new BasicNameValuePair("db", Constants.DB));
				
				// Posts to the base URL with "userGiftDetails" appended. The reply body, as
				// returned by the client, is stored in res.
				res = CustomHttpClient.executeHttpPost(url
						+ "userGiftDetails", nameValuePairs);
			} catch (Exception e) {

			}
			return null;
        }

        @Override
        protected void onPostExecute(Void result) 
        {
            // This runs once doInBackground returns, which also happens when the post threw,
            // because that exception is caught there; res is then null. Only the reply "success"
            // counts as sent; otherwise the form stays open to be sent again.
            super.onPostExecute(result);

            // The trim lets a reply such as "success\n" still count as success.
            if (res == null || !res.trim().equals("success")) {
                Toast.makeText(getApplicationContext(), "Failed, Please Try Again", 3000).show();
                return;
            }
            Toast.makeText(getApplicationContext(),
					"Thanks for Submitting Details, Let us Check your Details and 'll Give Gift soon", 3000).show();
            // Closing the activity ends the flow after a successful submission.
            finish();
        }
	}
}
