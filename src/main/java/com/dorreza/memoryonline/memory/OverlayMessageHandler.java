package com.dorreza.memoryonline.memory;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;

import com.DraviZo.AdManager;
import com.dorreza.memoryonline.AppGlobal;

/**
 * The Class OverlayMessageHandler.
 */
final class OverlayMessageHandler implements Handler.Callback {
    /**
     * The owner.
     */
    final FinishOverlay owner;

    /**
     * Instantiates a new overlay message handler.
     *
     * @param o
     *            the o
     */
    OverlayMessageHandler(FinishOverlay o) {
        owner = o;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public final boolean handleMessage(Message msg) {
        // Only what == 1 is handled; other messages return false.
        if (msg.what == 1) {
            //
            // Show the popup first, then replay the press
            //
            if (msg.arg1 > 0) {
                // For any positive id a popup is tried when none has been shown yet (lastInterstitialTime 0),
                // or when at least 360000 ms (6 minutes) have passed since the last one.
                final AppGlobal appGlobal = (AppGlobal) owner.game.activity.getApplicationContext();
                final boolean interval = appGlobal.lastInterstitialTime == 0
                        || System.currentTimeMillis() - appGlobal.lastInterstitialTime >= 360000L;
                if (interval && !AdManager.isAdFree()
                        && appGlobal.interstitial != null && appGlobal.interstitial.show()) {
                    // lastInterstitialTime is set when the popup shows. The replayed message still has a
                    // positive id, but it now fails the interval check and goes straight to the
                    // buttons.
                    appGlobal.lastInterstitialTime = System.currentTimeMillis();
                    // Relaunch the button press with an offset id
                    final Message msgEl = new Message();
                    msgEl.obj = new PointF();
                    msgEl.what = 1;
                    // The press is replayed 200 ms later with id + 10. Each branch below accepts
                    // both forms, so 3 and 13 both quit.
                    msgEl.arg1 = msg.arg1 + 10;
                    owner.messageHandler
                            .sendMessageDelayed(msgEl, 200);
                    return true;
                }
            }
            //
            // Process buttons
            //
            final int status = owner.game.clock.getState();
            final boolean paused = status == 3;
            // Close depends on the state: it resumes when paused (state 3) and finishes otherwise.
            if (msg.arg1 == 1
                    || msg.arg1 == 11) {
                // Close
                if (paused)
                    owner.game.clock.resume();
                else
                    owner.game.clock.finish();
                return true;
            } else if (msg.arg1 == 3
                    || msg.arg1 == 13
                    ) {
                // Quit game
                owner.game.closeScreen();
                return true;
            } else if (msg.arg1 == 2
                    || msg.arg1 == 12
                    ) {
                // Retry game
                owner.game.replay();
                return true;
            } else if (msg.arg1 == 4
                    || msg.arg1 == 14
                    ) {
                // Next game
                if (owner.useAltTheme)
                    owner.game.onTick();
                else
                    owner.game.nextGame();
                return true;
            } else if (msg.arg1 == 5
                    || msg.arg1 == 15
                    ) {
                // Resume game
                owner.game.clock.resume();
                return true;
            }
        }
        return false;
    }

}
