/*
 * Checks the share screen reached from the details' share row. A message is typed, then a
 * network's icon in the share bar is tapped to sign in and post, and the posts recorded by
 * SocialAuthAdapter show the text and link each network received. A second case shares the app
 * itself and recreates the screen before sharing.
 */
package com.obvitix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obvitix.searchengine.DetailsActivity;
import com.obvitix.searchengine.R;
import com.obvitix.socialmodule.FbShare;

import java.util.List;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FbShareTest extends SearchTestBase {

	/** Taps the network's icon in the share bar: sign-in, then the post. */
	static void signInTo(FbShare share, String provider) {
		LinearLayout bar = (LinearLayout) share.findViewById(R.id.linearbar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			View icon = bar.getChildAt(i);
			// The icon is picked by its content description, which must equal the provider name
			// exactly.
			if (provider.contentEquals(icon.getContentDescription())) {
				click(icon);
				return;
			}
		}
		throw new AssertionError("no " + provider + " in the bar");
	}

	@Test
	public void theBusinessIsPostedOnTheNetworkSignedInTo() {
		// reset() comes first because the test expects exactly two posts.
		SocialAuthAdapter.reset();
		DetailsActivity d = details(201);
		click(d, R.id.ll_fbshare);
		FbShare share = next(d, FbShare.class);
		((EditText) share.findViewById(R.id.et_write)).setText("Try them");

		signInTo(share, "facebook");
		assertEquals("Message posted on facebook", ShadowToast.getTextOfLatestToast());
		signInTo(share, "twitter");
		assertEquals("Message posted on twitter", ShadowToast.getTextOfLatestToast());

		List<String> posts = SocialAuthAdapter.posts();
		assertEquals(2, posts.size());
		// The facebook post leads with the network, the typed message and the name. Its link is
		// built from city, area, name and id, here Mumbai, Andheri and 201.
		assertTrue(posts.get(0), posts.get(0).startsWith("facebook: \nTry them\nAndheri Motors\n"));
		assertTrue(posts.get(0), posts.get(0).contains("/more-details/Mumbai/Andheri/Andheri Motors-201.html"));
		assertTrue(posts.get(1), posts.get(1).contains("Andheri Motors\nSV Road 22\nAndheri\nMumbai"));
	}

	@Test
	public void theAppSharedLinksTheAppsPageAlsoAfterARotation() {
		SocialAuthAdapter.reset();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FbShare.class).putExtra("from", "app");
		// recreate() rebuilds the screen as a rotation does, and the from extra must still lead to
		// the app's page link.
		FbShare share = Robolectric.buildActivity(FbShare.class, i).setup().recreate().get();
		signInTo(share, "facebook");
		String post = SocialAuthAdapter.posts().get(0);
		assertTrue(post, post.contains("\nhttp://www.searchapp.example/company/mobile.html\n"));
	}
}
