/*
 * Shows a server ranking for one period (day, week, month or year) and lets the user page between
 * periods, change the period length and switch between ranking by points and by games. Every
 * change ends in loadRanks, which encodes mode and period into a non-cancellable RanksLoadTask.
 * handleRanksResponse applies a result given as an error code and a Ranking: it refills the shared
 * ranking, finds the user's own entry and redraws the title, tab highlights and list. periodKey,
 * rankMode and ranking are read and written under lock. The points/games choice is kept under
 * "ranks_rank" in the "gamesets" preferences.
 */
package com.dorreza.memoryonline;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraviZo.AdManager;
import com.DraviZo.DateRange;
import com.DraviZo.LocaleUtils;
import com.google.android.gms.ads.AdView;
import com.dorreza.memoryonline.messages.ErrorMessages;

/**
 * Ranks Activity.
 *
 */
public class RanksActivity extends Activity {
    
    Typeface fontPrimary;
    Typeface fontSecondary;
    AdView adView = null;
    
    /**
     * Key of the selected period. It starts from LocaleUtils.getTodayKey() in onCreate,
     * shiftPeriod moves it, and currentPeriodValue derives the value sent to the server from it.
     */
    int periodKey = 0;    
    /**
     * Ranking object that results are copied into; rankAdapter is built from its entries in
     * onCreate.
     */
    Ranking ranking = new Ranking();
    /**
     * Monitor guarding periodKey, rankMode and ranking while they are read or refilled.
     */
    Object lock = new Object();
    
    //1=year 2=month 3=week 4=day
    int rankMode = 4;    
    /**
     * True ranks by points, false by games; mirrored to the "ranks_rank" preference and adding 10
     * to the mode sent in loadRanks.
     */
    boolean rankByPoints = false;
    
    /**
     * User id passed to RanksLoadTask with each request.
     */
    int playerId = 0;
    /**
     * Filled from gameStats.getUserId() and matched against Player.userId to find the player's
     * own position.
     */
    int userId = 0;
    RanksListAdapter rankAdapter;
    ListView rankList;
    

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // periodKey must be set before loadRanks runs at the end of onCreate, because the first
        // request is built from it.
        periodKey = LocaleUtils.getTodayKey();
        LocaleUtils.applyLocale(this);
        
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        getIntent();
        setTheme(R.style.MyThemeNormal);
        
        
        setContentView(R.layout.gameranks);
        UiStyler.applyTypeface(this, (ViewGroup) this.findViewById(R.id.LinearLayoutId));
        
        Button b0 = (Button)findViewById(R.id.buttonBack);
        b0.setOnClickListener(new RanksCloseListener(this));
        
        
        AppGlobal global = (AppGlobal)getApplicationContext();
        
        fontPrimary = global.getTypeface(this, 1);
        fontSecondary = global.getTypeface(this, 2);
        playerId = global.gameStats.getUserId();
        userId = global.gameStats.getUserId();
        
        
        SharedPreferences prefs = getSharedPreferences("gamesets", MODE_PRIVATE);
        // Restores the last points/games choice; with no stored value, ranking is by games.
        rankByPoints = prefs.getBoolean("ranks_rank", false);
        
        
        // The banner is built only when not ad-free, so adView stays null otherwise and each
        // lifecycle method checks it before use.
        if (!AdManager.isAdFree())
        {
        
            adView = new AdView(this);
            adView.setAdUnitId(AdManager.getAdUnitId(150));
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            RelativeLayout main = (RelativeLayout)findViewById(R.id.LinearLayoutId);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pins the banner to the bottom of the root RelativeLayout.
            rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            main.addView(adView,rp);
        
            com.google.android.gms.ads.AdRequest req = AdManager.buildAdRequest();
            adView.loadAd(req);
        
        
        }
        rankList = (ListView)findViewById(R.id.ListViewId);
        
        // The adapter is created here but set on the list only in handleRanksResponse, so the list
        // stays empty until the first result is applied.
        rankAdapter = new RanksListAdapter(this, this, ranking.entries);
        
        
        Button b1 = (Button)findViewById(R.id.catBut1);
        Button b2 = (Button)findViewById(R.id.catBut2);
        Button b3 = (Button)findViewById(R.id.catBut3);
        Button b4 = (Button)findViewById(R.id.catBut4);
        // handleRanksResponse highlights the first tab strip for mode 4 and the fourth for mode 1,
        // so the tab order runs opposite to the rankMode numbering.
        b1.setOnClickListener(new RanksDayTabListener(this));
        b2.setOnClickListener(new RanksWeekTabListener(this));
        b3.setOnClickListener(new RanksMonthTabListener(this));
        b4.setOnClickListener(new RanksYearTabListener(this));
        
        
        ImageButton ba;
        ba = (ImageButton)findViewById(R.id.butRankId1);
        // updateRankToggle sets this button's icon and the next button's label from rankByPoints.
        ba.setOnClickListener(new RanksReloadListener(this));
        
        Button bb;
        bb = (Button)findViewById(R.id.butRankId2);
        bb.setOnClickListener(new RanksReloadAltListener(this));
        
        ImageButton pr = (ImageButton)findViewById(R.id.dateButonId1);
        pr.setOnClickListener(new RanksPreviousPageListener(this));
        ImageButton nx = (ImageButton)findViewById(R.id.dateButonId2);
        nx.setOnClickListener(new RanksNextPageListener(this));
        
        ImageButton btnHelp = (ImageButton)findViewById(R.id.buttonHelp);
        btnHelp.setOnClickListener(new RanksHelpClickListener(this));
        ImageButton btnSettings = (ImageButton)findViewById(R.id.buttonSettings);
        btnSettings.setOnClickListener(new RanksSettingsClickListener(this));
        
        // Draws the order toggle from the restored preference before the first load.
        updateRankToggle();
        ImageView im = (ImageView)findViewById(R.id.imgUserFlagId);
        UiStyler.setFlagImage(this, im);
        
        
        loadRanks();
        
        
    }
    
    
    @Override
    protected void onResume()
    {
        super.onResume();

        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onPause()
    {
        if (adView != null)
            adView.pause();

        super.onPause();
    }
    
    
    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
    }  
 
 @Override
 public void onDestroy()
 {
    if (adView != null)
        adView.destroy();

    super.onDestroy();
 }
 
 
    
    @Override
    public void onBackPressed()
    {
       super.onBackPressed();
    }
    
    
    // Switches between ranking by points and by games, stores the choice and reloads
    final void toggleRankOrder()
    {
        rankByPoints = !rankByPoints;
        // The new choice is written with commit, which writes at once, before the reload uses it.
        SharedPreferences.Editor editor = getSharedPreferences("gamesets", MODE_PRIVATE).edit();
        editor.putBoolean("ranks_rank", rankByPoints);
        editor.commit();
        updateRankToggle();
        loadRanks();
    }
    
    
    final void setRankMode(int theMode)
    {
        // rankMode changes under lock and loadRanks runs while the lock is still held;
        // currentPeriodValue takes the same lock again, which Java's reentrant monitors allow.
        synchronized (lock)
        {
            rankMode = theMode;
            loadRanks();
        }
    }
    
    
    // Moves the selected period by the given number of years, months, weeks or days
    final void shiftPeriod(int step)
    {
        // Year mode passes step as the third argument of addToDate and month mode as the second;
        // day mode uses the first.
        if (rankMode == 1)
            {periodKey = LocaleUtils.addToDate(periodKey, 0, 0, step);}
        else if (rankMode == 2)
            {periodKey = LocaleUtils.addToDate(periodKey, 0, step, 0);}
        else if (rankMode == 3)
        {
            // Week mode has no argument of its own, so the day shift is applied seven times: a
            // step of -1 moves back seven days, and a step of 2 moves forward fourteen.
            for (int i = 0; i < 7; i++)
            {
                periodKey = LocaleUtils.addToDate(periodKey, step, 0, 0);
            }
        }
        else if (rankMode == 4)
            {periodKey = LocaleUtils.addToDate(periodKey, step, 0, 0);}
        
        // A mode outside 1 to 4 leaves periodKey unchanged but still reloads.
        loadRanks();
    }
    

    final void updateRankToggle()
    {
        int resId = (rankByPoints ? R.drawable.icobutranks2 : R.drawable.icobutranks1);
        ImageButton im = (ImageButton)findViewById(R.id.butRankId1);
        im.setImageDrawable(getResources().getDrawable(resId)); // Set the resource

        Button but = (Button)findViewById(R.id.butRankId2);
        resId = (rankByPoints ? R.string.rank_gam_language : R.string.rank_poi_language);
        but.setText(resId);
    }

    
    
    final void loadRanks()
    {
        AppGlobal app = (AppGlobal)getApplicationContext();
        String locale = app.getLanguage(this);

        
        // Mode sent to the server is rankMode plus 10 when ranking by points, so week by points
        // gives 13 and day by games gives 4.
        int mode = rankMode + (rankByPoints ? 10:0);
        // currentPeriodValue reads periodKey and rankMode under lock.
        int period = currentPeriodValue();
        RanksLoadTask task = new RanksLoadTask(this, playerId, locale, mode, period);
            
            task.disableCancel();

            String info = this.getResources().getString(R.string.dialog_server_ranklist);
            task.show(this, info);

    }
    
    
    
    // Date value sent to the server for the current ranking period
    private int currentPeriodValue()
    {
        // Stays 0 when rankMode is outside 1 to 4.
        int tmpDate = 0;
        synchronized (lock) 
        {
            Time myUTC = LocaleUtils.toTime(periodKey);

            // Year mode sends the year alone.
            if (rankMode == 1)
                {tmpDate = myUTC.year;}
            else if (rankMode == 2)
                {tmpDate = (myUTC.year * 100) + (myUTC.month+1);}
            else if (rankMode == 3){
                // Week mode sends the start value that fillWeekRange computes for periodKey.
                DateRange myUTC2 = new DateRange();
                LocaleUtils.fillWeekRange(periodKey, myUTC2);
                tmpDate = myUTC2.start;
            }
            else if (rankMode == 4)
                {tmpDate = periodKey;}
            
        }
        return tmpDate;
    }
    
    
    
    final void handleRanksResponse(int errorCode, Ranking theRanks)
    {
        
        // On success a null Ranking keeps the previous data, but the title, tabs and list are
        // still redrawn below.
        if (errorCode == 0)
        {
            if(theRanks != null)
            {
                synchronized (lock) 
                    {
                    
                    // The shared ranking is cleared and then refilled from theRanks field by
                    // field, with its entries appended in their received order.
                    ranking.reset();
                    
                    if(theRanks != null)
                    {
                        ranking.what = theRanks.what;
                        ranking.title = theRanks.title;
                        ranking.closed = theRanks.closed;
                        ranking.total = theRanks.total;
                        ranking.ownRank = theRanks.ownRank;
                        
                        if(theRanks.entries != null)
                        {
                            ranking.entries.addAll(theRanks.entries);
                        }
                    }
                    
                    
                    // ownRank gets the player's own position. The first matching entry
                    // wins, and it stays 0 when the player is not listed.
                    ranking.ownRank = 0;
                    for (int i=0; i < ranking.entries.size(); i++)
                    {
                        // Each entry is cast to Player, so ranking.entries must hold only Player
                        // objects.
                        if (((Player) ranking.entries.get(i)).userId == userId)
                        {
                            ranking.ownRank = ((Player) ranking.entries.get(i)).rank;
                            break;
                        }
                    }
                    
                }
            }
            
        }
        else
        {
            // Error 21 also invalidates the stored game stats. Every error shows its message, and
            // the redraw below still runs with the old data.
            if (errorCode == 21)
            {
                AppGlobal app = (AppGlobal)getApplicationContext();
                app.gameStats.invalidate();
            }
            
            LocaleUtils.showMessage(this, ErrorMessages.getErrorMessage(this,errorCode));
        }
        
        
        
         synchronized (lock)
         {
         
            // The title is built from the period currently selected, even after an error.
            Time myUTC = LocaleUtils.toTime(periodKey);
            
            String tmpRes = getString(R.string.layout_gameranks_ranking) + " : ";
            
            //1=year 2=month 3=week 4=day
            if (rankMode == 1)
                {tmpRes += myUTC.year;}
            else if (rankMode == 2)
                {tmpRes += LocaleUtils.formatMonth(periodKey);}
            else if (rankMode == 3){
                DateRange myUTC2 = new DateRange();
                LocaleUtils.fillWeekRange(periodKey, myUTC2);
                // The week title joins the start and end from fillWeekRange with a dash.
                tmpRes += LocaleUtils.formatShortDate(myUTC2.start) + "-" + LocaleUtils.formatShortDate(myUTC2.end);
                }
            else if (rankMode == 4)
                {tmpRes += LocaleUtils.formatDate(periodKey);}
                
            
            // When ranking.closed is set, the closed note is added; the same flag turns on
            // trophies below.
            if (ranking.closed)
                {tmpRes += "\n( " + getString(R.string.layout_gameranks_closed) + " )";}
            
            
            // The position line appears only when total > 0. A position of 0 prints the
            // not-available text, followed by the total.
            if(ranking.total > 0)
                 {
                 // With ownRank 7 and total 120 the line reads mypos1, 7, mypos2 and 120,
                 // separated by spaces.
                 tmpRes += "\n " + getString(R.string.layout_gameranks_mypos1)+ " " + ( ranking.ownRank > 0 ? (ranking.ownRank + "") :  getString(R.string.layout_gameranks_myposna) ) + " " + getString(R.string.layout_gameranks_mypos2) + " " + ranking.total;
                 }
         
            TextView txtView = (TextView)findViewById(R.id.TitleText1Id);
            txtView.setText(tmpRes);


            View but1 = findViewById(R.id.catBut1s);
            View but2 = findViewById(R.id.catBut2s);
            View but3 = findViewById(R.id.catBut3s);
            View but4 = findViewById(R.id.catBut4s);
            
            // Only one of the four strips gets the highlight colour, and the others get 0, which
            // is fully transparent; a mode outside 1 to 4 changes none of them.
            if (rankMode == 4)
                {
                but1.setBackgroundColor(0xFF57007F);
                but2.setBackgroundColor(0);
                but3.setBackgroundColor(0);
                but4.setBackgroundColor(0);
                }
             if (rankMode == 3)
                {
                but1.setBackgroundColor(0);
                but2.setBackgroundColor(0xFF57007F);
                but3.setBackgroundColor(0);
                but4.setBackgroundColor(0);
                }   
            if (rankMode == 2)
                {
                but1.setBackgroundColor(0);
                but2.setBackgroundColor(0);
                but3.setBackgroundColor(0xFF57007F);
                but4.setBackgroundColor(0);
                }
            if (rankMode == 1)
                {
                but1.setBackgroundColor(0);
                but2.setBackgroundColor(0);
                but3.setBackgroundColor(0);
                but4.setBackgroundColor(0xFF57007F);
                }
         
            
            // Trophies follow the closed flag, and setting the adapter again makes the list redraw
            // with the refilled entries.
            rankAdapter.setShowTrophies(ranking.closed);
            rankList.setAdapter(rankAdapter);
         
         }
            
        
    }
    
}
