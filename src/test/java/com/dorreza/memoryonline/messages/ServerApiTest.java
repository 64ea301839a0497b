/*
 * Tests of ServerApi and ServerClient against the in-process GameServer from ServerFixture: making
 * and logging in accounts, listing rooms, joining one to get a board, and passing chat between two
 * players. newAccount, rooms and join assert success themselves, so test bodies only check
 * results. Two tests point ServerClient.host elsewhere, one at a socket that sends half a reply
 * and one at a port where nothing listens.
 */
package com.dorreza.memoryonline.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.DraviZo.server.ServerClient;
import com.DraviZo.server.UserInfo;
import com.dorreza.memoryonline.GameRoom;
import com.dorreza.memoryonline.MenuEntry;
import com.dorreza.memoryonline.MenuList;
import com.dorreza.memoryonline.PlayerList;
import com.dorreza.memoryonline.ServerFixture;
import com.dorreza.memoryonline.StatusInfo;
import com.dorreza.memoryonline.memory.BoardCell;
import com.dorreza.memoryonline.memory.MemoryGame;
import com.dorreza.memoryonline.memory.ThemeBitmaps;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's server calls (ServerApi, ServerClient) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest extends ServerFixture
{
	private static UserInfo newAccount()
	{
		UserInfo u = new UserInfo();
		assertEquals(0, ServerApi.login("MEM", 1, u));
		return u;
	}

	private static ArrayList<GameRoom> rooms(int userId, StatusInfo si)
	{
		ArrayList<GameRoom> games = new ArrayList<>();
		assertEquals(0, ServerApi.loadNearbyGames(userId, "en", games, si));
		return games;
	}

	private static MemoryGame join(int userId, GameRoom room)
	{
		room.board = new MemoryGame();
		assertEquals(0, ServerApi.checkGame(userId, room.gameId, room.board, RuntimeEnvironment.getApplication(), new ThemeBitmaps()));
		return room.board;
	}

	@Test
	public void newAccountLogsIn()
	{
		UserInfo made = newAccount();
		assertTrue(made.userId > 0);
		assertEquals("Player" + made.userId, made.nick);
		assertEquals("Welcome to the test server", made.motd);

		UserInfo in = new UserInfo();
		// Logging in with the new nick and password returns the same ids and password, so the
		// account is reused rather than made again.
		assertEquals(0, ServerApi.login(ServerClient.memPath, made.nick, made.password, "MEM", 1, in));
		assertEquals(made.userId, in.userId);
		assertEquals(made.sessionId, in.sessionId);
		assertEquals(made.password, in.password);
	}

	@Test
	public void gameListThenJoinBuildsBoardOfTwins()
	{
		UserInfo u = newAccount();
		// A second account exists before the listing, after which the status code is expected to
		// be 2.
		newAccount();
		StatusInfo si = new StatusInfo();
		ArrayList<GameRoom> games = rooms(u.userId, si);
		assertEquals(5, games.size());
		assertEquals(2, si.code);
		GameRoom room = games.get(0);
		assertTrue(room.gameId > 0 && room.multiplier >= 1 && room.multiplier <= 3);
		assertEquals(room.title, room.parameters.label);
		assertTrue(room.parameters.theme > 0);
		// Columns times rows equals twice the pairs, so every cell holds one card of a pair.
		assertEquals(room.parameters.columns * room.parameters.rows, room.parameters.pairs * 2);

		MemoryGame board = join(u.userId, room);
		assertEquals(room.parameters.columns, board.cards.length);
		assertEquals(room.parameters.rows, board.cards[0].length);
		Map<String, Integer> seen = new HashMap<>();
		for (BoardCell[] column : board.cards)
			for (BoardCell card : column)
			{
				assertFalse(card.content.isEmpty());
				seen.merge(card.content, 1, Integer::sum);
			}
		// There are as many distinct contents as pairs, and each appears exactly twice.
		assertEquals(room.parameters.pairs, seen.size());
		for (int n : seen.values())
			assertEquals(2, n);
	}

	@Test
	public void chatReachesTheOtherPlayer()
	{
		UserInfo a = newAccount(), b = newAccount();
		GameRoom room = rooms(a.userId, new StatusInfo()).get(0);
		join(a.userId, room);
		join(b.userId, room);

		// The line mixes ';', '|', '=', '/' and accented letters, so it must pass the request and
		// reply encoding unchanged.
		String line = "Hola; ¿qué tal? |=/";
		// Player a sends the line through loadMessages; b passes an empty string to only read, and
		// gets both players and one message whose value is a's id.
		assertEquals(0, ServerApi.loadMessages(a.userId, room.gameId, line, new PlayerList(), new MenuList()));
		PlayerList pl = new PlayerList();
		MenuList chat = new MenuList();
		assertEquals(0, ServerApi.loadMessages(b.userId, room.gameId, "", pl, chat));
		assertEquals(2, pl.players.size());
		assertEquals(1, chat.entries.size());
		MenuEntry me = (MenuEntry) chat.entries.get(0);
		assertEquals(a.userId, me.value);
		assertEquals(line, me.text);
	}

	@Test
	public void aReplyCutShortIsAnIoErrorNotAnAnswer() throws Exception
	{
		// each try gets the first chunk of a reply, then the connection drops
		try (ServerSocket cut = new ServerSocket(0))
		{
			new Thread(() -> {
				while (true)
					try (Socket s = cut.accept())
					{
						s.getInputStream().read(new byte[4096]);
						// The reply announces a 15-byte chunk, sends it, then closes without the
						// final zero chunk, so the body is never complete.
						s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nf\r\nOK.;SESSIONID=5\r\n".getBytes());
					}
					catch (IOException e)
					{
						return;
					}
			}).start();
			ServerClient.host = "127.0.0.1:" + cut.getLocalPort();
			UserInfo u = new UserInfo();
			// The cut reply gives -2 and leaves sessionId at 0, though its only chunk carries a
			// session id.
			assertEquals(-2, ServerApi.login(ServerClient.memPath, "Player1", "abcd", "MEM", 1, u));
			assertEquals(0, u.sessionId);
		}
	}

	@Test
	public void missingArgumentGives11WithoutRequest()
	{
		// nothing listens here: a request sent would end in an IO error, not 11
		ServerClient.host = "127.0.0.1:1";
		UserInfo u = new UserInfo();
		// A zero argument here, then an empty password and an empty language, are refused with 11,
		// and the output objects stay untouched.
		assertEquals(11, ServerApi.login("MEM", 0, u));
		assertEquals(0, u.userId);
		assertEquals(11, ServerApi.login(ServerClient.memPath, "Player1", "", "MEM", 1, u));
		ArrayList<GameRoom> games = new ArrayList<>();
		assertEquals(11, ServerApi.loadNearbyGames(1, "", games, new StatusInfo()));
		assertTrue(games.isEmpty());
		assertEquals(11, ServerApi.checkGame(1, 0, new MemoryGame(), null, null));
	}
}
