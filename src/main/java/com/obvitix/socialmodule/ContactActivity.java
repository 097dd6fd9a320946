/*
 * Shows contacts passed in the intent as a checkable list and sends them as friend invitations.
 * onCreate reads the user id and name from the profile preferences, takes the contact list and
 * provider name from the intent, and binds ContactAdapter to the list. Pressing submit joins every
 * contact's email and display name into two strings and starts uploadFriendsList, which posts them
 * with the user data and DB code to the inviteFriends endpoint. The check boxes only show a toast;
 * they do not filter what is sent.
 */
package com.obvitix.socialmodule;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;
import com.obvitix.util.CustomHttpClient;
import com.obvitix.util.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.brickred.socialauth.Contact;

/**
 * 
 * Displays a list of contacts with a check box for each one. On submit the
 * emails and names of all contacts are uploaded as invitations. This class
 * includes the inner class - ContactAdapter defined to implement custom list
 * array adapter and its Overloaded methods getCount() and getView() to implement
 * the CheckBoxes in a ListArrayAdapter
 * 
 */

public class ContactActivity extends Activity {

	/** Declarations */
	List<Contact> contactList;
	ListView list;
	String contactIds;
	String contactIds1;
	Contact bean;
	String provider_name;
	TextView email;
	String[] items;
	ArrayList<String> mailsList;
	ArrayList<String> mails;
	Button submit;
	CheckBox checkContact, selectAll;
	static int invitePoints;
	static SharedPreferences prefs;
	int id;
	String s, s1, s2;
	int position;
	boolean isSelected;
	String contactMail;
	String contactName;
	String[] mailsArray1;
	String[] mailsArray2;
	String[] stringArray = new String[10000];
	String names;
	String name;
	String EmailsList;
	String emails;

	String frindId;
	String friendName;
	Constants cons;

	@Override
	public void onPause() {
		super.onPause();
		// Pausing and resuming both set the shared flag to true.
		Constants.isAppResumed = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		Constants.isAppResumed = true;
	}

	/**
	 * Implement the submit button; collects the mail ids and names of all
	 * contacts in the list and uploads them
	 * 
	 */

	int i = 0;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact);

		prefs = getSharedPreferences(Constants.getProfileSharedPref, MODE_PRIVATE);
		frindId = prefs.getString(Constants.getUserId, null);
		friendName = prefs.getString(Constants.getUserName, null);

		mailsList = new ArrayList<String>();
		mailsList.add(contactMail);
		checkContact = (CheckBox) findViewById(R.id.Check_contactList);
		submit = (Button) findViewById(R.id.submit_btn);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// sb gathers emails and sb1 gathers display names.
					StringBuffer sb = new StringBuffer();
					StringBuffer sb1 = new StringBuffer();
					Iterator<Contact> itr = contactList.iterator();
					// i is a field: each click walks the list again from index 0.
					i = 0;
					while (itr.hasNext()) {
						itr.next();
						// The iterator only counts the steps; the data is read by index i. Each
						// value gets the "D!@" suffix, so contacts a@x and b@y give emails
						// "a@xD!@b@yD!@". An empty list runs no loop, leaving emails and names
						// with whatever they held before.
						contactMail = contactList.get(i).getEmail();
						contactName = contactList.get(i).getDisplayName();
						sb.append(contactMail + "D!@");
						sb1.append(contactName + "D!@");
						i++;
						emails = sb.toString();
						names = sb1.toString();
					}
					Log.d("Emails", String.valueOf(emails));
					Log.d("Names", String.valueOf(names));
					new uploadFriendsList().execute();
					}
				catch(IndexOutOfBoundsException ioe){
					ioe.printStackTrace();
				}
				// invitePoints is set to 100 on every click, whatever the server later replies.
				invitePoints = 100;
				
				}
				
		});

		// Implement getIntent to get the details of contact List
		contactList = (ArrayList<Contact>) getIntent().getSerializableExtra(
				"contact");
		provider_name = getIntent().getStringExtra("provider");

		/** Invoke ListView object to display the CheckBoxes */

		ListView list = (ListView) findViewById(R.id.contactList);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		ContactAdapter adapter = new ContactAdapter(this, R.layout.contact_list,
				contactList);
		list.setAdapter(adapter);

	}

	/**
	 * Shows one row per contact, with a name and email layout chosen by provider_name and a check
	 * box that toasts the contact's email.
	 */
	public class ContactAdapter extends ArrayAdapter<Contact> {

		List<Contact> contacts;
		CheckBox checkContact;
		private final LayoutInflater mInflater;

		ImageLoader imageLoader;

		public ContactAdapter(Context context, int textViewResourceId,
				List<Contact> contacts) {
			// The superclass gets no items, so getCount and getView work from contacts instead.
			super(context, textViewResourceId);
			mInflater = LayoutInflater.from(context);
			this.contacts = contacts;

		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			Contact bean = contacts.get(position);

			// A new row is inflated on each call; convertView is not reused.
			View row = mInflater.inflate(R.layout.contact_list, parent, false);

			TextView label = (TextView) row.findViewById(R.id.cName);
			// email is the activity field, so each call points it at the row being built.
			email = (TextView) row.findViewById(R.id.cEmail);
			checkContact = (CheckBox) row.findViewById(R.id.Check_contactList);

			Log.d("Custom-UI", "Display Name = " + bean.getDisplayName());
			Log.d("Custom-UI", "First Name = " + bean.getFirstName());
			Log.d("Custom-UI", "Last Name = " + bean.getLastName());
			Log.d("Custom-UI", "Contact ID = " + bean.getId());
			Log.d("Custom-UI", "Profile URL = " + bean.getProfileUrl());
			Log.d("Custom-UI", "Profile Image URL = "
					+ bean.getProfileImageURL());
			Log.d("Custom-UI", "Email = " + bean.getEmail());

			// Twitter shows first name, "@", then display name; Yammer, Instagram and Flickr show
			// the display name; every other provider joins first and last name with no space, e.g.
			// "Ann" and "Lee" give "AnnLee".
			if (provider_name.equalsIgnoreCase("twitter"))
				label.setText(bean.getFirstName() + "@" + bean.getDisplayName());
			else if (provider_name.equalsIgnoreCase("yammer")
					|| provider_name.equalsIgnoreCase("instagram")
					|| provider_name.equalsIgnoreCase("flickr"))

				label.setText(bean.getDisplayName());
			else
				label.setText(bean.getFirstName() + bean.getLastName());
			// The email line is filled in only for these providers; for the rest it keeps the
			// layout's default visibility and text.
			if (provider_name.equalsIgnoreCase("google")
					|| provider_name.equalsIgnoreCase("yammer")

					|| provider_name.equalsIgnoreCase("yahoo")
					|| provider_name.equalsIgnoreCase("googleplus")) {
				email.setVisibility(View.VISIBLE);
				email.setText(bean.getEmail());
			}
			// Each row rendered for these providers overwrites contactIds, so it holds the id of
			// the last row drawn.
			if (provider_name.equalsIgnoreCase("facebook")
					|| provider_name.equalsIgnoreCase("linkedin")
					|| provider_name.equalsIgnoreCase("twitter")) {

				contactIds = bean.getId();
			}

			// The tag is the contact at the same position in contactList, the list that was handed
			// to the adapter.
			checkContact.setTag(contactList.get(position));
			checkContact
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {

							// Checking a box only toasts that contact's email; nothing records the
							// choice.
							if (buttonView.isChecked()) {

								s = contactList.get(position).getEmail();
								Toast.makeText(getApplicationContext(), s,
										Toast.LENGTH_SHORT).show();

							}

							
						}

					});
			
			String mailText = email.getText().toString();
			mails = new ArrayList<String>();
			mails.add(mailText);
			

			return row;

		}

	}

	/**
	 * Posts the joined emails and names built by the submit handler, along with the user id, user
	 * name and DB code, as form fields.
	 */
	class uploadFriendsList extends AsyncTask<Void, Void, Void> {
		String res;
		String url;
		/**
		 * Each click creates a new task, so this list starts empty on every upload.
		 */
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				res = null;

				url = Constants.BaseURL;
				
				nameValuePairs.add(new BasicNameValuePair("friend_id", frindId));
				nameValuePairs.add(new BasicNameValuePair("friend_name",
						friendName));
				nameValuePairs.add(new BasicNameValuePair("emails", emails));
				nameValuePairs.add(new BasicNameValuePair("names", names));
				nameValuePairs.add(new BasicNameValuePair("db", Constants.DB));

				// Any exception leaves res null, which onPostExecute treats as a failure.
				res = CustomHttpClient.executeHttpPost(url + "inviteFriends",
						nameValuePairs);
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only the reply "success" counts as sent; otherwise the list stays open to submit again.
			if (res == null || !res.trim().equals("success")) {
				Toast.makeText(getApplicationContext(), "Failed, Please Try Again", 3000).show();
				return;
			}
			Toast.makeText(
					getApplicationContext(),
					"Thanks for Inviting your Friends, You've added 100 points to your Account!",
					3000).show(); 
			finish();

		}
	}
}
