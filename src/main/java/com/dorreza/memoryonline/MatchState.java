package com.dorreza.memoryonline;

import java.util.ArrayList;

public final class MatchState {

	// game id
	public int gameId;
	
	// title
	public String title;
	
	// match entries
	public ArrayList entries = new ArrayList();
	
	// true if the match is started
	public boolean active;
	
	// current round
	public int round;
	
	// total moves
	public int moves;
	
	/**
	 * All fields are set through reset, so a new state matches a reset one.
	 */
	public MatchState() {
		reset();
	}
	
	/**
	 * The entries list is cleared in place rather than replaced.
	 */
	public final void reset() {
		this.gameId = 0;
		this.title = "";
		this.entries.clear();
		this.active = false;
		this.round = 0;
		this.moves = 0;
	}

}
