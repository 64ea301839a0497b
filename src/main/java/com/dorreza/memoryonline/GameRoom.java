package com.dorreza.memoryonline;

import com.dorreza.memoryonline.memory.MemoryGame;
import com.dorreza.memoryonline.memory.MemoryParameters;

/**
 * Holder for one game room's summary values, parameters, board and player and detail lists.
 */
public final class GameRoom {

	// game id (GID)
	public int gameId = 0;

	// title
	public String title = "";

	// seconds from timestamp to the start (GSEC)
	public int startDelay = 0;

	// date and time
	public long timestamp = 0;

	// number of players of the game
	public int playerCount = 0;

	// points multiplier
	public int multiplier = 0;

	// if the game has started
	public boolean started = false;

	// game and player parameters
	public MemoryParameters parameters = new MemoryParameters();

	public MemoryGame board = null;

	public PlayerList players = null;
	public MenuList details = null;

	/**
	 * The byte argument is ignored. This constructor creates empty player and detail lists, which
	 * the no-argument one leaves null.
	 */
	public GameRoom(byte special) {
		this.players = new PlayerList();
		this.details = new MenuList();
	}

	public GameRoom() {
	}
}
