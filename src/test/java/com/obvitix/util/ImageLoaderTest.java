/*
 * Checks image loading against the test server: ImageLoader sets a placeholder at once and swaps
 * in the downloaded bitmap later, and ImageDisp.loadBitmap makes exactly one request.
 */
package com.obvitix.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obvitix.TestSupport;
import com.obvitix.searchengine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest extends TestSupport {

	@Test
	public void showsAPlaceholderThenTheServedImage() {
		ImageView view = new CircularImageView(RuntimeEnvironment.getApplication());
		new ImageLoader(RuntimeEnvironment.getApplication()).DisplayImage(
				standIns.server.baseUrl() + "user_images/ravi.png", view);

		// The placeholder is set synchronously, before any download finishes.
		assertEquals(R.drawable.image_loading, shadowOf(view.getDrawable()).getCreatedFromResId());
		// The served image is 64 pixels wide, which tells it apart from the placeholder.
		TestSupport.await("the image", () -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 64);
	}

	/** One load, one request (the stand-in counts its endpoints' calls). */
	@Test
	public void aLoadAsksTheServerOnce() {
		ImageDisp.loadBitmap(standIns.server.baseUrl() + "getCities?db=SA");
		// calls counts the requests to each endpoint, so a second fetch would make this 2.
		assertEquals(1, calls("getCities"));
	}
}
