/*
 * Lists the device's phone contacts, filtered by number length and, for the "IN" region, by
 * prefix. The user can send a free SMS to up to 10 checked contacts through a contextual action
 * mode, or to one typed number through the options menu. Both paths open a dialog built by
 * sendSms, which then posts the message to the server in a background task. Shared fields pass
 * data between the steps: numbersList carries the selection into sendSms, phoneNoMulti and
 * clearCount carry it to the send button, and nameValuePairs is reused as the POST form for every
 * send.
 */
package com.obvitix.socialmodule;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;
import com.obvitix.util.CustomHttpClient;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactListActivity extends ListActivity {

	public static final String SAVED_STATE_ACTION_BAR_HIDDEN = "saved_state_action_bar_hidden";
	
	private SlidingUpPanelLayout mLayout;
	private boolean isDirectSMS;
	/**
	 * Set to true before each send attempt and to false when the typed number fails validation.
	 */
	private boolean proceed = true;
	private static final String TAG = "ContactListActivity";
	byte[] photoByte = null;
	String photoPath = "";
	
	SharedPreferences profileSharedPref;
	SharedPreferences loginStatusSharedPref;
	private ListView mylistView;
	/**
	 * Backing list of ContactBean rows handed to the adapter. onCreate fills it, and
	 * LoadContactsAsync appends to it without clearing it first.
	 */
	private List<ContactBean> mylist = new ArrayList<ContactBean>();
	ContanctAdapter objAdapter;
	String listItemText, uid;
	/**
	 * Character budget for the message counter, which shows 120 minus the typed length.
	 */
	final int mMessageMax = 120;
	EditText autoContacts;
	Context con;
	List<String> contactNamesList;
	/**
	 * Filled in selection order by the action-mode send item. sendSms clears numbersList after
	 * turning it into a string, while namesList is only cleared when a send is refused.
	 */
	List<String> numbersList = new ArrayList<String>();
	List<String> namesList = new ArrayList<String>();
	String phoneNo, sms1;

	EditText editMobile1, editMessage1;
	TextView sms_count,selectedContacts;
	Button sendButton;
	/**
	 * POST form fields shared by every sendSMStoFrind run. Each run adds four pairs and clears the
	 * list after the post or on an exception, so the next send starts empty.
	 */
	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	TextView textViewItem;

	String MultiNumbersString;
	String phoneNoMulti;
	String strfromArrayListString;
	/**
	 * clearCount above zero makes the send button use the multi-number branch. checkedCount tracks
	 * the list view's checked items and is shown in the dialog.
	 */
	int clearCount,checkedCount;
	ActionMode mActionMode;
	/**
	 * Static, so the count of send attempts lasts across instances of this activity within the
	 * process.
	 */
	static int smsAccess;
	
	ActionBar mSupportActionBar;
	TextView emptyContacts;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_sms_slidingpanel);

		
		mSupportActionBar = getActionBar();
		emptyContacts = (TextView) findViewById(R.id.emptyContacts);
		mSupportActionBar.setTitle("Obvitix | Free SMS");
		mSupportActionBar.setIcon(R.drawable.obvitix);
		
	
		profileSharedPref = getSharedPreferences(Constants.getProfileSharedPref, MODE_MULTI_PROCESS);
		loginStatusSharedPref = getSharedPreferences(Constants.getLoginStatusSharedPref, MODE_MULTI_PROCESS);
		// Null when the profile preferences hold no user id.
		uid = profileSharedPref.getString(Constants.getUserId, null);
		Log.d("My ID", uid);
		
		contactNamesList = new ArrayList<String>();
		autoContacts = (EditText)findViewById(R.id.auto_contacts);

		// Filters the contact list as the user types
		autoContacts.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// objAdapter is only assigned further down in onCreate; the listener can use it
				// because typing can only happen after onCreate returns.
				objAdapter.filter(s.toString());

			}
		});

		mylistView = getListView();
		// A long press starts the contextual action mode, and the MultiChoiceModeListener below
		// receives its callbacks.
		mylistView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		mylistView.setTextFilterEnabled(true);
		mylistView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

			@Override
			public void onItemCheckedStateChanged(ActionMode mode,
					int position, long id, boolean checked) {

				// More than 10 checks only shows a warning here and the item stays checked; the
				// actual refusal happens when send is pressed.
				checkedCount = mylistView.getCheckedItemCount();
				if(checkedCount>10){
					Toast.makeText(getApplicationContext(),"You can send to 10 contacts at a time",3000).show();

				}

				mode.setTitle(checkedCount + " Selected");
				// Keeps the adapter's selection array in step with the list's checks;
				// onDestroyActionMode clears it again.
				objAdapter.toggleSelection(position);

			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				boolean returnValue = true;
				switch (item.getItemId()) {
				case R.id.send_sms:
					SparseBooleanArray selected = objAdapter.getSelectedIds();
					// Walks the selection from the last key down and keeps only entries still
					// marked true. sendSms empties numbersList once it has read it, and a refused
					// send empties both lists.
					for (int i = (selected.size() - 1); i >= 0; i--) {
						if (selected.valueAt(i)) {
							ContactBean selecteditem = objAdapter
									.getItem(selected.keyAt(i));
							String name = selecteditem.getName();
							String mobile = selecteditem.getPhoneNo();
							namesList.add(name);
							numbersList.add(mobile);
						}
					}
					Log.d("ContactListActivitySelected Numbers : ", "" + numbersList);
					Log.d("ContactListActivitySelected Names : ", "" + namesList);

					// With 11 contacts checked, for example, both lists are cleared and the mode
					// stays open so the user can uncheck some.
					if (checkedCount > 10) {
						Toast.makeText(getApplicationContext(), "You can send to 10 contacts at a time", 3000).show();
						namesList.clear();
						numbersList.clear();

					} else {
						// The count passed in is the size of numbersList, not checkedCount.
						sendSms(numbersList.size(),numbersList);
						// Finishing the mode triggers onDestroyActionMode, which clears the
						// adapter's selection.
						mode.finish();
					}
					break;
				default:
					returnValue = false;
					break;
				}
				return returnValue;
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				MenuInflater inflater = mode.getMenuInflater();
				inflater.inflate(R.menu.sms_menu, menu);
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				objAdapter.removeSelection();
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}
		});

		// Each Phone row holds a single number, so a contact with several numbers shows up once
		// per number, and the rows are sorted by display name.
		Cursor phones = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				null, null,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+" ASC ");

		ContactBean objContact = null;
		while (phones.moveToNext()) {
			String name = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

			String phoneNumber = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			// Every name is added here, including those whose numbers are rejected below.
			contactNamesList.add(name);

			objContact = new ContactBean();
			// The length is measured on the raw string, so spaces, dashes and a leading '+' all
			// count. For example, "+919876543210" has 13 characters and passes.
			if (phoneNumber.length() >= 9 && phoneNumber.length() <= 13) {
				
				// Indian numbers are limited to mobile-looking prefixes
				if(Constants.DB.equals("IN")){					
					// For example, "9876543210" is accepted, while "2345678901" is rejected
					// because it has none of the listed prefixes.
					if (phoneNumber.length() >= 10&& (phoneNumber.startsWith("9")||phoneNumber.startsWith("8")|| phoneNumber.startsWith("7")
							|| phoneNumber.startsWith("6")||phoneNumber.startsWith("+91")||phoneNumber.startsWith("0"))){
						
						objContact.setName(name);
						objContact.setPhoneNo(phoneNumber);
						mylist.add(objContact);
					}
				}else{					
					// The outer check already guarantees at least 9 characters, so every number in
					// range is accepted for other regions.
					if (phoneNumber.length() >= 9) {
						objContact.setName(name);
						objContact.setPhoneNo(phoneNumber);
						mylist.add(objContact);
					}
				}
			}
		}

		phones.close();

		objAdapter = new ContanctAdapter(this, R.layout.list_item_contacts,
				mylist);

		// The adapter is attached only when at least one contact passed the checks; otherwise the
		// list gets no adapter and the empty label is shown.
		if(mylist.size()>0)
			mylistView.setAdapter(objAdapter);
		else
			emptyContacts.setVisibility(View.VISIBLE);

	}

	
	/**
	 * Builds a new dialog on each call and reassigns the shared view fields to it, so the send
	 * task reads the current dialog's message. A positive selectedNumbersCount shows the selected
	 * count instead of the number field.
	 */
	protected void sendSms(int selectedNumbersCount, List<String> numbers) {
		Log.e("ContactListActivity SendSMS ", "Called");
		
		final Dialog dialog = new Dialog(this);
		if(Constants.DB.equals("AR"))
			dialog.setContentView(R.layout.send_sms_ar);
		else
			dialog.setContentView(R.layout.send_sms);
		
		
		selectedContacts = (TextView) dialog.findViewById(R.id.tv_selected_contacts);
		editMobile1 = (EditText) dialog.findViewById(R.id.mobile_edit);
		editMessage1 = (EditText) dialog.findViewById(R.id.msg_edit);
		
		// The Arabic prompts are set as the fields' text rather than as hints, so they stay part
		// of each field's content until the user edits them.
		if(Constants.DB.equals("AR")){
			dialog.setTitle("ارسال الرسائل القصيرة مجانا");
			editMobile1.setText("ادخل رقم الجوال");
			editMessage1.setText("ادخل الرسالة ");
			editMobile1.setGravity(Gravity.RIGHT);
			editMessage1.setGravity(Gravity.RIGHT);
		}
		else
			dialog.setTitle("Send Free SMS");
		
		dialog.show();
		sendButton = (Button) dialog.findViewById(R.id.sendSms_btn);
		sms_count = (TextView) dialog.findViewById(R.id.count);

		
		// A non-zero count takes the multi-number path. numbers is only read on this path, which
		// is why the options-menu call can pass null with a count of zero.
		if (selectedNumbersCount > 0) {
			// Turn "[a, b, c]" into "a,b,c" without the Indian country code
			String strfromArrayList = numbers.toString();
			System.out.println("Step-1 : " + strfromArrayList);

			// Example: "[+919876543210, 98765 43210]" becomes "+919876543210, 98765 43210", then
			// "9876543210, 98765 43210", and finally "9876543210,9876543210". replace removes
			// every "+91" in the string, not only leading ones.
			strfromArrayList = strfromArrayList.replaceAll("[\\[\\]]", "");
			System.out.println("Step-2 : " + strfromArrayList);

			strfromArrayList = strfromArrayList.replace("+91", "");
			strfromArrayList = strfromArrayList.replace(" ", "");
			phoneNoMulti = strfromArrayList;
			// When called from the action mode, numbers is this same list, but its content has
			// already been copied into the string above.
			numbersList.clear();
			// Stores the count so the send button takes the multi-number branch.
			clearCount = selectedNumbersCount;
			System.out.println("Selected Contacts  :" + phoneNoMulti);

			editMobile1.setVisibility(View.GONE);
			selectedContacts.setVisibility(View.VISIBLE);
			// The text uses checkedCount, not the number of collected entries.
			selectedContacts.setText("You Selected "+checkedCount+" Contacts"); 
		} else {
			// Zeroing clearCount makes the send button validate the typed number instead.
			clearCount = 0;
			checkedCount = 0;
			MultiNumbersString = "";
			editMobile1.setVisibility(View.VISIBLE);
			selectedContacts.setVisibility(View.GONE);
			System.out.println("Entered Contact  : "+ editMobile1.getText().toString());
		}

		// Shows how many characters are left in the message
		TextWatcher txwatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// remaining = 120 - (start + after). For example, typing a tenth character at the
				// end gives start 9 and after 1, so 110 is shown. The label is only updated while
				// the total is at most 120; beyond that it keeps its last value.
				int typed = start + after;
				if (typed <= mMessageMax) {
					int remaining = mMessageMax - typed;
					sms_count.setText(String.valueOf(remaining));
				}
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		};
		editMessage1.addTextChangedListener(txwatcher);

		/** sendButton For SMS - Action */
		sendButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				System.out.println("ClearCount : " + clearCount);

				// The multi path needs only a non-empty message and sends phoneNoMulti, the
				// comma-joined list, in one request.
				if (clearCount > 0) {

					if (editMessage1.length() == 0) {
						Toast.makeText(getApplicationContext(),
								"Enter Message", 3000).show();
					} else {
						try {
							proceed = true;
							new sendSMStoFrind(phoneNoMulti).execute();
						} catch (Exception e) {
							Toast.makeText(
									getApplicationContext(),
									"SMS faild, please try again later!",
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
						// The counter goes up and the dialog closes even if starting the task
						// threw.
						smsAccess++;
						dialog.dismiss();

					}
					
				} else
					if (editMobile1.length() >= 1) {
						
						phoneNo = editMobile1.getText().toString();
						// Only 10 or 12 characters are accepted, for example "9876543210" or
						// "919876543210"; 11 characters gets an error on the field.
						if (editMobile1.length() == 10
								|| editMobile1.length() == 12) {
							phoneNo = editMobile1.getText().toString();
							
							if (editMessage1.length() == 0) {
								Toast.makeText(getApplicationContext() ,"Enter Message",3000).show();
							} else {
								try {
									proceed = true;
									new sendSMStoFrind(editMobile1.getText()
											.toString()).execute();
								} catch (Exception e) {
									Toast.makeText(
											getApplicationContext(),
											"SMS faild, please try again later!",
											Toast.LENGTH_LONG).show();
									e.printStackTrace();
								}

								smsAccess++;
								dialog.dismiss();

							}
						} else {
							editMobile1.setError("Enter valid Mobile Number");
							proceed = false;
						}
					}
					else{
						editMobile1.setError("Enter Mobile Number");
						proceed = false;
					}
			}
		});
		
		
	}
	
	
	
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater mi = getMenuInflater();
		// Inflates the same menu as the action mode, so the send_sms item appears in both places.
		mi.inflate(R.menu.sms_menu, menu);
		return true;

	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean returnValue = true;
		switch (item.getItemId()) {
		case R.id.send_sms:
			isDirectSMS = true;
			// Zeroing both counts makes sendSms open the single-number dialog, which never reads
			// the null list.
			checkedCount = 0;
			clearCount = 0;
			sendSms(checkedCount,null);
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
		
	}
	
	
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Looks the number up through the PhoneLookup filter URI and returns the _ID of the first
	 * match. It returns an empty string when nothing matches or the query throws.
	 */
	private String fetchContactIdFromPhoneNumber(String phoneNumber) {
		Cursor cFetch = null;
		String contactId = "";
		try {

			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

			cFetch = getContentResolver().query(
					uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID },
					null, null, null);

			if (cFetch.moveToFirst()) {
				cFetch.moveToFirst();
				contactId = cFetch.getString(cFetch
						.getColumnIndex(ContactsContract.PhoneLookup._ID));

			}

			System.out.println(contactId);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "err1: " + e.toString());
		}

		return contactId;

	}

	public Uri getPhotoUri(long contactId) {

		ContentResolver contentResolver = getContentResolver();

		try {
			Cursor cursor = contentResolver
					.query(ContactsContract.Data.CONTENT_URI,
							null,
							ContactsContract.Data.CONTACT_ID
									+ "="
									+ contactId
									+ " AND "
									+ ContactsContract.Data.MIMETYPE
									+ "='"
									+ ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
									+ "'", null, null);

			if (cursor == null) {
				return null;
			}

			if (!cursor.moveToFirst()) {

				return null; // no photo
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
				contactId);
		return Uri.withAppendedPath(person,
				ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
	}

	/**
	 * Loads every phone row with no length or prefix filtering behind a progress dialog, appends
	 * the rows to mylist, and then attaches a new adapter on the UI thread.
	 */
	class LoadContactsAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = ProgressDialog.show(ContactListActivity.this,
					"Please Wait", "Loading Contacts");

		}

		@Override
		protected Void doInBackground(Void... params) {
			Cursor phones = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					null, null,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+" ASC ");

			getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI,
					null, null, null,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+" ASC ");
			ContactBean objContact = null;
			while (phones.moveToNext()) {
				String name = phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

				String phoneNumber = phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

				objContact = new ContactBean();
				
				objContact.setName(name);
				objContact.setPhoneNo(phoneNumber);
				mylist.add(objContact);

			}

			phones.close();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			pd.dismiss();

			objAdapter = new ContanctAdapter(ContactListActivity.this,
					R.layout.list_item_contacts, mylist);
			mylistView.setAdapter(objAdapter);
		}

	}
	
	
	/**
	 * Posts one send request. mobileNum is either a single typed number or the comma-joined list
	 * from sendSms.
	 */
	class sendSMStoFrind extends AsyncTask<Void, Void, Void> {
		
		ProgressDialog pd;
		String response1, res;
		String mobileNum ="";
		
		public sendSMStoFrind(String num){
			this.mobileNum = num;
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(ContactListActivity.this);
			pd.setMessage("Sending Message");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				
				nameValuePairs.add(new BasicNameValuePair("userid",profileSharedPref.getString(Constants.getUserId, null)));
				
				// The sender's stored mobile number is appended before encoding. For example, "Hi"
				// from 9876543210 becomes "Hi From :9876543210", encoded as
				// "Hi+From+%3A9876543210".
				nameValuePairs.add(new BasicNameValuePair("message",URLEncoder.encode(editMessage1.getText().toString()+" From :"+profileSharedPref.getString(Constants.getUserMobile, null),"UTF-8")));
				
				nameValuePairs.add(new BasicNameValuePair("mobile",mobileNum));

				System.out.println("sendSMStoFrind phoneNo : "+mobileNum);
				nameValuePairs.add(new BasicNameValuePair("db", Constants.DB));
				Log.e("SendSMStoFriend ", ""+ profileSharedPref.getString(Constants.getUserId, null)+ " - "+ URLEncoder.encode(editMessage1.getText().toString()+" From :"+profileSharedPref.getString(Constants.getUserMobile, null),"UTF-8")+ " - "+mobileNum +" - "+ Constants.DB +" - "+Constants.BaseURL+ "sendSmsToFriends");
				
				response1 = null;
				
				response1 = CustomHttpClient.executeHttpPost(Constants.BaseURL+ "sendSmsToFriends", nameValuePairs);

				
				// Cleared right after the post so the shared list does not carry these pairs into
				// the next send.
				nameValuePairs.clear();

				res = response1.trim();

			} catch (Exception e) {
				Log.e("sendSmsToFriends err : ",e.toString());
				e.printStackTrace();
				nameValuePairs.clear();
			}

			Log.d("value",""+response1);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			pd.dismiss();
			
					// response1 stays null when the post threw, and then no toast is shown. "1"
					// means sent, "0" means the daily limit is reached, and any other reply is
					// ignored.
					if(response1 != null ){
						
						if (response1.equalsIgnoreCase("1")) {
							
							Log.d("sendSMStoFrind value",""+response1);
							Toast.makeText(getApplicationContext(),"Successfully Sent",3000).show();
							
						} else if(response1.equalsIgnoreCase("0")){
							
							Log.d("sendSMStoFrind value",""+response1);
							Toast.makeText(getApplicationContext(),"Your Limit for the Day Excceds!!!",3000).show();
							
						} 

					}
			
		}

	}

}
