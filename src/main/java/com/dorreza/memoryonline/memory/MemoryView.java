/*
 * Turns a MemoryGame into a drawn board of cards and turns touches into card picks. loadLevel must
 * run after initPaints: it sizes the cells to the screen, loads the face and back bitmaps into a
 * Card grid and prepares the ShuffleAnimation, setting ready only at the end. drawBoard runs once
 * per frame; it hands over to the shuffle while animating is set, and otherwise draws each card
 * with its shadow, flip and selection glow. handleTouch marks a pending cell on a down and keeps
 * or drops it on moves. On an up over that same cell it starts the card's flip, adds the card to
 * the selection and asks the controller to check a full pair. Drawing and touch code share
 * selection, pending and flip state, guarded by one lock object.
 */
package com.dorreza.memoryonline.memory;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.dorreza.memoryonline.AppGlobal;

public final class MemoryView {
    /**
     * Cells picked in the current turn, with x as column and y as row; after clearSelection it has
     * SELECT_COUNT slots, of which the first selectedCount are filled.
     */
    private Point[] selectedCells = null;
    private int selectedCount = 0;
    /**
     * Cell under a down touch that may become a pick on the up, or -1 when none was set; a move
     * off the cell clears only hasPending, which decides whether the card is drawn lifted.
     */
    private int pendingColumn = -1, pendingRow = -1;
    private boolean hasPending = false;
    public MemoryGameController controller;
    public MemoryGame gameState;
    public Paint bitmapPaint, borderPaint, fillPaint, highlightPaint, outlinePaint, textPaint, shadowPaint, counterPaint;

    /**
     * Set while the shuffle plays; drawBoard then delegates to ShuffleAnimation and handleTouch
     * ignores input until drawShuffle clears it.
     */
    public volatile boolean animating = false;

    public int columns, rows;
    private float frameRatio = 0.55f;
    public float strokeWidth = 2.0f;
    /**
     * Fraction of a cell left as gap around a card; half of it becomes the inset on each side.
     */
    private static float cardGapRatio = 0.14f;
    private RectF cornerRect = new RectF();
    public Bitmap cardBackBitmap;
    private final static int SELECT_COUNT = 2;

    /**
     * Board origin in screen pixels, size of one cell, and the gap between a cell edge and its
     * card bitmap, all set by loadLevel.
     */
    public float boardX, boardY, cellWidth, cellHeight, cardInsetX, cardInsetY;

    // screen dimensions, from AppGlobal.initScreenSize
    private float screenWidth, screenHeight;

    /**
     * False while loadLevel rebuilds the grid, so drawBoard skips a half-built board.
     */
    private volatile boolean ready = false;

    public MemoryView (final MemoryGameController _controller) {
        controller = _controller;
    }
    synchronized public final boolean isReady () {
        return ready;
    }
    public final boolean isComplete () {
        return gameState.isComplete();
    }

    public final String getSaveString () {
        return gameState.serialize();
    }

    public final boolean isDemo () {
        return gameState.parameters.isDemo();
    }

    public final String getLevelName () {
        return gameState.parameters.gameKey;
    }

    public final int getLevelNumber () {
        // The stored level number is zero-based and is shown starting from one.
        return gameState.parameters.getNumber() + 1;
    }

    public static String getBlankLabel () {
        return "";
    }

    public final boolean isReplayed () {
        return gameState.parameters.replayed;
    }

    public final int getCardCount () {
        return gameState.countPlaced();
    }

    /**
     * Makes a deep copy by writing the parameters to a Parcel and reading them back; the data
     * position must be rewound to 0 before reading, and the parcel is recycled afterwards.
     */
    public final MemoryParameters copyParameters () {
        final Parcel parcel = Parcel.obtain();
        gameState.parameters.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final MemoryParameters copy = (MemoryParameters) MemoryParameters.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private Bitmap flipBitmap = null;
    /**
     * Per-cell drawing state, indexed [column][row] like gameState.cards.
     */
    public Card cards[][] = null;
    /**
     * Distance a pending card is shifted up and left so it looks lifted.
     */
    private float selectionOffset = 0.0f;
    /**
     * Guards the selection, the pending cell and the card flip fields shared by drawing and touch
     * handling; the synchronized blocks on it nest because Java monitors are reentrant.
     */
    private Object lock = new Object();

    /**
     * Returns true only when every slot is filled, which with SELECT_COUNT slots means a full
     * pair, and all selected cells hold the same content string in gameState.
     */
    private boolean allSelectedMatch () {
        synchronized (lock) {
            if (selectedCells == null || selectedCells.length != selectedCount) return false;
            final String txt = gameState.cards[selectedCells[0].x][selectedCells[0].y].content;
            for (int i = 1; i < selectedCells.length; i++)
                if (!txt.equals(gameState.cards[selectedCells[i].x][selectedCells[i].y].content))
                    return false;
            return true;
        }
    }

    private void clearSelection () {
        synchronized (lock) {
            selectedCount = 0;
            selectedCells = new Point[SELECT_COUNT];
        }
    }

    /**
     * Linear scan of the filled slots only, comparing the column with Point.x and the row with
     * Point.y.
     */
    private boolean isSelected (final int _column, final int _row) {
        synchronized (lock) {
            for (int i = 0; i < selectedCount; i++)
                if (selectedCells[i].x == _column && selectedCells[i].y == _row)
                    return true;
        }
        return false;
    }

    private void clearPending() {
        synchronized (lock) {
            hasPending = false;
            pendingColumn = pendingRow = -1;
        }
    }

    // Initialize the various shapes and colors
    public final void initPaints () {
        final Typeface fontTypeFace = Typeface.createFromAsset(controller.context.getAssets(), "sourcecod2.ttf");
        // ready stays false until loadLevel runs again, because the paints that loadLevel adjusts
        // are being replaced.
        ready = false;

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(true);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setDither(true);
        borderPaint.setColor(0xa084cfb5);
        borderPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setDither(true);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(0xaa4cff00);

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setDither(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(0xaa4cff00);

        // main text
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(fontTypeFace);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18f);

        // The only paint drawCardFrame uses; its translucent dark fill makes the offset rounded
        // rectangle read as a shadow.
        shadowPaint = new Paint(Paint.DITHER_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(0x931b1b1b);

        counterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        counterPaint.setDither(true);
        counterPaint.setColor(0xff404040);
        counterPaint.setTextSize(30f);

        // The shuffle needs its own paint before loadLevel can start it.
        shuffleAnimation.initPaint();
    }

    /**
     * Holds this view, so setupShuffle and drawShuffle read its grid, sizes and animating flag
     * directly.
     */
    private ShuffleAnimation shuffleAnimation = new ShuffleAnimation(this);

    // Lays out the board and loads the card bitmaps for a new game
    public final void loadLevel (final MemoryGame gameState) {
        // Relies on initPaints having run, because borderPaint and highlightPaint are changed
        // below.
        ready = false;
        this.gameState = gameState;
        // The level starts with an empty selection and, a few lines below, no pending cell.
        clearSelection();
        columns = gameState.parameters.columns;
        rows = gameState.parameters.rows;
        // Theme 5 gets a dark opaque border; every other theme keeps the translucent default from
        // initPaints.
        borderPaint.setColor((controller.settings.theme == 5) ? 0xff404040 : 0xa084cfb5);
        borderPaint.setStrokeWidth(strokeWidth);

        clearPending();
        // get real screen size
        final AppGlobal appState = ((AppGlobal) controller.activity.getApplicationContext());
        appState.initScreenSize(controller.activity);
        screenWidth = appState.screenWidth;
        screenHeight = appState.screenHeight;

        // scale based on screen resolution
        selectionOffset = 0.005f * screenHeight;
        // The lift distance and the glow width are both 0.5% of the screen height, e.g. 9.6 px on
        // a 1920 px screen.
        final float glowWidth = 0.005f * screenHeight;
        highlightPaint.setStrokeWidth(glowWidth);
        // The blur radius equals the stroke width, so the glow spreads about as far as the stroke
        // is wide.
        highlightPaint.setMaskFilter(new BlurMaskFilter(glowWidth, BlurMaskFilter.Blur.NORMAL));
        outlinePaint.setStrokeWidth(glowWidth / 2f);

        // ensure that the board fits on screen, but also that the cells aren't too stretched
        final float maxBoardHeight = screenHeight - (screenHeight * 0.085f) - (screenHeight * 0.15f);
        // 8.5% of the height is left above the board and 15% below, so the board may use 76.5% of
        // the screen height.
        final float marginedColumns = columns + (columns * cardGapRatio);
        final float marginedRows = rows + (rows * cardGapRatio);
        final float cellRatio = ThemeBitmaps.getScale(gameState.parameters.theme);
        // cellRatio is the cell width/height ratio. If cells sized to fill the height would be
        // wider than cells sized to fill the width, width is the limit. Otherwise height is the
        // limit. The gap ratio only affects this comparison, not the chosen size.
        if (maxBoardHeight / marginedRows * cellRatio > screenWidth / marginedColumns) {
            cellWidth = screenWidth / columns;
            cellHeight = cellWidth / cellRatio;
        } else {
            // Example: a 1080×1920 screen with 4 columns, 5 rows and ratio 0.75 gives
            // maxBoardHeight 1468.8; 1468.8 / 5.7 × 0.75 ≈ 193.3 is not above 1080 / 4.56 ≈ 236.8,
            // so height is the limit, giving cellHeight 293.76 and cellWidth 220.32.
            cellHeight = maxBoardHeight / rows;
            cellWidth = cellHeight * cellRatio;
        }

        // Each inset is half the gap, at least 1 px; the example gives 15.42 by 20.56.
        cardInsetX = (cellWidth * cardGapRatio) / 2f;
        if (cardInsetX < 1f) cardInsetX = 1f;
        cardInsetY = (cellHeight * cardGapRatio) / 2f;
        if (cardInsetY < 1f) cardInsetY = 1f;
        // Centres the board horizontally, and vertically inside the band below the top margin; the
        // example gives boardX 99.36 and boardY 163.2.
        boardX = (screenWidth / 2f) - ((columns * cellWidth) / 2f);
        boardY = (maxBoardHeight / 2f) + (screenHeight * 0.085f) - ((rows * cellHeight) / 2f);

        // Bitmaps are sized to the cell minus both insets, truncated to whole pixels: 189 by 252
        // in the example.
        final int faceWidth = (int) (cellWidth - (cardInsetX * 2f));
        final int faceHeight = (int) (cellHeight - (cardInsetY * 2f));
        final ThemeBitmaps themeBitmaps = appState.getMemoryTheme();
        // The back bitmap's size is later used as the drawn size of every card, its shadow and its
        // glow.
        cardBackBitmap = themeBitmaps.getBackBitmap(controller.context, gameState.parameters.theme, gameState.parameters.backStyle, faceWidth, faceHeight);

        // The grid is rebuilt from scratch, so a card's face-down state comes only from the saved
        // revealed value and every flip starts at 0.
        cards = new Card[columns][rows];
        for (int c = 0; c < columns; c++)
            for (int r = 0; r < rows; r++) {
                final BoardCell memoryCard = gameState.cards[c][r];
                final Card card = new Card();
                // Cells with empty content get no face, and both drawBoard and the shuffle skip
                // them. A card with faceDown true is drawn face down and is the only kind a tap can
                // pick.
                if (!TextUtils.isEmpty(memoryCard.content)) {
                    card.face = themeBitmaps.getBitmap(controller.context, gameState.parameters.theme, memoryCard.content, faceWidth, faceHeight);
                    card.faceDown = (memoryCard.revealed == 0);
                }
                cards[c][r] = card;
            }

        // Must follow the grid and back bitmap setup, since the shuffle reads cardBackBitmap,
        // columns and rows here and cards while drawing.
        shuffleAnimation.setupShuffle();

        ready = true;
    }

    public final synchronized void release() {
    }

    /**
     * Draws only a card's drop shadow, as a rounded rectangle offset right and down. The corner
     * radius is width / 20 and the offset is 0.3% of screen width, each at least 1 px, and a
     * selected card's offset is tripled; width 189 on a 1080 px screen gives radius 9.45 and
     * offset 3.24, or 9.72 when selected.
     */
    public final void drawCardFrame(Canvas canvas, float left, float top, float width, float height, boolean selected) {
        float r = width / 20f;
        if (r < 1.01f) r = 1.0f;
        float offs = screenWidth * 0.003f;
        if (offs < 1.01f) offs = 1.0f;

        if (selected) offs *= 3.0f;
        // shadow is shifted down and right of the card
        cornerRect.set(left + offs, top + offs, left + width + offs, top + height + offs);

        canvas.drawRoundRect(cornerRect, r, r, shadowPaint);
    }


    /**
     * Renders one card bitmap turned about a vertical axis into an offscreen bitmap 1.5 times the
     * card size in each direction. The same bitmap object is returned on every call, so the caller
     * must draw it before the next call.
     */
    private Bitmap drawFlip (final Bitmap bitmap, final int _w, final int _h, final float _degreesRotated) {
        final int canvasWidth = _w + (_w / 2);
        final int canvasHeight = _h + (_h / 2);
        final int x = _w / 2;
        // The bitmap is recreated only when missing, recycled or of another size; otherwise it is
        // cleared to transparent so the previous frame's card does not show through.
        if (flipBitmap == null || flipBitmap.isRecycled() || flipBitmap.getWidth() != canvasWidth || flipBitmap.getHeight() != canvasHeight) {
            try {
                flipBitmap = AppGlobal.createBitmapSafe(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            } catch (final OutOfMemoryError e) {
                // After an OutOfMemoryError, a garbage collection is requested and creation is
                // retried once with the plain platform call.
                System.gc();
                flipBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            }
        } else {
            flipBitmap.eraseColor(Color.TRANSPARENT);
        }

        final Canvas tempCanvas = new Canvas (flipBitmap);
        final Camera camera = new Camera();
        // Positive and negative angles turn the card in opposite directions about the Y axis, with
        // perspective from the Camera.
        camera.rotateY(_degreesRotated);
        final Matrix matrix = new Matrix();
        camera.getMatrix(matrix);
        // Shifting left by half the width before the camera matrix and back afterwards makes the
        // turn happen around x = w / 2 rather than around the left edge.
        matrix.preTranslate(-x, 0);
        matrix.postTranslate(x, 0);
        tempCanvas.setMatrix(matrix);
        tempCanvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        return flipBitmap;
    }


    /**
     * Draws one frame. The pending state is copied under the lock once, so the whole frame uses
     * one consistent view of it; each card is placed at its cell origin plus the inset.
     */
    public final void drawBoard (final Canvas canvas) {
        if (!ready) return;

        if (animating) {shuffleAnimation.drawShuffle (canvas, boardX, boardY); return;}

        final int cWidth = cardBackBitmap.getWidth();
        final int cHeight = cardBackBitmap.getHeight();
        final int pc, pr;
        final boolean isPending;
        synchronized (lock) {
            pc = pendingColumn;
            pr = pendingRow;
            isPending = hasPending;
        }
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                final boolean pending = (isPending && pc == x && pr == y);
                float rx = boardX + (x * cellWidth) + cardInsetX;
                float ry = boardY + (y * cellHeight) + cardInsetY;
                // A pending card is drawn up and left by selectionOffset and gets a tripled shadow
                // offset, so it looks lifted under the finger.
                if (pending) {
                    rx -= selectionOffset;
                    ry -= selectionOffset;
                }

                final Card memoryCard = cards[x][y];
                // Cells without a face are empty and draw nothing.
                if (memoryCard.face != null) {
                    float degrees = 0f;
                    if (memoryCard.flipState > 0) {
                        // A flip lasts 400 ms and maps elapsed time onto 0 to 180 degrees; 100 ms
                        // in gives 45 degrees.
                        degrees = (System.currentTimeMillis() - memoryCard.flipStartTime) / 400f * 180f;
                        // The end of a flip is detected here while drawing, so a card only settles
                        // to its final side while frames keep being drawn.
                        if (degrees >= 180f) {
                            synchronized (lock) {
                                // When the flip ends, state 2 leaves the card face down (faceDown
                                // true) and state 1 leaves it face up.
                                memoryCard.faceDown = (memoryCard.flipState == 2);
                                memoryCard.flipState = 0;
                            }
                        }
                    }
                    Bitmap bitmap;
                    if (memoryCard.flipState > 0) {
                        //flipping, continue flipping card

                        boolean showFront;
                        if (memoryCard.flipState == 1) {
                            // turning card faceup
                            showFront = degrees >= 90f;
                        } else {
                            // turning card facedown
                            showFront = degrees < 90f;
                        }
                        // Which half of the turn the card is in picks the side shown; a face-up
                        // turn at 45 degrees still shows the back.
                        bitmap = showFront ? memoryCard.face : cardBackBitmap;

                        // The first half turns from 0 to -90 degrees and the second half comes
                        // back from 90 to 0, so the new side starts edge-on and ends flat; 300 ms
                        // in gives 135 degrees and a rotation of 45. No shadow is drawn during a
                        // flip.
                        bitmap = drawFlip(bitmap, bitmap.getWidth(), bitmap.getHeight(), degrees < 90f ? -degrees : 180f - degrees);
                    } else {
                        drawCardFrame(canvas, rx, ry, cWidth, cHeight, pending);
                        bitmap = memoryCard.faceDown ? cardBackBitmap : memoryCard.face;
                    }
                    canvas.drawBitmap(bitmap, rx, ry, bitmapPaint);
                    // Only settled face-up cards can glow. A selected card glows green; when both
                    // slots hold different contents it glows red instead, but only after every
                    // flip on the board has finished.
                    if (!memoryCard.faceDown && memoryCard.flipState == 0) {
                        synchronized (lock) {
                            if (selectedCount > 0) {
                                int streakType = 0;
                                if (isSelected(x, y)) {
                                    streakType = 1;
                                    if (selectedCount == SELECT_COUNT && !allSelectedMatch()) {
                                        boolean flipping = false;
                                        // The break leaves only the inner loop; the !flipping test
                                        // in the outer loop's condition stops the rest.
                                        for (int cx = 0; cx < columns && !flipping; cx++)
                                            for (int cy = 0; cy < rows; cy++)
                                                if (cards[cx][cy].flipState > 0) {
                                                    flipping = true;
                                                    break;
                                                }
                                        if (!flipping) streakType = 2;
                                    }
                                }
                                if (streakType > 0) {
                                    if (streakType == 1) {
                                        highlightPaint.setColor(0xaa4cff00);
                                        outlinePaint.setColor(0xaa4cff00);
                                    } else {
                                        highlightPaint.setColor(0xaaa40000);
                                        outlinePaint.setColor(0xaaa40000);
                                    }
                                    // The glow is a blurred stroke around the card's bitmap
                                    // rectangle.
                                    canvas.drawRect(rx, ry, rx + cWidth, ry + cHeight, highlightPaint);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * In clock state 10, a down touch on the board only re-opens the results. In state 1, a pick needs
     * a down and an up on the same cell. Returns true only for a down touch inside the board.
     */
    public final boolean handleTouch (final MotionEvent event) {
        // No input is taken while the shuffle plays.
        if (animating) return false;

        final int action = event.getAction();
        boolean hit = false;
        if (controller.clock.getState() == 10) {
            if (action == MotionEvent.ACTION_DOWN) {
                final float x = event.getX(), y = event.getY();
                if (x >= boardX && y >= boardY
                        && x <= boardX + (cellWidth * columns) && y <= boardY + (cellHeight * rows)) {
                    controller.pauseClock();
                    hit = true;
                }
            }
        } else if (controller.clock.getState() == 1) {
            if (action == MotionEvent.ACTION_DOWN) {
                final float x = event.getX(), y = event.getY();
                if (x >= boardX && y >= boardY
                        && x <= boardX + (cellWidth * columns) && y <= boardY + (cellHeight * rows)) {
                    // Truncating the offset divided by the cell size gives the cell. A touch
                    // exactly on the right or bottom edge gives column == columns or row == rows,
                    // which the bounds test rejects; x = boardX + 4 × cellWidth on a 4-column
                    // board is one such touch.
                    final int column = (int) ((x - boardX) / cellWidth);
                    final int row = (int) ((y - boardY) / cellHeight);
                    boolean ok = (column >= 0 && row >= 0 && column < columns && row < rows);
                    if (ok) {
                        if (column >= 0 && column < columns && row >= 0 && row < rows) {
                            synchronized (lock) {
                                // Only a face-down, settled card not already in the selection
                                // becomes pending, yet a down anywhere inside the board still
                                // returns true.
                                if (cards[column][row].faceDown && cards[column][row].flipState <= 0 && !isSelected(column, row)) {
                                    hasPending = true;
                                    pendingColumn = column;
                                    pendingRow = row;
                                }
                            }
                        }
                        hit = true;
                    }
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // pendingColumn stays set when the finger leaves the cell, so moving back onto it
                // makes the card pending again; only the flag changes here.
                if (pendingColumn >= 0) {
                    boolean ok = false;
                    final float x = event.getX(), y = event.getY();
                    if (x >= boardX && y >= boardY
                                && x <= boardX + (cellWidth * columns) && y <= boardY + (cellHeight * rows)) {
                        final int column = (int) ((x - boardX) / cellWidth);
                        final int row = (int) ((y - boardY) / cellHeight);
                        final boolean onBoard = (column >= 0 && row >= 0 && column < columns && row < rows);
                        if (onBoard) {
                            synchronized (lock) {
                                ok = (column == pendingColumn && row == pendingRow);
                            }
                        }
                    }
                    synchronized (lock) {
                        hasPending = ok;
                    }
                }
            } else if (action == MotionEvent.ACTION_UP && pendingColumn >= 0) {
                // An up counts only when it lands on the cell of the pending down, whatever path
                // the finger took between.
                boolean ok = false;
                final float x = event.getX(), y = event.getY();
                if (x >= boardX && y >= boardY
                            && x <= boardX + (cellWidth * columns) && y <= boardY + (cellHeight * rows)) {
                    final int column = (int) ((x - boardX) / cellWidth);
                    final int row = (int) ((y - boardY) / cellHeight);
                    final boolean onBoard = (column >= 0 && row >= 0 && column < columns && row < rows);
                    if (onBoard) {
                        synchronized (lock) {
                            ok = (column == pendingColumn && row == pendingRow);
                        }
                    }
                }
                if (ok) {
                    synchronized (lock) {
                        final int column = pendingColumn, row = pendingRow;

                        synchronized (lock) {
                            // A pick after a full pair first closes the old turn: unmatched cards
                            // are turned back face down before the slots are emptied, while
                            // matched ones stay up.
                            if (selectedCount >= SELECT_COUNT) {
                                if (!allSelectedMatch()) {
                                    // reset the timers so they start one by one
                                    for (int i = 0; i < selectedCells.length; i++) {
                                        // Card i is started i × 50 ms earlier, so later cards run
                                        // ahead; with two cards the second is already 22.5 degrees
                                        // into its turn.
                                        cards[selectedCells[i].x][selectedCells[i].y].flipStartTime = System.currentTimeMillis() - i * 50;
                                        cards[selectedCells[i].x][selectedCells[i].y].flipState = 2; // second level of flipping (mismatched cards)
                                        cards[selectedCells[i].x][selectedCells[i].y].faceDown = true;
                                    }
                                }
                                clearSelection();
                            }

                            // increase move counter
                            if (selectedCount == 0) {
                                // A move is counted on the first pick of each turn only.
                                controller.clock.addMove();
                                controller.scorer.markDirty();
                            }

                            // The new card is not face up yet; faceDown stays true until drawBoard
                            // finishes its 400 ms flip.
                            selectedCells[selectedCount] = new Point(column, row);
                            selectedCount++;
                            cards[column][row].flipStartTime = System.currentTimeMillis();
                            cards[column][row].flipState = 1; // first level of flipping (all cards)
                            controller.playSound(100);

                            // Once the pair is full the controller decides the match. On a match
                            // both cards are set face up at once; on a mismatch they stay selected
                            // until the next pick turns them back.
                            if (selectedCount >= SELECT_COUNT)
                                if (controller.checkMatch(selectedCells)) {
                                    for (int i = 0; i < selectedCells.length; i++)
                                        cards[selectedCells[i].x][selectedCells[i].y].faceDown = false;
                                }
                        }
                        // The pending cell is cleared only after a pick; an up touch that lands
                        // elsewhere leaves it in place.
                        clearPending();
                    }
                }
            }
        }
        return hit;
    }
}
