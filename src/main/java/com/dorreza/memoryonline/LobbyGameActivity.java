/*
 * Runs the waiting lobby of an online memory game. It shows a player list and a chat tab, a
 * countdown to the start, and a banner ad unless the app is ad-free. onCreate takes the current
 * room, the user id and the theme from the application object, starts a LobbyGameTask to fetch the
 * board, and starts LobbyPoller polling for that room. scheduleRefresh posts a LobbyRefreshTask
 * 250 ms later, and each pass runs updateTimer, which opens GameActivity once the countdown has
 * run out and a start has been requested. Chat entries, the outgoing chat buffer and the on-screen
 * lobby state are guarded by the shared lock object.
 */
package com.dorreza.memoryonline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraviZo.AdManager;
import com.DraviZo.LocaleUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.dorreza.memoryonline.memory.MemoryGame;
import com.dorreza.memoryonline.memory.ThemeBitmaps;
import com.dorreza.memoryonline.messages.ErrorMessages;

// subclass extending Activity
public class LobbyGameActivity extends Activity {

	// A data class to retrieve most of the game data from outside the activity
	GameRoom gameData;
	/**
	 * Theme bitmaps from the application object, passed to LobbyGameTask together with the new
	 * board.
	 */
	ThemeBitmaps memoryRepository;

	/**
	 * Both adapters feed the single listView, and showCategory swaps between them.
	 */
	PlayerListAdapter playerAdapter;
	ChatListAdapter chatAdapter;
	ListView listView;

	// Variables to avoid flickering effects when refreshing
	int lastChatCount = -1;

	//==========================================================
	// Variables
	//==========================================================
	AdView adView = null;

	// Id of the local player
	int playerId = 0;

	Typeface primaryTypeface;
	Typeface secondaryTypeface;
	Typeface tertiaryTypeface;

	/**
	 * Guards gameData.details, chatBuffer, currentCategory and the countdown views; synchronized
	 * is reentrant, so the nested block in addLocalChatMessage does not deadlock.
	 */
	Object lock = new Object();
	
	/**
	 * Set by onGameLoadResult when loading returns 0; with the countdown at zero it allows the
	 * jump into the game.
	 */
	boolean startRequested = false;
	/**
	 * Latches once GameActivity has been launched, so later refreshes never start it a second
	 * time.
	 */
	boolean gameStarted = false;
	/**
	 * Latches once any player has a rank above 0, and from then on the countdown shows the
	 * finished label.
	 */
	boolean gameFinished = false;

	/**
	 * Carries only the pending refresh task, so clearing all of its callbacks cancels just that
	 * task.
	 */
	private Handler handler = new Handler();
	final Handler uiHandler = new Handler( new LobbyMessageHandler(this) );
	
	/**
	 * 1 shows the player list and 2 shows the chat; other values change only the click listener
	 * and the chat count.
	 */
	int currentCategory = 1;
	
	LobbyPoller connectionManager = new LobbyPoller(this);

	/**
	 * Attached to the list only while the chat tab is showing.
	 */
	private AdapterView.OnItemClickListener chatItemClickListener = new WriteMessageItemListener(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LocaleUtils.applyLocale(this);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Let the volume keys control the music stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		getIntent();

		setTheme(R.style.MyThemeNormal);

		setContentView(R.layout.lobbygame);

		ViewGroup myLayout = (ViewGroup) findViewById(R.id.LinearLayoutId);
		UiStyler.applyTypeface(this, myLayout);

		((Button) findViewById(R.id.buttonBack)).setOnClickListener(new LobbyCloseListener(this));

		AppGlobal globalState = (AppGlobal) getApplicationContext();

		primaryTypeface = globalState.getTypeface(this, 1);
		secondaryTypeface = globalState.getTypeface(this, 2);
		tertiaryTypeface = globalState.getTypeface(this, 3);

		playerId = globalState.gameStats.getUserId();

		gameData = globalState.gameStats.getCurrent();

		memoryRepository = globalState.getMemoryTheme();

		String gameCode = null;

		// We need to initialise the list view
		gameData.details.addSeparator();

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			gameCode = extras.getString("gamecode");
			if (TextUtils.isEmpty(gameCode) == false) {
				// we got the game already
			}
		}

		// Without ads adView stays null, and every later ad call checks for that.
		if (AdManager.isAdFree() == false) {
			adView = new AdView(this);
			adView.setAdUnitId(AdManager.getAdUnitId(150));
			adView.setAdSize(AdSize.BANNER);

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.LinearLayoutId);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT );
			// Pins the banner to the bottom of the root RelativeLayout.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

			layout.addView(adView, params );


			AdRequest adRequest = AdManager.buildAdRequest();
			adView.loadAd(adRequest);
		}


		listView = (ListView) findViewById(R.id.ListViewId);

		playerAdapter = new PlayerListAdapter( this, this, gameData.players.players);

		chatAdapter = new ChatListAdapter( this, this, gameData.details.entries );

		Button tab = (Button) findViewById(R.id.catBut1);
		tab.setOnClickListener( new ModeOneClickListener(this) );
		tab = (Button) findViewById(R.id.catBut2);
		tab.setOnClickListener( new ModeTwoClickListener(this) );

		ImageButton help = (ImageButton) findViewById(R.id.buttonHelp);
		help.setOnClickListener(new LobbyHelpClickListener(this));
		
		ImageButton settings = (ImageButton) findViewById(R.id.buttonSettings);
		settings.setOnClickListener(new LobbySettingsClickListener(this));

		// Runs before the board exists; updateTimer only starts the game once
		// gameData.board.parameters is set.
		refreshViews();
		
		// Create a new memory board
		gameData.board = new MemoryGame();
		// A fresh MemoryGame is handed to the task to fill. disableCancel keeps the progress
		// dialog from being dismissed before the game data arrives.
		LobbyGameTask task = new LobbyGameTask(this, playerId, gameData.gameId, gameData.board, this, memoryRepository);
		task.disableCancel();
		task.show(this, getResources().getString(R.string.dialog_server_getgame));
		// Polling uses the same player and game ids as the load task. onResume, onPause and
		// onDestroy resume, pause and stop it.
		connectionManager.startPolling(playerId, gameData.gameId);
		globalState.getTracker("MemoryOnline.LobbyGame");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (adView != null) {
			adView.resume();
		}
		// onStart also schedules, but scheduleRefresh clears pending callbacks first, so only one
		// refresh stays queued.
		scheduleRefresh();
		connectionManager.resumePolling();
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		cancelRefresh();
		connectionManager.pausePolling();
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
				
		// Set up refresh
		scheduleRefresh();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		cancelRefresh();
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);
		// Special data we want to save outside resets
		// none so far.
	}

	@Override
	public void onDestroy() {
		connectionManager.stopPolling();
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	boolean adVisible = true;

	public final void showAdView() {
		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
			adVisible = true;
		}
	}

	/**
	 * Takes and clears the queued chat text in one locked step, so no text is sent twice or lost.
	 * The result is never null, because chatBuffer starts as "" and is only ever concatenated.
	 */
	final String takeChatText() {
		String s;
		synchronized (lock) {

			s = chatBuffer;
			chatBuffer = "";
		}
		return s;
	}

	/**
	 * updateTimer runs twice here, once directly and once inside scheduleRefresh.
	 */
	void refreshAndReschedule() {
		updateTimer();
		scheduleRefresh();
	}

	void selectCategory(int category) {
		showCategory(category, true);
	}

	/**
	 * Drops the trailing separator, removes the entries marked checked (messages added locally),
	 * then appends copies of the received entries and a new separator. A null chat just clears the
	 * local ones.
	 */
	void updateChat(MenuList chat) {
		synchronized (lock) {
			gameData.details.removeTrailingSeparator();
			MenuList details = gameData.details;
			// Drop the messages added locally before appending the received ones
			for (int n = details.entries.size() - 1; n >= 0; n--) {
				if (((MenuEntry) details.entries.get(n)).checked) {
					details.entries.remove(n);
				}
			}
			if (chat != null) {
				for (int n = 0; n < chat.entries.size(); n++) {
					MenuEntry entry = new MenuEntry((MenuEntry) chat.entries.get(n));
					details.entries.add(entry);
				}
			}
			gameData.details.addSeparator();
		}
	}

	/**
	 * checked=true marks the entry as local, so the next updateChat replaces it with the server's
	 * copy. Non-empty texts are queued with newlines between them, e.g. "hi" then "yo" gives
	 * "hi\nyo". An empty text is shown in the list but never queued.
	 */
	void addLocalChatMessage(String text) {
		synchronized (lock) {
			MenuEntry message = new MenuEntry();
			message.value = playerId;
			message.text = text;
			message.checked = true;
			gameData.details.removeTrailingSeparator();
			gameData.details.entries.add(message);
			gameData.details.addSeparator();
			// Queue the text to be sent to the server
			if (!TextUtils.isEmpty(text)) {
				synchronized (lock) {
					if (!TextUtils.isEmpty(chatBuffer)) {
						chatBuffer = chatBuffer + "\n";
					}
					chatBuffer = chatBuffer + text;
				}
			}
		}
		showCategory(2, true);
	}

	/**
	 * Input is capped at 200 characters. The ad is hidden while the dialog is open, and showAdView
	 * makes it visible again.
	 */
	void showChatDialog() {
		EditText text = new EditText(this);
		text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(text);
		builder.setPositiveButton(R.string.game_chatsendsend, new ChatSendClickListener(this, text));
		builder.setNegativeButton(R.string.game_chatsendcancel, new ChatCancelClickListener(this));
		AlertDialog dialog = builder.create();
		// setOnShowListener exists only from API level 8 (Froyo), so older devices get no
		// automatic keyboard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			dialog.setOnShowListener(new ShowKeyboardListener(this, text));
		}
		dialog.setOnDismissListener(new ChatDismissListener(this));
		// hide the ad while the dialog is open
		if (adView != null) {
			adView.setVisibility(View.GONE);
			adVisible = false;
		}
		dialog.show();
	}

	/**
	 * Result 0 marks the game ready to start. Result 21 also invalidates the cached game stats,
	 * and every nonzero result shows its error message.
	 */
	void onGameLoadResult(int result) {
		if (result == 0) {
			startRequested = true;
		} else {
			if (result == 21) {
				((AppGlobal) getApplicationContext()).gameStats.invalidate();
			}
			LocaleUtils.showMessage(this, ErrorMessages.getErrorMessage(this, result));
		}
	}

	private void cancelRefresh() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Updates the countdown at once, then leaves exactly one LobbyRefreshTask queued to run 250 ms
	 * later.
	 */
	final void scheduleRefresh() {
		// Check the time here
		updateTimer();
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed( new LobbyRefreshTask(this), 250 );	
	}

	String chatBuffer = "";

	/**
	 * With updateAnyway false, the player tab only notifies its adapter, and the chat tab resets
	 * its adapter only when the entry count changed. This avoids flicker and jumping scroll; after
	 * a reset the list is scrolled to the bottom.
	 */
	final void showCategory(int category, boolean updateAnyway) {

		synchronized (lock) {
			currentCategory = category;

			// highlight the right one
			View one = findViewById(R.id.catBut1s);
			View two = findViewById(R.id.catBut2s);
			if (category == 1) {
				one.setBackgroundColor(0xFF33442F);
				two.setBackgroundColor(0xFFFFFFFF);

				if (updateAnyway || listView.getAdapter() == null) {
					listView.setAdapter(playerAdapter);
				} else {
					playerAdapter.notifyDataSetChanged();
				}

			}
			if (category == 2) {
				one.setBackgroundColor(0xFFFFFFFF);
				two.setBackgroundColor(0xFF33442F);
				if (updateAnyway || chatAdapter.getCount() != lastChatCount) {
					listView.setAdapter(chatAdapter);
					listView.post(new ScrollToBottomTask(this));
					lastChatCount = chatAdapter.getCount();
				} 

			}
			listView.setOnItemClickListener(category == 2 ? chatItemClickListener : null);
			
			// show the chat message count
			if (gameData.details != null) {
				if (gameData.details.entries != null) {

					// One entry is the trailing separator, so 3 messages plus the separator give 4
					// entries and the label "Chat (3)". With no messages the label keeps its
					// previous text.
					int count = gameData.details.entries.size() - 1;
					if ( count > 0) {
						((Button)findViewById(R.id.catBut2)).setText(
								getString( R.string.layout_lobbygame_chat ) + " (" + count + ")"
								);	
					}			
				}
			}
		}
	}

	// Here we want to update the on screen controls with information
	// from the gameData structure.
	final void refreshViews() {

		AppGlobal globalState = (AppGlobal) getApplicationContext();
		synchronized (lock) {

			View root = findViewById(R.id.LinearLayoutId);
			// Binds the shared room fields to the layout, then adds the points-for-win line and
			// refreshes the current tab without forcing.
			GameViewBinder.bindGameView(this, root, globalState, gameData );
			// special game item type info
			String desc1 = "";
			if (gameData != null) {

				// Points for a win are playerCount times multiplier, e.g. 4 players with
				// multiplier 2 give 8.
				desc1 = getString( R.string.label_points_for_win) 
						+ " : " + (gameData.playerCount * gameData.multiplier);
			}
			(( TextView)root.findViewById(R.id.TextPointsWinId)).setText( desc1 );

			showCategory(currentCategory, false);
		} // sync

		// Called outside the lock; updateTimer takes the lock itself.
		updateTimer();
	}

	final void updateTimer() {
		// look turns the time red; goLive means the countdown has reached zero.
		boolean look = false;
		boolean goLive = false;
		// figure out if we need to go to game
		// This is a countdown to the start of a game
		synchronized (lock) {
			String desc = getString(R.string.label_starts)+" ";
			// we need to work out the seconds left

			int elapsedSec = 0;
			// Seconds since gameData.timestamp, counted down from gameData.startDelay: with 90 and
			// 30 s elapsed, 60 s remain and the label reads "1:00".
			elapsedSec = (int)((System.currentTimeMillis() - gameData.timestamp) / 1000);
			int timeLeftSec = gameData.startDelay - elapsedSec;
			
			if (timeLeftSec <= 0) {
				timeLeftSec = 0;
				goLive = true;
			}

			// Minutes wrap at 60, e.g. 3725 s gives 62 % 60 = 2 minutes and 5 seconds, shown as
			// "2:05". Under a minute it reads like "45 s.".
			int timeLeftMinutes = (timeLeftSec / 60) % 60;
			int seconds = timeLeftSec % 60;
			if (timeLeftMinutes == 0) {
				desc += seconds+" s.";
			} else {
				desc += timeLeftMinutes+":"+String.format("%02d", seconds);	

			}
			// At zero the countdown text is replaced by "starting", or by "finished" once any
			// player has a rank.
			if (timeLeftSec <= 0) {
				if (gameFinished) {
					desc = getString(R.string.label_gamfinished);
				} else {
					// Check for someone who has already completed the game.
					desc = getString(R.string.label_starting);
					if (gameData.players != null) {

						for (int n = 0; n < gameData.players.players.size(); n++) {
							Player p = (Player) gameData.players.players.get(n);
							if (p.rank > 0) {
								// someone has finished here.
								gameFinished = true;
								desc = getString(R.string.label_gamfinished);
								break;
							}
						}
					}
				}
			}
			// The last 15 seconds, and zero itself, are shown in red.
			if (timeLeftMinutes == 0 && seconds <= 15) {
				look = true;
			}
			( (TextView)findViewById(R.id.TextTimeId)).setText( desc );
			((TextView)findViewById(R.id.TextTimeId)).setTextColor( look?0xFFAA2020:0xFF587752 );
		}
		// If the board parameters are not loaded yet, nothing happens and the next refresh tries
		// again.
		if (goLive && startRequested && !gameStarted) {
			if (gameData.board != null && gameData.board.parameters != null) {
				gameStarted = true;
				// go into game
				Intent in = new Intent(this, GameActivity.class);
				startActivity(in);
			}
		}
	}


}
