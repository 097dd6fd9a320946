/*
 * Lists the sign-in providers through AddFriendsAdapter, which shares the SocialAuthAdapter built
 * here. When the SocialAuth dialog completes, ResponseListener starts LoadContacts for the named
 * provider. LoadContacts fetches the contact list off the UI thread and starts ContactActivity
 * with the list and the provider name as extras.
 */
package com.obvitix.socialmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.obvitix.adapter.AddFriendsAdapter;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.brickred.socialauth.Contact;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

/**
 * Invite friends: lists the sign-in providers; after signing in to one, its contacts are fetched
 * and shown in ContactActivity, which sends the invitations.
 */
public class AddFriends extends Activity {

	/** The provider row last pressed (set by AddFriendsAdapter). */
	public static int pos;
	/**
	 * Created with the ResponseListener, so every sign-in started from the provider list reports
	 * back here.
	 */
	SocialAuthAdapter adapter;
	ListView providersList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_friends);

		adapter = new SocialAuthAdapter(new ResponseListener());
		providersList = (ListView) findViewById(R.id.list_providers);
		providersList.setAdapter(new AddFriendsAdapter(this, adapter));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both lifecycle callbacks set the same shared flag in Constants.
		Constants.isAppResumed = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		Constants.isAppResumed = true;
	}

	/** Sign-in result: on success the provider's contacts are loaded. */
	class ResponseListener implements DialogListener {

		public void onComplete(Bundle values) {
			// The provider name from the sign-in result is carried through to ContactActivity's
			// "provider" extra.
			new LoadContacts(values.getString("provider")).execute();
		}

		public void onError(SocialAuthError error) {
			// Joining with "" makes a String even when getMessage returns null.
			Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
		}

		/**
		 * A cancelled or backed-out sign-in leaves the screen unchanged, with no message.
		 */
		public void onCancel() {
		}

		public void onBack() {
		}
	}

	/** Gets the signed-in provider's contacts and opens ContactActivity with them. */
	class LoadContacts extends AsyncTask<Void, Void, ArrayList<Contact>> {

		String provider;

		LoadContacts(String provider) {
			this.provider = provider;
		}

		@Override
		protected ArrayList<Contact> doInBackground(Void... params) {
			try {
				List<Contact> list = adapter.getContactList();
				// A null list becomes an empty list, so ContactActivity still opens. Only an
				// exception yields null, which shows the toast instead.
				return list == null ? new ArrayList<Contact>() : new ArrayList<Contact>(list);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Contact> contacts) {
			if (contacts == null) {
				Toast.makeText(getApplicationContext(), "Unable to get contacts", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent(AddFriends.this, ContactActivity.class);
			// ArrayList is Serializable, so the list goes into the Intent as a Serializable extra.
			i.putExtra("contact", contacts);
			i.putExtra("provider", provider);
			startActivity(i);
		}
	}
}
