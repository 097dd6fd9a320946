package com.obvitix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.obvitix.searchengine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The emoji picker returns the chosen emoji. */
@RunWith(RobolectricTestRunner.class)
public class EmojiSelectionTest {

	@Test
	public void theChosenEmojiIsReturned() {
		EmojiSelection picker = Robolectric.buildActivity(EmojiSelection.class).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridview1);
		assertEquals(27, grid.getAdapter().getCount());
		assertNotNull("27.png from the assets",
				((ImageView) grid.getAdapter().getView(26, null, grid)).getDrawable());

		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		assertTrue(picker.isFinishing());
		assertEquals(10, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("5.png", result.getStringExtra("smilyStr"));
		assertEquals(4, result.getIntExtra("pos", -1));
		assertEquals(4, picker.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("smiley", -1));
	}
}
