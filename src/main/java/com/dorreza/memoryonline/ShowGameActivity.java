/*
 * Shows one day's game: its date, the player count, the user's points and place, the best result,
 * and either a game list or a score list. onCreate takes the day from a "gamecode" intent extra
 * when it parses, then requests the game with ShowGameLoadTask. handleGameResponse replaces
 * currentGame with a full answer, or merges another user's own games from a detail answer.
 * refreshGameInfo redraws the labels and sets the adapter for listMode again. currentGame,
 * pendingGame, detailUserId and listMode change under lock.
 */
package com.dorreza.memoryonline;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraviZo.AdManager;
import com.DraviZo.LocaleUtils;
import com.google.android.gms.ads.AdView;
import com.dorreza.memoryonline.messages.ErrorMessages;

/**
 * Game ShowGame Activity.
 *
 */
public class ShowGameActivity extends Activity {
    
    Typeface fontPrimary;
    Typeface fontSecondary;
    AdView adView = null;
    
    /**
     * User id from gameStats, sent with every full, non-detail load.
     */
    int userId = 0;   
    /**
     * User whose detail answer was merged last; reset to 0 by a full answer or a date shift.
     */
    int detailUserId = 0;
    
    /**
     * Language appended to a date in shiftDate to form a game key.
     */
    String language = "";
    /**
     * Date part of the loaded game. A game key is this date followed by the language.
     */
    int day = 0;
    
    /**
     * Game shown on screen; both list adapters are built on its games and ranking.
     */
    GameInfo currentGame = new GameInfo();
    /**
     * Receives detail answers; their own games are then merged into currentGame.
     */
    GameInfo pendingGame = new GameInfo();
    
    Object lock = new Object();
    /**
     * 1 shows the game list and 2 the score list; kept so refreshGameInfo can restore the same
     * view.
     */
    int listMode = 1;


    ShowGameListAdapter gameAdapter;
    ShowGameScoreAdapter scoreAdapter;
    ListView gameListView;

    /**
     * Enabled only on the score list, in setListMode.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ShowGameItemClickListener(this);
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applyLocale(this);
        
        // Must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        getIntent();
        
        setTheme(R.style.MyThemeNormal);
        
        setContentView(R.layout.showgame);
        UiStyler.applyTypeface(this, (ViewGroup) this.findViewById(R.id.LinearLayoutId));
        
        Button b0 = (Button)findViewById(R.id.buttonBack);
        b0.setOnClickListener(new ShowGameCloseListener(this));
        
        
        AppGlobal global = (AppGlobal)getApplicationContext();
        
        fontPrimary = global.getTypeface(this, 1);
        fontSecondary = global.getTypeface(this, 2);
        
        userId = global.gameStats.getUserId();
        
        
        language = global.getLanguage(this);
        day = 0;
        // The default key is "0" plus the language, with day 0. Day 0 makes refreshGameInfo
        // return early.
        currentGame.day = day;
        currentGame.code = day + language;
        
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) 
        {
            String gameCode = bundle.getString("gamecode");
            
            if (!TextUtils.isEmpty(gameCode)) 
            {
                
                int theDay = 0;
                
                try 
                {
                    // The first 8 characters must parse to a positive int. For "12345678ab",
                    // day becomes 12345678 and the code is the whole gameCode. Shorter or
                    // non-numeric codes keep the default.
                    theDay = (gameCode.length() >= 8 ? Integer.parseInt(gameCode.substring(0, 8)) : 0);
                } 
                catch (NumberFormatException nfe) 
                {}
                
                if (theDay > 0) 
                {
                    currentGame.day = theDay;
                    currentGame.code = gameCode;
                    
                }
            }
        }
        
        
        // adView stays null when ad-free, which is why every lifecycle method checks it.
        if (!AdManager.isAdFree())
        {
        
            adView = new AdView(this);
            adView.setAdUnitId(AdManager.getAdUnitId(150));
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            RelativeLayout main = (RelativeLayout)findViewById(R.id.LinearLayoutId);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            main.addView(adView,rp);
        
            com.google.android.gms.ads.AdRequest req = AdManager.buildAdRequest();
            adView.loadAd(req);
        
        
        }
        gameListView = (ListView)findViewById(R.id.ListViewId);
        
        // Adapters receive currentGame's lists here; the ListView gets one of them only when
        // setListMode sets it.
        gameAdapter = new ShowGameListAdapter(this, this, currentGame.games);
        scoreAdapter = new ShowGameScoreAdapter(this, this, currentGame.ranking);
        
        
        Button b1 = (Button)findViewById(R.id.catBut1);
        Button b2 = (Button)findViewById(R.id.catBut2);
        b1.setOnClickListener(new ShowGameOption1Listener(this));
        b2.setOnClickListener(new ShowGameOption2Listener(this));
        
        ImageButton pr = (ImageButton)findViewById(R.id.dateButonId1);
        pr.setOnClickListener(new ShowGamePreviousListener(this));
        ImageButton nx = (ImageButton)findViewById(R.id.dateButonId2);
        nx.setOnClickListener(new ShowGameNextListener(this));
        
        ImageButton btnHelp = (ImageButton)findViewById(R.id.buttonHelp);
        btnHelp.setOnClickListener(new ShowGameHelpClickListener(this));
        ImageButton btnSettings = (ImageButton)findViewById(R.id.buttonSettings);
        btnSettings.setOnClickListener(new ShowGameSettingsClickListener(this));
        
        
        // With a day from the intent, the date title shows before the answer arrives; with
        // day 0 nothing happens.
        refreshGameInfo();
        // The first load uses the intent's code, or the default key built from day 0.
        loadGame(currentGame.code);
        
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
    
    
    // Applies a server answer; a detail answer merges its own games into the current game
    final void handleGameResponse(int errorCode, int theUserId, GameInfo theGame, boolean isDetail)
    {
        if (errorCode == 0)
        {
            if (theGame != null)
            {
                synchronized (lock)
                {
                    if (isDetail)
                    {
                        // A detail answer keeps currentGame and only adds games to it.
                        detailUserId = theUserId;
                        // The answer is copied into pendingGame, not currentGame, so only the
                        // merge below changes the shown game.
                        pendingGame.copyFrom(theGame);
                        
                        // Nothing is merged when either games list is null.
                        if (pendingGame.games != null && currentGame.games != null)
                        {
                            for (int i = 0; i < pendingGame.games.size(); i++)
                            {
                                GameResult result = (GameResult) pendingGame.games.get(i);
                                // Only own games are merged. A game whose title is already
                                // present, compared with equals, is skipped, so repeated answers
                                // add no duplicates. result.title must not be null.
                                if (result.own)
                                {
                                    boolean found = false;
                                    for (int k = 0; k < currentGame.games.size(); k++)
                                    {
                                        if (result.title.equals(((GameResult) currentGame.games.get(k)).title))
                                        {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found)
                                    {
                                        // A new GameResult is built instead of sharing the one held by
                                        // pendingGame.
                                        currentGame.games.add(new GameResult(result.title, result.players, result.points));
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        detailUserId = 0;
                        // A full answer replaces the game. day takes the loaded day so
                        // shiftDate moves from the loaded game's date.
                        currentGame.copyFrom(theGame);
                        day = currentGame.day;
                    }
                }
            }
        }
        else
        {
            // An error leaves currentGame as it was, but the screen is still redrawn and a detail
            // request still returns to the game list.
            LocaleUtils.showMessage(this, ErrorMessages.getErrorMessage(this, errorCode));
        }
        
        // Runs on success and failure alike; with a game day of 0 it returns at once.
        refreshGameInfo();
        if (isDetail)
        {
            // After a detail answer the game list is shown, since the merged games appear there.
            setListMode(1);
        }
    }
    
    
    // Loads the game of the day moved by the given number of days
    final void shiftDate(int step)
    {
        // Moves day by step days. A result of 0 loads nothing.
        int newDate = LocaleUtils.addToDate(day, step, 0, 0);
        if (newDate != 0)
        {
            // The key is the new date followed by language; day itself changes only when a full
            // answer arrives in handleGameResponse.
            String theKey = newDate + language;
            detailUserId = 0;
            loadGame(theKey);
        }
    }
    
    
    /**
     * Requests the current game for user theId; pendingGame first takes the current day and code,
     * so the detail answer refers to the same game.
     */
    final void loadGameDetail(int theId)
    {
        pendingGame.day = currentGame.day;
        pendingGame.code = currentGame.code;
        // The last argument marks a detail request; loadGame passes false for full loads.
        ShowGameLoadTask task = new ShowGameLoadTask(this, theId, pendingGame.code, true);
        task.disableCancel();
        task.show(this, getResources().getString(R.string.dialog_server_getgame));
    }
    
    
    //
    // 1 = game list / 2 = score list with item clicks
    //
    void setListMode(int theMode)
    {
        synchronized (lock) 
        {
            listMode = theMode;
            
            View but1 = findViewById(R.id.catBut1s);
            View but2 = findViewById(R.id.catBut2s);
            
            // Modes other than 1 and 2 keep the current adapter and colours.
            if (theMode == 1)
            {
                but1.setBackgroundColor(0xFF57007F);
                // The unselected strip is painted opaque white.
                but2.setBackgroundColor(0xFFFFFFFF);
                gameListView.setAdapter(gameAdapter);
            }
            if (theMode == 2)
            {
                but1.setBackgroundColor(0xFFFFFFFF);
                but2.setBackgroundColor(0xFF57007F);
                gameListView.setAdapter(scoreAdapter);
            }
            
            // Item clicks are attached only in score mode and removed, by passing null, in any
            // other mode.
            gameListView.setOnItemClickListener((theMode == 2 ? itemClickListener : null));
            
        }
    }
    
    
    
    final void refreshGameInfo()
    {
        // Day 0 means no game date is known yet, so there is nothing to title.
        if (currentGame.day == 0) {return;}
        
        AppGlobal global = (AppGlobal)getApplicationContext();
        
        synchronized (lock) 
        {
        
            TextView txtView = (TextView)findViewById(R.id.TitleText1Id);
            // The title shows label_before and the formatted game day.
            txtView.setText(getString(R.string.label_before) + " : " + LocaleUtils.formatDate(currentGame.day));
            
            
            // An unfinished game shows the loading text and blank stats; both branches load the
            // same empty image.
            if (currentGame.finished)
            {
                txtView = (TextView)findViewById(R.id.TextPlayers1Id);
                txtView.setText(getString(R.string.label_players) + " : " + currentGame.players);
                
                txtView = (TextView)findViewById(R.id.TextMyPoints1Id);
                // The player's points, then the place. Values of 0 or
                // less print the not-available label.
                txtView.setText(getString(R.string.label_mypoints) + " : " + (currentGame.userPoints > 0 ? (currentGame.userPoints + "") :  getString(R.string.label_na) ));
                
                txtView = (TextView)findViewById(R.id.TextMyRank1Id);
                txtView.setText(getString(R.string.label_myrank) + " : " + (currentGame.userRank > 0 ? (currentGame.userRank + "") :  getString(R.string.label_na) ));
                
                txtView = (TextView)findViewById(R.id.TextFirstRank1Id);
                String tmpRes = "";
                if (!TextUtils.isEmpty(currentGame.best)) 
                {
                    tmpRes = getString(R.string.label_best) + " : " + currentGame.best;
                }
                txtView.setText(tmpRes);
                
                ImageView im = (ImageView)findViewById(R.id.ImageId);
                Bitmap bitmap;
                // The bitmap is requested at 512 by 512 and set only when both the view and the
                // bitmap exist.
                bitmap = global.getBitmap(this, R.drawable.imaico_empty, 512, 512);
                
                if ((im != null) && (bitmap != null)) 
                {
                    im.setImageBitmap(bitmap);
                }
            }
            else
            {
                txtView = (TextView)findViewById(R.id.TextPlayers1Id);
                txtView.setText(getString(R.string.label_loading));
                txtView = (TextView)findViewById(R.id.TextMyPoints1Id);
                txtView.setText("");
                txtView = (TextView)findViewById(R.id.TextMyRank1Id);
                txtView.setText("");
                txtView = (TextView)findViewById(R.id.TextFirstRank1Id);
                txtView.setText("");
                
                
                Bitmap bitmap;
                bitmap = global.getBitmap(this, R.drawable.imaico_empty, 512, 512);
                ImageView im = (ImageView)findViewById(R.id.ImageId);
                
                if ((im != null) && (bitmap != null)) 
                {
                    im.setImageBitmap(bitmap);
                }
                
            }
            
            
            // Applies the current list mode again, which sets the adapter so the list redraws; the
            // nested lock is allowed because Java monitors are reentrant.
            setListMode(listMode);
            
        }
            
        
    }
    
    
    
    private void loadGame(String theKey)
    {
        // Full loads always send the user's own id with isDetail false.
        ShowGameLoadTask task = new ShowGameLoadTask(this, userId, theKey, false);
        
                task.disableCancel();
        
                String info = this.getResources().getString(R.string.dialog_server_getgame);
                task.show(this, info);
    
    }
    
}
