package com.dorreza.memoryonline;

/**
 * One row of the game list (a day's group of games), as ServerApi.loadGroups fills it.
 */
public final class GameSummary {

	// group code, its first 8 digits are the day
	public String code = "";

	// players (S) and best points (P)
	public int players, points;

	// the user's place and points
	public int userRank, userPoints;

	// the numeric day taken from the code
	public int codePrefix;
}
