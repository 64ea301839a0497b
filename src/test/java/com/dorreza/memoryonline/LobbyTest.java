/*
 * Drives the lobby screen with Robolectric against the server that ServerFixture runs. play()
 * starts MainActivity, waits for the account and five rooms, and clicks the first slot to get the
 * lobby's Intent, which lobby() builds into a LobbyGameActivity. Extra accounts join and chat
 * directly through ServerApi, so the tests watch the lobby's poll thread pick up what others did.
 * That thread rewrites the lobby's lists, so every read of the adapter or gameData goes through
 * row, locked or playerRow under l.lock. closeLobby runs after each test to stop the poll thread,
 * and a test that closes the lobby itself sets lc to null so it is not closed twice.
 */
package com.dorreza.memoryonline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DraviZo.server.UserInfo;
import com.dorreza.memoryonline.memory.MemoryGame;
import com.dorreza.memoryonline.messages.ServerApi;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The lobby jobs: join, players, chat, into the game, back; against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest extends ServerFixture
{
	/**
	 * A short room countdown, so the game start is reached inside the test; play() waits for the
	 * next rooms when fewer than 7 s of it remain.
	 */
	@Override
	protected int countdown()
	{
		return 10;
	}

	/**
	 * Set by play() and lobby(); lc stays null until a lobby is built, and closeLobby relies on
	 * that.
	 */
	ActivityController<MainActivity> mc;
	ActivityController<LobbyGameActivity> lc;
	MainActivity main;
	AppGlobal app;

	/** Closes the lobby as Android does, so its poll thread does not outlive the test. */
	@After
	public void closeLobby()
	{
		// Null when the test never opened a lobby or has already closed it.
		if (lc != null) lc.pause().stop().destroy();
	}

	/**
	 * setup() runs the lobby through create, start and resume with the intent that play()
	 * captured.
	 */
	LobbyGameActivity lobby(Intent in)
	{
		lc = Robolectric.buildActivity(LobbyGameActivity.class, in).setup();
		return lc.get();
	}

	/** Starts the main screen, presses the first slot's play button and returns the lobby's intent. */
	Intent play() throws Exception
	{
		mc = Robolectric.buildActivity(MainActivity.class).setup();
		main = mc.get();
		app = (AppGlobal) main.getApplicationContext();
		// The user id and all five rooms arrive from background requests, so the test polls
		// instead of reading them right after setup.
		waitFor(() -> app.gameStats.getUserId() != 0 && app.gameStats.getItems().size() == 5);
		if (secondsLeft() < 7)
		{
			// too little time left to join: wait for the next rooms and let the main screen ask again
			Thread.sleep(secondsLeft() * 1000 + 300);
			// A reload replaces the list object, so the old reference is kept and compared by
			// identity; pausing and resuming makes the main screen ask for the list again.
			Object old = app.gameStats.getItems();
			mc.pause().resume();
			waitFor(() -> app.gameStats.getItems() != old);
		}
		// Only the first slot is used, and the next activity it starts must be the lobby.
		main.findViewById(R.id.gameId1).findViewById(R.id.butPlayGameId).performClick();
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(LobbyGameActivity.class.getName(), in.getComponent().getClassName());
		return in;
	}

	int secondsLeft()
	{
		// Seconds until the first room starts: startDelay minus the whole seconds since timestamp.
		// For example, startDelay 10 and a timestamp 3.4 s ago gives 10 - 3 = 7. The result goes
		// negative once the room has started.
		GameRoom g = (GameRoom) app.gameStats.getItems().get(0);
		return g.startDelay - (int) ((System.currentTimeMillis() - g.timestamp) / 1000);
	}

	/** A second account made and joined to the room through ServerApi; returns its id. */
	int join(int gid)
	{
		// Both calls must return 0; the new account checks into the room with a fresh board and
		// the app's memory theme, and the lobby's next poll sees it.
		UserInfo u = new UserInfo();
		assertEquals(0, ServerApi.login("MEM", 1, u));
		assertEquals(0, ServerApi.checkGame(u.userId, gid, new MemoryGame(), app, app.getMemoryTheme()));
		return u.userId;
	}

	static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id)
	{
		return text(a.getWindow().getDecorView(), id);
	}

	/** A row of the lobby's list, drawn under the lobby's lock as the poll thread changes the lists. */
	static View row(LobbyGameActivity l, int i)
	{
		// The lock keeps the adapter's data from changing between choosing the index and drawing
		// the row.
		synchronized (l.lock)
		{
			return l.listView.getAdapter().getView(i, null, l.listView);
		}
	}

	static boolean locked(LobbyGameActivity l, BooleanSupplier c)
	{
		// Used inside waitFor conditions that read lists the poll thread writes.
		synchronized (l.lock)
		{
			return c.getAsBoolean();
		}
	}

	/** Row of the players tab whose name starts with the nick. */
	static View playerRow(LobbyGameActivity l, String nick)
	{
		// Calling row() inside this block is fine because Java monitors are reentrant; the method
		// returns null when no row's textId2 starts with the nick.
		synchronized (l.lock)
		{
			for (int i = 0; i < l.listView.getAdapter().getCount(); i++)
				if (text(row(l, i), R.id.textId2).startsWith(nick)) return row(l, i);
		}
		return null;
	}

	@Test
	public void twoAccountsJoinChatAndGoIntoTheGame() throws Exception
	{
		Intent in = play();
		GameRoom room = (GameRoom) app.gameStats.getItems().get(0);
		int gid = room.gameId, me = app.gameStats.getUserId();
		assertEquals(gid, app.gameStats.getCurrent().gameId);
		LobbyGameActivity l = lobby(in);
		// The lobby must show the room that the main screen marked as current.
		assertTrue(text(l, R.id.TitleText1Id).startsWith(room.title + " | "));
		assertTrue(text(l, R.id.TextTimeId).startsWith(l.getString(R.string.label_starts)));

		// joined (w09): the board is built; a second account joins too
		waitFor(() -> l.startRequested);
		MemoryGame board = l.gameData.board;
		// Every cell is placed, for example 16 on a 4 by 4 board.
		assertEquals(board.parameters.columns * board.parameters.rows, board.countPlaced());
		int two = join(gid);
		// With two players in the room, the points for a win shown are 2 times the multiplier;
		// multiplier 3 shows 6.
		String win = l.getString(R.string.label_points_for_win) + " : " + 2 * room.multiplier;
		waitFor(() -> win.equals(text(l, R.id.TextPointsWinId)));

		// chat: the last row opens the dialog; the send button shows the line at once
		l.findViewById(R.id.catBut2).performClick();
		ListView lv = l.listView;
		// The last row of the chat tab is the entry that opens the input dialog.
		int last = lv.getAdapter().getCount() - 1;
		lv.performItemClick(row(l, last), last, last);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(d).getView()).setText(" hello from one ");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !d.isShowing());
		// The line shows at once, trimmed and prefixed by the own nick, before the server answers.
		assertEquals("Player" + me + " : hello from one", text(row(l, 0), R.id.textId1));
		// it comes back from the server, and reaches the second account
		waitFor(() -> locked(l, () -> !((MenuEntry) l.gameData.details.entries.get(0)).checked));
		MenuList got = new MenuList();
		// The second account sends its own line in the same call that loads the messages; got's
		// first entry holds the sender id in value and the line in text.
		assertEquals(0, ServerApi.loadMessages(two, gid, "hi from two", new PlayerList(), got));
		MenuEntry e = (MenuEntry) got.entries.get(0);
		assertEquals(me + " hello from one", e.value + " " + e.text);
		// the second account's line shows with its name; the tab counts the messages
		waitFor(() -> text(l, R.id.catBut2).equals(l.getString(R.string.layout_lobbygame_chat) + " (2)"));
		assertEquals("Player" + two + " : hi from two", text(row(l, 1), R.id.textId1));

		// into the game once, at the end of the countdown, with the board
		waitFor(() -> l.gameStarted);
		// The start must not come before timestamp plus startDelay; startDelay is in seconds, and
		// 1000L keeps the product in long.
		assertTrue(System.currentTimeMillis() >= l.gameData.timestamp + l.gameData.startDelay * 1000L);
		assertEquals(GameActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		// The game uses the same board object that the lobby built.
		assertSame(board, app.gameStats.getCurrent().board);
		// After another 1.5 s and a drained main looper, no second GameActivity has been started.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(l).getNextStartedActivity());

		// back closes the lobby; back on the main screen the server is told (w12), the list is asked again
		l.findViewById(R.id.buttonBack).performClick();
		assertTrue(l.isFinishing());
		// The lobby is destroyed here and lc cleared, so @After does not destroy it again.
		closeLobby();
		lc = null;
		Object list = app.gameStats.getItems();
		mc.pause().stop();
		// The main screen gets RESULT_CANCELED for the lobby intent and then restarts; this must
		// reload the list, which shows as a new object.
		shadowOf(main).receiveResult(in, Activity.RESULT_CANCELED, null);
		mc.restart().resume();
		waitFor(() -> app.gameStats.getItems() != list);
		waitFor(() ->
		{
			PlayerList pl = new PlayerList();
			// Polled, since the server marks the player as disconnected only after the main screen
			// has told it.
			return ServerApi.loadMessages(two, gid, null, pl, null) == 0 && pl.players.stream().anyMatch(p -> p.id == me && p.disconnected);
		});
	}

	@Test
	public void playersTabShowsOwnRowAndStates() throws Exception
	{
		LobbyGameActivity l = lobby(play());
		int gid = app.gameStats.getCurrent().gameId;
		waitFor(() -> l.startRequested);
		int two = join(gid), three = join(gid);
		// Three players: the own account plus the two that joined.
		waitFor(() -> l.gameData.players.players.size() == 3);
		l.findViewById(R.id.catBut1).performClick();
		String ready = l.getString(R.string.label_ready);
		String nick = "Player" + app.gameStats.getUserId();
		View own = playerRow(l, nick), other = playerRow(l, "Player" + two);
		assertEquals(ready, text(own, R.id.textId3));
		assertEquals(ready, text(other, R.id.textId3));
		// Only the own row gets a non-zero background colour; other rows have colour 0.
		assertEquals(0xD095E572, ((ColorDrawable) own.getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) other.getBackground()).getColor());

		// after the start: two finishes the board, three leaves
		waitFor(() -> l.gameStarted);
		int pairs = l.gameData.board.parameters.pairs;
		// Per the test's own note, loadWords with all pairs lets account two finish the board, and
		// abandonGame makes account three leave.
		assertEquals(0, ServerApi.loadWords(two, gid, pairs, null));
		assertEquals(0, ServerApi.abandonGame(three, gid));
		// The finish and the disconnect are read together under the lock, so both come from the
		// same poll state.
		waitFor(() -> locked(l, () -> l.gameFinished && l.gameData.players.players.stream().anyMatch(p -> p.disconnected)));
		assertEquals("#1", text(playerRow(l, "Player" + two), R.id.textId1));
		// With three players the winner's points are 3 times the multiplier; multiplier 2 shows
		// +6.
		assertEquals("\u2714 +" + 3 * l.gameData.multiplier + " " + l.getString(R.string.label_points),
				text(playerRow(l, "Player" + two), R.id.textId3));
		assertEquals(l.getString(R.string.label_disconnected), text(playerRow(l, "Player" + three), R.id.textId3));
		// The own account found no pairs.
		assertEquals("( 0 " + l.getString(R.string.label_pairs) + " )", text(playerRow(l, nick), R.id.textId3));
		assertEquals(l.getString(R.string.label_gamfinished), text(l, R.id.TextTimeId));
	}

	@Test
	public void joiningAStartedRoomShowsTheServerError() throws Exception
	{
		Intent in = play();
		// The sleep goes 1 s past the room's start, so the lobby's join reaches a room that has
		// already started.
		Thread.sleep(secondsLeft() * 1000 + 1000);
		LobbyGameActivity l = lobby(in);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(l.getString(R.string.ERR_GAME_HAS_STARTED)));
		// After 1.2 s more and a drained looper, neither a start request nor a game activity has
		// followed the error.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(l.startRequested);
		assertNull(shadowOf(l).getNextStartedActivity());
	}
}
