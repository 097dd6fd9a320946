/*
 * Shows one other user's profile, taking the entry from the search, friend request, my friends or
 * suggested friends screen, whichever has its static source flag set. The flags are tested in that
 * order, so the first one set wins, and each branch clears its own flag after use. The entry at
 * that screen's stored position fills the name, gender, city, mobile, email and photo. Mobile and
 * email are shown in full only for my friends entries and for search entries of friend type "3". A
 * friend type code drives the action label, whose clicks send relation requests, and friends get a
 * chat icon that opens a one-to-one chat with the stored friend fields.
 */
package com.obvitix.socialmodule;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.obvitix.chat.ChatHome;
import com.obvitix.chat.ChatwithIndividualuser;
import com.obvitix.searchengine.BaseActivity;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;
import com.obvitix.util.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.StringTokenizer;

/**
 * Show the user's details
 */
public class UsersDetailsPage extends BaseActivity{

	/**
	 * Passes the profile layout id to BaseActivity; the view ids looked up in onCreate belong to
	 * that layout.
	 */
	public  UsersDetailsPage() {
		super(R.layout.friend_profile);
	}

	/**
	 * type1 is both the relation label and its button: its text reflects the entry's friend type
	 * code, and its click listener changes that code.
	 */
	TextView uName,uGender,uCity,uMobile,type1,umail;
	ImageView uImage, chat;
	/**
	 * Static, so every new instance's onCreate overwrites it; uID is null when no user id was
	 * saved, and it is compared with the target id before any relation request.
	 */
	static SharedPreferences profileSharedPref;
	static String uID;
	/**
	 * Only used to reach the search screen's adapter, selected position and source flag.
	 */
	SearchUsersPage search;
	/**
	 * These are the values handed to the chat screen. They are filled when an entry is shown as a
	 * friend or becomes one through accept, and every assignment sets frdCurrentMobile to a single
	 * space.
	 */
	String frdId,frdName,frdImg,frdMobile,frdCurrentMobile;
	Constants cons;
	ImageLoader imageLoader;
	/**
	 * Hold the decoded mobile and email only in the friend request branch; the other branches use
	 * locals of the same names.
	 */
	String mobile,email;
	private ActionBar mSupportActionBar;

	@Override
	public void onBackPressed() {
		// Back finishes the activity directly without calling the superclass method.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate because it must be in place before any view is
		// inflated.
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);

		setHomeUpVisibility(true);
		// Keeps the soft keyboard hidden whenever this screen is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		profileSharedPref = getSharedPreferences(Constants.getProfileSharedPref, MODE_PRIVATE);
		uID = profileSharedPref.getString(Constants.getUserId,null);


		imageLoader = new ImageLoader(getApplicationContext());

		mSupportActionBar = getSupportActionBar();


		uName= (TextView) findViewById(R.id.user_detailName);
		uGender= (TextView) findViewById(R.id.gender_details);
		uCity= (TextView) findViewById(R.id.city_details);
		uMobile= (TextView) findViewById(R.id.mobile_details);
		umail= (TextView) findViewById(R.id.mail_details);

		uImage=(ImageView)findViewById(R.id.image_details);

		type1=(TextView)findViewById(R.id.frdType);

		chat = (ImageView)findViewById(R.id.chat_icon);

		chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.err.println("Send Intent Values - HomeScreen"+frdCurrentMobile);

				// The chat screen reads these extras by key. The friend values are null unless a
				// friend branch or a successful accept filled them, and the user's own id and name
				// come from HomeScreen's static fields.
				Intent inchat  = new Intent(getApplicationContext(), ChatwithIndividualuser.class);
				inchat.putExtra("friendid", frdId);
				inchat.putExtra("friendimgpath", frdImg);
				inchat.putExtra("friendname", frdName);
				inchat.putExtra("userid", HomeScreen.myid);
				inchat.putExtra("userName",HomeScreen.username);
				inchat.putExtra("frdMobile", frdMobile);
				inchat.putExtra("frdCurrentMobile", frdCurrentMobile);
				startActivity(inchat);

			}
		});

		search=new SearchUsersPage();
		//if 1 - from search friends list
		if(search.fromSearchFriends==1)
		{
			try {
				// The masked form keeps up to the first two characters of the mobile and the email.
				String mobile=URLDecoder.decode(search.demoListAdapter.getItem(search.positionSearch).getMobile(), "UTF-8");
				// Math.min keeps substring in range for short values: "9" gives "9" and "" gives
				// "".
				String mobileStart=mobile.substring(0, Math.min(2, mobile.length()));

				// Replacing the whole prefix with the asterisks always yields the eight asterisks,
				// so a mobile of "9876543210" is shown as "98********".
				String mobileMask=mobileStart.replace(mobileStart, "********");

				String email=URLDecoder.decode(search.demoListAdapter.getItem(search.positionSearch).getEmail(), "UTF-8");
				String emailStart=email.substring(0, Math.min(2, email.length()));
				String emailMask=emailStart.replace(emailStart, "********");

				StringTokenizer st1 = new StringTokenizer(email, "@");
				String mailToken1 = null;
				while (st1.hasMoreElements()) {
					mailToken1 = st1.nextElement().toString();

				}
				// Friend type "3" counts as an existing friend: the chat fields are filled from
				// the decoded entry and every detail is shown unmasked.
				if (search.demoListAdapter.getItem(search.positionSearch).getFriendtype().equals("3")) {
					frdId = URLDecoder.decode(search.demoListAdapter.getItem(search.positionSearch).getUserid(), "UTF-8");
					frdName = URLDecoder.decode(search.demoListAdapter.getItem(search.positionSearch).getName(), "UTF-8");
					frdImg = URLDecoder.decode(search.demoListAdapter.getItem(search.positionSearch).getImage(), "UTF-8");
					frdMobile = URLDecoder.decode(search.demoListAdapter.getItem(search.positionSearch).getMobile(), "UTF-8");
					frdCurrentMobile = " ";				
					uName.setText(URLDecoder.decode(search.demoListAdapter.getItem(search.positionSearch).getName(), "UTF-8"));
					uGender.setText(URLDecoder.decode(search.demoListAdapter.getItem(search.positionSearch).getGender(), "UTF-8"));
					uCity.setText(URLDecoder.decode(search.demoListAdapter.getItem(search.positionSearch).getCity(), "UTF-8"));
					uMobile.setText(URLDecoder.decode(search.demoListAdapter.getItem(search.positionSearch).getMobile(), "UTF-8"));
					umail.setText(URLDecoder.decode(search.demoListAdapter.getItem(search.positionSearch).getEmail(), "UTF-8"));
					String imgUrl = Constants.userImagesURL;
					try {

						String image=search.demoListAdapter.getItem(search.positionSearch).getImage();

						// A null image name skips loading. Any exception from decoding or loading
						// is swallowed and leaves the image view as it was.
						if(image!=null){	
							imageLoader.DisplayImage(imgUrl+URLDecoder.decode(image.trim(), "UTF-8"), uImage);
						}
					} catch (Exception e) {
					}	
					// Friends get no relation label; chat is the only action offered.
					type1.setVisibility(View.GONE);
					chat.setVisibility(View.VISIBLE);
				}
				else{

					uName.setText(URLDecoder.decode(search.demoListAdapter.getItem(search.positionSearch).getName(), "UTF-8"));
					uGender.setText(URLDecoder.decode(search.demoListAdapter.getItem(search.positionSearch).getGender(), "UTF-8"));
					uCity.setText(URLDecoder.decode(search.demoListAdapter.getItem(search.positionSearch).getCity(), "UTF-8"));
					uMobile.setText(mobileStart+mobileMask);
					umail.setText(emailStart+emailMask+"@"+mailToken1);
					String imgUrl = Constants.userImagesURL;
					try {

						String image=search.demoListAdapter.getItem(search.positionSearch).getImage();

						if(image!=null){	
							imageLoader.DisplayImage(imgUrl+URLDecoder.decode(image.trim(), "UTF-8"), uImage);
						}							
					} catch (Exception e) {
					}
					// Codes "0", "1" and "2" map to Add, Sent and Accept; any other code leaves
					// the label text unchanged.
					type1.setVisibility(View.VISIBLE);
					if (search.demoListAdapter.getItem(search.positionSearch).getFriendtype().equals("0")) {
						type1.setText("Add");
					}
					else if (search.demoListAdapter.getItem(search.positionSearch).getFriendtype().equals("1")) {
						type1.setText("Sent");
					}
					else if (search.demoListAdapter.getItem(search.positionSearch).getFriendtype().equals("2")) {
						type1.setText("Accept");
					}
				}			
				// Clearing the flag stops a later opening from being taken as a search one. It is
				// reached only if every decode above succeeded.
				search.fromSearchFriends=0;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The listener looks the entry up again at click time, so it sees friend type changes
			// made by earlier clicks.
			type1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					String db = Constants.DB;
					String frndid=search.demoListAdapter.getItem(search.positionSearch).getUserid();
					RelationHandler rHandler=new RelationHandler();
					// No request is sent when the shown entry is the signed-in user.
					if (!frndid.equals(uID)) {

						// Transitions are "0" to "1" by add, "1" to "0" by cancel and "2" to "3"
						// by accept. The code changes only when the reply, trimmed, equals
						// "success" ignoring case; otherwise the label is reset to the current
						// code's text.
						if (search.demoListAdapter.getItem(search.positionSearch).getFriendtype().equals("0")) {
							String operation="add";
							// Trimming lets a reply such as "success\n" still match.
							String relation=rHandler.performRelationHandling(db,uID, frndid,operation).trim();

							if (relation.equalsIgnoreCase("success")) {
								search.demoListAdapter.getItem(search.positionSearch).setFriendtype("1");
								type1.setText("Sent");
							}
							else{

								type1.setText("Add");
							}

						}
						else if (search.demoListAdapter.getItem(search.positionSearch).getFriendtype().equals("1")) {
							String operation="cancel";
							String relation=rHandler.performRelationHandling(db,uID, frndid,operation).trim();

							if (relation.equalsIgnoreCase("success")) {
								search.demoListAdapter.getItem(search.positionSearch).setFriendtype("0");
								type1.setText("Add");
							}
							else{
								type1.setText("Sent");

							}


						}
						else if (search.demoListAdapter.getItem(search.positionSearch).getFriendtype().equals("2")) {

							String operation="accept";

							String relation=rHandler.performRelationHandling(db,uID, frndid,operation).trim();

							if (relation.equalsIgnoreCase("success")) {
								// Once accepted, the pair are friends. The action button is hidden
								// and chat is offered instead, with this friend's details.
								search.demoListAdapter.getItem(search.positionSearch).setFriendtype("3");
								frdId = frndid;
								frdName = uName.getText().toString();
								// The image and mobile are copied as stored in the entry, without
								// the URL decoding used in the type "3" path above.
								frdImg = search.demoListAdapter.getItem(search.positionSearch).getImage();
								frdMobile = search.demoListAdapter.getItem(search.positionSearch).getMobile();
								frdCurrentMobile = " ";
								type1.setVisibility(View.GONE);
								chat.setVisibility(View.VISIBLE);

							}
							else{
								type1.setText("Accept");

							}

						}
						else if (search.demoListAdapter.getItem(search.positionSearch).getFriendtype().equals("3")) {
							String operation="friends";
							String relation=rHandler.performRelationHandling(db,uID, frndid,operation);

							if (relation.equals("success")) 
							{

							}
						}
					}

				}
			});
		}

		//if 2 - from friendrequestlist
		else if(FriendRequests.fromUsersList==2)

		{

			// The name, mobile and email are URL-decoded as in the other three sources; the other
			// values are used as they are.
			frdId = FriendRequests.arraylist.get(FriendRequests.position).getUserid();
			// If the decode throws, frdName keeps its earlier value.
			try {
				frdName = URLDecoder.decode(FriendRequests.arraylist.get(FriendRequests.position).getName(), "UTF-8");
			} catch (Exception e) {
			}
			frdImg = FriendRequests.arraylist.get(FriendRequests.position).getImage();
			frdMobile = FriendRequests.arraylist.get(FriendRequests.position).getMobile();
			frdCurrentMobile = " ";
			mobile=FriendRequests.arraylist.get(FriendRequests.position).getMobile();
			try {
				// On a decode failure the raw value is kept and still masked below.
				mobile=URLDecoder.decode(mobile, "UTF-8");
			} catch (Exception e) {
			}
			String mobileStart=mobile.substring(0, Math.min(2, mobile.length()));
			String mobileMask=mobileStart.replace(mobileStart, "********");
			email=FriendRequests.arraylist.get(FriendRequests.position).getEmail();
			try {
				email=URLDecoder.decode(email, "UTF-8");
			} catch (Exception e) {
			}
			String emailStart=email.substring(0, Math.min(2, email.length()));
			String emailMask=emailStart.replace(emailStart, "********");

			StringTokenizer st = new StringTokenizer(email, "@");
			String mailToken = null;
			while (st.hasMoreElements()) {
				mailToken = st.nextElement().toString();

			}
			uName.setText(frdName);
			// Gender and city from this list are set without decoding.
			uGender.setText(FriendRequests.arraylist.get(FriendRequests.position).getGender());
			uCity.setText(FriendRequests.arraylist.get(FriendRequests.position).getCity());	
			uMobile.setText(mobileStart+mobileMask);
			umail.setText(emailStart+emailMask+"@"+mailToken);
			String imgUrl = Constants.userImagesURL;
			try {

				String image=FriendRequests.arraylist.get(FriendRequests.position).getImage();

				if(image!=null){	
					imageLoader.DisplayImage(imgUrl+URLDecoder.decode(image.trim(), "UTF-8"), uImage);
				}

			} catch (Exception e) {
			}

			// Cleared here unconditionally, since every decode in this branch catches its own
			// exceptions.
			FriendRequests.fromUsersList=0;
		}

		//if 3 - from My friends list
		else if(MyFriendsPage.fromMyFriends==3)
		{

		try {
			MyFriendsPage.demoListAdapter.getItem(MyFriendsPage.position);

			// My friends entries are shown in full, with chat and no relation label. An
			// UnsupportedEncodingException skips the remaining steps, including the flag reset.
			frdId = URLDecoder.decode(MyFriendsPage.demoListAdapter.getItem(MyFriendsPage.position).getUserid(),"UTF-8");
			frdName = URLDecoder.decode(MyFriendsPage.demoListAdapter.getItem(MyFriendsPage.position).getName(),"UTF-8");
			frdImg = URLDecoder.decode(MyFriendsPage.demoListAdapter.getItem(MyFriendsPage.position).getImage(),"UTF-8");
			frdMobile = URLDecoder.decode(MyFriendsPage.demoListAdapter.getItem(MyFriendsPage.position).getMobile(),"UTF-8");
			frdCurrentMobile = " ";
			
			uName.setText(URLDecoder.decode(MyFriendsPage.demoListAdapter.getItem(MyFriendsPage.position).getName(), "UTF-8"));
			uGender.setText(URLDecoder.decode(MyFriendsPage.demoListAdapter.getItem(MyFriendsPage.position).getGender(), "UTF-8"));
			uCity.setText(URLDecoder.decode(MyFriendsPage.demoListAdapter.getItem(MyFriendsPage.position).getCity(), "UTF-8"));
			uMobile.setText(URLDecoder.decode(MyFriendsPage.demoListAdapter.getItem(MyFriendsPage.position).getMobile(), "UTF-8"));
			umail.setText(URLDecoder.decode(MyFriendsPage.demoListAdapter.getItem(MyFriendsPage.position).getEmail(), "UTF-8"));
			String imgUrl = Constants.userImagesURL;
			try {

				String image=MyFriendsPage.demoListAdapter.getItem(MyFriendsPage.position).getImage();

				if(image!=null){	
					imageLoader.DisplayImage(imgUrl+URLDecoder.decode(image.trim(), "UTF-8"), uImage);
				}

			} catch (Exception e) {
			}		
			type1.setVisibility(View.GONE);
			chat.setVisibility(View.VISIBLE);
			
			MyFriendsPage.fromMyFriends=0;
		} 
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
		
		//if 4 - from Suggested friends list
		else if(SuggestedFriendsPage.fromSuggestedFriends==4)
		{
			try {
				SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position);
				// Suggested entries are always masked, whatever their friend type.
				String mobile=URLDecoder.decode(SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).getMobile(), "UTF-8");
				String mobileStart=mobile.substring(0, Math.min(2, mobile.length()));
				String mobileMask=mobileStart.replace(mobileStart, "********");

				String email=URLDecoder.decode(SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).getEmail(), "UTF-8");
				String emailStart=email.substring(0, Math.min(2, email.length()));
				String emailMask=emailStart.replace(emailStart, "********");

				StringTokenizer st1 = new StringTokenizer(email, "@");
				String mailToken1 = null;
				while (st1.hasMoreElements()) {
					mailToken1 = st1.nextElement().toString();

				}
				uName.setText(URLDecoder.decode(SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).getName(), "UTF-8"));
				uGender.setText(URLDecoder.decode(SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).getGender(), "UTF-8"));
				uCity.setText(URLDecoder.decode(SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).getCity(), "UTF-8"));
				uMobile.setText(mobileStart+mobileMask);
				umail.setText(emailStart+emailMask+"@"+mailToken1);
				String imgUrl = Constants.userImagesURL;
				try {

					String image=SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).getImage();

					if(image!=null){	
						imageLoader.DisplayImage(imgUrl+URLDecoder.decode(image.trim(), "UTF-8"), uImage);
					}	

				} catch (Exception e) {
				}

				type1.setVisibility(View.VISIBLE);
				// Only "0" and "1" set the label here; other codes leave the current text.
				if (SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).getFriendtype().equals("0")) {
					type1.setText("Add");
				}
				else if (SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).getFriendtype().equals("1"))
				{
					type1.setText("Sent");
				}
				
				// Same transitions as the search listener, applied to the suggested entry, with
				// "IN" passed as the db argument.
				type1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						new SuggestedFriendsPage();
						String db = "IN";
						String frndid=SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).getUserid();
						RelationHandler rHandler=new RelationHandler();
						// Own profile check, as in the search listener.
						if (!frndid.equals(uID)) {

							if(SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).getFriendtype().equals("0"))
							{
								String operation="add";
								String relation=rHandler.performRelationHandling(db,uID, frndid,operation).trim();

								if (relation.equalsIgnoreCase("success")) {
									SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).setFriendtype("1");
									type1.setText("Sent");
								}
								else{

									type1.setText("Add");
								}

							}
							else if(SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).getFriendtype().equals("1"))
							{
								String operation="cancel";
								String relation=rHandler.performRelationHandling(db,uID, frndid,operation).trim();

								if (relation.equalsIgnoreCase("success")) {
									SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).setFriendtype("0");
									type1.setText("Add");
								}
								else{
									type1.setText("Sent");

								}

							}
							else if(SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).getFriendtype().equals("2"))
							{
								String operation="accept";

								String relation=rHandler.performRelationHandling(db,uID, frndid,operation).trim();

								if (relation.equalsIgnoreCase("success")) {
									// On accept the chat fields are filled from the suggested
									// entry, and the label gives way to the chat icon.
									SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).setFriendtype("3");
									frdId = frndid;
									frdName = uName.getText().toString();
									frdImg = SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).getImage();
									frdMobile = SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).getMobile();
									frdCurrentMobile = " ";
									chat.setVisibility(View.VISIBLE);
									type1.setVisibility(View.GONE);
								}
								else{
									type1.setText("Accept");

								}

							}
							else if (SuggestedFriendsPage.demoListAdapter.getItem(SuggestedFriendsPage.position).getFriendtype().equals("3")) {
								String operation="friends";
								String relation=rHandler.performRelationHandling(db,uID, frndid,operation);

								if (relation.equals("success")) 
								{

								}
							}
						}

					}
				});
				// Reached only if the decodes above succeeded, as in the other adapter-based
				// branches.
				SuggestedFriendsPage.fromSuggestedFriends=0;
			} 
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		Constants.isAppResumed = true;

	}

	@Override
	public void onResume() {
		super.onResume();
		Constants.isAppResumed = true;

	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled = true;
		// Home closes this screen and opens the drawer through HomeScreen's static drawer fields.
		if (item.getItemId() == android.R.id.home) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
		}
		else if (item.getItemId() == R.id.wallet_button) {
			// The wallet button closes this screen and opens the chat home screen.
			finish();
			startActivity(new Intent(this, ChatHome.class));
		}
		else{
			// Any other item goes to onOptionsItemSelected, and its result is returned as whether
			// it was handled.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}




}
