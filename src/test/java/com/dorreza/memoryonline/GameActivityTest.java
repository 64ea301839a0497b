/*
 * Robolectric tests that drive the game screen the way a player would, against the fixture's
 * server. Each test calls start, which logs in two accounts, joins both to the first nearby room
 * and builds GameActivity. Helpers draw frames by hand into a bitmap, tap card centres and read
 * the scoreboard through reflection. Assertions combine pixels of the drawn frame, the canvas
 * shadow's text and drawing history, the controller's counters and what the server reports to the
 * second account.
 */
package com.dorreza.memoryonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;

import com.DraviZo.StatusBarTheme;
import com.DraviZo.server.UserInfo;
import com.dorreza.memoryonline.memory.MemoryGame;
import com.dorreza.memoryonline.memory.MemoryGameController;
import com.dorreza.memoryonline.memory.ScoreboardView;
import com.dorreza.memoryonline.memory.SoundManager;
import com.dorreza.memoryonline.messages.ServerApi;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSoundPool;

/** The game screen as the lobby starts it: a room of the stand-in server, its board from w09. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends ServerFixture
{
	AppGlobal app;
	UserInfo user = new UserInfo(), other = new UserInfo();
	GameRoom room;
	ActivityController<GameActivity> controller;
	GameActivity activity;
	MemoryGameController game;
	/**
	 * Pixels of the last frame, which faceDown reads.
	 */
	Bitmap shot;
	/**
	 * Canvas of the last results draw, kept so a test can find where the panel's buttons were
	 * drawn.
	 */
	Canvas shown;

	/** A new account in the first room, with a second account joined, as the lobby leaves it. */
	private void start(boolean animations)
	{
		app = (AppGlobal) RuntimeEnvironment.getApplication();
		// The preference is committed before the activity is built, so the screen reads it during
		// setup.
		prefs().edit().putBoolean("animations", animations).commit();
		assertEquals(0, ServerApi.login("MEM", 1, user));
		app.gameStats.updateInfo(user);
		ArrayList rooms = new ArrayList();
		assertEquals(0, ServerApi.loadNearbyGames(user.sessionId, "en", rooms, new StatusInfo()));
		GameRoom g = (GameRoom) rooms.get(0);
		// The first room's settings are copied into the app's current room, and the game screen is
		// built from it afterwards.
		room = app.gameStats.getCurrent();
		room.gameId = g.gameId;
		room.title = g.title;
		room.multiplier = g.multiplier;
		room.parameters.copyFrom(g.parameters);
		room.board = new MemoryGame();
		// Joining fills room.board with the server's layout for this game.
		assertEquals(0, ServerApi.checkGame(user.sessionId, room.gameId, room.board, app, app.getMemoryTheme()));
		assertEquals(0, ServerApi.login("MEM", 1, other));
		// A second account joins with a throwaway board, so the scoreboard holds two players.
		assertEquals(0, ServerApi.checkGame(other.sessionId, room.gameId, new MemoryGame(), app, app.getMemoryTheme()));
		assertEquals(0, ServerApi.loadMessages(user.sessionId, room.gameId, "", room.players, room.details));
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		game = activity.gameView.game;
	}

	@After
	public void close()
	{
		// Skips the test that destroys its own activity, and any test whose start stopped before
		// the controller existed.
		if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
	}

	private SharedPreferences prefs()
	{
		// Mode 0 opens a private file; tests write it while the screen runs to check that changes
		// take effect.
		return app.getSharedPreferences("gamesets", 0);
	}

	/** Draws one frame of the game as the draw thread does; its pixels stay in shot. */
	private ShadowCanvas frame()
	{
		// The frame is drawn on the test thread straight into a full-screen bitmap; the returned
		// shadow keeps the text and drawing history.
		shot = Bitmap.createBitmap((int) app.screenWidth, (int) app.screenHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(shot);
		game.draw(c);
		return Shadow.extract(c);
	}

	private int left(int c)
	{
		// With boardX 10, cellWidth 100 and cardInsetX 5, column 2 starts at 10 + 200 + 5 = 215,
		// truncated to an int.
		return (int) (game.board.boardX + c * game.board.cellWidth + game.board.cardInsetX);
	}

	private int top(int r)
	{
		return (int) (game.board.boardY + r * game.board.cellHeight + game.board.cardInsetY);
	}

	/** The last frame shows the theme's card back at this cell. */
	private boolean faceDown(int c, int r)
	{
		Bitmap back = game.board.cardBackBitmap;
		// Every pixel of the card back is compared with the frame at the card's corner, and the
		// first difference means face up, so frame must run first.
		for (int i = 0; i < back.getWidth(); i++)
			for (int j = 0; j < back.getHeight(); j++)
				if (shot.getPixel(left(c) + i, top(r) + j) != back.getPixel(i, j)) return false;
		return true;
	}

	private void touch(float x, float y)
	{
		// Down and up share one timestamp, so the view sees a plain tap; idling the main looper
		// runs any posted work before the test checks.
		long t = SystemClock.uptimeMillis();
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int c, int r)
	{
		touch(left(c) + game.board.cellWidth / 2, top(r) + game.board.cellHeight / 2);
	}

	/** The layout's pairs, {c1, r1, c2, r2} each. */
	private ArrayList<int[]> pairs()
	{
		// The map is keyed by card content and keeps insertion order, so repeated calls list the
		// pairs the same way; columns are scanned outer, rows inner.
		LinkedHashMap<String, int[]> m = new LinkedHashMap<>();
		for (int c = 0; c < game.board.columns; c++)
			for (int r = 0; r < game.board.rows; r++)
			{
				// The first card of a content stores its cell; putIfAbsent then returns that array
				// for the second card, which fills slots 2 and 3.
				int[] p = m.putIfAbsent(game.board.gameState.cards[c][r].content, new int[] {c, r, 0, 0});
				if (p != null)
				{
					p[2] = c;
					p[3] = r;
				}
			}
		return new ArrayList<>(m.values());
	}

	private static Object field(Class<?> c, String name, Object o) throws Exception
	{
		// A null object reads a static field, as the sound pool lookup does.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The scoreboard's row of an account (null while the poller replaces the list). */
	private Player row(int id)
	{
		try
		{
			// Any failure while reading or iterating the private list is swallowed, so waitFor
			// just asks again.
			for (Player p : ((PlayerList) field(ScoreboardView.class, "players", game.hud)).players)
				if (p.id == id) return p;
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/** An account as the other player sees it on the server (w10). */
	private Player seen(int id)
	{
		PlayerList pl = new PlayerList();
		ServerApi.loadMessages(other.sessionId, room.gameId, "", pl, null);
		for (Player p : pl.players)
			if (p.id == id) return p;
		return null;
	}

	private static String texts(ShadowCanvas c)
	{
		StringBuilder s = new StringBuilder();
		// Each drawn text ends with a newline, so contains checks match within a single call.
		for (int i = 0; i < c.getTextHistoryCount(); i++) s.append(c.getDrawnTextEvent(i).text).append('\n');
		return s.toString();
	}

	/** The texts of the results panel, drawn on shown. */
	private String results()
	{
		// A new canvas on each call keeps text from earlier draws out of the result.
		shown = new Canvas(Bitmap.createBitmap((int) app.screenWidth, (int) app.screenHeight, Bitmap.Config.ARGB_8888));
		game.resultsView.draw(shown);
		return texts(Shadow.extract(shown));
	}

	@Test
	public void boardLiesFaceDownAfterTheIntro() throws Exception
	{
		start(true);
		// A tap during the intro must not count as a move.
		tap(0, 0);
		assertEquals("touches wait for the shuffle intro", 0, game.clock.getMoveCount());
		frame();
		// The intro runs on wall-clock time, so the test really sleeps instead of idling the
		// looper.
		Thread.sleep(850);
		frame(); // the intro advances in draw and ends here
		// The third frame shows the settled board, where every cell must match the card back.
		ShadowCanvas f = frame();
		for (int col = 0; col < game.board.columns; col++)
			for (int r = 0; r < game.board.rows; r++) assertTrue(faceDown(col, r));
		// The trailing space limits the match to background 3 and excludes longer names that start
		// the same way.
		assertTrue(f.getDescription().contains("drawable/gamebg3 "));
		// Only the first four characters are compared, so the clock may tick between the two
		// reads.
		assertTrue("the header's clock", texts(f).contains(game.getStatusText().substring(0, 4)));
		assertEquals(0, game.getProgressPercent());
		assertEquals(2, game.hud.getPlayerCount());
		assertEquals(other.nick, row(other.sessionId).name);
		tap(0, 0);
		assertEquals(1, game.clock.getMoveCount());
	}

	@Test
	public void touchesTurnCardsAndMatchesCountPairs() throws Exception
	{
		start(false);
		// The sound pool is static, so it is read with a null object, and its history is cleared
		// before the taps.
		ShadowSoundPool sounds = shadowOf((SoundPool) field(SoundManager.class, "soundPool", null));
		sounds.clearPlayed();
		// a and b are two different pairs, so opening one card of each makes a mismatch.
		int[] a = pairs().get(0), b = pairs().get(1);
		tap(a[0], a[1]);
		tap(b[0], b[1]);
		Thread.sleep(450);
		frame();
		assertFalse(faceDown(a[0], a[1]));
		assertFalse(faceDown(b[0], b[1]));
		assertEquals(0, game.scorer.getRevealedPairs());
		// This tap turns the mismatched a and b back and opens a's partner, which the following
		// tap on a completes.
		tap(a[2], a[3]);
		Thread.sleep(450);
		frame();
		assertTrue("a mismatch turns back", faceDown(a[0], a[1]) && faceDown(b[0], b[1]));
		tap(a[0], a[1]);
		Thread.sleep(450);
		frame();
		assertFalse(faceDown(a[0], a[1]) || faceDown(a[2], a[3]));
		assertEquals(1, game.board.gameState.cards[a[0]][a[1]].revealed);
		// Two moves: the a/b mismatch, then the matching pair.
		assertEquals(2, game.clock.getMoveCount());
		assertEquals(1, game.scorer.getRevealedPairs());
		assertTrue(game.getProgressPercent() > 0);
		assertTrue(sounds.wasResourcePlayed(R.raw.coins));
	}

	@Test
	public void scoresGoToTheServerAndOthersShowOnTheScoreboard()
	{
		start(false);
		int[] a = pairs().get(0);
		tap(a[0], a[1]);
		tap(a[2], a[3]);
		// One matched pair must reach the server, as the second account sees it, with ft 1 for
		// this user.
		waitFor(() -> seen(user.sessionId).ft == 1);
		// The second account then reports every pair of the board and finishes first.
		assertEquals(0, ServerApi.loadWords(other.sessionId, room.gameId, game.board.gameState.parameters.pairs, null));
		waitFor(() -> {
			Player p = row(other.sessionId);
			// With two players the winner gets 2 times the multiplier, for example 6 points at
			// multiplier 3.
			return p != null && p.rank == 1 && p.points == 2 * room.multiplier;
		});
	}

	@Test
	public void othersRowShowsItsPairsWhilePlayingAndTheWinnerWinsPlayersTimesMultiplier()
	{
		start(false);
		// The winner's gain must differ from the player count, so the multiplier has to be above
		// 1.
		assertTrue(room.multiplier > 1);
		// While the other account still plays, its 3 reported pairs show as 3 points with rank 0.
		assertEquals(0, ServerApi.loadWords(other.sessionId, room.gameId, 3, null));
		waitFor(() -> {
			Player p = row(other.sessionId);
			return p != null && p.rank == 0 && p.points == 3;
		});
		for (int[] p : pairs())
		{
			tap(p[0], p[1]);
			tap(p[2], p[3]);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// At multiplier 2 this is " +4 " followed by the points label.
		String won = " +" + 2 * room.multiplier + " " + app.getString(R.string.label_points);
		waitFor(() -> {
			String t = results();
			return t.contains(won) && t.contains(": #1");
		});
	}

	@Test
	public void lastPairShowsResultsThatCloseReopenAndQuit()
	{
		start(false);
		for (int[] p : pairs())
		{
			tap(p[0], p[1]);
			tap(p[2], p[3]);
		}
		// The last pair leads to state 11, where results show; closing them gives 10.
		assertEquals(11, game.clock.getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitFor(() -> results().contains(": #1"));

		// Once the game is over, back finishes at once with no dialog.
		activity.onBackPressed();
		assertNull("after the end back does not ask", ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
		// The finishing flag is reset so that the quit button can be checked on its own.
		shadowOf(activity).resetIsFinishing();

		ShadowCanvas panel = Shadow.extract(shown);
		// Round rects 3 and 4 of the results draw are the panel and its quit button.
		RectF p = panel.getDrawnRoundRect(3).rect, quit = panel.getDrawnRoundRect(4).rect;
		// A touch just inside the panel's top right corner closes the results.
		touch(p.right - 3, p.top + 3);
		assertEquals("close", 10, game.clock.getState());
		tap(0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals("a board tap reopens the results", 11, game.clock.getState());
		touch(quit.centerX(), quit.centerY());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAsksAndYesLeavesTheRoom()
	{
		start(false);
		activity.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		tap(0, 0);
		assertEquals(1, game.clock.getMoveCount());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// After the screen is destroyed, the other account must see this user as disconnected.
		controller.pause().stop().destroy();
		waitFor(() -> seen(user.sessionId).disconnected);
	}

	@Test
	public void keepScreenOnSwitchedWhilePlayingReachesTheView()
	{
		start(false);
		assertTrue(activity.gameView.getKeepScreenOn());
		prefs().edit().putBoolean("keepscreenon", false).commit();
		assertFalse(activity.gameView.getKeepScreenOn());
		prefs().edit().putBoolean("keepscreenon", true).commit();
		assertTrue(activity.gameView.getKeepScreenOn());
	}

	@Test
	public void menuChangesThemeOpensHelpAndSettings()
	{
		start(false);
		// A touch at the top right corner opens the options menu.
		touch(app.screenWidth - 2, 2);
		Menu menu = shadowOf(activity).getOptionsMenu();
		// Item 10 switches to theme 4, stored as the string "4" and drawn as background 4.
		menu.performIdentifierAction(10, 0);
		assertEquals("4", prefs().getString("theme", ""));
		assertTrue(frame().getDescription().contains("drawable/gamebg4 "));
		menu.performIdentifierAction(2, 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		menu.performIdentifierAction(1, 0);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Turning on solidback while playing makes the next frame's first rect the theme colour,
		// reaching down to the screen's bottom.
		prefs().edit().putBoolean("solidback", true).commit();
		ShadowCanvas.RectPaintHistoryEvent back = frame().getDrawnRect(0);
		assertEquals("a setting changed while playing", StatusBarTheme.colorFor(4, 30), back.paint.getColor());
		assertEquals(app.screenHeight, back.bottom, 0f);
	}
}
