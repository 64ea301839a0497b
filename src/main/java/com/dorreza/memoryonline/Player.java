package com.dorreza.memoryonline;

/**
 * One player row as the server sends it (room players, scores and rankings); fields only.
 */
public final class Player {

	// in-game id (SI, I) and account id (UI, I)
	public int id, userId;

	// place (above 0 = finished or placed), points, games played, FT
	public int rank, points, games, ft;

	// nick and avatar code
	public String name = "", avatar = "";

	// true if the player left the room
	public boolean disconnected;
}
