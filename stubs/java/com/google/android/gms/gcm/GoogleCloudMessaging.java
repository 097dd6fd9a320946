// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (GCM push):
// register gives a registration id made from the sender id; getMessageType names a delivered
// message the way the real client does.
package com.google.android.gms.gcm;

import java.io.IOException;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		// A new object on each call; the real one is shared.
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	/** The id is the same for one app and sender ids, as GCM keeps it until it changes. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null
				|| senderIds[0].isEmpty()) {
			throw new IOException("INVALID_SENDER");
		}
		// No network here; the real register blocks and returns the id GCM's servers issue.
		return "regid-" + context.getPackageName() + "-" + String.join(",", senderIds);
	}

	/** Null for an intent that is no GCM delivery; otherwise its "message_type", "gcm" if none. */
	public String getMessageType(Intent intent) {
		if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
