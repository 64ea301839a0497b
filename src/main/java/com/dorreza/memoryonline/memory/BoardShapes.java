/*
 * Describes fixed board outlines as text patterns, one line per board row, where '#' marks a cell
 * that holds a card and a space marks a gap. Each public method looks up the pattern for a shape
 * number. It turns that pattern either into a pair count or into a [column][row] grid of occupied
 * cells, matching the indexing of the game board. Shape numbers without a pattern give 0 pairs and
 * a null grid.
 */
package com.dorreza.memoryonline.memory;

import android.text.TextUtils;

public final class BoardShapes {

    /**
     * Counts the '#' cells and halves them. For shape 2 the lines hold 3+5+4+5+3 = 20 marked
     * cells, giving 10 pairs.
     */
    public static int getPairCount(int shape) {
        String pattern = getPattern(shape);
        if (TextUtils.isEmpty(pattern)) {
            return 0;
        }
        // Every pattern ends in a newline, and split drops the trailing empty entry, so the row
        // count equals the number of pattern lines. The width comes from the first line, so every
        // line is read at that length.
        String[] lvl = pattern.split("\\n");
        int col = lvl[0].length();
        int row = lvl.length;
        int count = 0;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                if (lvl[i].charAt(j) == '#') {
                    count++;
                }
            }
        }
        // A shape with an odd number of cells cannot be filled with pairs
        return count % 2 == 1 ? 0 : count / 2;
    }

    public static boolean[][] getPatternGrid(int shape) {
        String pattern = getPattern(shape);
        if (TextUtils.isEmpty(pattern)) {
            return null;
        }
        String[] lvl = pattern.split("\\n");
        int col = lvl[0].length();
        int row = lvl.length;
        // Indexed [column][row] to match the game board. For shape 2 (5 columns by 5 rows)
        // grid[2][2] is false because its middle line reads '## ##'.
        boolean[][] grid = new boolean[col][row];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                grid[j][i] = lvl[i].charAt(j) == '#';
            }
        }
        return grid;
    }

    /**
     * Returns null for any shape outside 1 to 13. Each pattern is rectangular, with every line the
     * same length, as the width read from the first line requires.
     */
    private static String getPattern(int shape) {
        String result = null;
        switch (shape) {
            case 1:
                result = "  #  \n ### \n#####\n#####\n ### \n  #  \n";
                break;
            case 2:
                result = " ### \n#####\n## ##\n#####\n ### \n";
                break;
            case 3:
                result = "  ##  \n #### \n######\n######\n #### \n  ##  \n";
                break;
            case 4:
                result = "######\n #### \n  ##  \n  ##  \n #### \n######\n";
                break;
            case 5:
                result = "#####\n#####\n## ##\n#####\n#####\n";
                break;
            case 6:
                result = "######\n#    #\n#    #\n######\n#    #\n#    #\n######\n";
                break;
            case 7:
                result = " #### \n######\n######\n######\n######\n #### \n";
                break;
            case 8:
                result = "#######\n#######\n ##### \n ##### \n  ###  \n  ###  \n   #   \n   #   \n";
                break;
            case 9:
                result = "   #   \n   #   \n  ###  \n  ###  \n ##### \n ##### \n#######\n#######\n";
                break;
            case 10:
                result = "  ###  \n  ###  \n ##### \n#######\n#######\n ##### \n  ###  \n  ###  \n";
                break;
            case 11:
                result = "#######\n  ###  \n#######\n ##### \n ##### \n#######\n  ###  \n#######\n";
                break;
            case 12:
                result = " ##### \n#######\n#######\n### ###\n#######\n#######\n ##### \n";
                break;
            case 13:
                result = " ##### \n ##### \n#######\n#######\n#######\n#######\n ##### \n ##### \n";
                break;
        }
        return result;
    }
}
