/*
 * Binds services for tests. bindService checks that the manifest declares the service, then on the
 * main looper builds and creates it and passes its binder to the connection. unbindService
 * destroys whatever that connection was given, and the connection-to-controller map is the only
 * state the two methods share.
 */
package com.obvitix.searchengine;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

/**
 * Test host: Robolectric runs the app under this subclass of its Application (found by name).
 * Robolectric creates no service on bindService, so this does Android's part: a declared service is
 * created and its binder reaches the connection on the main thread; unbinding destroys it.
 */
public class TestObviTixApplication extends ObviTixApplication {

	private final Map<ServiceConnection, ServiceController<? extends Service>> bound = new HashMap<>();

	@Override
	public boolean bindService(final Intent service, final ServiceConnection conn, int flags) {
		// Only services that the package manager resolves get bound; any other intent gets false
		// and never a callback.
		if (getPackageManager().resolveService(service, 0) == null) {
			return false;
		}
		// Posting delays creation and onServiceConnected until the main looper runs, so the caller
		// sees true before it is connected, as it would on a device.
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				ServiceController<? extends Service> c = Robolectric.buildService(
						Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create();
				bound.put(conn, c);
				conn.onServiceConnected(service.getComponent(), c.get().onBind(service));
			} catch (ClassNotFoundException e) {
				// The intent must name an explicit component whose class loads; if it doesn't, the
				// test fails here.
				throw new AssertionError(e);
			}
		});
		return true;
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		ServiceController<? extends Service> c = bound.remove(conn);
		if (c != null) {
			c.destroy();
		}
	}
}
