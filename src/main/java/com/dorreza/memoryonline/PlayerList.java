/*
 * Holds the players of a game room and can replace its contents with copies of another list's
 * players or sort them.
 */
package com.dorreza.memoryonline;

import java.util.ArrayList;
import java.util.Collections;

public final class PlayerList {

	public ArrayList<Player> players = new ArrayList<Player>();
	
	public PlayerList() {
		
	}
	
	/**
	 * Each entry is rebuilt as a new Player, field by field, so the two lists hold separate Player
	 * objects. Any earlier entries are cleared first.
	 */
	public final void copyFrom(PlayerList list) {
		this.players.clear();
		for (int ix = 0; ix < list.players.size(); ix++) {
			Player p = new Player();
			Player from = (Player)list.players.get(ix);
			p.rank = from.rank;
			p.id = from.id;
			p.userId = from.userId;
			p.name = from.name;
			p.avatar = from.avatar;
			p.points = from.points;
			p.ft = from.ft;
			p.games = from.games;
			p.disconnected = from.disconnected;

			this.players.add(p);
		}
	}

	/**
	 * Ranked players come first by ascending rank, then connected before disconnected players,
	 * then more points first.
	 */
	public final void sortPlayers() {
		Collections.sort(players, new PlayerComparator(this));
	}

}
