/*
 * Home screen of the memory game: it shows five game slots with start countdowns, the user panel,
 * the server message line and an optional banner ad. onResume logs in, either with stored
 * credentials or by creating a new user, and refreshUserInfo then calls loadGame to fetch the room
 * list. That list comes back through onGameListLoaded, which stores it in app.gameStats under
 * listLock and redraws through refreshGameList. A one-second tick on timerHandler keeps the
 * countdowns current and now and then starts a silent reload. startGame copies a chosen room into
 * the current room and opens the lobby, and onActivityResult fetches the game's page when the user
 * returns.
 */
package com.dorreza.memoryonline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraviZo.AdManager;
import com.DraviZo.DialogHost;
import com.DraviZo.DelayTimer;
import com.DraviZo.InterstitialManager;
import com.DraviZo.PrivacyPolicyDialog;
import com.DraviZo.LocaleUtils;
import com.DraviZo.server.UserInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.dorreza.memoryonline.memory.MemoryParameters;
import com.dorreza.memoryonline.messages.ErrorMessages;

import java.util.ArrayList;

public class MainActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	public static String logTag = "@@@@ MEM";
	/**
	 * Portrait lock, applied in onCreate.
	 */
	private final int screenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	AdView adView = null;
	/**
	 * Handed to sessionHelper.setup in onCreate; its messages are processed by MainUpdateHandler.
	 */
	private final Handler callbackHandler = new Handler(new MainUpdateHandler(this));
	/**
	 * Guards the room list and the current room in app.gameStats; it is held by startGame,
	 * onGameListLoaded, updateGameSlots and refreshGameList.
	 */
	Object listLock = new Object();
	/**
	 * Carries the one-second slot refresh; cancelTimers empties it on pause and stop.
	 */
	private android.os.Handler timerHandler = new android.os.Handler();
	/**
	 * Throttles background reloads: updateGameSlots checks isElapsed and restarts it each time it
	 * triggers a resync.
	 */
	private DelayTimer refreshGate = new DelayTimer((byte) 0);

	/**
	 * Marks the current server message as seen through updateInfoView(false, true), then shows the
	 * user's nick, avatar and message. Missing user or message data falls back to empty strings.
	 */
	static void showWelcomeDialog(MainActivity activity)
	{
		AppGlobal app = (AppGlobal) activity.getApplicationContext();
		activity.updateInfoView(false, true);

		// read current user and server message
		String strAvatar;
		String strNick;
		String strMotd;
		// Locks on gameStats itself, not listLock, while the user and message are read together.
		synchronized (app.gameStats)
		{
			UserInfo user = app.gameStats.getInfo();
			if (user != null)
			{
				strNick = user.nick;
				strAvatar = user.avatar;
			}
			else
			{
				strAvatar = "";
				strNick = "";
			}
			String m = app.gameStats.getMessage();
			strMotd = m == null ? "" : m;
		}
		Bitmap bmp;
		// user.avatar can still be null here, and then no bitmap is fetched and the image view
		// keeps its layout default.
		if (strAvatar != null)
			bmp = app.getAvatarScaled(activity, strAvatar, 64);
		else
			bmp = null;

		// build the dialog
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_onlwelcome);
		((TextView) dialog.findViewById(R.id.text)).setText(strNick);
		ImageView img = (ImageView) dialog.findViewById(R.id.image);
		if (bmp != null)
		{
			img.setImageBitmap(bmp);
		}
		TextView txtMotd = (TextView) dialog.findViewById(R.id.textmotd);
		txtMotd.setText(strMotd);
		txtMotd.setMovementMethod(new ScrollingMovementMethod());
		DialogDismissClickListener listener = new DialogDismissClickListener(activity, dialog);
		((Button) dialog.findViewById(R.id.dialogbut1)).setOnClickListener(listener);
		dialog.show();
	}

	/**
	 * index is the slot number given to MainMenuClickListener in onCreate (0 to 4). An
	 * out-of-range index skips the copy but the lobby still opens with whatever the current room
	 * already holds.
	 */
	static void startGame(MainActivity activity, int index)
	{
		synchronized (activity.listLock)
		{
			AppGlobal app = (AppGlobal) activity.getApplicationContext();
			ArrayList<GameRoom> arr = app.gameStats.getItems();
			GameRoom current = app.gameStats.getCurrent();
			if (index >= 0 && index < arr.size())
			{
				// clear the current game
				current.parameters.reset();
				// The current room object is reused: its player and detail lists are emptied in
				// place and then refilled from the selected room, not replaced.
				if (current.players != null)
				{
					PlayerList players = current.players;
					if (players.players != null)
					{
						players.players.clear();
					}
				}
				if (current.details != null)
				{
					MenuList results = current.details;
					if (results.entries != null)
					{
						results.entries.clear();
					}
				}

				// copy the selected game
				GameRoom g = arr.get(index);
				current.gameId = g.gameId;
				current.title = g.title;
				current.startDelay = g.startDelay;
				current.timestamp = g.timestamp;
				current.playerCount = g.playerCount;
				current.multiplier = g.multiplier;
				current.started = g.started;
				if (g.parameters != null)
				{
					if (current.parameters == null)
					{
						current.parameters = new MemoryParameters();
					}
					current.parameters.copyFrom(g.parameters);
				}
				if (g.players != null)
				{
					if (current.players == null)
					{
						current.players = new PlayerList();
					}
					current.players.copyFrom(g.players);
				}
				if (g.details != null)
				{
					if (current.details == null)
					{
						current.details = new MenuList();
					}
					// addAll copies references, so the current room's detail list shares its entry
					// objects with the listed room.
					MenuList target = current.details;
					MenuList source = g.details;
					target.entries.clear();
					target.entries.addAll(source.entries);
				}
			}
		}
		// The request code is the play button id, which onActivityResult matches to detect the
		// return from a game.
		activity.startActivityForResult(new Intent(activity, LobbyGameActivity.class), R.id.butPlayGameId);
	}

	/**
	 * code 0 means success. The time is stored even on failure, so updateGameSlots waits at least
	 * 3 s before it tries a background reload again. On error the old list is kept but still
	 * redrawn.
	 */
	static void onGameListLoaded(MainActivity activity, int code, ArrayList<GameRoom> list, int playersOnline)
	{
		activity.lastRefreshTime = System.currentTimeMillis();
		if (code == 0)
		{
			AppGlobal app = (AppGlobal) activity.getApplicationContext();
			synchronized (activity.listLock)
			{
				app.gameStats.setItems(list);
				app.gameStats.setCount(playersOnline);
			}
		}
		else
		{
			LocaleUtils.showMessage(activity, ErrorMessages.getErrorMessage(activity, code));
		}
		activity.refreshGameList();
	}

	/**
	 * Tick handler: the slots are updated, then scheduleSlotRefresh updates them again and posts
	 * the next tick, so the loop runs until cancelTimers clears it.
	 */
	static void onRefreshTimer(MainActivity activity)
	{
		activity.updateGameSlots();
		activity.scheduleSlotRefresh();
	}

	/**
	 * The interstitial is created lazily on the first call. The first ad needs no earlier ad and
	 * more than 60000 ms since app.startTime; later ads need more than 180000 ms since the last
	 * one. Example: a show at start+70 s blocks a call at start+200 s (130 s gap) but allows one
	 * at start+260 s (190 s gap). If the ad isn't loaded, a load is requested and the count stays
	 * unchanged, so the next call retries.
	 */
	static void showInterstitial(MainActivity activity)
	{
		if (!AdManager.isAdFree())
		{
			AppGlobal app = (AppGlobal) activity.getApplicationContext();
			if (app.interstitial == null)
			{
				app.interstitial = new InterstitialManager(activity, 151);
				if (app.interstitial != null)
				{
					app.interstitial.load();
				}
			}
			if (app.interstitial != null)
			{
				// first ad after one minute, then at most every three minutes
				long now = System.currentTimeMillis();
				if ((app.interstitialCount == 0 && now - app.startTime > 60000L)
						|| (app.lastInterstitialTime > 0L && now - app.lastInterstitialTime > 180000L))
				{
					if (app.interstitial.isLoaded())
					{
						app.interstitialCount++;
						app.lastInterstitialTime = now;
						app.interstitial.show();
					}
					else
					{
						app.interstitial.load();
					}
				}
			}
		}
	}

	/**
	 * Sets the ad-free flag and, if a banner exists, removes it on the UI thread, so this can be
	 * called from any thread.
	 */
	public final void removeAds()
	{
		if (!AdManager.isAdFree())
		{
			AdManager.setAdFree();
			if (adView != null)
			{
				runOnUiThread(new DismissBannerTask(this));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// startup configuration
		super.onCreate(savedInstanceState);
        // Locale setup runs before any layout is inflated, so the inflated strings use the chosen
        // language.
        LocaleUtils.init(this);

		// normal startup
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, or Android throws.
		setRequestedOrientation(screenMode);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getIntent();

		// theme and layout
		setTheme(R.style.MyThemeNormal);
		setContentView(R.layout.main);
		UiStyler.applyTypeface(this, (ViewGroup) findViewById(R.id.LinearLayoutId));

        // set background image
        int screenType = LocaleUtils.getScreenSize();
		// Screen sizes other than normal and xlarge get the alternative header backdrop.
		if ((screenType != Configuration.SCREENLAYOUT_SIZE_NORMAL) && (screenType != Configuration.SCREENLAYOUT_SIZE_XLARGE))
	    {
		    final RelativeLayout header = (RelativeLayout) findViewById(R.id.HeaderLayoutId);
		    if (header != null)
		    {
			    header.setBackgroundResource(R.drawable.title4);
		    }
	    }

		// setup ads
		if (!AdManager.isAdFree()) {
			// The banner is built in code and pinned to the bottom of the root layout, and only
			// when the user isn't ad-free.
			adView = new AdView(this);
            adView.setAdUnitId(AdManager.getAdUnitId(150));
            adView.setAdSize(AdSize.BANNER);
			RelativeLayout l = (RelativeLayout) findViewById(R.id.LinearLayoutId);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			l.addView(adView, params1);

			AdRequest request = AdManager.buildAdRequest();
			adView.loadAd(request);
		}

        // init shared preference detection
        if (sessionHelper != null) sessionHelper.setup(this, this.callbackHandler, true);
		// Registered here and unregistered in onDestroy; the callback itself does nothing.
		SharedPreferences prefs = getSharedPreferences("gamesets", MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);

		// update help button
		ImageButton b;
		b = (ImageButton) findViewById(R.id.buttonHelp);
		b.setOnClickListener(new MainHelpClickListener(this));

		// update settings button
		b = (ImageButton) findViewById(R.id.buttonSettings);
		b.setOnClickListener(new MainSettingsClickListener(this));

		// user info panel
		ImageView img = (ImageView) findViewById(R.id.imgUserAvatarId);
		img.setOnClickListener(new MainAvatarClickListener(this));
		TextView txt = (TextView) findViewById(R.id.imgUserNickId);
		txt.setOnClickListener(new MainNickClickListener(this));
		txt = (TextView) findViewById(R.id.txtLabelLangId);
		txt.setOnClickListener(new MainLanguageClickListener(this));
		img = (ImageView) findViewById(R.id.imgUserFlagId);
		img.setOnClickListener(new MainFlagClickListener(this));
		Button butt = (Button) findViewById(R.id.butUserOptions);
		butt.setOnClickListener(new MainOptionsClickListener(this));

		// game buttons behaviour
		for (int k = 0; k < 5; k++)
		{
			View v = null;
			switch (k)
			{
				case 0:
					v = findViewById(R.id.gameId1);
					break;
				case 1:
					v = findViewById(R.id.gameId2);
					break;
				case 2:
					v = findViewById(R.id.gameId3);
					break;
				case 3:
					v = findViewById(R.id.gameId4);
					break;
				case 4:
					v = findViewById(R.id.gameId5);
					break;
			}

			if (v != null)
			{
				butt = (Button) v.findViewById(R.id.butPlayGameId);
				if (butt != null)
				{
					butt.setOnClickListener(new MainMenuClickListener(this, k));
				}
			}
		}

		// other buttons behavior
		butt = (Button) findViewById(R.id.butGameList);
		butt.setOnClickListener(new GameListClickListener(this, butt));
		butt = (Button) findViewById(R.id.butGameRank);
		butt.setOnClickListener(new RanksClickListener(this, butt));

		View v = findViewById(R.id.infoId);
		if (v != null)
		{
			TextView t = (TextView) v.findViewById(R.id.txtInfo2Id);
			t.setOnClickListener(new ServerMessageClickListener(this));
		}

        // privacy policy
		MainActivity.showPrivacyPolicy(this, false);
        // The extra dialog appears only when its own shouldShow condition holds.
        DialogHost d = new DialogHost(this);
        if (d.shouldShow()) d.createDialog().show();

        // start manager
        ((AppGlobal) getApplicationContext()).getTracker("MemoryOnline.Main");
        ((AppGlobal) getApplicationContext()).rateOffer.checkShowAtEnd(this);
	}

	/**
	 * The Spanish page is chosen when the locale is Spanish, English otherwise. checkOnly calls
	 * check instead of show.
	 */
	public static void showPrivacyPolicy(Activity activity, boolean checkOnly)
	{
		// show privacy policy
        boolean spanish = LocaleUtils.isSpanish();
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity).init().setUrl("http://www.studio.example/privacy_" + (spanish ? "es" : "en") + ".html");
		if (checkOnly)
            dialog.check();
		else
            dialog.show();
	}

	/**
	 * ok means a fresh successful login and isCurrent means the user has just viewed the message.
	 * The line is highlighted only when ok and the message hash differs from the stored
	 * "motd_last". isCurrent stores the hash, so a later login with the same message is not
	 * highlighted again. A null message highlights nothing and stores nothing.
	 */
	private void updateInfoView(boolean ok, boolean isCurrent)
	{
        // update server message info
		boolean bIsInfoNew = false;
		if (ok || isCurrent)
		{
            String m = ((AppGlobal) getApplicationContext()).gameStats.getMessage();
			if (m != null)
			{
                int msgHash = m.hashCode();
                SharedPreferences prefs = getSharedPreferences("gamesets", MODE_PRIVATE);
				int iOldHash = prefs.getInt("motd_last", 0);
				bIsInfoNew = ok && (msgHash != iOldHash);
				if (isCurrent)
				{
					SharedPreferences.Editor e = prefs.edit();
					e.putInt("motd_last", msgHash);
					e.commit();
				}
			}
		}

		// update info field
		View v = findViewById(R.id.infoId);
		if (v != null)
		{
			TextView t = (TextView) v.findViewById(R.id.txtInfo2Id);
			t.setTextColor(bIsInfoNew ? -405504 : Color.WHITE);
			// The paint flags are replaced as a whole, so a message that isn't new loses its
			// underline.
			t.setPaintFlags(bIsInfoNew ? Paint.UNDERLINE_TEXT_FLAG : Paint.ANTI_ALIAS_FLAG);
			t.setText((bIsInfoNew ? "\u27A4 " : "") + getString(R.string.main_info_server));
		}
	}

	/**
	 * A user id of 0 means no login yet, and nothing is loaded. forceLoad shows a progress dialog
	 * the user cannot cancel; otherwise the task runs silently.
	 */
	private void loadGame(boolean forceLoad)
	{
        // prepare and execute the load task (with or without progress dialog)
		AppGlobal app = (AppGlobal) getApplicationContext();
        int uid = app.gameStats.getUserId();
		if (uid != 0)
		{
            MainListLoadTask loadTask = new MainListLoadTask(this, uid, app.getLanguage(this));
			if (forceLoad)
			{
                loadTask.disableCancel();
                loadTask.show(this, this.getResources().getString(R.string.dialog_server_getgame));
			}
			else
			{
                loadTask.runWithoutDialog();
			}
		}
	}

	/**
	 * adVisible records the hide so that onResume and onActivityResult know to show the banner
	 * again.
	 */
	public final void hideAd()
	{
		if (adView != null)
		{
			adView.setVisibility(View.GONE);
			this.adVisible = false;
		}
	}

    public final void showAd()
	{
		if (adView != null)
		{
			adView.setVisibility(View.VISIBLE);
			this.adVisible = true;
		}
	}

    private boolean adVisible = true;

	/**
	 * Restarts the banner and the refresh tick. It logs in when there is no positive session id or
	 * the stats are stale: stored "nick" and "pass" (written by onLoginResult) are used if both
	 * are present, otherwise a new user is created.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		if (this.adView != null) this.adView.resume();
		if (!adVisible) showAd();

		// show views
		scheduleSlotRefresh();

		// sync current user
		AppGlobal app = (AppGlobal) getApplicationContext();
		if (app.gameStats.getInfo().sessionId <= 0 || app.gameStats.isStale())
		{
            // check if user data was already saved in shared preferences
            SharedPreferences prefs = getSharedPreferences("gamesets", MODE_PRIVATE);
            String strNick = prefs.getString("nick", "");
            String strPass = prefs.getString("pass", "");
            if ( !TextUtils.isEmpty(strNick) && !TextUtils.isEmpty(strPass))
            {
    			// execute the login task with existing credentials
                StoredLoginTask loginTask = new StoredLoginTask(this, strNick, strPass);
                loginTask.disableCancel();
                loginTask.show(this, this.getResources().getString(R.string.dialog_server_login));
            }
            else
            {
    			// execute the login task (create new user)
                MainSyncTask syncTask = new MainSyncTask(this);
                syncTask.disableCancel();
                syncTask.show(this, this.getResources().getString(R.string.dialog_server_login_new));
            }
		}

		// show views
		refreshUserInfo();
		refreshGameList();
	}

	@Override
	protected void onPause()
	{
		if (this.adView != null) this.adView.pause();
        // Stops the tick so no slot updates run while paused.
        cancelTimers();
		super.onPause();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
        // Scheduling here and again in onResume leaves only one pending tick, because
        // scheduleSlotRefresh clears earlier callbacks.
        scheduleSlotRefresh();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop()
	{
		cancelTimers();
		super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy()
	{
		// Releases what onCreate set up: the banner, the preference listener and the billing
		// helper.
		if (this.adView != null) this.adView.destroy();
		getSharedPreferences("gamesets", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		if (sessionHelper != null) sessionHelper.dispose();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
        // showOffer returns true when it consumed the key; only otherwise does the default back
        // action close the activity.
        boolean bCloseApp = !((AppGlobal) getApplicationContext()).rateOffer.showOffer(this);
		if (bCloseApp)
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String strKey)
	{
	}

	/**
	 * The billing helper gets first claim on activity results and is set up with callbackHandler
	 * in onCreate.
	 */
	private InAppBillingManager sessionHelper = new InAppBillingManager();
	/**
	 * Results the billing helper doesn't consume are treated as game returns. A return from the
	 * lobby with a user id and a current game id starts a silent page task. The banner is
	 * re-shown, and message 1 goes to resultHandler 100 ms later.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (this.sessionHelper == null || !this.sessionHelper.handleActivityResult(requestCode, resultCode, data))
		{
			if (requestCode == R.id.butPlayGameId)
			{
	           	// back from a game
                AppGlobal app = (AppGlobal) getApplicationContext();
                int uid = app.gameStats.getUserId();
                int td = app.gameStats.getCurrentId();
                if (uid != 0 && td != 0)
                {
                    MainPageTask pageTask = new MainPageTask(this, uid, td);
                    pageTask.disableCancel();
                    pageTask.runWithoutDialog();
                }
            }

            // normal actions after game
			if (!this.adVisible) showAd();
			resultHandler.sendEmptyMessageDelayed(1, 100);
		}
	}

	final Handler resultHandler = new Handler(new MainMessageHandler(this));

	/**
	 * Opens a chooser with the app name as subject and a store link in the text. Any exception is
	 * ignored, so a failed share leaves the screen as it was.
	 */
	public static void shareApp(Activity activity)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
			String strMessage = "\n" + activity.getResources().getString(R.string.shareapptext) + "\n";
			intent.putExtra(Intent.EXTRA_TEXT, strMessage + "https://play.google.com/store/apps/details?id=com.dorreza.memoryonline\n");
			activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.but_share)));
		}
		catch (Exception e){}
	}

	/**
	 * code 0 means success. Credentials are saved only when requested, and only the fields that
	 * aren't empty, so an empty value never overwrites a stored one. On failure the nick is set to
	 * "*error*" and stored, so the user panel shows it. Both paths end in refreshUserInfo, which
	 * reloads the list.
	 */
	public final void onLoginResult(int code, boolean saveCredentials, UserInfo user)
	{
        AppGlobal app = (AppGlobal) getApplicationContext();
        if (code == 0)
        {
            // login is ok, user nick and password are valid
            if (saveCredentials)
			{
                // persist user credentials
                SharedPreferences prefs = getSharedPreferences("gamesets", MODE_PRIVATE);
                SharedPreferences.Editor e = prefs.edit();
				if ( !TextUtils.isEmpty(user.nick)) e.putString("nick", user.nick);
				if ( !TextUtils.isEmpty(user.password)) e.putString("pass", user.password);
				e.commit();
			}
            app.gameStats.updateInfo(user); // update user info in the stats
            updateInfoView(true, false);
        }
		else
        {
            // login/creation has an error, mark user
            user.nick = "*error*";
            app.gameStats.updateInfo(user);
            updateInfoView(false, false);
            LocaleUtils.showMessage(this, ErrorMessages.getErrorMessage(this, code));
        }
        refreshUserInfo();
	}

	/**
	 * Updates each slot's countdown, text color and play button under listLock. Slots past the
	 * list length get blank text and a disabled button.
	 */
	final void updateGameSlots()
	{
		boolean bResync = false;
		synchronized (listLock)
		{
            AppGlobal app = (AppGlobal) getApplicationContext();
            // show available games
            ArrayList<GameRoom> arr = app.gameStats.getItems();
            for (int k = 0; k < 5; k++)
            {
                GameRoom g;
                if (k < arr.size())
                    g = arr.get(k);
                else
                    g = null;
               	// get game slot container
                View v = null;
                switch (k)
                {
                case 0:
                	v = findViewById(R.id.gameId1);
                	break;
                case 1:
                	v = findViewById(R.id.gameId2);
                	break;
                case 2:
                	v = findViewById(R.id.gameId3);
                	break;
                case 3:
                	v = findViewById(R.id.gameId4);
                	break;
                case 4:
                	v = findViewById(R.id.gameId5);
                	break;
                }

                // game values
                if (v != null)
                {
                    String strVal = "";
                    boolean bWarn = false;
                	if (g != null)
                	{
                        String strDummy = getString(R.string.label_starts) + " ";
                	    // Seconds left before the game starts: g.startDelay is the start delay in
                	    // seconds and g.timestamp the creation time in ms. Example: delay 120
                	    // created 45 s ago gives 75, shown as "1:15"; 9 left gives "9 s."; a
                	    // negative value is clamped to 0.
                	    int iDiff = g.startDelay - (int) ((System.currentTimeMillis() - g.timestamp) / 1000);
                	    if (iDiff < 0) iDiff = 0;
                        int iSec = iDiff % 60;
                        int iMin = (iDiff / 60) % 60;
                        strVal = strDummy + (iMin == 0 ? iSec + " s." : iMin + ":" + String.format("%02d", iSec));
                        // At zero the text changes to the started label and the button below is
                        // disabled, so a started game can't be joined from here.
                        if (iDiff <= 0) strVal = getString(R.string.label_started);

                        // enable/disable play button
                		Button butt = (Button) v.findViewById(R.id.butPlayGameId);
                        if (butt != null) butt.setEnabled(iDiff > 0);

                        // get warning color
                        bWarn = (iMin == 0 && iSec <= 15);
                	}
                    else
                    {
                		Button butt = (Button) v.findViewById(R.id.butPlayGameId);
                        if (butt != null) butt.setEnabled(false);
                    }

                    // update view
                	TextView txtVal = (TextView) v.findViewById(R.id.TextTimeId);
                    if (txtVal != null)
                    {
        	            txtVal.setText(strVal);
        	            txtVal.setTextColor(bWarn ? -5627872 : -10979502);
                    }
                }
            }
		}

        // check resync
        if (refreshGate.isElapsed() && System.currentTimeMillis() - lastRefreshTime >= 3000)
        {
            refreshGate.start();
            bResync = true;
        }

        // refresh game list
		if (bResync)
        {
			loadGame(false);
		}
	}

    /**
     * Starts at 0, so the first time check always passes.
     */
    private long lastRefreshTime = 0;

	private void cancelTimers()
	{
		timerHandler.removeCallbacksAndMessages(null);
	}

    /**
     * Earlier callbacks are removed before posting, so repeated calls from onStart, onResume and
     * each tick keep exactly one tick pending.
     */
    final void scheduleSlotRefresh()
	{
		updateGameSlots();
		timerHandler.removeCallbacksAndMessages(null);
		timerHandler.postDelayed(new MainRefreshTask(this), 1000);
	}

    /**
     * Binds each slot's fixed content through GameViewBinder, with null for empty slots, and sets
     * the online player count. updateGameSlots then adds the countdowns and may start a reload.
     */
    final void refreshGameList()
	{
        // update slots on screen
        AppGlobal app = (AppGlobal) getApplicationContext();
		synchronized (listLock)
		{
	        // show available games
	        ArrayList<GameRoom> arr = app.gameStats.getItems();
	        for (int k = 0; k < 5; k++)
	        {
	               GameRoom g;
	                if (k < arr.size())
	                    g = arr.get(k);
	                else
	                    g = null;

	        	   // get game slot container
	                View v = null;
	                switch (k)
	                {
	                case 0:
	                	v = findViewById(R.id.gameId1);
	                	break;
	                case 1:
	                	v = findViewById(R.id.gameId2);
	                	break;
	                case 2:
	                	v = findViewById(R.id.gameId3);
	                	break;
	                case 3:
	                	v = findViewById(R.id.gameId4);
	                	break;
	                case 4:
	                	v = findViewById(R.id.gameId5);
	                	break;
	                }

	                // game values
	                if (v != null)
	                {
	                    GameViewBinder.bindGameView(this, v, app, g);
	                }
	        }

	        // set users connected
	        View v = findViewById(R.id.infoId);
			if (v != null)
			{
		        TextView txtPlayerCount = (TextView) v.findViewById(R.id.txtInfo1Id);
		        if (txtPlayerCount != null)
		        {
		        	txtPlayerCount.setText(getString(R.string.main_players_con1) + " " + app.gameStats.getCount() + " " + getString(R.string.main_players_con2));
		        }
			}
		}

		// game list
		updateGameSlots();
	}

	/**
	 * Ends with loadGame(true), so each call with a logged-in user shows the blocking progress
	 * dialog.
	 */
	public final void refreshUserInfo()
	{
		// nick name
		TextView txt = (TextView) findViewById(R.id.imgUserNickId);
		UiStyler.setPlayerName(this, txt);

		// user picture
        ImageView img = (ImageView) findViewById(R.id.imgUserAvatarId);
        UiStyler.setAvatar(this, img);

		// user flag
        ImageView imgFlag = (ImageView) findViewById(R.id.imgUserFlagId);
        UiStyler.setFlagImage(this, imgFlag);

		// update info
        loadGame(true);
	}
}
