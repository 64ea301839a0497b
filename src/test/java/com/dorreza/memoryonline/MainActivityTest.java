/*
 * Checks MainActivity as the launcher starts it, against the server that ServerFixture provides.
 * The tests cover the account, made or reused from the gamesets preferences, the five room slots
 * with their countdowns, the reload timer, and the error path when the server cannot be reached.
 * start() builds the activity and polls until five rooms exist and the first slot has a title,
 * because the loads run off the main thread. tick() moves the main looper one second to fire the
 * screen's timer; real sleeps are added where time must pass on the system clock.
 */
package com.dorreza.memoryonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraviZo.server.ServerClient;
import com.DraviZo.server.UserInfo;
import com.dorreza.memoryonline.messages.ErrorMessages;
import com.dorreza.memoryonline.messages.ServerApi;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen as the app starts it: the account, the game list with its countdowns, a dead server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerFixture
{
	/**
	 * The slot views in screen order; slot k shows room k of the list.
	 */
	private static final int[] SLOTS = {R.id.gameId1, R.id.gameId2, R.id.gameId3, R.id.gameId4, R.id.gameId5};

	@Override
	protected int countdown()
	{
		// A 75 s countdown, so every slot reads "Starts in 1:1x" while the test runs: 75 s is
		// 1:15.
		return 75;
	}

	private static SharedPreferences prefs()
	{
		// The preferences file where the app keeps the nick, password and language.
		return RuntimeEnvironment.getApplication().getSharedPreferences("gamesets", 0);
	}

	private static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Bitmap bitmap(View v, int id)
	{
		// The tests compare the result with assertSame, so the app must return the same Bitmap
		// object from its getters.
		return ((BitmapDrawable) ((ImageView) v.findViewById(id)).getDrawable()).getBitmap();
	}

	private static void tick()
	{
		// Runs the main-looper tasks that fall due within the next second, which fires the
		// screen's 1 s timer once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Starts the main screen as the launcher does and waits for the account and the rooms on screen. */
	private static MainActivity start()
	{
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppGlobal app = (AppGlobal) a.getApplication();
		waitFor(() -> app.gameStats.getItems().size() == 5 && text(a.findViewById(SLOTS[0]), R.id.TitleText1Id).length() > 0);
		return a;
	}

	@Test
	public void firstStartMakesAccountAndShowsIt()
	{
		// The language is stored before start, so the flag shown must be the Spanish one at 16 by
		// 11.
		prefs().edit().putString("lang", "es").commit();
		MainActivity a = start();
		AppGlobal app = (AppGlobal) a.getApplication();
		View root = a.getWindow().getDecorView();
		String nick = prefs().getString("nick", ""), pass = prefs().getString("pass", "");
		assertEquals(nick, text(root, R.id.imgUserNickId));
		assertEquals(nick, app.gameStats.getInfo().nick);
		// the stored credentials are an account on the server
		assertEquals(0, ServerClient.login(ServerClient.memPath, nick, pass, "MEM", 1, new UserInfo()));
		assertSame(app.getBitmap(a, R.drawable.icoaccount, 128, 128), bitmap(root, R.id.imgUserAvatarId));
		Bitmap flag = bitmap(root, R.id.imgUserFlagId);
		assertSame(app.getFlag(a, "es", 16, 11), flag);
		assertEquals(16, flag.getWidth());
		assertEquals(11, flag.getHeight());
	}

	@Test
	public void nextStartLogsInWithStoredAccount()
	{
		UserInfo made = new UserInfo();
		assertEquals(0, ServerApi.login("MEM", 1, made));
		// Stored as if an earlier run had made the account; start must reuse it and leave the
		// password in the preferences unchanged.
		prefs().edit().putString("nick", made.nick).putString("pass", made.password).commit();
		MainActivity a = start();
		UserInfo info = ((AppGlobal) a.getApplication()).gameStats.getInfo();
		// a new account (u03) would get the next id
		assertEquals(made.sessionId, info.sessionId);
		assertEquals(made.userId, info.userId);
		assertEquals(made.nick, text(a.getWindow().getDecorView(), R.id.imgUserNickId));
		assertEquals(made.password, prefs().getString("pass", ""));
	}

	@Test
	public void slotsShowRoomsCountdownsAndReloadEveryThreeSeconds() throws Exception
	{
		MainActivity a = start();
		AppGlobal app = (AppGlobal) a.getApplication();
		ArrayList<GameRoom> rooms = app.gameStats.getItems();
		Bitmap empty = app.getBitmap(a, R.drawable.imaico_empty, 256, 256);
		for (int k = 0; k < 5; k++)
		{
			View v = a.findViewById(SLOTS[k]);
			GameRoom r = rooms.get(k);
			assertTrue(text(v, R.id.TitleText1Id).startsWith(r.title + " | "));
			assertTrue(text(v, R.id.TextGameId).endsWith(" " + r.parameters.pairs + " " + a.getString(R.string.label_pairs)));
			assertTrue(text(v, R.id.TextPlayersId).contains(r.playerCount + " " + a.getString(R.string.label_players_ready)));
			// A room with multiplier 1 shows an empty line.
			assertEquals(r.multiplier > 1 ? a.getString(R.string.label_pointsX) + " X" + r.multiplier : "", text(v, R.id.TitleText2Id));
			assertNotSame(empty, bitmap(v, R.id.ImageId));
			// The text is passed as the failure message, so a failed match shows what was on
			// screen.
			assertTrue(text(v, R.id.TextTimeId), text(v, R.id.TextTimeId).matches("Starts in 1:1\\d"));
			// The normal countdown colour, which differs from the warning colour checked below.
			assertEquals(-10979502, ((TextView) v.findViewById(R.id.TextTimeId)).getCurrentTextColor());
			assertTrue(v.findViewById(R.id.butPlayGameId).isEnabled());
		}
		assertTrue(text(a.findViewById(R.id.infoId), R.id.txtInfo1Id).contains(" 1 "));

		// 10 s left: warning colour; a slot without a room: empty, play button off
		rooms.get(0).timestamp = System.currentTimeMillis() - (rooms.get(0).startDelay - 10) * 1000L;
		// Removing the last room leaves slot 5 without one; refreshGameList redraws from the list
		// at once, without a server call.
		rooms.remove(4);
		a.refreshGameList();
		TextView time = (TextView) a.findViewById(SLOTS[0]).findViewById(R.id.TextTimeId);
		assertEquals("Starts in 10 s.", time.getText().toString());
		assertEquals(-5627872, time.getCurrentTextColor());
		View last = a.findViewById(SLOTS[4]);
		assertEquals("", text(last, R.id.TitleText1Id));
		assertSame(empty, bitmap(last, R.id.ImageId));
		assertFalse(last.findViewById(R.id.butPlayGameId).isEnabled());

		// the 1 s timer asks for the list again only 3 s after the last answer
		tick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(rooms, app.gameStats.getItems());
		// After 3 s more the next tick reloads; the new list fills slot 5 again and enables its
		// button.
		Thread.sleep(3000);
		tick();
		waitFor(() -> app.gameStats.getItems() != rooms);
		assertTrue(last.findViewById(R.id.butPlayGameId).isEnabled());
	}

	@Test
	public void deadServerShowsErrorAndKeepsList() throws Exception
	{
		MainActivity a = start();
		AppGlobal app = (AppGlobal) a.getApplication();
		ArrayList<GameRoom> rooms = app.gameStats.getItems();
		String title = text(a.findViewById(SLOTS[0]), R.id.TitleText1Id);
		// The port is bound and closed at once, so the address has nothing listening and the next
		// request fails to connect.
		try (ServerSocket s = new ServerSocket(0))
		{
			ServerClient.host = "127.0.0.1:" + s.getLocalPort();
		}
		Thread.sleep(3000);
		tick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast must carry the app's message for error -2, while the previous list object and
		// the slot's title stay.
		assertEquals(ErrorMessages.getErrorMessage(a, -2), ShadowToast.getTextOfLatestToast());
		assertSame(rooms, app.gameStats.getItems());
		assertEquals(title, text(a.findViewById(SLOTS[0]), R.id.TitleText1Id));
	}
}
