// Stand-in for socialauth-android's org.brickred.socialauth.android.SocialAuthAdapter, the
// sign-in and sharing service for social networks. No network is reached: authorize signs in at
// once; posts are kept in memory (posts()) and answered with status 200; contacts are only those
// a test has put in with putContacts (none otherwise).
package org.brickred.socialauth.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.brickred.socialauth.Contact;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK("facebook"), TWITTER("twitter"), LINKEDIN("linkedin"), EMAIL("share_mail"),
		YAMMER("yammer"), GOOGLE("google"), FOURSQUARE("foursquare"), SALESFORCE("salesforce"),
		FLICKR("flickr"), INSTAGRAM("instagram");

		private final String name;

		Provider(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private static final Map<Provider, List<Contact>> contacts = new HashMap<Provider, List<Contact>>();
	private static final List<String> posts = new ArrayList<String>();

	/** For tests: the contacts the provider's account holds. */
	public static synchronized void putContacts(Provider provider, List<Contact> list) {
		contacts.put(provider, new ArrayList<Contact>(list));
	}

	/** Everything posted so far, each as "provider: text". */
	public static synchronized List<String> posts() {
		return new ArrayList<String>(posts);
	}

	public static synchronized void reset() {
		contacts.clear();
		posts.clear();
	}

	private final DialogListener listener;
	private final Map<Provider, Integer> providers = new LinkedHashMap<Provider, Integer>();
	private final Map<Provider, String> callbacks = new HashMap<Provider, String>();
	private final Set<Provider> signedIn = new LinkedHashSet<Provider>();
	private Provider current;

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	public void addProvider(Provider provider, int logo) {
		providers.put(provider, logo);
	}

	public void addCallBack(Provider provider, String callBack) {
		callbacks.put(provider, callBack);
	}

	/** Adds one icon per added provider to the bar; a tap signs in to that provider. */
	public void enable(LinearLayout bar) {
		for (final Map.Entry<Provider, Integer> p : providers.entrySet()) {
			ImageView icon = new ImageView(bar.getContext());
			icon.setImageResource(p.getValue());
			icon.setContentDescription(p.getKey().toString());
			icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					authorize(v.getContext(), p.getKey());
				}
			});
			bar.addView(icon);
		}
	}

	public void authorize(Context context, Provider provider) {
		// context is ignored and onComplete comes at once; the real adapter first opens the
		// provider's sign-in dialog, which can also end in onError or onCancel.
		signedIn.add(provider);
		current = provider;
		Bundle values = new Bundle();
		values.putString("provider", provider.toString());
		listener.onComplete(values);
	}

	/** True if the named provider was signed in. */
	public boolean signOut(Context context, String providerName) {
		for (Provider p : signedIn) {
			if (p.toString().equals(providerName)) {
				signedIn.remove(p);
				if (p == current) {
					current = null;
				}
				return true;
			}
		}
		return false;
	}

	/** Posts to the provider signed in last, or to every signed-in one when shareAll. */
	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareAll) {
		if (current == null) {
			listener.onError(new SocialAuthError("Not signed in", null));
			return;
		}
		for (Provider p : shareAll ? new ArrayList<Provider>(signedIn) : List.of(current)) {
			post(p, message);
			listener.onExecute(p.toString(), 200);
		}
	}

	public void updateStory(String message, String name, String caption, String description,
			String link, String picture, SocialAuthListener<Integer> listener)
			throws java.io.UnsupportedEncodingException {
		if (current == null) {
			listener.onError(new SocialAuthError("Not signed in", null));
			return;
		}
		post(current, message + "\n" + name + "\n" + caption + "\n" + description + "\n" + link
				+ "\n" + picture);
		listener.onExecute(current.toString(), 200);
	}

	/** The contacts of the provider signed in last; empty if none were put in. */
	public List<Contact> getContactList() {
		synchronized (SocialAuthAdapter.class) {
			List<Contact> list = current == null ? null : contacts.get(current);
			return list == null ? new ArrayList<Contact>() : new ArrayList<Contact>(list);
		}
	}

	private static synchronized void post(Provider provider, String text) {
		posts.add(provider + ": " + text);
	}
}
