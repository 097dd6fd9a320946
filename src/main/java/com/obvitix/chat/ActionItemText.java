/*
 * Keeps a title and a drawable resource id, and looks the drawable up from the context's resources
 * on every getIcon call instead of holding it.
 */
package com.obvitix.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One item of the attach grid (QuickActionView): a title and an icon. */
public class ActionItemText {

	private final Context mContext;
	private final String mTitle;
	private final int mIcon;

	public ActionItemText(Context context, String title, int drawableResId) {
		mContext = context;
		mTitle = title;
		mIcon = drawableResId;
	}

	public String getTitle() {
		return mTitle;
	}

	public Drawable getIcon() {
		return mContext.getResources().getDrawable(mIcon);
	}
}
