/*
 * Downloads an image from a URL and decodes it into a Bitmap, returning null rather than throwing
 * on network, URL or decode failures.
 */
package com.obvitix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class ImageDisp {

	private static String TAG = "ImageDisplay";

	public static Bitmap loadBitmap(String url) {
		InputStream in = null;
		BufferedOutputStream out = null;
		Bitmap bitmap = null;
		// Only spaces are escaped; every other character goes to URL as given. A null url throws
		// NullPointerException here, outside the try, so it reaches the caller.
		url = url.replace(" ", "%20");
		try {
			if ((in = new URL(url).openStream()) != null) {
				in = new BufferedInputStream(in, 4096);
				final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
				out = new BufferedOutputStream(dataStream, 4096);
				int i;
				// The whole response is copied byte by byte into memory before decoding.
				// decodeByteArray yields null when the bytes are not a decodable image.
				while ((i = in.read()) != -1) {
					out.write(i);
				}
				out.flush();
				final byte[] data = dataStream.toByteArray();
				BitmapFactory.Options options = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						options);
			}
		} catch (ConnectException e) {
			bitmap = null;
			Log.d(TAG, "ConnectException ");
		} catch (SocketTimeoutException e) {
			bitmap = null;
			Log.e(TAG, "SocketTimeoutException");
		} catch (NoRouteToHostException e) {
			bitmap = null;
			Log.e(TAG, "NoRouteToHostException");
		} catch (MalformedURLException e) {
			bitmap = null;
			Log.e(TAG, "MalformedURLException");
		} catch (SocketException e) {
			bitmap = null;
			Log.e(TAG, "SocketException");
		} catch (IOException e) {
			Log.e(TAG, "IOException");
			bitmap = null;
			Log.e(TAG, "Could not load Bitmap from: " + url);
		} catch (Exception e) {
			Log.d(TAG, "fghfghfghfgh");
			bitmap = null;
		} finally {
			// Runs on success and after every caught failure, closing the input first; a close
			// error is only printed.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				System.out.println(e);
			}
		}
		return bitmap;
	}
}
