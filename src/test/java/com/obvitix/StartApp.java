/*
 * Starts StandIns, builds the launcher activity through setup, idles once, then prints the text of
 * the window's visible views. It also prints any dialog still showing, and stops StandIns in all
 * cases.
 */
package com.obvitix;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvitix.searchengine.LauncherFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/**
 * Start example (not a test of the normal run): starts the stand-ins, launches the app's launcher
 * screen under Robolectric and prints what it shows. README: "Start".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Started before the activity is built, so the launcher's first requests find something
		// listening.
		StandIns standIns = StandIns.start();
		try {
			Activity a = Robolectric.buildActivity(LauncherFragmentActivity.class).setup().get();
			// The condition is true at once, so this only idles the main looper once to run what
			// the launcher posted.
			TestSupport.await("launcher", () -> true);
			System.out.println("== " + a.getTitle() + " (" + a.getClass().getSimpleName() + ")");
			print(a.getWindow().getDecorView(), "");
			// Null when no dialog has been shown.
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				System.out.println("== dialog");
				print(d.getWindow().getDecorView(), "");
			}
		} finally {
			// In finally, so StandIns stops even if the launch or the printing throws.
			standIns.stop();
		}
	}

	/** The text of every visible view, indented by depth. */
	static void print(View v, String indent) {
		// A view that is not VISIBLE hides its whole subtree, so its children are not printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView subclasses such as Button and EditText are printed too; empty texts are left
		// out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Children are indented two more spaces per level.
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
