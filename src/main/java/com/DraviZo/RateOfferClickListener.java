/*
 * Handles the three buttons of the rating dialog by saving the choice under "last_action" in the
 * offer's preferences file. Yes saves 1 and opens the store listing. No saves 2 and finishes the
 * activity. Maybe saves 3 plus the current hour, so RateOffer can ask again after 120 hours, and
 * also finishes.
 */
package com.DraviZo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

final class RateOfferClickListener implements DialogInterface.OnClickListener {
	        	
	final RateOffer offer;
	final Activity activity;
	
	RateOfferClickListener(RateOffer owner, Activity act) {

		offer = owner;
		activity = act;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		
		switch(whichButton) {
			
			case DialogInterface.BUTTON_POSITIVE: {
				
            	SharedPreferences last_action_data = activity.getSharedPreferences(offer.PREFS_NAME , Activity.MODE_PRIVATE);
            	SharedPreferences.Editor editor = last_action_data.edit();
                
            	editor.putInt("last_action", 1);
                
            	// commit() writes synchronously, so the answer is on disk before another activity
            	// starts or this one finishes, and the next checkShowAtEnd reads it.
            	editor.commit();
            	
                final String appPackageName = activity.getPackageName();
                
                try {
                    // The market: scheme opens the store app; if no activity handles it, the same
                    // listing opens through the web address instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
				}
				
				break;
			}
			
			case DialogInterface.BUTTON_NEGATIVE: {
				
            	SharedPreferences last_action_data = activity.getSharedPreferences(offer.PREFS_NAME , Activity.MODE_PRIVATE);
            	SharedPreferences.Editor editor = last_action_data.edit();
                
            	editor.putInt("last_action", 2);
                
            	editor.commit();
            	
            	activity.finish();
				
				break;
			}
			
			case DialogInterface.BUTTON_NEUTRAL: {
				
            	SharedPreferences last_action_data = activity.getSharedPreferences(offer.PREFS_NAME , Activity.MODE_PRIVATE);
            	SharedPreferences.Editor editor = last_action_data.edit();
                
            	editor.putInt("last_action", 3);
            	
            	// This hour is read together with last_action 3: RateOffer asks again only once it
            	// is less than the current hour minus 120.
            	editor.putInt("last_hours", offer.currentHours());
                
            	editor.commit();
            	
            	activity.finish();
				
				break;
			}
		}
	}
}
