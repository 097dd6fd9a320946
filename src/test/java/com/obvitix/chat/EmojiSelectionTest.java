/*
 * Checks the round trip from a chat to EmojiSelection and back: the chat starts the picker for a
 * result, the picker is built from that intent, a grid cell is clicked, and result hands the
 * picker's outcome to the chat. Choosing position 4 appends 5.png, so grid positions count from 0
 * while the image names count from 1.
 */
package com.obvitix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.searchengine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The chat's smiley button opens the emoji picker; the chosen emoji goes into the message. */
@RunWith(RobolectricTestRunner.class)
public class EmojiSelectionTest extends ChatTestBase {

	@Test
	public void theChosenEmojiGoesIntoTheMessage() {
		signIn("2");
		ChatwithIndividualuser chat = Robolectric.buildActivity(ChatwithIndividualuser.class,
				new Intent().putExtra("friendid", "3").putExtra("userid", "2")).setup().get();
		((TextView) chat.findViewById(R.id.messageedit)).setText("Hi ");
		click(chat, R.id.smilybut);
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		EmojiSelection picker = Robolectric.buildActivity(EmojiSelection.class, pick.intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridview1);
		// The grid holds 27 emoji, and index 26 is the last one.
		assertEquals(27, grid.getAdapter().getCount());
		assertNotNull("27.png from the assets",
				((ImageView) grid.getAdapter().getView(26, null, grid)).getDrawable());

		// Clicks position 4, with id 4.
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		assertTrue(picker.isFinishing());
		assertEquals(10, shadowOf(picker).getResultCode());
		assertEquals(4, shadowOf(picker).getResultIntent().getIntExtra("pos", -1));
		// The choice is also kept in the "pref" preferences under "smiley".
		assertEquals(4, prefs("pref").getInt("smiley", -1));
		result(chat, pick.intent, picker);
		// "Hi " plus "5.png" is the image for position 4.
		assertEquals("Hi 5.png", text(chat, R.id.messageedit));
	}
}
