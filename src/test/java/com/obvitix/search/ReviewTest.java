/*
 * Tests ReviewActivity, reached from the details' Write Review row: the listed reviews, a rating
 * with a comment, one review per user, server failures while sending or reloading, and the path
 * through LoginActivity when nobody is signed in. reviews() opens the screen and waits for its
 * progress bar to go, and rate() fills the stars and comment and submits. Results are read from
 * toasts, list rows and the server's reviews table.
 */
package com.obvitix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obvitix.TestSupport;
import com.obvitix.searchengine.LoginActivity;
import com.obvitix.searchengine.R;
import com.obvitix.searchengine.ReviewActivity;
import com.obvitix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest extends SearchTestBase {

	/** Write Review tapped on the business's details, its reviews listed. */
	ReviewActivity reviews(long businessId) {
		com.obvitix.searchengine.DetailsActivity d = details(businessId);
		click(d, R.id.ll_write_review);
		ReviewActivity r = next(d, ReviewActivity.class);
		// The list has loaded once the progress bar is no longer visible; an empty list ends the
		// wait too.
		TestSupport.await("the reviews", () -> r.findViewById(R.id.progressBar).getVisibility() != android.view.View.VISIBLE);
		return r;
	}

	static String row(ReviewActivity r, int position, int id) {
		ListView list = (ListView) r.findViewById(android.R.id.list);
		// Builds a fresh view for the row, with no recycled view, and reads one text from it.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	void rate(ReviewActivity r, float stars, String comment) {
		((RatingBar) r.findViewById(R.id.ratingBar1)).setRating(stars);
		((EditText) r.findViewById(R.id.enterReview)).setText(comment);
		click(r, R.id.submit);
	}

	@Test
	public void aReviewIsTakenOncePerUserAndListed() {
		signIn("1");
		ReviewActivity r = reviews(201);
		assertEquals("Sara Ali", row(r, 0, R.id.uname));
		assertEquals("Quick service, fair price", row(r, 0, R.id.review));

		rate(r, 4, "Good work & fair price");
		TestSupport.await("taken", () -> "Thank You, Your Review is Taken..!!".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.await("the new list", () -> ((ListView) r.findViewById(android.R.id.list)).getAdapter().getCount() == 2);
		// After the review is taken the list is fetched again, and the new review comes first.
		assertEquals("Ravi Kumar", row(r, 0, R.id.uname));
		assertEquals("Good work & fair price", row(r, 0, R.id.review));

		// no answer from the server is no review taken
		String base = Constants.BaseURL;
		Constants.BaseURL = NO_SERVER;
		rate(r, 2, "Second thoughts");
		// With no server the review is refused with a toast and nothing is stored, which the count
		// of one below confirms.
		TestSupport.await("failed", () -> "network failed please try again".equals(ShadowToast.getTextOfLatestToast()));
		Constants.BaseURL = base;

		rate(r, 2, "Second thoughts");
		// The server holds the first review, so a second one from user 1 is refused.
		TestSupport.await("refused", () -> "You're already Rated this business..!!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows("reviews").stream().filter(x -> x.get("userid").getAsString().equals("1")).count());
	}

	@Test
	public void aFailedReloadAfterTheReviewKeepsTheListShown() {
		signIn("1");
		ReviewActivity r = reviews(201);
		// The handler answers 1 for the rating and then points BaseURL at NO_SERVER, so the reload
		// that follows the taken review fails.
		standIns.server.on("businessRating", c -> { // taken, then the server is gone for the reload
			Constants.BaseURL = NO_SERVER;
			return "1";
		});
		rate(r, 4, "Good");
		TestSupport.await("taken", () -> "Thank You, Your Review is Taken..!!".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.await("the failed reload", () -> r.findViewById(R.id.progressBar).getVisibility() != android.view.View.VISIBLE);
		// The failed reload leaves the earlier list, with its single row, in place.
		assertEquals(1, ((ListView) r.findViewById(android.R.id.list)).getAdapter().getCount());
		assertEquals("Sara Ali", row(r, 0, R.id.uname));
	}

	@Test
	public void aReviewSentWhileTheListLoadsLeavesTheListShown() {
		signIn("2"); // Sara, who has rated business 201
		ReviewActivity r;
		// While the lock is held, both the review list request and the rating wait, so the rating
		// is sent while the list is still loading.
		synchronized (standIns.server) { // the server answers once the review is sent
			r = Robolectric.buildActivity(ReviewActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class).putExtra("businessId", "201")).setup().get();
			rate(r, 3, "Again");
		}
		TestSupport.await("refused", () -> "You're already Rated this business..!!".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.await("the reviews", () -> ((ListView) r.findViewById(android.R.id.list)).getAdapter() != null);
		assertEquals(android.view.View.GONE, r.findViewById(R.id.progressBar).getVisibility());
		assertEquals("Sara Ali", row(r, 0, R.id.uname));
	}

	@Test
	public void aReviewNeedsARatingAndAComment() {
		signIn("1");
		ReviewActivity r = reviews(202);
		// Business 202 has no reviews, so the list shows its empty text.
		assertEquals(" NO Ratings Yet! Be the First One to Rate It.. ", ((TextView) r.findViewById(R.id.emptyText)).getText().toString());
		rate(r, 0, "No stars");
		// Zero stars is checked first and stops at a toast, and an empty comment gets a field
		// error; neither sends a rating.
		assertEquals("Please Select Rating", ShadowToast.getTextOfLatestToast());
		rate(r, 3, "");
		assertEquals(r.getString(R.string.v_comment), ((EditText) r.findViewById(R.id.enterReview)).getError().toString());
		assertEquals(0, calls("businessRating"));
	}

	@Test
	public void notLoggedInTheReviewAsksToLogInAndComesBack() {
		ReviewActivity r = reviews(201);
		rate(r, 4, "Fine");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button leaves for LoginActivity with from set to review and finishes this
		// screen, so nothing is sent.
		click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
		Intent toLogin = started(r, LoginActivity.class);
		assertEquals("review", toLogin.getStringExtra("from"));
		assertTrue(r.isFinishing());
		assertEquals(0, calls("businessRating"));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("ravi");
		((EditText) login.findViewById(R.id.et_password)).setText("ravi123");
		click(login, R.id.b_login);
		// A login that came from the review screen starts ReviewActivity again; the rating is then
		// taken for the now signed-in user.
		ReviewActivity back = next(login, ReviewActivity.class);
		TestSupport.await("the reviews", () -> ((ListView) back.findViewById(android.R.id.list)).getAdapter() != null);
		assertEquals("Sara Ali", row(back, 0, R.id.uname));
		rate(back, 5, "Fine");
		TestSupport.await("taken", () -> "Thank You, Your Review is Taken..!!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
