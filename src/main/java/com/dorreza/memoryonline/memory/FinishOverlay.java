/*
 * Draws a centered panel over the game and routes taps on it. The panel has a results view when
 * game.clock reports state 11 and a pause view otherwise. initPaints must run first, because
 * layout measures and recolors goldTextPaint. layout then sizes the panel from the screen, builds
 * both ButtonSets and sets ready, which draw waits for. setResult fills the points and rank lines,
 * layout, draw, setResult and onTouch all lock this instance, and button presses reach
 * OverlayMessageHandler through messageHandler.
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
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.DraviZo.AdManager;
import com.DraviZo.InterstitialManager;
import com.DraviZo.ui.ButtonSet;
import com.dorreza.memoryonline.AppGlobal;
import com.dorreza.memoryonline.R;

/**
 * The Class FinishOverlay.
 */
public final class FinishOverlay {

    // Variables
    /**
     * The game.
     */
    MemoryGameController game;
    /**
     * The card paint.
     */
    private Paint cardPaint;

    /**
     * The gray paint.
     */
    private Paint grayPaint;

    /**
     * The panel paint.
     */
    private Paint panelPaint;

    /**
     * The white paint.
     */
    private Paint whitePaint;

    /**
     * The border paint.
     */
    private Paint panelBorderPaint;

    /**
     * The shadow paint.
     */
    //
    // DRAW PAINTS
    //
    private Paint shadowPaint;

    /**
     * The gold paint.
     */
    private Paint goldTextPaint;

    /**
     * The gold stroke paint.
     */
    private Paint goldTextStrokePaint;

    /**
     * The headline text paint.
     */
    private Paint headlineTextPaint;

    /**
     * The headline stroke paint.
     */
    private Paint headlineStrokePaint;

    /**
     * The body text paint.
     */
    private Paint bodyTextPaint;

    /**
     * The dark fill paint.
     */
    private Paint darkFillPaint;

    /**
     * The line paint.
     */
    private Paint outlinePaint;

    /**
     * The plain paint.
     */
    private Paint plainPaint;

    /**
     * The hint text paint.
     */
    private Paint hintTextPaint;

    /**
     * The p rect.
     */
    private RectF panelRect;

    /**
     * The m rect.
     */
    private RectF borderRect;

    /**
     * The s rect.
     */
    private RectF shadowRect;

    /**
     * The t height.
     */
    private float lineHeight;

    /**
     * The m strip.
     */
    private float margin;

    /**
     * The t strip.
     */
    private float padding;

    /**
     * The status text.
     */
    private String statusText;

    /**
     * The score text.
     */
    private String scoreText;

    /**
     * The points text.
     */
    private String pointsText;

    /**
     * The rank text.
     */
    private String rankText;

    /**
     * The finish buttons.
     */
    private ButtonSet finishButtons;

    /**
     * The pause buttons.
     */
    private ButtonSet pauseButtons;

    /**
     * The ready.
     */
    //
    // Flags
    //
    private volatile boolean ready = false;

    /**
     * The corner radius.
     */
    private float cornerRadius;

    /**
     * The alt theme.
     */
    boolean useAltTheme;

    /**
     * The bitmap cache.
     */
    //
    // Optimized properties
    //
    private Bitmap bitmapCacheA = null;

    /**
     * The bitmap cache.
     */
    private Bitmap bitmapCacheB = null;

    /**
     * The bitmap cache.
     */
    private Bitmap bitmapCacheC = null;

    /**
     * The bitmap cache.
     */
    private Bitmap bitmapCacheD = null;

    // Vars
    /**
     * The touch area.
     */
    //
    // STATUS
    //
    RectF touchArea = null;

    /**
     * The handler.
     */
    //
    // HANDLER
    //
    final Handler messageHandler = new Handler(new OverlayMessageHandler(this));

    /**
     * Instantiates a new finish overlay.
     *
     * @param g
     *            the g
     */
    // Constructor
    public FinishOverlay(MemoryGameController g) {
        // Variables
        finishButtons = new ButtonSet();
        // Both button sets are created empty here and only filled by layout, which also needs the
        // paints from initPaints.
        pauseButtons = new ButtonSet();
        cornerRadius = 0;
        panelRect = new RectF();
        borderRect = new RectF();
        shadowRect = new RectF();
        lineHeight = 0;
        margin = 0;
        padding = 0;
        statusText = "";
        scoreText = "";
        pointsText = "";
        rankText = "";
        useAltTheme = false;
        // The cache bitmaps start null and are not filled anywhere in this class.
        bitmapCacheA = null;
        bitmapCacheB = null;
        bitmapCacheC = null;
        bitmapCacheD = null;

        // Vars
        touchArea = new RectF();

        // Mutable objects
        game = g;
    }

    /**
     * Sets the finish.
     *
     * @param points
     *            the points
     * @param rank
     *            the rank
     * @param playerCount
     *            the player count
     */
    public final synchronized void setResult(int points, int rank, int playerCount) {
        // Increment stats
        if (TextUtils.isEmpty(pointsText) && TextUtils.isEmpty(rankText)) {
            // Increment stats
            final AppGlobal ag = (AppGlobal) game.activity
                    .getApplicationContext();
            // The rate-offer score changes only on the first call, while both texts are still
            // empty. Any later call just rebuilds the strings. The branches are checked in order,
            // so rank 1 always increments, even with 0 points. Otherwise 4 or more points
            // increments, and only a last-place finish with fewer points decrements. For example,
            // rank 3 of 3 with 2 points decrements, while rank 2 of 3 with 1 point changes
            // nothing.
            if (rank == 1)
                ag.rateOffer.incrementScore();
            else if (points >= 4)
                ag.rateOffer.incrementScore();
            else if (rank == playerCount)
                ag.rateOffer.decrementScore();
        }

        // The text is rebuilt on every call, so the latest result is what draw shows. For points 5
        // it reads as the points-won label, then " +5 ", then the points label.
        pointsText = game.activity.getString(R.string.label_pointswon)
                + " +" //$NON-NLS-1$
                + points
                + " " //$NON-NLS-1$
                + game.activity.getString(R.string.label_points);
        // Rank 2 gives the rank label followed by ": #2".
        rankText = game.activity.getString(R.string.label_rank)
                + ": #" //$NON-NLS-1$
                + rank;
    }

    /**
     * Draw outlined text — uses stroke outline + fill for legibility.
     */
    private void drawOutlinedText(Canvas canvas, float x, float y, String text) {
        // The stroke is drawn first and the fill on top. The fill covers the inner half of the
        // stroke, leaving a darker outline around each glyph.
        canvas.drawText(text, x, y, goldTextStrokePaint);
        canvas.drawText(text, x, y, goldTextPaint);
    }

    /**
     * Draw plain text.
     */
    private void drawPlainText(Canvas canvas, float x, float y, String text) {
        // Body text is centered on x because bodyTextPaint uses Align.CENTER.
        canvas.drawText(text, x, y, bodyTextPaint);
    }

    /**
     * Inits the paints.
     */
    // Init paints
    public final void initPaints() {
        // The typefaces come from the application object by index, so every paint that shares an
        // index gets the same face.
        final AppGlobal appGlobal = (AppGlobal) game.activity
                .getApplicationContext();
        final Typeface tfPaintBody = appGlobal.getTypeface(game.context, 7);
        final Typeface tfPaintTitle = appGlobal.getTypeface(game.context, 6);
        //
        // Filters
        //
        cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cardPaint.setDither(true);
        grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setDither(true);
        // A saturation of 0 turns anything drawn with grayPaint into grayscale.
        final ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.0f);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        panelPaint.setDither(true);
        panelPaint.setColor(0xffe9dfad);
        panelPaint.setStyle(Paint.Style.FILL);
        //
        // Basic Paint
        //
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setDither(true);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.WHITE);
        panelBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        panelBorderPaint.setDither(true);
        panelBorderPaint.setStyle(Paint.Style.STROKE);
        panelBorderPaint.setStrokeWidth(2.0f);
        panelBorderPaint.setColor(0xf0202020);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setDither(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(0x80202020);
        // Other paints
        darkFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        darkFillPaint.setDither(true);
        darkFillPaint.setColor(0xff265900);
        darkFillPaint.setStyle(Paint.Style.FILL);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setDither(true);
        outlinePaint.setColor(0xa0202020);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // The outline width scales with the font_size dimension, here 10% of it, so it tracks
        // screen density like the text sizes below.
        outlinePaint.setStrokeWidth(game.context.getResources()
                .getDimensionPixelSize(R.dimen.font_size) * 0.1f);

        //
        // Text Paint
        //
        goldTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        goldTextPaint.setDither(true);
        goldTextPaint.setColor(0xfffedf00);
        goldTextPaint.setStyle(Paint.Style.FILL);
        goldTextPaint.setTypeface(tfPaintTitle);
        goldTextPaint.setTextAlign(Paint.Align.CENTER);
        // The gold title text is 1.6 times font_size. layout raises it to 2 times for a won game
        // and never lowers it again, so only a fresh initPaints restores 1.6.
        goldTextPaint.setTextSize(game.context.getResources()
                .getDimensionPixelSize(R.dimen.font_size) * 1.6f);
        goldTextStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        goldTextStrokePaint.setDither(true);
        goldTextStrokePaint.setColor(0xff936400);
        goldTextStrokePaint.setStyle(Paint.Style.STROKE);
        goldTextStrokePaint.setTypeface(tfPaintTitle);
        goldTextStrokePaint.setTextAlign(Paint.Align.CENTER);
        // A stroke width of half the font size is needed because the fill hides the inner half.
        // The visible outline is about a quarter of font_size.
        goldTextStrokePaint.setStrokeWidth(game.context.getResources()
                .getDimensionPixelSize(R.dimen.font_size) * 0.5f);
        goldTextStrokePaint.setTextSize(game.context.getResources()
                .getDimensionPixelSize(R.dimen.font_size) * 1.6f);
        headlineTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headlineTextPaint.setDither(true);
        headlineTextPaint.setColor(0xfffceb7b);
        headlineTextPaint.setStyle(Paint.Style.FILL);
        headlineTextPaint.setTypeface(tfPaintBody);
        headlineTextPaint.setTextAlign(Paint.Align.CENTER);
        headlineTextPaint.setTextSize(game.context.getResources()
                .getDimensionPixelSize(R.dimen.font_size) * 2.1f);
        headlineStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headlineStrokePaint.setDither(true);
        headlineStrokePaint.setColor(0xff936400);
        headlineStrokePaint.setStyle(Paint.Style.STROKE);
        headlineStrokePaint.setTypeface(tfPaintBody);
        headlineStrokePaint.setTextAlign(Paint.Align.CENTER);
        headlineStrokePaint.setStrokeWidth(game.context.getResources()
                .getDimensionPixelSize(R.dimen.font_size) * 0.5f);
        headlineStrokePaint.setTextSize(game.context.getResources()
                .getDimensionPixelSize(R.dimen.font_size) * 2.1f);
        bodyTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bodyTextPaint.setDither(true);
        bodyTextPaint.setColor(0xff936400);
        bodyTextPaint.setStyle(Paint.Style.FILL);
        bodyTextPaint.setTypeface(tfPaintBody);
        bodyTextPaint.setTextAlign(Paint.Align.CENTER);
        bodyTextPaint.setTextSize(game.context.getResources()
                .getDimensionPixelSize(R.dimen.font_size) * 1f);
        hintTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintTextPaint.setDither(true);
        hintTextPaint.setColor(0xff404040);
        // This is a fixed 30 px size and does not scale with font_size like the other text paints.
        hintTextPaint.setTextSize(30);
        plainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        plainPaint.setDither(true);

        // Reset flags
        ready = false;
    }

    /**
     * Inits the overlay.
     */
    // Init layout cache and buttons
    public final synchronized void layout() {
        // Flag
        ready = false;

        //
        // Popup helper
        //
        final AppGlobal appGlobal = (AppGlobal) game.activity
                .getApplicationContext();
        // The popup helper lives on the application object, so it is created once and shared. It
        // is not created while AdManager reports the app ad-free.
        if (appGlobal.interstitial == null && !AdManager.isAdFree())
            appGlobal.interstitial = new InterstitialManager(game.activity, 87);
        // The shared helper is loaded only when it exists and is not already loaded. The ad-free
        // case leaves it null, so this step is skipped.
        if (appGlobal.interstitial != null && !appGlobal.interstitial.isLoaded())
            appGlobal.interstitial.load();

        //
        // STATUS & BACKGROUND
        //
        TextUtils.isEmpty(game.getPlayerName());
        // statusText is cleared, while the headline drawn in the results view comes from
        // scoreText.
        statusText = "";
        scoreText = game.getStatusText();
        // Win or lose theme
        useAltTheme = game.isWon();
        // The "next" button row is only added when the game is over and not won. That extra row is
        // also what makes the panel taller below.
        final boolean showNext = !useAltTheme && game.isGameOver();
        // In the won theme the gold text turns white with a light outline and grows to 2 times
        // font_size. Paint sizes change before measuring, so lineHeight follows the larger text.
        if (useAltTheme) {
            goldTextPaint.setColor(Color.WHITE);
            goldTextStrokePaint.setColor(0x60808080);
            goldTextPaint.setTextSize(game.context.getResources()
                    .getDimensionPixelSize(R.dimen.font_size) * 2f);
            goldTextStrokePaint.setTextSize(game.context.getResources()
                    .getDimensionPixelSize(R.dimen.font_size) * 2f);
        }

        //
        // FRAME
        //
        // Sizes
        appGlobal.initScreenSize(game.activity);
        // The screen size is refreshed before it is read, so a new layout call after a rotation
        // uses the new dimensions.
        final float w = appGlobal.screenWidth;
        final float h = appGlobal.screenHeight;
        margin = w * 0.02f;
        padding = h * 0.015f;
        // Each button row is s tall, 7% of the screen height. On a 1080x1920 screen, margin =
        // 21.6, padding = 28.8 and s = 134.4.
        final float s = h * 0.07f;
        // Panel rect
        final Rect textRect = new Rect();
        // The sample mixes an accented capital with letters that descend, so the measured bounds
        // cover both the ascent and the descent of the gold font. lineHeight adds 20% spacing on
        // top.
        goldTextPaint
                .getTextBounds("ÁQj",
                        0, 3, textRect);
        lineHeight = textRect.height() * 1.2f;
        panelRect.left = 0;
        // The panel is the screen width minus six margins. For a 1080 px width that is 1080 -
        // 129.6 = 950.4, then it is centered by offsetTo below.
        panelRect.right = w - margin * 6f;
        panelRect.top = 0;
        // Button rows + 5 text lines + margins
        panelRect.bottom = (showNext ? 3 : 2) * s + lineHeight * 5f + margin
                * 8f;
        // Corner radius
        cornerRadius = w * 0.02f;
        // Center panel
        panelRect.offsetTo((w - panelRect.width()) / 2f,
                (h - panelRect.height()) / 2f);

        // Shadow and outline
        borderRect.set(panelRect);
        // The white frame extends one margin past the panel on every side. The visible border is
        // the strip between borderRect and panelRect.
        borderRect.left -= margin;
        borderRect.right += margin;
        borderRect.top -= margin;
        borderRect.bottom += margin;
        // The shadow grows by a quarter margin at left and top but half a margin at right and
        // bottom, so it shows mostly below and to the right of the frame.
        shadowRect.set(borderRect);
        shadowRect.left -= margin / 4f;
        shadowRect.right += margin / 2f;
        shadowRect.top -= margin / 4f;
        shadowRect.bottom += margin / 2f;

        //
        // Finish Buttons
        //
        final Typeface mTimerTypeFace = appGlobal.getTypeface(game.context, 3);
        // Button ids passed to addButton come back as msg.arg1 in OverlayMessageHandler. There 4
        // means next, 3 quit and 5 resume.
        finishButtons.init(game.context, 2, 4);
        if (useAltTheme)
            finishButtons.overlayColor = 0xb02a2a2a;
        else
            finishButtons.buttonColor = 0xff3899b5;
        // Close icon
        final int iconWidth = (int) (s * 1.0f);
        // The close icon is a square s wide, pinned to the top-right corner of borderRect.
        final int iconHeight = iconWidth;
        final Bitmap closeIcon = appGlobal.getBitmap(game.context,
                R.drawable.icoclose, iconWidth, iconHeight);
        // The close icon sits on the frame corner, partly outside panelRect, the area onTouch
        // treats as the panel.
        finishButtons
                .setCloseIcon(new RectF(borderRect.right - iconWidth, borderRect.top,
                        borderRect.right, borderRect.top + iconHeight),
                        closeIcon);
        finishButtons.setFont(mTimerTypeFace, game.boardView.fontSize * 1.2f);
        // Rows are placed upward from the panel bottom in steps of padding + s. With s = 134.4 and
        // padding = 28.8, quit starts 163.2 above the bottom and next starts 489.6 above it,
        // leaving the middle slot empty in this set.
        if (showNext) {
            // Play next
            finishButtons.addButton(
                    4,
                    new RectF(panelRect.left + margin, panelRect.bottom - (padding + s) * 3.0f, panelRect.right
                            - margin,
                            panelRect.bottom - (padding + s) *
                                    3.0f + s),
                    game.context.getString(R.string.finish_next));
        }
        // Quit Game
        finishButtons.addButton(
                3,
                new RectF(panelRect.left + margin, panelRect.bottom - (padding + s) * 1f, panelRect.right
                        - margin,
                        panelRect.bottom - (padding + s)
                                * 1.0f + s),
                game.context.getString(R.string.finish_quit));
        // Pause: disable buttons
        if (game.clock.pauseCount > 0) {
            // While the clock's pauseCount is positive the finish buttons are disabled. Calling
            // layout again after the pause ends is what brings them back.
            finishButtons.disable();
        }

        //
        // Pause Buttons
        //
        pauseButtons.init(game.context,
                3, useAltTheme ? 2
                        : 4);
        // The pause set mirrors the finish set's theme colors, so both views match the won or lost
        // look chosen above.
        if (useAltTheme)
            pauseButtons.overlayColor = 0xb02a2a2a;
        else
            pauseButtons.buttonColor = 0xff3899b5;
        // Close icon
        final int pauseIconWidth = (int) (s * 1.0f);
        final int pauseIconHeight = pauseIconWidth;
        final Bitmap pauseCloseIcon = appGlobal.getBitmap(game.context,
                R.drawable.icoclose, pauseIconWidth, pauseIconHeight);
        // The pause set gets its own copy of the close icon at the same corner as the finish
        // set's.
        pauseButtons.setCloseIcon(new RectF(borderRect.right - pauseIconWidth,
                borderRect.top, borderRect.right, borderRect.top
                + pauseIconHeight), pauseCloseIcon);
        pauseButtons.setFont(mTimerTypeFace, game.boardView.fontSize * 1.2f);
        // Resume Game
        pauseButtons.addButton(5,
                new RectF(panelRect.left + margin, panelRect.bottom
                        - (padding + s) * 2f, panelRect.right - margin,
                        panelRect.bottom - (padding + s)
                                * 2f + s),
                game.context.getString(R.string.msg_pause_but));
        // Quit Game
        pauseButtons.addButton(
                3,
                new RectF(panelRect.left + margin, panelRect.bottom - (padding + s) * 1f, panelRect.right
                        - margin,
                        panelRect.bottom - (padding + s)
                                * 1.0f + s),
                game.context.getString(R.string.finish_quit));

        // Refresh flag
        ready = true;
    }

    /**
     * Draws the current picture.
     *
     * @param c the current Canvas
     */
    // Actually draw the overlay
    public final synchronized void draw(Canvas c) {
        // Without ready, the rects and buttons may be half built by layout, so nothing is drawn.
        if (!ready)
            return;

        // Check finished
        final int status = game.clock.getState();

        // Draw frame
        c.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        // The frame is drawn from back to front: shadow, white frame, dark frame stroke, then the
        // panel fill on top. Changing the order would hide parts of the frame.
        c.drawRoundRect(borderRect, cornerRadius, cornerRadius, whitePaint);
        c.drawRoundRect(borderRect, cornerRadius, cornerRadius,
                panelBorderPaint);
        c.drawRoundRect(panelRect, cornerRadius, cornerRadius, panelPaint);
        final float x = panelRect.centerX();
        // y is a text baseline, so the first line sits one lineHeight below the panel top.
        float y = panelRect.top + lineHeight;

        // State 11 shows the three fixed title lines, the score headline, the points and the rank.
        // Any other state shows only the pause title and the pause buttons.
        if (status == 11) {
            drawOutlinedText(c, x, y,
                    game.context.getString(R.string.finish_msg1));
            y += lineHeight;
            drawOutlinedText(c, x, y,
                    game.context.getString(R.string.finish_msg2));
            y += lineHeight;
            drawOutlinedText(c, x, y,
                    game.context.getString(R.string.finish_msg3));
            y += lineHeight;
            // The extra half line separates the titles from the headline. The headline below is
            // drawn stroke-first like drawOutlinedText, but with the larger headline paints.
            y += lineHeight / 2f;
            // Status
            c.drawText(scoreText, x, y, headlineStrokePaint);
            c.drawText(scoreText, x, y, headlineTextPaint);
            y += lineHeight;
            // pointsText and rankText stay empty until setResult runs, so these lines draw nothing
            // before then.
            drawPlainText(c, x, y, pointsText);
            y += lineHeight;
            drawPlainText(c, x, y, rankText);
            y += lineHeight;

            // Draw finished buttons
            finishButtons.draw(c);

        } else {
            // Game is paused
            drawOutlinedText(c, x, y + lineHeight,
                    game.context.getString(R.string.msg_pause_tit));
            // The pause title was drawn one line lower than y, on the second text line of the
            // panel.
            y += lineHeight;

            // Draw pause buttons
            pauseButtons.draw(c);
        }
    }

    /**
     * On touch.
     *
     * @param e the e
     * @return true, if successful
     */
    // Process touch event
    public final boolean onTouch(MotionEvent e) {
        // This locks the same monitor as draw and layout, so a tap cannot see the rects while
        // layout is rewriting them.
        synchronized (this) {
            // Check finished
            final int status = game.clock.getState();
            // Only states 11 and 3 are handled. Any other state returns false, and the event is
            // left to the caller.
            final int action = e.getAction();
            boolean result = false;
            // Allow pause too
            if (status == 11
                    || status == 3) {
                // Process taps
                if (action == MotionEvent.ACTION_DOWN) {
                    final float x = e.getX();
                    final float y = e.getY();
                    // Tap outside the panel
                    if (!panelRect.contains(x, y)) {
                        // A down outside panelRect closes the overlay directly: state 11 finishes
                        // the clock and state 3 resumes it. The test uses panelRect, so a down on
                        // the white frame around the panel also counts as outside.
                        if (status == 11) {
                            game.clock.finish();
                        } else if (status == 3) {
                            game.clock.resume();
                        }
                        return true;
                    }
                }
                // Every other event, such as a down inside the panel, a move or an up, goes to the
                // set for the current state. The set reports presses through messageHandler
                // instead of acting here.
                if (status == 11) {
                    result = finishButtons.onTouch(e, messageHandler);
                } else {
                    result = pauseButtons.onTouch(e, messageHandler);
                }
            }
            // result is whatever the active ButtonSet returned, and is false when neither state
            // matched.
            return result;
        }
    }
}
