/*
 * Decides whether to show a rate-the-app dialog. checkShowAtEnd reads the stored answer, arms the
 * offer and resets the score. incrementScore and decrementScore move a running score. showOffer
 * shows the dialog once, when the offer is armed and the score has reached the threshold of 5.
 * RateOfferClickListener writes the answers into the same preferences file.
 */
package com.DraviZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import com.dorreza.memoryonline.R;

public final class RateOffer {

    private int threshold = 5;
    private boolean do_show_at_end = false;
    private boolean debug = false;
    private String TAG = "";

    private int status_good_bad = 0;
    
    static final String PREFS_NAME = "gameofferrate";
    
    static int currentHours() {
    	
        // Gives whole hours since the epoch; this value is stored with a "maybe" answer and later
        // compared against the current hour minus 120.
        return (int) (System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS);
    }

    public final void incrementScore() {
    	
    	status_good_bad++;
    }
    
    public final void decrementScore() {
    	
    	status_good_bad--;
    }
    
    public final boolean showOffer(Activity act) {
    	
    	boolean shown = false;
    	
        if (debug) {
            Log.d(TAG, "OFFER_RATE. show_at_end=" + do_show_at_end + " ,status_good_bad=" + status_good_bad);
        }

        // Example: after checkShowAtEnd arms the offer, five net incrementScore calls reach 5 and
        // the dialog shows; the flag is then cleared, so a second call returns false.
        if (do_show_at_end == true && status_good_bad >= threshold) {
        	
        	// Do not show again until the next check
            do_show_at_end = false;
                
            RateOfferClickListener listener = new RateOfferClickListener(this, act);
            
            (new AlertDialog.Builder(act))
			.setTitle(R.string.offerratetitle)
			.setIcon(R.drawable.icorate)
   			.setMessage(R.string.offerratequestion)
   			.setPositiveButton(R.string.offerrateyes, listener)
   			.setNegativeButton(R.string.offerrateno, listener)
   			.setNeutralButton(R.string.offerratemaybe, listener)
   			.show();
            
            shown = true;
        }
        
        return shown;
    }

    public final void checkShowAtEnd(Activity act) {

        do_show_at_end = false;
        status_good_bad = 0;

        SharedPreferences last_action_data = act.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        int last_action = last_action_data.getInt("last_action", 0);

        // Show if no answer was stored yet
        if (last_action == 0) {
            do_show_at_end = true;
        }
        // After "maybe", show again once more than 120 hours have passed
        else if (last_action == 3) {

            int last_hours = last_action_data.getInt("last_hours", 0);

            // Example: answered "maybe" at hour 1000; at hour 1121 the cutoff is 1001 and 1000 <
            // 1001 arms the offer, while at hour 1120 it does not. A stored answer other than 0 or
            // 3 never arms it.
            int destination_hours = currentHours() - 120;

            if (last_hours < destination_hours) {
                do_show_at_end = true;
            }
        }
    }
}
