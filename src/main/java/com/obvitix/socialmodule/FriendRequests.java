/*
 * Lists the signed-in user's pending friend requests, with Accept and Reject buttons on each row.
 * onCreateView reads the user id from the profile preferences and starts LoadUsers, which fetches
 * the requests on a background thread into the static arraylist. onPostExecute then either binds
 * MyAdapter or shows the empty text. Tapping a row stores the position and fromUsersList = 2 in
 * static fields before opening UsersDetailsPage. Accept and Reject call RelationHandler and remove
 * the row when the server answers "success".
 */
package com.obvitix.socialmodule;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.model.FriendsPojo;
import com.obvitix.parsing.FriendsParser;
import com.obvitix.searchengine.R;
import com.obvitix.util.CircularImageView;
import com.obvitix.util.Constants;
import com.obvitix.util.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class FriendRequests extends Fragment{

	FriendsParser parser = new FriendsParser();
	FragmentTransaction ft;
	ListView list;
	

	/**
	 * Static, so it is shared by every instance and by other classes, and each load replaces it.
	 */
	static ArrayList<FriendsPojo> arraylist;
	static boolean isAccepted1 = true;
	static boolean isAccepted2 = true;
	public static int fromUsersList = 0;
	public static int position = 0;
	public static int requestCode = 1;
	TextView emptyText;
	String mListUrl ,mUrl,UserName,mComment;
	private SharedPreferences profileSp;
	private String uid = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.myfriends, null);
		list = (ListView)v.findViewById(R.id.list_myfriends);
		emptyText=(TextView)v.findViewById(R.id.emptyText);
		FragmentActivity activity = getActivity();
		profileSp = activity.getSharedPreferences(Constants.getProfileSharedPref,Context.MODE_PRIVATE);
		// With no stored id, uid is null, and the request URL then contains "userid=null".
		uid = profileSp.getString(Constants.getUserId, null);
		// A fresh fetch starts every time the view is created.
		new LoadUsers().execute();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Log.d("UsersList Click", "clicked");

				// The static fields are set before the details page starts, so they are already
				// filled when it opens.
				fromUsersList = 2;
				FriendRequests.position = position;
				Intent usersPage = new Intent(getActivity().getApplicationContext(), UsersDetailsPage.class);
				startActivity(usersPage);


			}
		});
		return v;	
	}

	class LoadUsers extends AsyncTask<Void, Void, Void>
	{

		ProgressDialog pd;

		protected void onPreExecute() {

			// Cancelling the dialog only closes it; the fetch keeps running.
			pd = ProgressDialog.show(getActivity(), "Fetching Requests","Please Wait");
	        pd.setCancelable(true);
			
		}

		protected Void doInBackground(Void... params) {
			
			try
			{
				// For example, uid 17 with DB IN requests BaseURL +
				// "pendingFriendRequests?userid=17&page=1&limit=100&db=IN", so at most the first
				// 100 requests are fetched.
				mListUrl = Constants.BaseURL + "pendingFriendRequests?userid=" + uid + "&page=1&limit=100&db=" + Constants.DB; 
				System.out.println("" + mListUrl);
				// If the fetch throws, arraylist keeps its previous value, which is null before
				// the first successful load.
				arraylist = parser.getList(mListUrl);
			}catch (Exception e) {
				Log.d("TAG", e.toString());
			}
			return null;
		}

		class MyAdapter extends BaseAdapter {

			Context mContext;
			ImageLoader imageLoader;

			protected MyAdapter(Context mContext) {
				this.mContext = mContext;
				imageLoader = new ImageLoader(mContext);
			}

			public int getCount() {
				// arraylist is non-null here, because onPostExecute sets the adapter only when it
				// is.
				return arraylist.size();
			}

			public Object getItem(int position) {
				return arraylist.get(position);
			}

			public long getItemId(int position) {
				return 0;
			}

			public View getView(final int position, View convertView,ViewGroup parent) {

				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A new row view is inflated on every call, and convertView is not reused.
				View view = inflater.inflate(R.layout.users, null);

				TextView tv_name = (TextView)view.findViewById(R.id.name_user);
				TextView tv_gender = (TextView)view.findViewById(R.id.gender_user);
				TextView tv_city = (TextView)view.findViewById(R.id.city_user);
				CircularImageView im_profilephoto  = (CircularImageView)view.findViewById(R.id.img_user);

				Button btn_type1 = (Button)view.findViewById(R.id.type1);
				Button btn_type2 = (Button)view.findViewById(R.id.type2);

				
				btn_type2.setVisibility(View.VISIBLE);
				btn_type1.setText("Accept");

				try {
					// Names arrive URL-encoded, so "A%20B" is shown as "A B".
					tv_name.setText(URLDecoder.decode(arraylist.get(position).getName(),"UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				tv_gender.setText(arraylist.get(position).getGender());
				tv_city.setText(arraylist.get(position).getCity());

				btn_type1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						acceptRequest(position);
					}
				});
				btn_type2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						rejectRequest(position);
					}
				});

				String finalpath = Constants.userImagesURL;

				try
				{
					String profilepath = arraylist.get(position).getImage();
					if(profilepath != null)
					{
						// The image URL is Constants.userImagesURL followed by the trimmed image
						// path; rows with no image path keep the layout's default picture.
						imageLoader.DisplayImage(finalpath+""+profilepath.trim(), im_profilephoto);
					}
				}catch (Exception e) {
				}
				return view;
			}

			protected void rejectRequest(int position)
			{
				String db = Constants.DB;
				String frndid = arraylist.get(position).getUserid();
				RelationHandler rHandler = new RelationHandler();
				try {
					// Rows whose user id is the signed-in user's, or whose friend type is not "2",
					// are ignored.
					if (!frndid.equals(uid) && arraylist.get(position).getFriendtype().equals("2")) {
						
						String operation = "cancel";
						// Passes the friend's id before the user's id, which is the reverse of the
						// order used by acceptRequest.
						String result = rHandler.performRelationHandling(db, frndid, uid,operation);
						if (result.trim().equalsIgnoreCase("success")) {
							// Removing the row and then calling notifyDataSetChanged rebuilds the
							// rows, so each button's captured position matches the list again.
							arraylist.remove(position);
							notifyDataSetChanged();
							Toast.makeText(getActivity().getApplicationContext(),"Rejected", 300).show();
						} else {
							Toast.makeText(getActivity(), "Failure in Processing",1111).show();}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			protected void acceptRequest(int position) 
			{
				// Accepting always passes the fixed db value IN, while rejecting passes
				// Constants.DB.
				String db = "IN";
				String frndid = arraylist.get(position).getUserid();
				RelationHandler rHandler = new RelationHandler();

				try {
					if (!frndid.equals(uid) && arraylist.get(position).getFriendtype().equals("2")) {
						
						String operation = "accept";
						String result = rHandler.performRelationHandling(db,uid, frndid, operation);
						if (result.trim().equalsIgnoreCase("success")) { 
							arraylist.remove(position);
							notifyDataSetChanged();
							Toast.makeText(getActivity().getApplicationContext(),"Accepted", 300).show();
						} else {
							Toast.makeText(getActivity(), "Failure in Processing",1111).show();}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try
			{	
				pd.dismiss();
				Log.e("FriendRequests count : ",""+(arraylist != null ? arraylist.size() : 0));
				if (arraylist != null) 
				{
					// The application context is passed to the adapter and used by its
					// ImageLoader.
					list.setAdapter(new MyAdapter(getActivity().getApplicationContext()));
				} else
				{
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText("No Friend Requests");
				}
				// An empty but non-null list still gets an adapter, and the empty text is shown
				// over it.
				if(arraylist != null && arraylist.size() == 0)
				{
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText("No Friend Requests");
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	@Override
	public void onPause() {
		super.onPause();

		// Pausing and resuming both set the same flag to true.
		Constants.isAppResumed = true;
	} 

	@Override
	public void onResume() {
		super.onResume();

		Constants.isAppResumed = true;
	}
}
