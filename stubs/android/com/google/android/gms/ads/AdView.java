package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Stand-in for the banner view of the outside ad SDK. No network: once an ad is "loaded" it is
 * a plain coloured bar of the banner size.
 */
public class AdView extends View {

	private String adUnitId = "";
	private AdSize adSize = AdSize.BANNER;
	private boolean loaded = false;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public void loadAd(AdRequest request) {
		// Shows the bar at once and ignores the request, whereas the SDK loads in the background
		// and reports to an AdListener.
		loaded = true;
		requestLayout();
		invalidate();
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
		loaded = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
				resolveSize((int) (adSize.height * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (loaded) {
			canvas.drawColor(0xff607d8b);
		}
	}
}
