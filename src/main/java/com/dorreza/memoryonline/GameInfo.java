package com.dorreza.memoryonline;

import java.util.ArrayList;

/**
 * One day's game results, filled field by field through copyFrom.
 */
public final class GameInfo {
	
	// the day (yyyymmdd)
	public int day = 0;

	// score
	public int score = 0;

	// true if the game is finished
	public boolean finished = false;
	
	// the code: the day followed by the language
	public String code = "";
	
	// number of players
	public int players = 0;
	
	// the user's points
	public int userPoints = 0;
	
	// the user's place
	public int userRank = 0;
	
	// nick of the day's best player
	public String best = "";
	
	// message
	public String message = "";

	// the day's games (GameResult)
	public ArrayList games = new ArrayList();

	// the day's ranking (Player)
	public ArrayList ranking = new ArrayList();
	
	public GameInfo() {
		
	}
	
	/**
	 * Resets every field, then copies from value, which must not be null. The lists keep
	 * their own instances and only receive value's entries. A null or empty source list leaves the
	 * matching list empty.
	 */
	public final void copyFrom(GameInfo value) {
		this.day = 0;
		this.score = 0;
		this.finished = false;
		this.code = "";
		this.players = 0;
		this.userPoints = 0;
		this.userRank = 0;
		this.best = "";
		this.message = "";
		this.games.clear();
		this.ranking.clear();
		this.day = value.day;
		this.score = value.score;
		this.finished = value.finished;
		this.code = value.code;
		this.players = value.players;
		this.userPoints = value.userPoints;
		this.userRank = value.userRank;
		this.best = value.best;
		this.message = value.message;

		// copy games
		if (value.games != null && value.games.size() > 0)
			this.games.addAll(value.games);
	
		// copy ranking
		if (value.ranking != null && value.ranking.size() > 0)
			this.ranking.addAll(value.ranking);
	}

}
