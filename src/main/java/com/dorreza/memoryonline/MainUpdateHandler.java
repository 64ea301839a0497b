/*
 * Removes the main screen's ads whenever a message arrives, whatever its what value, and always
 * reports it as handled.
 */
package com.dorreza.memoryonline;

import android.os.Handler;
import android.os.Message;

final class MainUpdateHandler implements Handler.Callback {
    MainUpdateHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final boolean handleMessage(Message message) {
        this.activity.removeAds();
        return true;
    }

    final MainActivity activity;
}
