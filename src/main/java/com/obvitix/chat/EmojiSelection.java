/*
 * Shows a grid of emojis and returns the tapped one to the activity that started it. The position
 * is saved to preferences and mapped to an image file name. Both go back with result code 10, and
 * then the activity finishes.
 */
package com.obvitix.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;

public class EmojiSelection extends Activity {
	public static final String TAG = "EmojiSelection";
	GridView gridView;
	CustomEmojis customEmojis;

	@Override
	protected void onResume() {
		super.onResume();
		// Static flag that is set while this activity is in the foreground and cleared again in
		// onPause.
		Constants.isAppResumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constants.isAppResumed = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emojis);
		initUIElement();
		customEmojis = new CustomEmojis(this);
		gridView.setAdapter(customEmojis);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Log.i(TAG, "U are in OnItemSelected");
				SharedPreferences preferences = getSharedPreferences("pref", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				// Saved under "smiley" in the "pref" file; commit writes it synchronously, before
				// the result is returned.
				editor.putInt("smiley", position);
				System.out.println("Selected emojis ---> "+position);
				editor.commit();

				String smilyStr = "";
				// Positions 0 to 26 map to the file name one higher, e.g. position 4 gives
				// "5.png"; any other position leaves smilyStr empty while pos still carries the
				// raw position.
				switch (position) {
				case 0:
					smilyStr = "1.png";
					break;
				case 1:
					smilyStr = "2.png";
					break;
				case 2:
					smilyStr = "3.png";
					break;
				case 3:
					smilyStr = "4.png";
					break;
				case 4:
					smilyStr = "5.png";
					break;
				case 5:
					smilyStr = "6.png";
					break;
				case 6:
					smilyStr = "7.png";
					break;
				case 7:
					smilyStr = "8.png";
					break;
				case 8:
					smilyStr = "9.png";
					break;
				case 9:
					smilyStr = "10.png";
					break;
				case 10:
					smilyStr = "11.png";
					break;
				case 11:
					smilyStr = "12.png";
					break;
				case 12:
					smilyStr = "13.png";
					break;
				case 13:
					smilyStr = "14.png";
					break;
				case 14:
					smilyStr = "15.png";
					break;
				case 15:
					smilyStr = "16.png";
					break;
				case 16:
					smilyStr = "17.png";
					break;
				case 17:
					smilyStr = "18.png";
					break;
				case 18:
					smilyStr = "19.png";
					break;
				case 19:
					smilyStr = "20.png";
					break;
				case 20:
					smilyStr = "21.png";
					break;
				case 21:
					smilyStr = "22.png";
					break;
				case 22:
					smilyStr = "23.png";
					break;
				case 23:
					smilyStr = "24.png";
					break;
				case 24:
					smilyStr = "25.png";
					break;
				case 25:
					smilyStr = "26.png";
					break;
				case 26:
					smilyStr = "27.png";
					break;
				default:
					break;
				}

				Intent intent = new Intent();
				intent.putExtra("pos", position);
				intent.putExtra("smilyStr", smilyStr);
				// Uses result code 10 rather than RESULT_OK, so the caller must test for 10 before
				// reading pos and smilyStr.
				setResult(10, intent);
				finish();
			}
		});
	}

	/**
	 * Must run after setContentView, because findViewById looks up gridview1 in the inflated
	 * layout.
	 */
	private void initUIElement() {
		gridView = (GridView) findViewById(R.id.gridview1);
	}
}
