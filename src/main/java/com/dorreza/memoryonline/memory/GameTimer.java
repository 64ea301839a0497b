package com.dorreza.memoryonline.memory;

import android.text.TextUtils;
import android.util.Log;

import com.DraviZo.LocaleUtils;

/**
 * GAME TIMER: Tracks elapsed playtime and the move count.
 *
 * States:
 * - 0: reset, clock halted
 * - 1: running, elapsed time accumulating
 * - 3: suspended, running segment folded into the elapsed time
 * - 10: finished
 * - 11: paused
 *
 * Serialization:
 * `saveState()` produces an encoded, delimited string: "1|<elapsedMillis>|<state>|<moveCount>|"
 */
public final class GameTimer {
    /**
     * These counters are not written by saveState() and not cleared by resetClock().
     */
    public int errorCount = 0;

    public int pauseCount = 0;

    private long elapsedMillis = 0;

    private long lastStartMillis = 0;

    private int moveCount = 0;
    private MemoryGameController host;

    private int state = 0;

    private String timeText = "";
    /**
     * Holds the last cache key of getFormattedTime(): hundredths below 10 s, whole seconds from 10
     * s on. -1 forces a rebuild.
     */
    private int cachedSeconds = -1;
    private final int formatVersion = 1;

    GameTimer(MemoryGameController host) {
        this.host = host;
        resetClock();
    }

    /**
     * @return move count
     */
    public final int getMoveCount() {
        return moveCount;
    }

    /**
     * Synchronized initialization of clock to stopped state with zero metrics.
     * Called at game initialization and by start() as preamble.
     */
    private synchronized void resetClock() {
        state = 0;
        elapsedMillis = 0;
        lastStartMillis = 0;
        moveCount = 0;
        cachedSeconds = -1;
    }

    /**
     * Reset the clock and start it running.
     */
    public final synchronized void start() {
        state = 1;
        resetClock();
        // resume() sets state 1 and the start time; resetClock() alone leaves the clock at state
        // 0. Java synchronized methods are reentrant, so these nested calls do not block.
        resume();
    }

    /**
     * Increment move counter by one.
     */
    public final synchronized void addMove() {
        moveCount += 1;
    }

    /**
     * Stop the running clock and switch to state 11 (paused).
     */
    public final synchronized void pause() {
        // In any state other than running, no time is added; only the state code changes.
        suspendClock();
        state = 11;
    }

    /**
     * Stop the running clock and switch to state 10 (finished).
     */
    public final synchronized void finish() {
        suspendClock();
        state = 10;
    }

    /**
     * Snapshot current running segment into accumulated elapsedMillis.
     * Updates lastStartMillis to now, so next call accumulates from this point.
     * Called by saveState() while running.
     */
    private synchronized void accumulateElapsed() {
        long current = System.currentTimeMillis();
        // Example: elapsedMillis 5000, a segment started at 1000, and now 3500 gives 7500. The
        // segment then restarts at 3500, so no time is counted twice.
        elapsedMillis += current - lastStartMillis;
        lastStartMillis = current;
    }

    /**
     * Transition from RUNNING (1) to SUSPENDED (3), folding the current
     * segment into elapsedMillis. Ignored in other states.
     */
    private synchronized void suspendClock() {
        if (state == 1) {
            long current = System.currentTimeMillis();
            elapsedMillis += current - lastStartMillis;
            lastStartMillis = System.currentTimeMillis();
            state = 3;
        }
    }

    /**
     * Transition to RUNNING (1) and reset lastStartMillis to now.
     * Also called by start() as final initialization step.
     */
    public final synchronized void resume() {
        state = 1;
        lastStartMillis = System.currentTimeMillis();
    }

    /**
     * Get current state constant (0=reset, 1=running, 3=suspended, 10=finished, 11=paused).
     *
     * @return integer state code
     */
    public final int getState() {
        return state;
    }

    /**
     * FORMATTED ELAPSED TIME: Returns human-readable time string.
     *
     * Computes elapsed time by adding current running segment (if RUNNING) to accumulated elapsedMillis.
     * Shows hundredths when elapsed time < 10 seconds; shows hours once minutes exceed 60.
     *
     * The formatted text is cached and only rebuilt when the displayed unit
     * (hundredths below 10 seconds, seconds otherwise) changes.
     *
     * @return formatted time string
     */
    public final String getFormattedTime() {
        long tot = elapsedMillis;

        // Add current running segment
        if (state == 1) {
            tot += System.currentTimeMillis() - lastStartMillis;
        }
        // Clamped in case the system clock moved backwards past lastStartMillis.
        if (tot < 0) tot = 0;

        // The int keeps values only up to 2,147,483,647 ms, about 24.8 days.
        int totalMs = (int) tot;
        boolean showHundredths = totalMs < 10000;
        int cacheKey;
        if (showHundredths) {
            cacheKey = totalMs / 10;
        } else {
            cacheKey = totalMs / 1000;
        }
        // Returns the cached string while the visible unit is unchanged, which avoids
        // String.format on repeated calls.
        if (cachedSeconds == cacheKey) {
            return timeText;
        }

        int hundredths = 0;
        if (showHundredths) {
            // Example: 3456 ms gives hundredths 45 and seconds 3, shown as "00:03.45".
            hundredths = (totalMs % 1000) / 10;
        }
        int total_seconds = totalMs / 1000;
        int minutes = total_seconds / 60;
        int seconds = total_seconds % 60;

        int hours = 0;
        // Hours start only above 60 minutes: 3600 s shows "60:00" and 3660 s shows "1:01:00".
        if (minutes > 60) {
            hours = minutes / 60;
            minutes -= hours * 60;
        }
        if (hours > 0) {
            if (showHundredths) {
                this.timeText = String.format("%d:%02d:%02d.%02d", hours, minutes, seconds, hundredths);
            } else {
                this.timeText = String.format("%d:%02d:%02d", hours, minutes, seconds);
            }
        } else {
            if (showHundredths) {
                this.timeText = String.format("%02d:%02d.%02d", minutes, seconds, hundredths);
            } else {
                this.timeText = String.format("%02d:%02d", minutes, seconds);
            }
        }

        this.cachedSeconds = cacheKey;
        return timeText;
    }

    /**
     * SERIALIZE TIMER STATE: Encodes clock data (elapsed, state, moveCount) to an encoded string.
     *
     * Format: "1|<elapsedMillis>|<state>|<moveCount>|"
     * - Leading "1" is the format version
     * - No errorCount or pauseCount persisted
     *
     * @return encoded timer state string
     */
    public final synchronized String saveState() {
        // Finalize current running segment before serialization
        if (state == 1) accumulateElapsed();

        // Before encoding, the text looks like "1|12345|1|8|": version, elapsed ms, state, moves.
        // A running clock stays in state 1 after saving.
        StringBuilder sb = new StringBuilder();
        sb.append(formatVersion).append('|');
        sb.append(elapsedMillis).append('|');
        sb.append(state).append('|');
        sb.append(moveCount).append('|');

        return LocaleUtils.encode(sb.toString());
    }

    /**
     * DESERIALIZE TIMER STATE: Decodes clock data from a string made by saveState().
     *
     * Restores elapsedMillis, state, and moveCount. State 11 is restored as 10
     * and state 3 as 1. lastStartMillis is set to now.
     *
     * @param data encoded timer state from saveState(), or empty string
     * @return 0=OK, -1=no data, -2=format error, -3=decode error, -4=parse exception
     */
    public final synchronized int loadState(String data) {
        int result = -1;
        // Reset so the next getFormattedTime() rebuilds its text.
        cachedSeconds = -1;
        // Null or empty data returns -1 and leaves every other field untouched.
        if (!TextUtils.isEmpty(data)) {
            result = 0;
            // Initialize fresh time reference for subsequent getFormattedTime() calls
            this.lastStartMillis = System.currentTimeMillis();
            // A clock restored as running counts from the load time. Time between save and load is
            // not added.
            try {
                String dec = LocaleUtils.decode(data);
                if (dec == null) {
                    result = -3;
                } else {
                    // Splits on a literal '|'. String.split drops the trailing empty field.
                    String[] fields = dec.split("\\|");
                    if (fields.length < 3) {
                        result = -2;
                    } else {
                        // Fields are assigned one by one. If a later parse fails, earlier fields
                        // keep their new values and -4 is returned.
                        int version = Integer.parseInt(fields[0]);
                        if (version != formatVersion) {
                            result = -2;
                        } else {
                            // Restore accumulated elapsed time (milliseconds)
                            this.elapsedMillis = Long.parseLong(fields[1]);
                            // Restore state code
                            this.state = Integer.parseInt(fields[2]);
                            // Restore move count (field index 3)
                            this.moveCount = Integer.parseInt(fields[3]);
                            if (state == 11) state = 10;  // paused -> finished
                            if (state == 3) state = 1;    // suspended -> running
                        }
                    }
                }
            } catch (Throwable ex) {
                // Any Throwable lands here, including NumberFormatException, and gives -4.
                Log.d("@@@@ MEM", "Load err :" + ex.toString() + " | " + ex.getLocalizedMessage());
                result = -4;
            }
        }
        return result;
    }
}
