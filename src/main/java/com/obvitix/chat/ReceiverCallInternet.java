/*
 * Starts the InternetChecker service each time a broadcast reaches this receiver, whatever that
 * broadcast's action.
 */
package com.obvitix.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvitix.util.InternetChecker;

public class ReceiverCallInternet extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		context.startService(new Intent(context, InternetChecker.class));

	}
}
