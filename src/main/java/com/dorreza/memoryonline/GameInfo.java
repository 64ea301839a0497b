package com.dorreza.memoryonline;

import java.util.ArrayList;

/**
 * Snapshot of one game's state, filled field by field through copyFrom.
 */
public final class GameInfo {
	
	// status
	public int status = 0;

	// score
	public int score = 0;

	// true if the game is finished
	public boolean finished = false;
	
	// name
	public String name = "";
	
	// number of players
	public int players = 0;
	
	// turn
	public int turn = 0;
	
	// time limit
	public int timeLimit = 0;
	
	// owner
	public String owner = "";
	
	// message
	public String message = "";

	// card ids
	public ArrayList cards = new ArrayList();

	// matched cards
	public ArrayList matchedCards = new ArrayList();
	
	public GameInfo() {
		
	}
	
	/**
	 * Resets every field, then copies from value, which must not be null. The card lists keep
	 * their own instances and only receive value's entries. A null or empty source list leaves the
	 * matching list empty.
	 */
	public final void copyFrom(GameInfo value) {
		this.status = 0;
		this.score = 0;
		this.finished = false;
		this.name = "";
		this.players = 0;
		this.turn = 0;
		this.timeLimit = 0;
		this.owner = "";
		this.message = "";
		this.cards.clear();
		this.matchedCards.clear();
		this.status = value.status;
		this.score = value.score;
		this.finished = value.finished;
		this.name = value.name;
		this.players = value.players;
		this.turn = value.turn;
		this.timeLimit = value.timeLimit;
		this.owner = value.owner;
		this.message = value.message;

		// copy cards
		if (value.cards != null && value.cards.size() > 0)
			this.cards.addAll(value.cards);
	
		// copy matched cards
		if (value.matchedCards != null && value.matchedCards.size() > 0)
			this.matchedCards.addAll(value.matchedCards);
	}

}
