/*
 * Unit tests of parsing, state and rule code the app relies on: board layouts and saved boards in
 * MemoryGame, GameTimer saves and formatting, PlayerList ordering and copying, sprite-sheet
 * indexes, DelayTimer, RateOffer, error texts, SessionState merging and ServerApi reply handling.
 * Board replies are built by layout from a header and rows encoded with LocaleUtils.encode, and
 * each malformed case asserts the code the parser returns. The last test runs a JDK HttpServer
 * that answers each call code with a canned reply, counts requests, and restores ServerClient.host
 * afterwards.
 */
package com.dorreza.memoryonline.memory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Looper;

import com.DraviZo.DelayTimer;
import com.DraviZo.LocaleUtils;
import com.DraviZo.RateOffer;
import com.DraviZo.bitmap.SpriteSheet;
import com.DraviZo.server.ServerClient;
import com.DraviZo.server.UserInfo;
import com.dorreza.memoryonline.GameSummary;
import com.dorreza.memoryonline.Player;
import com.dorreza.memoryonline.PlayerList;
import com.dorreza.memoryonline.R;
import com.dorreza.memoryonline.GroupList;
import com.dorreza.memoryonline.StatusInfo;
import com.dorreza.memoryonline.messages.ErrorMessages;
import com.dorreza.memoryonline.messages.ServerApi;
import com.dorreza.memoryonline.messages.SessionState;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Rules, branches and error paths of the first commit's classes that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	/** A w09 header: theme 1, 3 columns, 2 rows, 3 pairs, seed 77. */
	static final String HEAD = ";T=1;VER=1;PRND=77;PC=1;PLS=0;PX=3;PY=2;PN=3;PT=Deck";

	final Context app = RuntimeEnvironment.getApplication();
	final ThemeBitmaps themes = new ThemeBitmaps();

	static String enc(String s)
	{
		return LocaleUtils.encode(s);
	}

	/** A w09 reply: the header and one T=3 line per row. */
	static String layout(String head, String... rows)
	{
		StringBuilder s = new StringBuilder(head);
		// Rows are dot-separated card indexes, each appended after the header as its own T=3 line
		// joined by '|'.
		for (String r : rows) s.append("|;T=3;D=").append(enc(r));
		return s.toString();
	}

	int parse(String head, String... rows)
	{
		return new MemoryGame().parseLayout(layout(head, rows), app, themes);
	}

	@Test
	public void layoutFillsRowsAndRefusesWhatDoesNotFit()
	{
		MemoryGame g = new MemoryGame();
		// cards is indexed [column][row]: rows 1.0.2 and -1.3.3 put 0 at cards[1][0] and -1 at
		// cards[0][1], both empty, leaving 4 of 6 cells placed, with index 3 at both cards[1][1]
		// and cards[2][1].
		assertEquals(0, g.parseLayout(layout(HEAD, "1.0.2", "-1.3.3"), app, themes));
		assertEquals("0 and below leave the cell empty", 4, g.countPlaced());
		assertEquals("", g.cards[1][0].content);
		assertEquals(g.cards[1][1].content, g.cards[2][1].content);
		assertNotEquals(g.cards[0][0].content, g.cards[2][0].content);
		// An empty reply gives -1 and a VER other than 1 gives 310; the broken headers and rows
		// below all give 15.
		assertEquals(-1, g.parseLayout("", app, themes));
		assertEquals(310, parse(HEAD.replace(";VER=1", ";VER=2"), "1.2.3", "3.2.1"));
		assertEquals("fewer names than pairs", 15, parse(HEAD.replace(";PN=3", ";PN=2"), "1.2.1", "2.1.2"));
		assertEquals(15, parse(HEAD.replace(";PX=3", ";PX=0")));
		assertEquals("wider than shape 2's grid", 15, parse(HEAD.replace(";PLS=0;PX=3", ";PLS=2;PX=6")));
		assertEquals("row before the header", 15, new MemoryGame().parseLayout(";T=3;D=" + enc("1.2.3") + "|" + HEAD, app, themes));
		assertEquals("more rows than PY", 15, parse(HEAD, "1.2.3", "3.2.1", "1.1.1"));
		// A row short of PX cells, a non-number cell and an index above PN each fail the same way
		// as the header errors.
		assertEquals(15, parse(HEAD, "1.2", "3.2.1"));
		assertEquals(15, parse(HEAD, "1.x.3", "3.2.1"));
		assertEquals("index above the names", 15, parse(HEAD, "1.4.3", "3.2.1"));
	}

	@Test
	public void savedBoardLoadsBackAndBadSavesGiveTheirCodes()
	{
		MemoryGame g = new MemoryGame();
		assertEquals(0, g.parseLayout(layout(HEAD, "1.2.3", "3.1.2"), app, themes));
		// Revealing one card gives the save state beyond the layout, which load must bring back.
		g.cards[2][1].revealed = 1;
		String save = g.serialize();
		MemoryGame h = new MemoryGame();
		assertEquals(0, h.load(save));
		// Serializing the loaded board must give the identical string, so save and load round-trip
		// exactly.
		assertEquals(save, h.serialize());
		assertEquals(g.cards[2][1].content, h.cards[2][1].content);
		assertEquals(1, h.cards[2][1].revealed);
		assertEquals(1, h.countRevealed());

		String[] p = LocaleUtils.decode(save).split("\\|");
		// Decoded, a save is version|params|cells; each case below breaks one part: a wrong
		// version gives -2, empty params -101, too few params -102, a changed first param -103, a
		// non-number param -104, a non-number version -4, and 'zz' -3.
		String params = p[1], cells = "|" + p[2] + "|";
		assertEquals(-1, h.load(""));
		assertEquals(-3, h.load("zz"));
		assertEquals("no cells part", -2, h.load(enc("1|" + params)));
		assertEquals(-2, h.load(enc("2|" + params + cells)));
		assertEquals(-101, h.load(enc("1|" + cells)));
		assertEquals(-102, h.load(enc("1|1;0;0" + cells)));
		assertEquals(-103, h.load(enc("1|2" + params.substring(1) + cells)));
		assertEquals(-104, h.load(enc("1|" + params.replaceFirst(";0;", ";x;") + cells)));
		// Dropping everything up to the first '~' removes one cell, so the cells no longer fill
		// the grid and load gives -1.
		assertEquals("a cell missing", -1, h.load(enc("1|" + params + "|" + p[2].substring(p[2].indexOf('~') + 1) + "|")));
		assertEquals(-4, h.load(enc("v|" + params + cells)));
	}

	@Test
	public void clockRestoresPausedAsFinishedAndSuspendedAsRunning() throws Exception
	{
		GameTimer t = new GameTimer(null);
		t.start();
		t.addMove();
		t.addMove();
		Thread.sleep(40);
		t.pause();
		// Paused reads 11, yet the restored clock reads 10, so a save taken while paused loads as
		// finished with its two moves and time kept.
		assertEquals(11, t.getState());
		GameTimer u = new GameTimer(null);
		assertEquals(0, u.loadState(t.saveState()));
		assertEquals(10, u.getState());
		assertEquals(2, u.getMoveCount());
		assertEquals(t.getFormattedTime(), u.getFormattedTime());

		// A hand-made save: state 1, 1500 ms and 4 as the move count; 1500 ms is under ten
		// seconds, so hundredths show after 00:01.
		assertEquals(0, u.loadState(enc("1|1500|3|4|")));
		assertEquals(1, u.getState());
		assertEquals(4, u.getMoveCount());
		assertTrue(u.getFormattedTime(), u.getFormattedTime().startsWith("00:01.5"));
		t.start();
		assertEquals(0, u.loadState(t.saveState()));
		assertEquals("running stays running", 1, u.getState());

		u.finish();
		// After finish, a failed load leaves the state at 10.
		assertEquals(-1, u.loadState(""));
		assertEquals(10, u.getState());
		assertEquals(-3, u.loadState("zz"));
		assertEquals(-2, u.loadState(enc("1|5")));
		assertEquals(-2, u.loadState(enc("2|5|1|1|")));
		assertEquals(-4, u.loadState(enc("1|x|1|1|")));
	}

	@Test
	public void clockShowsHundredthsBelowTenSecondsAndHoursAbove60Minutes()
	{
		GameTimer t = new GameTimer(null);
		// Traced: 3456 ms shows 00:03.45 with the last digit cut; 10000 drops hundredths; 3600000
		// is exactly 60 minutes as 60:00; 3660000 is past it and switches to h:mm:ss.
		String[][] cases = {{"3456", "00:03.45"}, {"10000", "00:10"}, {"3600000", "60:00"}, {"3660000", "1:01:00"}};
		for (String[] c : cases)
		{
			assertEquals(0, t.loadState(enc("1|" + c[0] + "|10|0|")));
			assertEquals(c[1], t.getFormattedTime());
		}
	}

	static Player player(int id, int rank, int points, boolean gone)
	{
		Player p = new Player();
		p.id = id;
		p.rank = rank;
		p.points = points;
		p.disconnected = gone;
		return p;
	}

	@Test
	public void playersSortPlacedFirstThenConnectedByPointsAndCopiesAreSeparate()
	{
		PlayerList l = new PlayerList();
		l.players.add(player(1, 2, 10, false));
		l.players.add(player(2, 0, 50, true));
		l.players.add(player(3, 0, 10, false));
		l.players.add(player(4, 1, 0, true));
		l.players.add(player(5, 0, 30, false));
		// Traced to 41532: ranked players first by rank (4 with rank 1, then 1 with rank 2), then
		// unranked connected ones by points down (5 with 30, 3 with 10), and disconnected 2 last
		// despite its 50 points.
		l.sortPlayers();
		StringBuilder order = new StringBuilder();
		for (Player p : l.players) order.append(p.id);
		assertEquals("41532", order.toString());

		PlayerList copy = new PlayerList();
		copy.players.add(player(9, 0, 0, false));
		// copyFrom replaces the target's list: player 9 is gone and each entry is a new Player, so
		// changing the source later leaves the copy as it was.
		copy.copyFrom(l);
		assertEquals(5, copy.players.size());
		Player a = copy.players.get(0), b = l.players.get(0);
		assertNotSame(b, a);
		assertTrue(a.id == 4 && a.rank == 1 && a.disconnected);
		b.points = 99;
		assertEquals(0, a.points);
	}

	@Test
	public void spriteIndexReadsSixTokenLinesAndSkipsTheRest() throws Exception
	{
		File apk = File.createTempFile("sheet", ".apk");
		apk.deleteOnExit();
		// Two lines have a name, '=' and four numbers, six tokens in all; the blank line, the
		// spaces-only line, the two-token line and the four-token line must all be skipped.
		byte[] b = "one = 1 2 3 4\n\n   \n  two = 5 6 7 8\nbad line\nthree = 1 2\n".getBytes(StandardCharsets.UTF_8);
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk)))
		{
			ZipEntry e = new ZipEntry("assets/t.txt");
			// A STORED zip entry needs its size and CRC set before putNextEntry, or
			// ZipOutputStream refuses it.
			e.setMethod(ZipEntry.STORED);
			e.setSize(b.length);
			CRC32 c = new CRC32();
			c.update(b);
			e.setCrc(c.getValue());
			z.putNextEntry(e);
			z.write(b);
		}
		// The zip is added to a fresh AssetManager as an asset path, and the ContextWrapper hands
		// that manager to SpriteSheet.
		AssetManager am = new AssetManager();
		am.addAssetPath(apk.getPath());
		Context ctx = new ContextWrapper(app)
		{
			@Override
			public AssetManager getAssets()
			{
				return am;
			}
		};
		SpriteSheet s = new SpriteSheet("t");
		assertEquals(new HashSet<>(List.of("one", "two")), new HashSet<>(s.getRegionNames(ctx)));
		// Only the index exists, so a scaled region comes back null instead of failing.
		assertNull("no sheet bitmap", s.getRegionScaled(ctx, "one", 8, 8));
	}

	@Test
	public void delayTimerOpensThreeSecondsAfterStartAndStaysOpen() throws Exception
	{
		// The timer built with the byte argument starts at once while the plain one never does;
		// the sleeps check it is still closed at 2 s and open by 3.1 s.
		DelayTimer idle = new DelayTimer(), t = new DelayTimer((byte) 0);
		assertFalse(t.isElapsed());
		Thread.sleep(2000);
		assertFalse(t.isElapsed());
		Thread.sleep(1100);
		assertTrue(t.isElapsed());
		assertTrue(t.isElapsed());
		assertFalse("never started", idle.isElapsed());
		// start restarts the wait, so an elapsed timer reads false again.
		t.start();
		assertFalse(t.isElapsed());
	}

	@Test
	public void rateOfferAtFivePointsOncePerCheckNeverAfterNoAgainAfterMaybe()
	{
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences p = a.getSharedPreferences("gameofferrate", 0);
		// Whole hours since the epoch, the unit last_hours is compared in, so answers can be
		// placed 121 or 119 hours back.
		int hours = (int) (System.currentTimeMillis() / 3600000L);
		RateOffer r = new RateOffer();
		r.checkShowAtEnd(a);
		// Six increments less two decrements leave 4, below the five needed; one more reaches 5
		// and the offer shows.
		for (int i = 0; i < 6; i++) r.incrementScore();
		r.decrementScore();
		r.decrementScore();
		assertFalse(r.showOffer(a));
		r.incrementScore();
		assertTrue(r.showOffer(a));
		assertFalse("once per check", r.showOffer(a));
		// The negative button counts as no: the activity finishes and later checks never offer
		// again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertFalse("after no", due(r, a));
		// After last_action 3, an answer 121 hours old makes the offer due again while one 119
		// hours old does not.
		p.edit().putInt("last_action", 3).putInt("last_hours", hours - 121).commit();
		assertTrue("maybe, 121 hours ago", due(r, a));
		p.edit().putInt("last_hours", hours - 119).commit();
		assertFalse(due(r, a));
		p.edit().putInt("last_action", 0).commit();
		for (int i = 0; i < 5; i++) r.incrementScore();
		r.checkShowAtEnd(a);
		assertFalse("the check clears the score", r.showOffer(a));
	}

	/** A check, five good games, and whether the offer shows. */
	static boolean due(RateOffer r, Activity a)
	{
		r.checkShowAtEnd(a);
		for (int i = 0; i < 5; i++) r.incrementScore();
		return r.showOffer(a);
	}

	@Test
	public void errorTextsNameTheCodeWithAFallbackForUnknownOnes()
	{
		// Known codes give their string, two spaces and the code in brackets; an unknown code
		// gives ERROR and the number.
		assertEquals(app.getString(R.string.ERROR_STREAMERR) + "  (-11)", ErrorMessages.getErrorMessage(app, -11));
		assertEquals(app.getString(R.string.ERR_GAME_FINISHED_I_WIN) + "  (106)", ErrorMessages.getErrorMessage(app, 106));
		assertEquals("ERROR 999", ErrorMessages.getErrorMessage(app, 999));
	}

	@Test
	public void sessionMergesOnlyGivenValuesButAlwaysTheMessage()
	{
		SessionState s = new SessionState();
		UserInfo a = new UserInfo(), b = new UserInfo();
		a.sessionId = 5;
		a.userId = 7;
		a.nick = "Ann1";
		a.password = "p1";
		a.email = "ann@example.com";
		a.avatar = "A01";
		a.details = "es";
		a.motd = "hello";
		s.setCount(3);
		// invalidate zeroes the count and marks the session stale until updateInfo supplies info.
		s.invalidate();
		assertTrue(s.isStale());
		assertEquals(0, s.getCount());
		s.updateInfo(a);
		assertFalse(s.isStale());
		UserInfo kept = s.getInfo();
		b.nick = "Bob1";
		// b sets only a nick, so the merge changes that field on the same stored object and keeps
		// a's other values, while the message is still taken from b and reads empty.
		s.updateInfo(b);
		assertSame(kept, s.getInfo());
		assertEquals("5 7 Bob1 p1 ann@example.com A01 es", kept.sessionId + " " + kept.userId + " " + kept.nick + " "
				+ kept.password + " " + kept.email + " " + kept.avatar + " " + kept.details);
		assertEquals("", s.getMessage());
		assertEquals(5, s.getUserId());
	}

	@Test
	public void serverRepliesGiveTheirCodesAndOnlyFailuresAreRetried() throws Exception
	{
		// the stand-in never sends such replies: a canned one per call code
		Map<String, String> replies = new ConcurrentHashMap<>();
		Map<String, Integer> hits = new ConcurrentHashMap<>();
		HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		srv.createContext("/", x -> {
			// Paths look like /prefix/code, so after splitting on '/' the call code is at index 2,
			// behind an empty first part.
			String code = x.getRequestURI().getRawPath().split("/")[2];
			hits.merge(code, 1, Integer::sum);
			// A code with no canned reply would throw here, so every call the test makes needs an
			// entry.
			byte[] b = replies.get(code).getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		srv.start();
		String host = ServerClient.host;
		ServerClient.host = "127.0.0.1:" + srv.getAddress().getPort();
		try
		{
			replies.put("w09", "OK.");
			// OK. with no board lines leaves the board empty, which checkGame reports as 14.
			assertEquals("empty board reply", 14, ServerApi.checkGame(1, 2, new MemoryGame(), app, themes));
			replies.put("w12", "ERR20");
			assertEquals(20, ServerApi.abandonGame(1, 2));
			replies.put("w08", "HELLO");
			// HELLO, which is no known reply, gives -5 and hits shows it was requested three
			// times, while the ERR20 reply to w12 is taken after one request.
			assertEquals(-5, ServerApi.loadNearbyGames(1, "en", new ArrayList(), new StatusInfo()));
			assertEquals(Integer.valueOf(1), hits.get("w12"));
			assertEquals(Integer.valueOf(3), hits.get("w08"));
			// The second group's code has a letter in its digits, so loading stops with 11 after
			// two groups, whose prefixes are 0 for a code with no digits and the digits before en
			// for the other.
			replies.put("w06", "OK.;T=1;NUM=3|;T=2;C=en;S=1|;T=2;C=20240102en;S=3;UR=1;UP=9|;T=2;C=2024o102en;S=2");
			GroupList rl = new GroupList();
			assertEquals("a bad day code", 11, ServerApi.loadGroups(1, "en", rl));
			assertEquals(2, rl.groups.size());
			assertEquals(0, ((GameSummary) rl.groups.get(0)).codePrefix);
			assertEquals(20240102, ((GameSummary) rl.groups.get(1)).codePrefix);
		}
		finally
		{
			// Restored in finally so a failing assertion cannot leave later tests pointed at a
			// closed server.
			ServerClient.host = host;
			srv.stop(0);
		}
	}
}
