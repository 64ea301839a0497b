/*
 * Handles messages posted to the main screen's handler: a message whose what is 1 shows the
 * interstitial and is consumed by returning true, while any other message returns false so the
 * Handler's own handleMessage still sees it.
 */
package com.dorreza.memoryonline;

import android.os.Handler;
import android.os.Message;

final class MainMessageHandler implements Handler.Callback {
    MainMessageHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final boolean handleMessage(Message message) {
        if (message.what == 1) {
            MainActivity.showInterstitial(this.activity);
            return true;
        }
        return false;
    }

    final MainActivity activity;
}
