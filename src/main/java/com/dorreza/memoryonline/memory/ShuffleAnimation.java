/*
 * Plays the opening shuffle for a MemoryView: each face card slides from a randomly assigned cell
 * to its own cell over 800 ms. setupShuffle must run after the board has its grid and back bitmap;
 * it may switch board.animating on, and it builds the random start positions. While that flag is
 * set, the board's drawBoard calls drawShuffle each frame, and drawShuffle clears the flag once
 * the time is up.
 */
package com.dorreza.memoryonline.memory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorreza.memoryonline.AppGlobal;

import java.util.Random;

/**
 * Renders the board at start of each level
 */
public final class ShuffleAnimation {
    private volatile boolean active = false;
    /**
     * Never reset in this class, so only the first setupShuffle call on an instance can start the
     * animation.
     */
    private boolean hasStarted = false;
    private long startTime = 0l;
    private final int durationMs = 800;

    int counter = 0;
    /**
     * Start cell for the card at [column][row]; together the entries form a permutation of all
     * cells.
     */
    private Point targetPositions[][];
    private Bitmap cardBitmap = null;
    private float centerX = 0f, centerY = 0f;

    private Paint paint;
    private Rect clipRect = new Rect();
    private final MemoryView board;
    private RectF cardRect = new RectF();

    public ShuffleAnimation (final MemoryView boardView) {
        board = boardView;
    }

    public final void initPaint () {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
    }

    // which screen position each card should have while the shuffle is playing
    public final void setupShuffle() {
        // The back bitmap is captured here, so it must already be loaded when this runs.
        cardBitmap = board.cardBackBitmap;
        // The shuffle starts only with animations enabled and when no card has been revealed yet.
        // startTime 0 lets the first drawShuffle frame stamp the start, so the 800 ms count from
        // the first drawn frame.
        if (board.controller.settings.animations && !hasStarted && board.gameState.countRevealed() == 0) {
            hasStarted = true;
            startTime = 0;
            board.animating = true;
        }

        final AppGlobal appState = ((AppGlobal) board.controller.activity.getApplicationContext());
        centerX = appState.screenWidth / 2f;
        centerY = appState.screenHeight / 2f;
        // Positions are rebuilt on every call, even when the animation is not started.
        targetPositions = new Point [board.columns][board.rows];
        for (int c = 0; c < board.columns; c++) for (int r = 0; r < board.rows; r++)
            targetPositions[c][r] = new Point(c, r);

        // swap two random cells 200 times
        final Random random = new Random();
        // Swapping two cells keeps a permutation. A swap of a cell with itself is skipped, and on
        // a one-cell board every draw is such a swap.
        for (int i = 0; i < 200; i++) {
            final int x1 = random.nextInt(board.columns);
            final int x2 = random.nextInt(board.columns);
            final int y1 = random.nextInt(board.rows);
            final int y2 = random.nextInt(board.rows);
            if (!(x1 == x2 && y1 == y2)) {
                final Point previous = targetPositions[x1][y1];
                targetPositions[x1][y1] = new Point (targetPositions[x2][y2]);
                targetPositions[x2][y2] = new Point (previous);
            }
        }
    }

    public final void drawShuffle(final Canvas canvas, final float boardX, final float boardY) {
        // animation begins, compute cell positions
        if (startTime == 0l) startTime = System.currentTimeMillis();
        // The ratio is clamped at 1, so cards land exactly on their own cells.
        int dt = (int)(System.currentTimeMillis() - startTime);
        float ratio = (float)dt / (float)durationMs;
        if (ratio > 1f) ratio = 1f;
        final int cWidth = cardBitmap.getWidth();
        final int cHeight = cardBitmap.getHeight();
        float x, y, x2, y2, x3, y3;

        for (int c = 0; c < board.columns; c++)
            for (int r = 0; r < board.rows; r++)
                if (board.cards[c][r].face != null) {
                    x = boardX + (targetPositions[c][r].x * board.cellWidth) + board.cardInsetX;
                    y = boardY + (targetPositions[c][r].y * board.cellHeight) + board.cardInsetY;
                    // absolute position
                    x2 = boardX + (c * board.cellWidth) + board.cardInsetX;
                    y2 = boardY + (r * board.cellHeight) + board.cardInsetY;
                    // moving position
                    x3 = x + ((x2 - x) * ratio);
                    // A linear slide from the start cell to the card's own cell: start column 3,
                    // own column 0 and cellWidth 220 put a card 660 px right of home at first and
                    // 330 px at 400 ms.
                    y3 = y + ((y2 - y) * ratio);

                    board.drawCardFrame(canvas, x3, y3, cWidth, cHeight, false);
                    // Every card shows its back during the shuffle.
                    canvas.drawBitmap(cardBitmap, x3, y3, null);
                }
        // From the next frame, drawBoard draws the normal board.
        if (dt >= durationMs) board.animating = false;
    }
}
