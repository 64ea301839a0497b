/*
 * A preference screen built from the settings XML that stores its values in the "gamesets" file,
 * the same file the ranks screen reads. It attaches click handlers to the share, rate, privacy and
 * back entries. The screen registers itself for preference changes in onCreate and removes itself
 * in onDestroy, and its change callback does nothing.
 */
package com.dorreza.memoryonline;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;

/**
 * Settings Activity.
 *
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener

{
    
    Context context;
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
    
    
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        this.getWindow();
        
        // Window feature, orientation and theme are set before super.onCreate so they apply when
        // the window is built.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // Ice Cream Sandwich and later get the My_Theme_Preferences1H theme; older versions get
        // My_Theme_Preferences1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
        {
            setTheme(R.style.My_Theme_Preferences1H);
         }
         else setTheme(R.style.My_Theme_Preferences1);
    
         super.onCreate(savedInstanceState);
        
        
        
        // Load the settings from an XML resource
        getPreferenceManager().setSharedPreferencesName("gamesets");
        // The file name is set first, so the XML entries read and write "gamesets", where
        // RanksActivity keeps "ranks_rank".
        addPreferencesFromResource(R.xml.settings);
        
        // Get the custom share preference
        Preference customPref = findPreference("button_share_app");
        // Each key must exist in R.xml.settings; otherwise findPreference returns null and setting
        // the listener throws.
        customPref.setOnPreferenceClickListener(new SettingsShareClickListener(this));
        
        // Get the custom rating preference
        Preference ratPref = findPreference("button_rate_app");
        ratPref.setOnPreferenceClickListener(new RateClickListener(this));
        // Get the custom privacy preference
        Preference priPref = findPreference("button_privacy");
        priPref.setOnPreferenceClickListener(new SettingsPrivacyClickListener(this));
        // Get the custom back preference
        Preference backPref = findPreference("button_back");
        backPref.setOnPreferenceClickListener(new SettingsCloseClickListener(this));
        
        SharedPreferences prefs = this.getSharedPreferences("gamesets", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        
    }
    
    @Override
    protected void onDestroy() {
        SharedPreferences prefs = this.getSharedPreferences("gamesets", Context.MODE_PRIVATE);
        // Balances the registration made in onCreate.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

}
