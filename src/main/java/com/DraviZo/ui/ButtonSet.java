/*
 * Draws and hit-tests labelled buttons plus an optional close icon on a canvas the caller owns.
 * The caller calls init, sets the font, icon and buttons, then calls draw each frame and onTouch
 * for each event. Taps reach the caller only as handler messages.
 */
package com.DraviZo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Buttons drawn on a canvas (the finish and pause overlays of the game). A tap on a button sends
 * a Message with what 1, arg1 = the button id and obj = the tap point; the close icon sends id 1.
 */
public class ButtonSet {

	public int overlayColor = 0xb0000000;
	public int buttonColor = 0xff2a6f8a;

	/**
	 * ids, rects and labels are parallel lists: addButton appends to all three, so index i in each
	 * belongs to the same button.
	 */
	private final ArrayList<Integer> ids = new ArrayList<Integer>();
	private final ArrayList<RectF> rects = new ArrayList<RectF>();
	private final ArrayList<String> labels = new ArrayList<String>();
	private RectF closeRect = null;
	private Bitmap closeIcon = null;
	private boolean disabled = false;
	private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ButtonSet() {
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(2f);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	// Clears the buttons and the disabled state; the two layout values are not used here
	public void init(Context context, int columns, int rows) {
		ids.clear();
		rects.clear();
		labels.clear();
		closeRect = null;
		closeIcon = null;
		disabled = false;
	}

	public void setCloseIcon(RectF rect, Bitmap icon) {
		closeRect = rect;
		closeIcon = icon;
	}

	public void setFont(Typeface typeface, float size) {
		textPaint.setTypeface(typeface);
		textPaint.setTextSize(size);
	}

	public void addButton(int id, RectF rect, String label) {
		ids.add(id);
		rects.add(rect);
		labels.add(label);
	}

	// Ignores touches and draws dimmed until the next init
	public void disable() {
		disabled = true;
	}

	public void draw(Canvas c) {
		final int alpha = disabled ? 96 : 255;
		buttonPaint.setColor(buttonColor);
		// setColor also sets the alpha from buttonColor, so the dimming alpha must be applied
		// after it.
		buttonPaint.setAlpha(alpha);
		// overlayColor outlines the buttons
		outlinePaint.setColor(overlayColor);
		textPaint.setAlpha(alpha);
		for (int i = 0; i < rects.size(); i++) {
			final RectF r = rects.get(i);
			// Corners are a quarter of the height: an 80 px high button gets 20 px corners.
			final float radius = r.height() / 4f;
			c.drawRoundRect(r, radius, radius, buttonPaint);
			c.drawRoundRect(r, radius, radius, outlinePaint);
			// Ascent is negative, so subtracting half of descent plus ascent centers the text:
			// ascent -30 and descent 8 put the baseline 11 px below the center.
			final float y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
			c.drawText(labels.get(i), r.centerX(), y, textPaint);
		}
		if (closeRect != null && closeIcon != null) {
			c.drawBitmap(closeIcon, null, closeRect, null);
		}
	}

	public boolean onTouch(MotionEvent e, Handler h) {
		// Returning false for moves, ups and disabled sets lets the caller handle those events
		// itself.
		if (disabled || e.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		final float x = e.getX();
		final float y = e.getY();
		// 0 stands for no hit, so button ids must be non-zero; id 1 is shared with the close icon.
		int id = 0;
		if (closeRect != null && closeRect.contains(x, y)) {
			id = 1;
		} else {
			for (int i = 0; i < rects.size(); i++) {
				// Buttons are tested in the order they were added, so where rectangles overlap the
				// earlier one wins.
				if (rects.get(i).contains(x, y)) {
					id = ids.get(i);
					break;
				}
			}
		}
		if (id == 0) {
			return false;
		}
		final Message msg = h.obtainMessage(1, id, 0, new PointF(x, y));
		h.sendMessage(msg);
		return true;
	}
}
