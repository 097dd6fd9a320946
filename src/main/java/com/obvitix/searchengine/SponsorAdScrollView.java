/*
 * Scrolls one sponsor ad title at a time across a TextView, from just off the right edge until it
 * leaves on the left. A local broadcast from SponsorsAds loads the current ad and starts the first
 * pass. Each pass is a linear Scroller run whose duration is scaled to the distance left, and a
 * delayed handler message timed to that duration advances SponsorsAds to the next ad. The current
 * ad's text and id are kept on the application object, where resumeScroll reads them. pauseScroll
 * and resumeScroll share mXPaused and mPaused, so a pass can stop and continue from the same
 * offset.
 */
package com.obvitix.searchengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SponsorAdScrollView extends TextView {

	/** Variables */
	private final static String TAG = "SponsorAdScrollView";
	private ObviTixApplication mAppObj;
	private final int SCROLL_COMPLETE = 1111;
	private Context mContext;
	private Scroller mSlr;
	private int mRndDuration = 12000;
	/**
	 * Scroll offset a pass starts from; negative values place the text to the right of the view.
	 * startScroll sets it to minus the width.
	 */
	private int mXPaused = -320;
	private boolean mPaused = true;
	protected SponsorsAds mMarqueeBank;

	/** Handler that moves on to the next ad once a scroll completes */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case SCROLL_COMPLETE:
					Log.d(TAG,"one sponsor scolled");
					getNextAd(true);
					break;

				default:
					break;
			}

		}
	};

	/** Broadcast receiver to receive marquee ads data */
	private final BroadcastReceiver mMarqueeAdsDownloadedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getNextAd(false);
			startScroll();
		}

	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered only while the view is attached, paired with the unregister in
		// onDetachedFromWindow.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMarqueeAdsDownloadedReceiver,
				new IntentFilter(SponsorsAds.ACTION_MARQUEE_ADS_DOWNLOADED));
	}

	@Override
	protected void onDetachedFromWindow() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMarqueeAdsDownloadedReceiver);
		super.onDetachedFromWindow();
	}

	/** Constructor */
	public SponsorAdScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/** Constructor */
	public SponsorAdScrollView(Context context) {
		this(context, null);
		init(context);
	}

	/** Constructor */
	public SponsorAdScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
		init(context);
	}

	/** Sets the text colour and bold typeface and keeps the application object */
	private void init(Context context) {
		mContext = context;
		setTextColor(Color.DKGRAY);
		setTypeface(null, Typeface.BOLD);
		mAppObj = (ObviTixApplication) mContext.getApplicationContext();

	}

	public void startScroll() {

		int paddingLeft = getWidth();

		if (paddingLeft == 0) {
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
			paddingLeft = dm.widthPixels;
		}

		// A scroll x of minus the width puts the text just off the right edge. mPaused is set so
		// that resumeScroll does not return early.
		mXPaused = paddingLeft * -1;
		mPaused = true;

		resumeScroll();
	}

	public void resumeScroll() {

		if (!mPaused)
			return;

		setText(mAppObj.mCurrentScrollingAdString);

		setHorizontallyScrolling(true);

		// use LinearInterpolator for steady scrolling
		mSlr = new Scroller(this.getContext(), new LinearInterpolator());
		setScroller(mSlr);

		int scrollingLen = calculateScrollingLen();

		int paddingLeft = getWidth();

		if (paddingLeft == 0) {
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
			paddingLeft = dm.widthPixels;
		}

		// Example: width 480 and text 600 px wide give scrollingLen 1080. From mXPaused -480 the
		// distance is 1080 and the duration 12000 ms; paused at x 60, it is 540 and 6000 ms.
		// Either way the pass ends at x 600, with the text fully off the left.
		final int distance = scrollingLen - (paddingLeft + mXPaused);
		final int duration = new Double(mRndDuration * distance * 1.00000 / scrollingLen).intValue();

		// The completion message fires when the pass should end and moves to the next ad;
		// pauseScroll removes it.
		mHandler.sendEmptyMessageDelayed(SCROLL_COMPLETE, duration);
		setVisibility(View.VISIBLE);
		mSlr.startScroll(mXPaused, 0, distance, 0, duration);

		mPaused = false;

	}

	private int calculateScrollingLen() {
		TextPaint tp = getPaint();
		Rect rect = new Rect();
		String strTxt = getText().toString();
		tp.getTextBounds(strTxt, 0, strTxt.length(), rect);
		int screenWidth = getWidth();

		if (screenWidth == 0) {
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
		}

		return rect.width() + screenWidth;
	}

	public void pauseScroll() {
		if (null == mSlr || mPaused)
			return;

		mPaused = true;
		mHandler.removeMessages(SCROLL_COMPLETE);
		// Saves where the text stopped, so resumeScroll continues from there with a proportionally
		// shorter duration.
		mXPaused = mSlr.getCurrX();
		mSlr.abortAnimation();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		if (null == mSlr)
			return;

		// TextView's own computeScroll applies the scroller set with setScroller. Once a pass has
		// finished without a pause, a new one starts from the right edge with the current ad text.
		if (mSlr.isFinished() && (!mPaused)) {
			this.startScroll();
		}
	}

	public int getRndDuration() {
		return mRndDuration;
	}

	protected int getScrollXPosition() {
		return mXPaused;
	}

	protected void setScrollXPosition(int xPos) {
		this.mXPaused = xPos;
	}

	public void setRndDuration(int rndDuration) {
		this.mRndDuration = rndDuration;
	}

	public boolean isPaused() {
		return mPaused;
	}

	public void getNextAd(boolean shouldMoveToNextAd) {
		Log.d(TAG,"fetching nextSponsor");
		if (shouldMoveToNextAd && (SponsorsAds.sInstance != null)) {
			SponsorsAds.sInstance.moveToNextAd();
		}
		try {
			if (SponsorsAds.sInstance != null) {
				final int currentAdId = SponsorsAds.sInstance.getAd_id();
				String currentAdString = SponsorsAds.sInstance.getAd_title();
				mAppObj.mCurrentScrollingAdId = currentAdId;
				// Ad titles arrive URL-encoded. The decoded text is stored on the application
				// object so that resumeScroll shows the same string.
				currentAdString = URLDecoder.decode(currentAdString, "UTF-8");
				mAppObj.mCurrentScrollingAdString = currentAdString;
				setText(currentAdString);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
