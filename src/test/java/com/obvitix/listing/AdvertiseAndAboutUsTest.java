/*
 * Opens two of HomeScreen's drawer entries and checks what they show: Advertise starts a browser
 * view intent from its submit button, and About us replaces the home content with a fragment whose
 * site line carries a link span. Each test sets the database code first.
 */
package com.obvitix.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.obvitix.TestSupport;
import com.obvitix.searchengine.AboutusFragment;
import com.obvitix.searchengine.Advertising;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 and 3: Advertise and About us, from HomeScreen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseAndAboutUsTest extends TestSupport {

	@Before
	public void saudiDb() {
		// Runs before every test so the screens read the "SA" data set.
		Constants.DB = "SA";
	}

	@Test
	public void advertiseLinksToTheRequestForm() {
		// Drawer position 12 starts the Advertising activity.
		Advertising ad = fromDrawer(12, Advertising.class);
		assertEquals(ad.getString(R.string.adv_title), text(ad, R.id.t1));

		// Submit starts an ACTION_VIEW intent for the request form page instead of a screen of the
		// app.
		ad.findViewById(R.id.submit).performClick();
		Intent web = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.searchportal.example/advertising.jsp", web.getDataString());
	}

	@Test
	public void aboutUsTakesThePlaceOfTheHomeContent() {
		// Position 13 does not start an activity. It swaps the fragment in content_frame.
		HomeScreen home = drawer(homeScreen(), 13);
		// Lets the pending fragment transaction commit before the frame is read.
		idle();
		Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(String.valueOf(shown), shown instanceof AboutusFragment);
		assertEquals(home.getString(R.string.about_qn), ((TextView) shown.getView().findViewById(R.id.qn)).getText().toString());
		TextView site = (TextView) shown.getView().findViewById(R.id.dls_site);
		assertEquals("Visit our website: www.searchportal.example", site.getText().toString());
		// The site text must be Spanned with a URLSpan; link[0] fails if the text carries no span.
		URLSpan[] link = ((Spanned) site.getText()).getSpans(0, site.length(), URLSpan.class);
		assertEquals("http://www.searchportal.example", link[0].getURL());
	}
}
