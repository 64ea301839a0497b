/*
 * Robolectric tests that open the game list, game results and rankings screens from the main
 * screen after one room has been played out against the fixture's server. playRoom logs in the
 * main account, adds two more accounts and plays a room so the three finish first, second and
 * third. open clicks a main button and builds the screen named by the intent it fired. Tests read
 * rows straight from the adapters, step through dates and periods, and stop the server to check
 * error toasts.
 */
package com.dorreza.memoryonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraviZo.DateRange;
import com.DraviZo.LocaleUtils;
import com.DraviZo.server.UserInfo;
import com.dorreza.memoryonline.memory.MemoryGame;
import com.dorreza.memoryonline.memory.ThemeBitmaps;
import com.dorreza.memoryonline.messages.ServerApi;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The game list, game results and rankings screens, opened as the app opens them, on a day with one finished room. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends ServerFixture
{
	MainActivity main;
	UserInfo best;
	/**
	 * day is today's key; the played room falls on it and date steps start from it.
	 */
	int me, multiplier, day = LocaleUtils.getTodayKey();
	GameRoom room;

	@Override
	protected int countdown()
	{
		return 3;
	}

	/** The main screen with its account; then one room today: another account clears the board (1st), this one too (2nd), a third leaves after a pair (3rd, no points). */
	void playRoom() throws Exception
	{
		me = ((AppGlobal) startMain().getApplication()).gameStats.getUserId();
		best = account();
		UserInfo last = account();
		room = upcoming();
		// All three accounts join before the room starts, each with a throwaway board.
		for (int id : new int[] {me, best.userId, last.userId})
			assertEquals(0, ServerApi.checkGame(id, room.gameId, new MemoryGame(), main, new ThemeBitmaps()));
		// Sleeps until the start plus 300 ms; a startDelay of 2 sleeps 2300 ms.
		Thread.sleep(room.startDelay * 1000L + 300);
		multiplier = room.multiplier;
		int pairs = room.parameters.pairs;
		// Best reports the full board before this account does, so best ranks 1st and this account
		// 2nd.
		assertEquals(0, ServerApi.loadWords(best.userId, room.gameId, pairs, null));
		assertEquals(0, ServerApi.loadWords(me, room.gameId, pairs, null));
		// The third account reports one pair and abandons, ending with no points.
		assertEquals(0, ServerApi.loadWords(last.userId, room.gameId, 1, null));
		assertEquals(0, ServerApi.abandonGame(last.userId, room.gameId));
	}

	/** A room that starts in two seconds or more. */
	GameRoom upcoming() throws Exception
	{
		while (true)
		{
			ArrayList<GameRoom> rooms = new ArrayList<>();
			assertEquals(0, ServerApi.loadNearbyGames(me, "en", rooms, new StatusInfo()));
			// A room at least 2 seconds off leaves time for three joins; otherwise the list is
			// asked again a second later, with no limit on tries.
			for (GameRoom r : rooms) if (r.startDelay >= 2) return r;
			Thread.sleep(1000);
		}
	}

	MainActivity startMain()
	{
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
		AppGlobal app = (AppGlobal) main.getApplication();
		// The main screen logs in by itself, and this waits until the app holds an account id.
		waitFor(() -> app.gameStats.getUserId() != 0);
		// below the screens it opens the main screen is stopped (no room list reloads), its buttons still answer
		c.pause().stop();
		return main;
	}

	static UserInfo account()
	{
		UserInfo u = new UserInfo();
		assertEquals(0, ServerApi.login("MEM", 1, u));
		return u;
	}

	/** Clicks a main screen button and starts the screen it asks for. */
	<T extends Activity> T open(int button, Class<T> screen)
	{
		main.findViewById(button).performClick();
		// Robolectric records the intent without starting the screen, so the screen is built here
		// from that intent.
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	String str(int id)
	{
		return main.getString(id);
	}

	static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id)
	{
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text a stopped server gives (no answer: code -2). */
	void waitForNoServerToast()
	{
		// Matches the error string followed by two spaces and the code -2.
		waitFor(() -> (str(R.string.ERROR_SERVER) + "  (-2)").equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void gameListRowOpensThatDaysResultsAndAServerErrorShows() throws Exception
	{
		playRoom();
		GameListActivity g = open(R.id.butGameList, GameListActivity.class);
		waitFor(() -> g.gameListAdapter.getCount() == 1);
		View row = g.gameListAdapter.getView(0, null, g.listView);
		assertEquals(LocaleUtils.formatDate(day), text(row, R.id.textId1));
		// The row shows 3 times the multiplier as points, 3 players and this account's place, 2.
		assertEquals(3 * multiplier + " " + str(R.string.label_points), text(row, R.id.textId2));
		assertEquals("3 " + str(R.string.label_players_abr), text(row, R.id.textId3));
		assertEquals("#2", text(row, R.id.textId4));

		g.listView.performItemClick(row, 0, 0);
		Intent i = shadowOf(g).getNextStartedActivity();
		assertEquals(ShowGameActivity.class.getName(), i.getComponent().getClassName());
		ShowGameActivity s = Robolectric.buildActivity(ShowGameActivity.class, i).setup().get();
		waitFor(() -> s.currentGame.finished);
		assertEquals(str(R.string.label_before) + " : " + LocaleUtils.formatDate(day), text(s, R.id.TitleText1Id));
		assertEquals(str(R.string.label_players) + " : 3", text(s, R.id.TextPlayers1Id));
		assertEquals(str(R.string.label_mypoints) + " : " + 2 * multiplier, text(s, R.id.TextMyPoints1Id));
		assertEquals(str(R.string.label_myrank) + " : 2", text(s, R.id.TextMyRank1Id));
		assertEquals(str(R.string.label_best) + " : " + best.nick, text(s, R.id.TextFirstRank1Id));
		// catBut2 switches the list to the score adapter, which lists best first.
		s.findViewById(R.id.catBut2).performClick();
		assertSame(s.scoreAdapter, s.gameListView.getAdapter());
		assertEquals(3, s.scoreAdapter.getCount());
		assertEquals(best.nick, text(s.scoreAdapter.getView(0, null, s.gameListView), R.id.textId2));

		int yesterday = LocaleUtils.addToDate(day, -1, 0, 0);
		// dateButonId1 steps back a day, when nobody played; dateButonId2 steps forward again.
		s.findViewById(R.id.dateButonId1).performClick();
		waitFor(() -> s.day == yesterday);
		assertEquals(str(R.string.label_before) + " : " + LocaleUtils.formatDate(yesterday), text(s, R.id.TitleText1Id));
		assertEquals(str(R.string.label_players) + " : 0", text(s, R.id.TextPlayers1Id));
		assertEquals(0, s.gameListView.getAdapter().getCount());
		s.findViewById(R.id.dateButonId2).performClick();
		waitFor(() -> s.day == day);
		assertEquals(3, s.gameListView.getAdapter().getCount());

		// With the server stopped, a newly opened list shows the error toast and stays empty.
		server.stop();
		GameListActivity e = open(R.id.butGameList, GameListActivity.class);
		waitForNoServerToast();
		assertEquals(0, e.gameListAdapter.getCount());
	}

	@Test
	public void gamesTabListsOwnRoomsThenATappedPlayersRoomsTinted() throws Exception
	{
		playRoom();
		// Best plays this second room alone, so only best's list holds it.
		GameRoom second = upcoming(); // the best player alone
		assertEquals(0, ServerApi.checkGame(best.userId, second.gameId, new MemoryGame(), main, new ThemeBitmaps()));
		Thread.sleep(second.startDelay * 1000L + 300);
		assertEquals(0, ServerApi.loadWords(best.userId, second.gameId, second.parameters.pairs, null));

		GameListActivity g = open(R.id.butGameList, GameListActivity.class);
		waitFor(() -> g.gameListAdapter.getCount() == 1);
		g.listView.performItemClick(g.gameListAdapter.getView(0, null, g.listView), 0, 0);
		ShowGameActivity s = Robolectric.buildActivity(ShowGameActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
		waitFor(() -> s.currentGame.finished);
		assertSame(s.gameAdapter, s.gameListView.getAdapter());
		assertEquals(1, s.gameAdapter.getCount());
		View own = s.gameAdapter.getView(0, null, s.gameListView);
		assertEquals(room.title, text(own, R.id.textId2));
		// This account cleared the whole board, shown as 100.00%.
		assertEquals("100.00%", text(own, R.id.textId3));
		assertEquals(2 * multiplier + " " + str(R.string.label_points), text(own, R.id.textId4));

		s.findViewById(R.id.catBut2).performClick();
		// Tapping best's row fills the same adapter with best's rooms.
		s.gameListView.performItemClick(s.scoreAdapter.getView(0, null, s.gameListView), 0, 0);
		waitFor(() -> s.gameAdapter.getCount() == 2);
		assertSame(s.gameAdapter, s.gameListView.getAdapter());
		own = s.gameAdapter.getView(0, null, s.gameListView);
		assertEquals(room.title, text(own, R.id.textId2));
		// The shared room and best's own room get two different background colours.
		assertEquals(-255542584, ((ColorDrawable) own.getBackground()).getColor());
		View theirs = s.gameAdapter.getView(1, null, s.gameListView);
		assertEquals(second.title, text(theirs, R.id.textId2));
		assertEquals("33.33%", text(theirs, R.id.textId3));
		assertEquals(second.multiplier + " " + str(R.string.label_points), text(theirs, R.id.textId4));
		assertEquals(-794325521, ((ColorDrawable) theirs.getBackground()).getColor());
	}

	@Test
	public void ranksPeriodsToggleOwnPlaceTrophiesAndErrorKeepsList() throws Exception
	{
		playRoom();
		RanksActivity r = open(R.id.butGameRank, RanksActivity.class);
		// The title's second line gives this account's place, 2 of 3 players.
		String place = "\n " + str(R.string.layout_gameranks_mypos1) + " 2 " + str(R.string.layout_gameranks_mypos2) + " 3";
		DateRange week = new DateRange();
		LocaleUtils.fillWeekRange(day, week);
		// The expected titles for tabs 1 to 4: the day, its week, its month and day / 10000 for
		// the year.
		String[] periods = {LocaleUtils.formatDate(day), LocaleUtils.formatShortDate(week.start) + "-" + LocaleUtils.formatShortDate(week.end),
				LocaleUtils.formatMonth(day), "" + day / 10000};
		int[] tabs = {R.id.catBut1, R.id.catBut2, R.id.catBut3, R.id.catBut4};
		for (int t = 0; t < 4; t++)
		{
			r.findViewById(tabs[t]).performClick();
			String title = str(R.string.layout_gameranks_ranking) + " : " + periods[t] + place;
			waitFor(() -> title.equals(text(r, R.id.TitleText1Id)));
			assertEquals(3, r.rankList.getAdapter().getCount());
		}
		// Row 1 is this account, second with one game; row 2 is the third account, with 0 points.
		View own = r.rankAdapter.getView(1, null, r.rankList);
		assertEquals("1 " + str(R.string.label_games), text(own, R.id.textId3));
		assertEquals(2 * multiplier + " " + str(R.string.label_points), text(own, R.id.textId4));
		assertEquals("0 " + str(R.string.label_points), text(r.rankAdapter.getView(2, null, r.rankList), R.id.textId4));
		assertEquals(View.GONE, own.findViewById(R.id.imgTrophyId).getVisibility());

		// the year before: closed, nobody played
		r.findViewById(R.id.dateButonId1).performClick();
		// After the year tab, the back button steps to the previous year, which is titled as
		// closed.
		String closed = str(R.string.layout_gameranks_ranking) + " : " + (day / 10000 - 1) + "\n( " + str(R.string.layout_gameranks_closed) + " )";
		waitFor(() -> closed.equals(text(r, R.id.TitleText1Id)));
		assertEquals(0, r.rankList.getAdapter().getCount());
		r.findViewById(R.id.dateButonId2).performClick();
		waitFor(() -> r.ranking.total == 3);

		// points/games toggle: points first, stored and kept at the next opening
		r.findViewById(R.id.butRankId2).performClick();
		// The choice is stored at once in the gamesets file.
		assertTrue(main.getSharedPreferences("gamesets", 0).getBoolean("ranks_rank", false));
		waitFor(() -> r.ranking.what == 11);
		assertEquals(2 * multiplier + " " + str(R.string.label_points), text(r.rankAdapter.getView(1, null, r.rankList), R.id.textId3));
		// A newly opened ranks screen reads the stored choice, labels its button for the other
		// mode and asks kind 14.
		RanksActivity again = open(R.id.butGameRank, RanksActivity.class);
		assertTrue(again.rankByPoints);
		assertEquals(str(R.string.rank_gam_language), text(again, R.id.butRankId2));
		waitFor(() -> again.ranking.what == 14);

		// a finished period with three players: trophies for the first three
		Ranking done = new Ranking();
		// A loaded ranking marked as closed and handed straight to the screen acts as a finished
		// period.
		assertEquals(0, ServerApi.loadRanking(me, "en", 14, day, done));
		done.closed = true;
		r.handleRanksResponse(0, done);
		for (int i = 0; i < 3; i++)
		{
			ImageView trophy = r.rankAdapter.getView(i, null, r.rankList).findViewById(R.id.imgTrophyId);
			assertEquals(View.VISIBLE, trophy.getVisibility());
			assertNotNull(trophy.getDrawable());
		}

		// With the server stopped, a failed step keeps the list that was already shown.
		server.stop();
		r.findViewById(R.id.dateButonId1).performClick();
		waitForNoServerToast();
		assertEquals(3, r.rankList.getAdapter().getCount());
		assertEquals(best.nick, text(r.rankAdapter.getView(0, null, r.rankList), R.id.textId2));
	}

	@Test
	public void eachScreenOpensHelpAndSettingsAndBackCloses()
	{
		startMain();
		// Results for today, named by the day key followed by "en".
		Intent results = new Intent(main, ShowGameActivity.class).putExtra("gamecode", day + "en");
		for (Activity a : new Activity[] {open(R.id.butGameList, GameListActivity.class), open(R.id.butGameRank, RanksActivity.class),
				Robolectric.buildActivity(ShowGameActivity.class, results).setup().get()})
		{
			a.findViewById(R.id.buttonHelp).performClick();
			AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(help.isShowing());
			assertEquals(str(R.string.menu_help), shadowOf(help).getTitle().toString());
			a.findViewById(R.id.buttonSettings).performClick();
			assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			// Opening settings leaves the screen open; only back finishes it.
			assertFalse(a.isFinishing());
			a.findViewById(R.id.buttonBack).performClick();
			assertTrue(a.isFinishing());
		}
	}
}
