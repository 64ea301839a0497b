/*
 * Holds one memory-game board: a grid of cells carrying card names. The grid is filled either by a
 * seeded random deal (shuffle) or from a layout text (parseLayout), and is saved and restored
 * through serialize and load. Each of these sets parameters and rebuilds cards, which the counting
 * methods then read to report placed and revealed cells and whether the game is complete. The
 * public methods are synchronized on the game object, so a board is not rebuilt while another of
 * them is counting or saving it.
 */
package com.dorreza.memoryonline.memory;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.DraviZo.LocaleUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * cards is indexed [column][row], parameters.columns by parameters.rows.
 */
public final class MemoryGame {
    /**
     * Written at the front of every save string and compared on load; a save with a different
     * number is rejected with -2.
     */
    private final int formatVersion;
    private int moveCount;
    public MemoryParameters parameters;
    /**
     * Recreated and reseeded on each shuffle, so the same seed reproduces the same deal and the
     * same swaps.
     */
    private Random random;
    public BoardCell[][] cards;
    /**
     * Time the last shuffle took, measured from just before the card names are fetched.
     */
    private long elapsedMillis;
    private int unusedCount;

    public MemoryGame() {
        this.formatVersion = 1;
        this.cards = null;
        this.random = new Random();
        this.moveCount = 0;
        this.elapsedMillis = 0L;
        this.unusedCount = 0;
    }

    /**
     * Allocates a fresh board of i columns by n rows, replacing any earlier one; each cell gets a
     * back-reference to this game.
     */
    private void createCards(final int i, final int n) {
        this.cards = new BoardCell[i][n];
        for (int j = 0; j < i; ++j) {
            for (int k = 0; k < n; ++k) {
                this.cards[j][k] = new BoardCell(this);
            }
        }
    }

    /**
     * Counts cells whose content is non-empty, which is the number of cards dealt; 0 when no board
     * exists yet.
     */
    public final synchronized int countPlaced() {
        if (this.cards == null) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < this.parameters.columns; ++i) {
            for (int j = 0; j < this.parameters.rows; ++j) {
                final String content = this.cards[i][j].content;
                if (!TextUtils.isEmpty(content)) {
                    ++n;
                }
            }
        }
        return n;
    }

    /**
     * Counts cells with a positive revealed value; getRevealedPairs turns every two of these into
     * one pair.
     */
    public final synchronized int countRevealed() {
        if (this.cards == null) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < this.parameters.columns; ++i) {
            for (int j = 0; j < this.parameters.rows; ++j) {
                final int revealed = this.cards[i][j].revealed;
                if (revealed > 0) {
                    ++n;
                }
            }
        }
        return n;
    }

    public final synchronized int getRevealedPairs() {
        return this.countRevealed() / 2;
    }

    /**
     * Also true before any board exists, since both counts are then 0.
     */
    public final synchronized boolean isComplete() {
        return this.countRevealed() >= this.countPlaced();
    }

    /**
     * Deals a new board for parameters and returns 0, or -1 when the theme has no card names, or
     * -2 when it has fewer names than the pairs needed. A seed of 0 is replaced by a random value
     * from 10000 to 99999 and written back into parameters, so the deal can be reproduced later.
     */
    public final synchronized int shuffle(final MemoryParameters parameters, final Context context, final ThemeBitmaps themeBitmaps) {
        this.parameters = parameters;
        this.random = new Random();
        if (this.parameters.seed == 0) {
            this.parameters.seed = 10000 + this.random.nextInt(90000);
        }
        this.random.setSeed(this.parameters.seed);
        int n;
        if (this.parameters.shape > 0) {
            n = BoardShapes.getPairCount(this.parameters.shape);
        }
        else {
            // Without a shape every cell is meant to be paired; for 5 columns by 3 rows n is 15 /
            // 2 = 7, so 14 cells are dealt and the last one is not.
            n = this.parameters.columns * this.parameters.rows / 2;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        final ArrayList<String> cardNames = themeBitmaps.getCardNames(context, this.parameters.theme);
        if (cardNames == null || cardNames.size() == 0) {
            return -1;
        }
        if (n > cardNames.size()) {
            return -2;
        }
        // Working copy of the names; each drawn name is removed, so no name is used for two pairs.
        final ArrayList<String> obj = new ArrayList<String>();
        obj.addAll(cardNames);
        this.createCards(this.parameters.columns, this.parameters.rows);
        if (this.parameters.shape > 0) {
            final boolean[][] patternGrid = BoardShapes.getPatternGrid(this.parameters.shape);
            String str = "";
            int n2 = 0;
            // Marked cells are visited column by column, and each two consecutive marked cells
            // share one name until the swaps below scatter them.
            for (int j = 0; j < this.parameters.columns; ++j) {
                for (int k = 0; k < this.parameters.rows; ++k) {
                    if (patternGrid[j][k]) {
                        // Pick a new card name for every second cell so each name fills a pair
                        if (n2 == 0) {
                            final int nextInt = this.random.nextInt(obj.size());
                            str = obj.get(nextInt);
                            obj.remove(nextInt);
                        }
                        this.cards[j][k].content = str;
                        ++n2;
                        if (n2 == 2) {
                            n2 = 0;
                        }
                    }
                }
            }
        }
        else {
            int n3 = 0;
            for (int l = 0; l < n; ++l) {
                final int nextInt2 = this.random.nextInt(obj.size());
                final String s = obj.get(nextInt2);
                obj.remove(nextInt2);
                // Cells are filled in row-major order: position n3 maps to column n3 % columns and
                // row n3 / columns, so with 4 columns position 5 lands in cards[1][1]. Both copies
                // of a name go to neighbouring positions before the swaps mix them.
                this.cards[n3 % this.parameters.columns][n3 / this.parameters.columns].content = s;
                ++n3;
                this.cards[n3 % this.parameters.columns][n3 / this.parameters.columns].content = s;
                ++n3;
            }
        }
        // 2000 swaps between two randomly chosen cells shuffle the deal; a pick of the same cell
        // twice is skipped, not retried.
        for (int n5 = 0; n5 < 2000; ++n5) {
            final int nextInt3 = this.random.nextInt(this.parameters.columns);
            final int nextInt4 = this.random.nextInt(this.parameters.rows);
            final int nextInt5 = this.random.nextInt(this.parameters.columns);
            final int nextInt6 = this.random.nextInt(this.parameters.rows);
            if (nextInt3 != nextInt5 || nextInt4 != nextInt6) {
                final String content = this.cards[nextInt3][nextInt4].content;
                final String content2 = this.cards[nextInt5][nextInt6].content;
                // With a shape, empty cells must stay where they are
                boolean b = true;
                if (this.parameters.shape > 0) {
                    b = !TextUtils.isEmpty(content) && !TextUtils.isEmpty(content2);
                }
                if (b) {
                    this.cards[nextInt3][nextInt4].content = content2;
                    this.cards[nextInt5][nextInt6].content = content;
                }
            }
        }
        this.elapsedMillis = System.currentTimeMillis() - currentTimeMillis;
        return 0;
    }

    /**
     * Builds '<version>|<parameters>|<cells>|' with the cells written row by row, each followed by
     * '~'. The whole string is passed through LocaleUtils.encode, and load reverses these steps.
     * Cells that serialize to null or empty are written as empty text.
     */
    public final synchronized String serialize() {
        final String parameters = this.parameters.toSaveString();
        String s;
        if (this.cards == null) {
            s = "";
        }
        else {
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < this.parameters.rows; ++i) {
                for (int j = 0; j < this.parameters.columns; ++j) {
                    String serialize = this.cards[j][i].serialize();
                    if (TextUtils.isEmpty(serialize)) {
                        serialize = "";
                    }
                    sb.append(serialize);
                    sb.append('~');
                }
            }
            s = sb.toString();
        }
        return LocaleUtils.encode(this.formatVersion + "|" + parameters + "|" + s + "|");
    }

    /**
     * Restores a game from a serialize string and returns 0 on success. Returns -1 for empty input
     * or a cell count that does not equal rows times columns, and -3 when decoding fails. Returns
     * -2 for too few fields or another format version, passes on any nonzero result of
     * MemoryParameters.parseFrom, and returns -4 when anything throws, such as a non-numeric
     * version.
     */
    public final synchronized int load(String s) {
        final int n = -1;
        if (TextUtils.isEmpty(s)) {
            return n;
        }
        try {
            s = LocaleUtils.decode(s);
            if (s == null) {
                return -3;
            }
            // The trailing '|' written by serialize leaves no empty last field, since split drops
            // trailing empty strings, so a full save yields exactly three parts.
            final String[] split = s.split("\\|");
            if (split.length < 3) {
                return -2;
            }
            if (Integer.parseInt(split[0]) != this.formatVersion) {
                return -2;
            }
            this.parameters = new MemoryParameters();
            final int parseFrom = this.parameters.parseFrom(split[1]);
            if (parseFrom != 0) {
                return parseFrom;
            }
            final String s2 = split[2];
            // The board is built before the cell count is checked, so a save rejected there still
            // leaves the new parameters and a new board in place.
            this.createCards(this.parameters.columns, this.parameters.rows);
            if (s2 != null) {
                final String[] split2 = s2.split("~");
                if (this.parameters.rows * this.parameters.columns != split2.length) {
                    return n;
                }
                int n2 = 0;
                // Cells are read in the same row-major order that serialize writes them.
                for (int i = 0; i < this.parameters.rows; ++i) {
                    for (int j = 0; j < this.parameters.columns; ++j) {
                        this.cards[j][i].load(split2[n2]);
                        ++n2;
                    }
                }
            }
            return 0;
        }
        catch (Throwable t) {
            Log.d("@@@@ MEM", "Load err :" + t.toString() + " | " + t.getLocalizedMessage());
            return -4;
        }
    }

    /**
     * Checks that the parsed size can be used. With a shape, the board must be no wider or taller
     * than the shape's grid. Without one, there must be a name for every pair, computed in long so
     * a large columns times rows cannot overflow.
     */
    private boolean layoutFits(final ArrayList<String> names) {
        final int cols = this.parameters.columns;
        final int rows = this.parameters.rows;
        if (cols <= 0 || rows <= 0) {
            return false;
        }
        if (this.parameters.shape > 0) {
            final boolean[][] grid = BoardShapes.getPatternGrid(this.parameters.shape);
            return grid != null && cols <= grid.length && rows <= grid[0].length;
        }
        return names != null && (long) cols * rows / 2 <= names.size();
    }

    /**
     * Builds a board from a layout text of '|'-separated records, each tagged with ';T='. A type 1
     * record sets the parameters and creates the board, and each type 3 record after it fills the
     * next board row. Returns 0 on success, -1 for empty input, 310 for a layout version above 1,
     * and 15 for any record that does not fit the board or the names. Records of other types are
     * skipped, and rows not given in the text stay undealt.
     */
    public final synchronized int parseLayout(final String s, final Context context, final ThemeBitmaps themeBitmaps) {
        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        this.parameters = new MemoryParameters();
        final String[] split = s.split("\\|");
        if (split != null && split.length > 0) {
            int n2 = 0;
            ArrayList<String> shuffledNames = null;
            for (int n = 0; n < split.length; ++n) {
                final String s2 = split[n];
                final int type = LocaleUtils.getInt(s2, ";T=");
                if (type == 1) {
                    // Header line with the game parameters
                    if (LocaleUtils.getInt(s2, ";VER=") > 1) {
                        return 310;
                    }
                    this.parameters.seed = LocaleUtils.getInt(s2, ";PRND=");
                    this.parameters.theme = LocaleUtils.getInt(s2, ";PC=");
                    this.parameters.shape = LocaleUtils.getInt(s2, ";PLS=");
                    this.parameters.columns = LocaleUtils.getInt(s2, ";PX=");
                    this.parameters.rows = LocaleUtils.getInt(s2, ";PY=");
                    this.parameters.pairs = LocaleUtils.getInt(s2, ";PN=");
                    this.parameters.label = LocaleUtils.getString(s2, ";PT=");
                    final MemoryParameters parameters = this.parameters;
                    final int seed = this.parameters.seed;
                    final int theme = this.parameters.theme;
                    final Random random = new Random();
                    int n3 = seed;
                    // backStyle is derived from the seed plus 1313 so the same layout always gets
                    // the same value: 1-7 for themes 3 and 4, and 1-6 otherwise. A seed of 0
                    // leaves the generator unseeded.
                    if (seed != 0) {
                        n3 = seed + 1313;
                        random.setSeed(n3);
                    }
                    parameters.backStyle = random.nextInt((theme == 3 || theme == 4) ? 7 : 6) + 1;
                    if (TextUtils.isEmpty(this.parameters.label)) {
                        this.parameters.label = LocaleUtils.getThemeName(context, this.parameters.theme);
                    }
                    // Cell indices in type 3 records refer to positions in this list, which is
                    // requested for the seed and pair count just read.
                    shuffledNames = themeBitmaps.getShuffledNames(context, this.parameters.theme, this.parameters.seed, this.parameters.pairs);
                    if (!this.layoutFits(shuffledNames)) {
                        return 15;
                    }
                    this.createCards(this.parameters.columns, this.parameters.rows);
                } else if (type == 3) {
                    // One board row of 1-based card indices, 0 for an empty cell
                    if (this.cards == null || shuffledNames == null || n2 >= this.parameters.rows) {
                        return 15;
                    }
                    final String b = LocaleUtils.getString(s2, ";D=");
                    final String[] split2 = LocaleUtils.decode(b).split("\\.");
                    if (split2.length != this.parameters.columns) {
                        return 15;
                    }
                    for (int i = 0; i < this.parameters.columns; ++i) {
                        final int int1;
                        try {
                            int1 = Integer.parseInt(split2[i]);
                        } catch (NumberFormatException e) {
                            return 15;
                        }
                        // Indices are 1-based: a decoded row '3.0.1' over 3 columns puts the third
                        // name in column 0, leaves column 1 empty and puts the first name in
                        // column 2. Negative values are left empty like 0.
                        if (int1 > shuffledNames.size()) {
                            return 15;
                        }
                        if (int1 > 0) {
                            this.cards[i][n2].content = shuffledNames.get(int1 - 1);
                        }
                    }
                    ++n2;
                }
            }
        }
        return 0;
    }
}
