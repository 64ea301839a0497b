/*
 * Plain mutable record with public fields and no checks.
 */
package com.dorreza.memoryonline;

/**
 * One game of a day (w05): room title, players who joined it, the asked player's points. Both
 * constructors start own as false.
 */
public final class GameResult {
    
    // room title
    public String title = "";
    
    // players who joined the room
    public int players = 0;
    
    // points won in it
    public int points = 0;
    
	// true if the game is in the user's own list
	public boolean own = false;
    
	/**
	 * Sets the same values the field initializers already gave.
	 */
	public GameResult() {
		this.title = "";
		this.players = 0;
		this.points = 0;
		this.own = false;
	}
	
    /**
     * title is stored as given, so unlike with the default constructor it can be null.
     */
    public GameResult(String title, int players, int points) {
    	this.title = title;
    	this.players = players;
    	this.points = points;
		this.own = false;
    }

}
