/*
 * Draws a translucent header strip across the top of the game screen with the board label, solved
 * percentage, move count, time label, a live status text and an optional menu icon. initPaints
 * must run before setBoard, because setBoard resizes two of its paints and renders the static
 * content into an offscreen bitmap under cacheLock before setting cacheReady. Each frame, draw
 * copies that bitmap to the canvas. If markDirty was called, draw first re-renders the bitmap, and
 * it always paints the status text directly on top. handleTouch opens the options menu when the
 * menu icon is pressed while the clock is running or finished.
 */
package com.dorreza.memoryonline.memory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.DraviZo.LocaleUtils;
import com.DraviZo.StatusBarTheme;
import com.dorreza.memoryonline.AppGlobal;
import com.dorreza.memoryonline.R;

public final class GameHeaderView {

    private MemoryGameController host;
    private MemoryGame board;

    private Paint basePaint;

    // paint to use to draw halftones
    private Paint grayPaint;

    // paint to use to draw border
    private Paint borderPaint;
    private Paint overlayPaint;
    private Paint titlePaint;
    private Paint valuePaint;
    private Paint timePaint;
    private Paint menuPaint;
    private Paint backgroundPaint;
    private Paint outlinePaint;
    private Paint hintPaint;

    /**
     * Offscreen copy of the header, sized by setBoard. It is replaced and read only while
     * cacheLock is held.
     */
    private Bitmap cacheBitmap = null;
    /**
     * Checked by draw without the lock, so draw skips frames while setBoard is rebuilding the
     * bitmap.
     */
    private volatile boolean cacheReady = false;

    /**
     * Header area in screen pixels from setBoard, used by handleTouch as a first hit test before
     * the menu rectangle.
     */
    private Rect bounds = new Rect();

    private float viewWidth;
    private float viewHeight;
    private float headerHeight;
    // shadow offset
    private float shadowOffset = 0f;
    // is this a large screen?
    private boolean isLargeScreen = false;
    // show menu button?
    private boolean showMenuButton = false;
    // Location of menu button
    private RectF menuButtonRect = new RectF();
    private Object cacheLock = new Object();
    /**
     * Set by markDirty from any thread and consumed by draw, which re-renders the bitmap once and
     * clears it.
     */
    private volatile boolean dirty = false;
    private float lineWidth, topMargin, iconSize, footer_h, hdivider, vdivider;
    private Bitmap menuIcon = null;
    public String vsText = "";

    public GameHeaderView(MemoryGameController host) {

        this.host = host;
        headerHeight = 0;
        topMargin = 0;
        iconSize = 0;
        footer_h = 0;
        hdivider = 0;
        vdivider = 0;

    }

    /**
     * Delegates to the board, so it needs setBoard to have run first.
     */
    public final int getRevealedPairs() {
        return board.getRevealedPairs();

    }

    /**
     * Text sizes scale the font_size dimension: title and value 0.8, time and menu 1.0, outline
     * stroke 0.1. setBoard later overrides the title and value sizes.
     */
    public final void initPaints() {

        isLargeScreen = LocaleUtils.isLargeScreen(host.activity);

        final AppGlobal appGlob = (AppGlobal) host.activity.getApplicationContext();
        final Typeface tf = appGlob.getTypeface(host.context, 5);
        final Typeface menuTf = appGlob.getTypeface(host.context, 7);
        final Typeface tfName = appGlob.getTypeface(host.context, 2);
        final Typeface tfTime = appGlob.getTypeface(host.context, 3);

        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setDither(true);

        grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setDither(true);
        // Saturation 0 makes grayPaint draw any bitmap in grayscale.
        final ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0); // alter saturation
        grayPaint.setColorFilter(new ColorMatrixColorFilter(cm));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setDither(true);
        borderPaint.setColor(0xffaaaaaa);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setDither(true);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(0x80202020);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(0xff265900);
        backgroundPaint.setStyle(Paint.Style.FILL);

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setDither(true);
        outlinePaint.setColor(0xa0202020);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 0.1f);

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setDither(true);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTypeface(tfName);
        titlePaint.setTextAlign(Paint.Align.LEFT);
        titlePaint.setTextSize(host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 0.8f);

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setDither(true);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTypeface(tf);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 0.8f);

        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setDither(true);
        timePaint.setColor(Color.WHITE);
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTypeface(tfTime);
        timePaint.setTextAlign(Paint.Align.LEFT);
        timePaint.setTextSize(host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 1f);

        menuPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        menuPaint.setDither(true);
        menuPaint.setColor(0xffffffa3);
        menuPaint.setTextSize(host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 1f);
        menuPaint.setTypeface(menuTf);
        menuPaint.setTextAlign(Paint.Align.RIGHT);


        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setDither(true);
        hintPaint.setColor(0xff404040);
        hintPaint.setTextSize(30);

    }

    /**
     * Needs a non-null cacheBitmap and initialised paints. Both callers hold cacheLock. Erasing to
     * translucent gray first keeps old text from showing through the new text.
     */
    private void renderHeader() {


        cacheBitmap.eraseColor(0xa0404040);
        final Canvas snapcanvas = new Canvas(cacheBitmap);


        // offsetY is negative because ascent outweighs descent. With ascent -18.5 and descent 4.9
        // it is about -6.8, so a baseline at y - offsetY centers the text on y.
        float offsetY = (valuePaint.descent() + valuePaint.ascent()) / 2 * 1f;
        // Column anchors as fractions of the width: with 1080 px, pad is 10.8, c1 is 180, c3 is
        // 540 and c5 is 810. valuePaint centers its text on these.
        float pad = viewWidth / 100f;
        float c1 = viewWidth / 6f;
        float c3 = viewWidth / 2f;
        float c5 = 3f * viewWidth / 4f;

        float y = topMargin + iconSize / 2;
        board.countRevealed();
        int totalCount = board.countPlaced();


        // vsText is built only once the clock reports a positive pauseCount, using the number of
        // placed cards as the total.
        if (host.clock.pauseCount > 0 && vsText == "") {
            vsText = "  VS 0 / " + totalCount;
        }
        snapcanvas.drawText(board.parameters.label, pad, y - offsetY, titlePaint);


        // The second row sits five offsets below the centre. With offsetY of -6.8 its baseline is
        // about y + 34, under the centered label row.
        snapcanvas.drawText(host.getProgressPercent() + "% " + host.context.getString(R.string.game_solved), c1, y - offsetY * 5f, valuePaint);
        snapcanvas.drawText(host.context.getString(R.string.game_moves), c3, y - offsetY, valuePaint);

        snapcanvas.drawText("" + host.clock.getMoveCount(), c3, y - offsetY * 5f, valuePaint);
        snapcanvas.drawText(host.context.getString(R.string.game_time), c5, y - offsetY, valuePaint);


    }


    /**
     * Clearing cacheReady first makes draw skip frames until the new bitmap is complete.
     */
    public final void setBoard(MemoryGame board) {
        cacheReady = false;
        this.board = board;
        showMenuButton = (host.settings.barMode != StatusBarTheme.BAR_CUSTOM);


        // Value text is font_size times 1.3 on large screens, otherwise times 0.8, and the title
        // is three quarters of that. With font_size 40, the value is 32 and the title is 24 on a
        // normal screen.
        float c = (isLargeScreen) ? 1.3f : 0.8f;
        titlePaint.setTextSize(host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * c * 0.75f);
        valuePaint.setTextSize(host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * c);


        synchronized (cacheLock) {
            // Cleared under the lock, as draw() uses the bitmap while it holds the lock.
            cacheBitmap = null;

            final AppGlobal appGlob = (AppGlobal) host.activity.getApplicationContext();

            appGlob.initScreenSize(host.activity);

            viewWidth = appGlob.screenWidth;
            viewHeight = appGlob.screenHeight;

            float cacheHeight = viewHeight;

            shadowOffset = viewHeight * 0.005f;

            // The header is 8.5% of the screen height, so about 163 px on a 1920 px screen.
            headerHeight = 0.085f * viewHeight;
            bounds.set(0, 0, (int) viewWidth, (int) headerHeight);
            lineWidth = 0.005f * viewHeight;
            // The line width is kept at 1 px or more on short screens.
            if (lineWidth <= 1.01f)
                lineWidth = 1f;

            topMargin = 1f;
            // With a height of 1920, iconSize is 96, so renderHeader centers the first text row at
            // y = 1 + 48 = 49.
            iconSize = viewHeight * 0.05f;

            // Clamps the bitmap height to the range zero to viewHeight.
            cacheHeight = java.lang.Math.max(headerHeight, 0f);
            cacheHeight = (cacheHeight >= viewHeight) ? viewHeight : cacheHeight;

            int icon_sz = (int) (iconSize);


            cacheBitmap = AppGlobal.createBitmapSafe((int) viewWidth, (int) cacheHeight, Bitmap.Config.ARGB_8888);

            // Only text is rendered into the bitmap. The menu icon is drawn separately by draw.
            renderHeader();

            if (showMenuButton) {
                menuIcon = appGlob.getBitmap(host.context, R.drawable.icomenu, icon_sz, icon_sz);
                // Top-right rectangle the size of the loaded icon, used by handleTouch for hit
                // testing.
                menuButtonRect.set(viewWidth - menuIcon.getWidth(), 0, viewWidth, menuIcon.getHeight());
            }


        }
        cacheReady = true;
    }

    /**
     * The unlocked check is only a fast skip. A rebuild in progress is serialized by cacheLock.
     */
    public final void draw(final Canvas c) {
        if (cacheBitmap == null || !cacheReady) return;
        synchronized (cacheLock) {
            if (dirty) {
                renderHeader();
                dirty = false;
            }
            // Shadow strip shadowOffset pixels tall, drawn directly below the header bitmap.
            c.drawRect(0, cacheBitmap.getHeight(), viewWidth,
                    cacheBitmap.getHeight() + shadowOffset, overlayPaint);
            c.drawBitmap(cacheBitmap, 0f, 0f, null);
            if (showMenuButton) {
                c.drawBitmap(menuIcon, viewWidth - menuIcon.getWidth(), 0, null);
            }

            final float th = menuPaint.descent() - menuPaint.ascent();
            final float left = 3f * viewWidth / 4f;
            float y = topMargin + iconSize / 2;
            float offsetY = (valuePaint.descent() + valuePaint.ascent()) / 2 * 1f;
            // The status text is drawn every frame rather than cached, so it can change without a
            // re-render. It is centered on the time column, on the same row as the counts.
            final String text = host.getStatusText();

            c.drawText("" + text, left, y - offsetY * 5f, valuePaint);
        }
    }

    /**
     * Cheap to call often. The actual render happens once on the next draw.
     */
    public final void markDirty() {
        dirty = true;
    }

    public final boolean handleTouch(MotionEvent event) {
        final int action = event.getAction();

        final int state = host.clock.getState();
        // Reacts only in the running (1) and finished (10) clock states.
        if ((state == 1 || state == 10)) {
            if (action == MotionEvent.ACTION_DOWN) {
                final float x = event.getX();
                final float y = event.getY();
                // Coordinates are truncated to int for the Rect test. The float menu test that
                // follows uses the exact values.
                if (bounds.contains((int) x, (int) y)) {
                    if (showMenuButton && menuButtonRect.contains(x, y)) {
                        host.activity.openOptionsMenu();
                        return true;
                    }


                }

            }


        }
        // Events outside the menu icon, and any action other than DOWN, are left unconsumed for
        // other handlers.
        return false;
    }


}
