package com.dorreza.memoryonline.memory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.DraviZo.LocaleUtils;
import com.dorreza.memoryonline.AppGlobal;
import com.dorreza.memoryonline.Player;
import com.dorreza.memoryonline.PlayerList;
import com.dorreza.memoryonline.R;

/**
 * Ranking panel drawn from one cached bitmap. At rest it sits in the bottom 15% of the screen,
 * with only its top rows visible. While pressed, the whole bitmap is drawn aligned to the bottom
 * edge.
 */
public final class ScoreboardView {

    private MemoryGameController host;


    private Paint basePaint;

    // paint to use to draw halftones
    private Paint grayPaint;

    // paint to use to draw border
    private Paint borderPaint;
    private Paint overlayPaint;
    private Paint namePaint;
    private Paint scorePaint;
    private Paint backgroundPaint;
    private Paint outlinePaint;
    private Paint headerPaint;

    private Bitmap cacheBitmap = null;
    /**
     * Held while the bitmap is rendered or drawn, so draw() never shows a half-rendered cache.
     */
    private Object cacheLock = new Object();
    /**
     * Volatile because draw() checks it without taking cacheLock.
     */
    private volatile boolean cacheReady = false;

    private Rect bounds = new Rect();

    private float viewWidth;
    private float viewHeight;
    private float lineWidth; // line width

    // shadow offset
    private float shadowOffset = 0f;

    /**
     * Volatile: handleTouch() writes it and draw() reads it, and they may run on different
     * threads.
     */
    private volatile boolean pressed = false;

    // is the cached bitmap taller than the visible area?
    private boolean touchEnabled = false;


    // is this a large screen?
    private boolean isLargeScreen = false;
    /**
     * Guards players. mergePlayers() and setCurrentScore() release it before refresh() takes
     * cacheLock; refresh() and rebuild() take it inside cacheLock to render the rows, so the two
     * locks are always taken in that order.
     */
    private Object playersLock = new Object();
    private PlayerList players;
    private int currentPlayerId;

    // cached translation strings
    private String finishedLabel;
    private String pairsSuffix;
    private String disconnectedLabel;
    private float scale, rowHeight, rowPadding, iconSize, vdivider;

    public ScoreboardView(MemoryGameController host) {

        players = new PlayerList();
        currentPlayerId = 0;
        finishedLabel = "";
        disconnectedLabel = "";
        pairsSuffix = "";
        scale = 0;
        rowHeight = 0;
        rowPadding = 0;
        iconSize = 0;
        vdivider = 0;

        this.host = host;

    }


    public final int getPlayerCount() {
        return players.players.size();
    }

    /**
     * Create and initialize all paints used for scoreboard rendering.
     * Loads typefaces, configures fonts, defines colors, and copies
     * player data from the global game statistics object into the
     * local PlayerList.
     */
    public final void initPaints() {
        // Must run before rebuild(), because rebuild() and renderRows() measure and draw with
        // namePaint and scorePaint.
        isLargeScreen = LocaleUtils.isLargeScreen(host.activity);

        final AppGlobal appGlob = (AppGlobal) host.activity.getApplicationContext();
        final Typeface tf = appGlob.getTypeface(host.context, 2);

        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setDither(true);

        grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setDither(true);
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

        namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        namePaint.setDither(true);
        namePaint.setColor(Color.WHITE);
        namePaint.setStyle(Paint.Style.FILL);
        namePaint.setTypeface(tf);
        namePaint.setTextAlign(Paint.Align.LEFT);
        namePaint.setTextSize(host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 1f);


        scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scorePaint.setDither(true);
        scorePaint.setColor(Color.WHITE);
        scorePaint.setStyle(Paint.Style.FILL);
        scorePaint.setTypeface(tf);
        scorePaint.setTextAlign(Paint.Align.RIGHT);
        scorePaint.setTextSize(host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 1f);


        headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headerPaint.setDither(true);
        headerPaint.setColor(0xff404040);
        headerPaint.setTextSize(30);

        synchronized (playersLock) {
            players.copyFrom(appGlob.gameStats.getCurrent().players);
        }

        finishedLabel = "\u2714 " + host.context.getString(R.string.label_finished);

        // Closes the "( " that renderRows() writes before the score, giving "( <score> <pairs
        // label> )".
        pairsSuffix = " " + host.context.getString(R.string.label_pairs) + " )";

        disconnectedLabel = host.context.getString(R.string.label_disconnected);


    }


    /**
     * Render all player rows into the offscreen cacheBitmap.
     * The list is filtered so that the current player remains visible.
     * For each row, this method draws:
     *  - rank number
     *  - avatar (bitmap or default icon)
     *  - player name
     *  - score / finished / disconnected status
     *
     * The text color changes if the player is disconnected or if it is
     * the current player.
     */
    private void renderRows() {
        // Needs cacheBitmap from rebuild() and a list that is already sorted, because the rank
        // shown is the list position.
        final AppGlobal appGlob = (AppGlobal) host.activity.getApplicationContext();
        cacheBitmap.eraseColor(0xff0679ca);
        final Canvas snapcanvas = new Canvas(cacheBitmap);
        boolean currentReached;
        float top;
        int disp = 0;
        currentReached = false;
        // Shows at most 12 rows. The first 11 ranks are always drawn. If the current player ranks
        // lower, the ranks in between are skipped and the current player takes the 12th slot.
        // Example with 20 players and the current player 15th: ranks 1–11 are drawn, 12–14 are
        // skipped, and "#15" is drawn at top = 11 * rowHeight.
        for (int i = 0; i < players.players.size(); ++i) {
            if (currentPlayerId == players.players.get(i).id) {
                currentReached = true;
            }
            // after 11 rows, skip players until the current one is reached
            if (!(currentReached || (disp < 11))) {
                continue;
            }
            // Rank comes from i, not disp, so a player moved up into slot 12 keeps the true rank.
            int rank = i + 1;
            Player p = players.players.get(i);
            top = disp * rowHeight;
            disp++;
            int color = Color.WHITE;
            if (p.disconnected) color = 0xffa0a0a0;
            else if (p.id == currentPlayerId) color = 0xffc1ff26;
            namePaint.setColor(color);
            scorePaint.setColor(color);
            // Baseline at 90% of the row, leaving the rest for descenders.
            float txt_y = top + rowHeight * 0.9f;

            float left = viewWidth * 0.10f;
            float nameH = namePaint.descent() - namePaint.ascent();
            float scoreH = scorePaint.descent() - scorePaint.ascent();
            // scorePaint is right-aligned, so the rank ends at 10% of the width and the icon
            // starts at 13%.
            snapcanvas.drawText("#" + rank, left, txt_y, scorePaint);

            // add user icon
            left = viewWidth * 0.13f;
            int icon_sz = (int) (0.85f * rowHeight);
            Bitmap icon;
            if (!TextUtils.isEmpty(p.avatar)) {
                icon = appGlob.getAvatarScaled(host.context, p.avatar, icon_sz);
            } else {
                icon = appGlob.getBitmap(host.context, R.drawable.icoaccount, icon_sz, icon_sz);
            }
            // Puts the bottom of the icon level with the name's descent, so icon and text share a
            // bottom line.
            float desiredIconY = txt_y - icon.getHeight() + namePaint.descent();
            snapcanvas.drawBitmap(icon, left, desiredIconY, null);
            // Name starts after the icon plus a gap of 15% of the icon width.
            left += icon.getWidth() * 1.15f;
            snapcanvas.drawText(p.name, left, txt_y, namePaint);

            int score = p.points;
            left = viewWidth * 0.95f;
            // Finished takes precedence over disconnected. A player with a rank, or with points at
            // least the board's card count, shows the finished label even when disconnected.
            if ((p.rank > 0 || (p.points >= host.board.getCardCount()))) {
                snapcanvas.drawText(finishedLabel, left, txt_y, scorePaint);
            } else {
                if (p.disconnected) {
                    snapcanvas.drawText(disconnectedLabel, left, txt_y, scorePaint);
                } else {
                    snapcanvas.drawText("( " + score + pairsSuffix, left, txt_y, scorePaint);
                }
            }

            // Matches the 12-row limit used to size the bitmap in rebuild().
            if (disp >= 12) break;

        }


    }

    /**
     * Update the score of the current player and refresh the results view.
     * After updating, re-sort the player list and redraw the cache.
     *
     * @param score the new score for the local player
     */
    public final void setCurrentScore(int score) {
        // If the current player is not in the list, only the sort runs. The sort is needed because
        // the rank drawn is the list position.
        synchronized (playersLock) {
            for (int i = 0; i < players.players.size(); ++i) {
                if (players.players.get(i).id == currentPlayerId) {
                    players.players.get(i).points = score;
                    break;
                }
            }
            players.sortPlayers();
        }
        refresh();
    }


    /**
     * Merge the provided list of players into the local PlayerList.
     * If {@code replaceList} is true, the local list is fully replaced first.
     * This method handles:
     *  - updating disconnection state, pairs, and score of each player
     *  - preserving local player's locally computed score
     *  - sorting the list after updates
     *  - updating the results view when the game has finished
     *
     * @param otherPlayers PlayerList to merge into the current list
     * @param replaceList  whether to copy the whole list before merging
     */
    public final void mergePlayers(PlayerList otherPlayers, boolean replaceList) {

        // Only ids already in the local list are updated. Entries of otherPlayers with no match
        // are ignored unless replaceList copied them in first.
        synchronized (playersLock) {
            // Replace entire players list if requested
            if (replaceList) {
                players.copyFrom(otherPlayers);
            }

            // Update each player's status from otherPlayers
            for (int i = 0; i < otherPlayers.players.size(); ++i) {
                for (int j = 0; j < players.players.size(); ++j) {
                    if (otherPlayers.players.get(i).id == players.players.get(j).id) {
                        // Update disconnection status
                        players.players.get(j).disconnected = otherPlayers.players.get(i).disconnected;

                        // Update pairs found
                        players.players.get(j).rank = otherPlayers.players.get(i).rank;

                        // Update score (will be overridden below for local player)
                        players.players.get(j).points = otherPlayers.players.get(i).points;

                        // Preserve locally-computed score for current player
                        if (players.players.get(j).rank == 0 && players.players.get(j).id == currentPlayerId) {
                            // While pairs is 0 the local player's score comes from the scorer.
                            // Once pairs is set, the received score is kept.
                            players.players.get(j).points = host.scorer.getRevealedPairs();
                        }

                        break;
                    }
                }
            }

            players.sortPlayers();

            // If game is finished, update results view with final player's stats
            if (host.clock.getState() >= 10) {
                // The state check above also passes for state 11 (paused). Results are set only
                // once the current player has pairs.
                for (int i = 0; i < players.players.size(); ++i) {
                    if (players.players.get(i).id == currentPlayerId) {
                        Player p = players.players.get(i);
                        if (p.rank > 0) {
                            host.resultsView.setResult(p.points, p.rank, players.players.size());
                        }
                    }
                }
            }
        }
        refresh();
    }

    /**
     * Rebuilds the cached bitmap for the scoreboard view.
     * <p>
     * This clears existing cache state, resets the pressed flag,
     * and recalculates all view dimensions based on the current screen size.
     * A new bitmap sized for the player count is created, the player rows
     * are rendered, and the view is marked as ready.
     */
    public final void rebuild() {
        // cacheReady is cleared before taking the lock. draw() checks it without the lock and skips
        // drawing until cacheReady is set again.
        cacheReady = false;
        pressed = false;
        touchEnabled = false;
        // Text size is recomputed from the resource on each call, so repeated rebuilds do not
        // compound the 1.2 factor. It must come before the measuring below.
        if (isLargeScreen) {
            namePaint.setTextSize(host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 1.2f);
            scorePaint.setTextSize(host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 1.2f);
        }

        synchronized (cacheLock) {
            // Cleared under the lock, as draw() and refresh() use the bitmap while they hold it.
            cacheBitmap = null;

            final AppGlobal appGlob = (AppGlobal) host.activity.getApplicationContext();

            // The highlighted, always-shown player follows this id, so a change only shows after
            // rebuild().
            currentPlayerId = appGlob.gameStats.getUserId();

            appGlob.initScreenSize(host.activity);

            viewWidth = appGlob.screenWidth;
            viewHeight = appGlob.screenHeight;

            shadowOffset = viewHeight * 0.005f;

            float cacheHeight = viewHeight;

            // Scoreboard area: the bottom 15% of the screen.
            float deltaY = 0.85f * viewHeight;
            bounds.set(0, (int) deltaY, (int) viewWidth, (int) viewHeight);
            lineWidth = 0.005f * viewHeight;
            if (lineWidth <= 1.01f)
                lineWidth = 1f;

            scale = 1f;
            Rect r = new Rect();

            // The sample has an accented capital and a descender, so the measured height covers
            // both the tallest and the lowest glyphs.
            scorePaint.getTextBounds("ÁQj", 0, 3, r);


            // Example: glyph height 40 gives rowHeight 56, and 20 players need (12 + 0.5) * 56 =
            // 700 px. On a 1920 px screen the area is 1920 - 1632 = 288 px, so the bitmap is 700
            // px tall and touchEnabled becomes true. With 3 players, 3.5 * 56 = 196 is raised to
            // 288.
            rowHeight = r.height() * 1.4f;
            float canvasHeight = (java.lang.Math.min(players.players.size(), 12) + 0.5f) * rowHeight;

            cacheHeight = java.lang.Math.max(bounds.height(), (canvasHeight));
            // Never taller than the screen.
            cacheHeight = (cacheHeight >= viewHeight) ? viewHeight : cacheHeight;


            cacheBitmap = Bitmap.createBitmap((int) viewWidth, (int) cacheHeight, Bitmap.Config.ARGB_8888);

            synchronized (playersLock) {
                renderRows();
            }

            // Pressing only helps when some rows sit below the screen edge.
            touchEnabled = cacheBitmap.getHeight() > bounds.height();
        }

        cacheReady = true;
    }


    /**
     * Draws the cached scoreboard onto the provided canvas.
     * <p>
     * If the cache is not ready yet, nothing is drawn. While the player
     * presses the scoreboard (pressed == true), a shadow strip is drawn and
     * the whole cached bitmap is rendered aligned to the bottom of the screen.
     * Otherwise the cached bitmap is drawn starting at the top of the
     * scoreboard area.
     */
    public final void draw(final Canvas c) {
        if (cacheBitmap == null || !cacheReady) return;
        synchronized (cacheLock) {

            // Pressed: the full bitmap is drawn bottom-aligned, with a shadow strip of
            // shadowOffset above it. Otherwise rows past bounds.height() fall off the bottom of
            // the screen.
            if (pressed) {
                float top = viewHeight - cacheBitmap.getHeight();
                c.drawRect(0, top - shadowOffset,
                        viewWidth, top, overlayPaint);
                c.drawBitmap(cacheBitmap, 0, top, null);
            } else
                c.drawBitmap(cacheBitmap, 0, bounds.top, null);
        }
    }

    /**
     * Refreshes the scoreboard by re-rendering the rows into the cached bitmap.
     * Called whenever player states change to ensure the display
     * reflects the latest scores and statuses.
     */
    private void refresh() {
        synchronized (cacheLock) {
            synchronized (playersLock) {
                renderRows();
            }
        }

    }

    /**
     * Handles touch events for the scoreboard.
     * <p>
     * Only reacts when the game is running or finished. Pressing inside the
     * scoreboard area sets the pressed state when the bitmap is taller than
     * the area (touchEnabled); releasing clears it. Returns true when the
     * event was consumed.
     */
    public final boolean handleTouch(MotionEvent event) {
        int action = event.getAction();
        boolean result = false;
        int state = host.clock.getState();
        // Only state 1 (running) and state 10 (finished) react.
        if (state == 1 || state == 10) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            if (action == MotionEvent.ACTION_DOWN) {
                // DOWN is consumed only inside the area and only when touchEnabled. UP or CANCEL
                // anywhere ends the press.
                if (bounds.contains(x, y)) {
                    if (touchEnabled) {
                        pressed = true;
                        result = true;
                    }
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (pressed) {
                    pressed = false;
                    result = true;
                }
            }

        }
        return result;
    }

}
