/*
 * Runs one memory game. It builds a GameView from the MemoryParameters passed under the
 * "NewGameParams" extra, locks portrait and forwards resume and pause to the view's loop and its
 * game controller. While alive it listens to changes in the "gamesets" preferences and pushes each
 * changed setting into the running game. On destroy it stores the game's record in the "gamestats"
 * preferences, unregisters the listener and shows the results. The options menu offers theme
 * switching, help and settings.
 */
package com.dorreza.memoryonline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.DraviZo.StatusBarTheme;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dorreza.memoryonline.memory.GameSettings;
import com.dorreza.memoryonline.memory.MemoryGameController;
import com.dorreza.memoryonline.memory.MemoryParameters;

	public class GameActivity extends Activity implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {
		DialogInterface.OnClickListener dialogListener = new GameRestartConfirmListener(this);

		/** Called when the activity is first created. */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			MemoryParameters memoryParameters = null;
			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// Without extras or without that key, null parameters reach GameView.
				memoryParameters = ((MemoryParameters)extras.getParcelable("NewGameParams"));
			}

			gameView = new GameView(this, this, memoryParameters);

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			StatusBarTheme.applyBarMode(this, "gamesets");
			setContentView(gameView);
			SharedPreferences game_settings = getSharedPreferences("gamesets", Context.MODE_PRIVATE);
			// Registered here and unregistered in onDestroy, so setting changes reach the game
			// only while this activity exists.
			game_settings.registerOnSharedPreferenceChangeListener(this);

			StatusBarTheme.applyLightBars(this, "gamesets");
			final AppGlobal app = (AppGlobal)getApplicationContext();
			// Called for its effect: with a non-empty id, getTracker sends a screen view.
			Tracker tracker = app.getTracker("MemoryOnline.Game");
		}

		@Override
		protected void onResume() {
			super.onResume();
			// The view loop starts before the game resumes; onPause does the reverse, stopping the
			// loop, then pausing the game, then calling super.
			gameView.startLoop();
			gameView.game.resume();
		}
		@Override
		protected void onPause() {
			gameView.stopLoop();
			gameView.game.pause();
			super.onPause();
		}
		@Override
		protected void onDestroy() {
			MemoryGameController game = gameView.game;
			// Store the current game's record in the stats preferences
			if (game.clock.getMoveCount() != 0 && game.board.isReady() && game.clock.pauseCount == 0) {
				Context context = game.context;
				String key = game.board.getLevelName();
				String state = game.clock.saveState();
				String result = game.board.getSaveString();
				boolean solved = game.board.isComplete();
				SharedPreferences.Editor editor = context.getSharedPreferences("gamestats", Context.MODE_PRIVATE).edit();
				editor.putInt("G_" + key + "_C", solved ? 2 : 1);
				editor.putString("G_" + key + "_S", state);
				editor.putString("G_" + key + "_W", result);
				editor.commit();
			}

			SharedPreferences game_settings = getSharedPreferences("gamesets", Context.MODE_PRIVATE);
			game_settings.unregisterOnSharedPreferenceChangeListener(this);

			// Runs after the record is saved and the listener is removed.
			gameView.game.showResults();

			super.onDestroy();
		}
		@Override
		protected void onStart() {
			super.onStart();
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}

		@Override
		protected void onStop() {
			super.onStop();
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}

		@Override
		public void onBackPressed() {
			MemoryGameController game = gameView.game;
			if (game.confirmQuit()) {
				super.onBackPressed();
			}
		}

		/**
		 * Each key reloads only its own setting. Failures are logged and ignored so that
		 * the relayout still runs. The grid, font and colour keys have no loader here but still
		 * trigger a relayout, and "theme" also reloads the theme after the relayout.
		 */
		@Override
		public void onSharedPreferenceChanged(android.content.SharedPreferences sharedPreferences,
				String key) {
			MemoryGameController game = gameView.game;
			GameSettings settings = game.settings;
			Context context = game.context;
			try {
				if (key.equals("sounds")) {
					settings.loadSounds(sharedPreferences);
				}
				if (key.equals("barmode")) {
					settings.loadBarMode(sharedPreferences);
				}
				if (key.equals("theme")) {
					settings.loadTheme(sharedPreferences);
				}
				if (key.equals("keepscreenon")) {
					settings.loadKeepScreenOn(sharedPreferences);
				}
				if (key.equals("animations")) {
					settings.loadAnimations(sharedPreferences);
				}
				if (key.equals("solidback")) {
					settings.loadSolidBack(sharedPreferences);
				}
			} catch (Throwable e) {
				Log.d("@@@@ GAME @@@@", " ***** EXC120521115." + e.toString());
			}
			// Runs for every key, including keys that no loader above matched.
			game.refreshSettings();
			if (key.equals("theme") || key.equals("grid") || key.equals("fonttype") || key.equals("fontsize")
					|| key.equals("foundcolor")) {
				key.equals("foundcolor");
				// Reloads the level from the current game state, so that layout-affecting settings
				// take effect.
				game.board.loadLevel(game.board.gameState);
			}
			if (key.equals("theme")) {
				gameView.game.loadBackground();
			}
		}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			MemoryGameController game = gameView.game;
		}
		/**
		 * Adds theme (id 10), help (2) and settings (1). Only the theme item may show in the
		 * action bar, and only on API 11 or higher with the custom bar mode on.
		 */
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			boolean isHoneycombOrHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
			boolean useActionBar = isHoneycombOrHigher && StatusBarTheme.isCustomBarMode(this, "gamesets");
			MenuItem item = menu.add(0, 10, 0, R.string.menu_theme).setIcon(R.drawable.menutheme);
			if (useActionBar) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}

			item = menu.add(0, 2, 0, R.string.menu_help).setIcon(R.drawable.menuhelp);

			item = menu.add(0, 1, 0, R.string.menu_set).setIcon(R.drawable.menusettings);
			return true;
		}
		/**
		 * Returns true only when an Intent was started, which happens for settings; help and theme
		 * act directly and return false.
		 */
		public boolean onOptionsItemSelected(MenuItem item) {
			Intent i = null;
			switch (item.getItemId()) {
				case 1: {
					i = new Intent(this, SettingsActivity.class);
					break;
				}
				case 2: {
					AppGlobal.showHelpDialog(this);
				}
				break;
				case 13: {
					new AlertDialog.Builder(this).
						setMessage(R.string.msg_restartgame).
						setPositiveButton(R.string.yes, dialogListener).
						setNegativeButton(R.string.no, dialogListener).
						setIcon(R.drawable.menuinfo).
						setTitle(R.string.menu_restart).
						show();
				}
				break;
				case 10: {
					// Works on a fresh GameSettings loaded from this activity, not on
					// game.settings.
					GameSettings settings = new GameSettings();
					settings.load(this);
					settings.nextTheme(this);
					break;
				}
			}

			// Start the activity
			if (i != null) {
				startActivity(i);
				return true;
			}
			return false;
		}

		/**
		 * On screens larger than LARGE, this reports LARGE while the platform opens the menu and
		 * then restores the original screenLayout bits.
		 */
		@Override
		public void openOptionsMenu() {
			Configuration config = getResources().getConfiguration();
			if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
				int originalScreenLayout = config.screenLayout;
				config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
				super.openOptionsMenu();
				config.screenLayout = originalScreenLayout;
			} else {
				super.openOptionsMenu();
			}
		}

		/**
		 * Set in onCreate; every later callback reads gameView.game from it.
		 */
		GameView gameView;
	}
