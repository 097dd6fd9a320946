package com.obvitix.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** The emoji grid's adapter: the images "1.png".."27.png" of the app's assets, in that order. */
public class CustomEmojis extends BaseAdapter {

	private static final int COUNT = 27;
	private final Context mContext;

	public CustomEmojis(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	/** The asset name of the emoji at this position. */
	@Override
	public Object getItem(int position) {
		return (position + 1) + ".png";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView != null ? (ImageView) convertView : new ImageView(mContext);
		image.setLayoutParams(new GridView.LayoutParams(72, 72));
		try {
			InputStream in = mContext.getAssets().open((String) getItem(position));
			image.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (IOException e) {
			image.setImageDrawable(null);
		}
		return image;
	}
}
