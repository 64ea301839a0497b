/*
 * Holds one memory board cell, its card content and revealed count, and turns it to and from a
 * short text record. Serialize writes the version, the content and the count separated by
 * semicolons. Load reads such a record back and answers with a status code instead of throwing.
 */
package com.dorreza.memoryonline.memory;

import android.text.TextUtils;
import android.util.Log;

/**
 * A single board cell. An empty content string marks a cell with no card, and a positive revealed
 * value counts the cell as revealed.
 */
public final class BoardCell {
    final MemoryGame owner;
    public String content;
    private final int rank;
    public int revealed;

    public BoardCell(final MemoryGame owner) {
        this.rank = 1;
        this.owner = owner;
        this.content = "";
        this.revealed = 0;
    }

    /**
     * The result looks like "1;cat;0;". A null content is written as "", and load turns that back
     * into an empty cell.
     */
    public final synchronized String serialize() {
        // The leading 1 is the record version, which load requires in the first field.
        final StringBuilder sb = new StringBuilder("1;");
        String content;
        if (this.content == null) {
            content = "";
        } else {
            content = this.content;
        }
        return sb.append(content).append(";").append(this.revealed).append(";").toString();
    }

    /**
     * Returns 0 on success, -1 for empty input, -2 for too few fields or a version other than 1,
     * and -4 when parsing throws.
     */
    public final synchronized int load(final String s) {
        int n = -1;
        if (!TextUtils.isEmpty(s)) {
            try {
                n = -2;
                final String[] split = s.split(";");
                // Java's split drops trailing empty strings, so "1;cat;0;" gives three fields,
                // while "1;cat" gives two and returns -2.
                if (split.length < 3) {
                    return n;
                }
                // A non-numeric first field, as in "x;cat;0", makes parseInt throw, and the catch
                // returns -4.
                if (Integer.parseInt(split[0]) != 1) {
                    return n;
                }
                this.content = split[1];
                this.revealed = Integer.parseInt(split[2]);
                n = 0;
                return n;
            }
            catch (Throwable t) {
                Log.d("@@@@ MEM", "Load err :" + t.toString() + " | " + t.getLocalizedMessage());
                return -4;
            }
        }
        return n;
    }
}
