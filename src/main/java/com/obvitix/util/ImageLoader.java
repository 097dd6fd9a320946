/*
 * Each DisplayImage call records the view's latest URL and shows the placeholder. It then loads
 * the bitmap on a shared pool of four threads and posts the result to the main thread, applying it
 * only if the view still wants that URL.
 */
package com.obvitix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.obvitix.searchengine.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from URLs into ImageViews off the UI thread. The view shows a placeholder until
 * its picture arrives; a view reused for another URL meanwhile (list rows) keeps the newer one.
 */
public class ImageLoader {

	/**
	 * Static, so all ImageLoader instances share these four threads and the URL map.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4);
	/** The URL each view is to show last. */
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	final int stub_id = R.drawable.image_loading;

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before loading starts. If a row is rebound from URL A to URL B, A's bitmap
		// later fails the check below and B's is kept.
		imageViews.put(imageView, url);
		imageView.setImageResource(stub_id);
		// A null URL still replaces the map entry, so any earlier load for this view is ignored
		// when it finishes.
		if (url == null) {
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = ImageDisp.loadBitmap(url);
				// With no bitmap, the placeholder stays.
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
