/*
 * Holds one loaded ranking: its players in server order, the period's title, size and state, and
 * the user's own place. One object can serve load after load, because reset returns every field,
 * including the same entries list, to its empty value.
 */
package com.dorreza.memoryonline;

import java.util.ArrayList;

public final class Ranking {

	// kind asked (WHAT)
	public int what;
	
	// title
	public String title;
	
	// players (Player), as the server lists them
	public ArrayList entries = new ArrayList();
	
	// true if the period is over (CLOSED)
	public boolean closed;
	
	// players ranked in the period (TOT)
	public int total;
	
	// the user's own place, 0 when not listed
	public int ownRank;
	
	/**
	 * All fields are set through reset, so a new state matches a reset one.
	 */
	public Ranking() {
		reset();
	}
	
	/**
	 * The entries list is cleared in place rather than replaced.
	 */
	public final void reset() {
		this.what = 0;
		this.title = "";
		this.entries.clear();
		this.closed = false;
		this.total = 0;
		this.ownRank = 0;
	}

}
