package com.dorreza.memoryonline;

import java.util.ArrayList;
import java.util.Collections;

public final class PlayerList {

	public ArrayList players = new ArrayList();
	
	public PlayerList() {
		
	}
	
	/**
	 * Replaces the contents with new Player copies of each source entry, so later edits to these
	 * players do not touch the source. Only the fields listed here are copied.
	 */
	public final void copyFrom(PlayerList list) {
		this.players.clear();
		for (int ix = 0; ix < list.players.size(); ix++) {
			Player p = new Player();
			Player from = (Player)list.players.get(ix);
			p.place = from.place;
			p.id = from.id;
			p.category = from.category;
			p.name = from.name;
			p.avatarId = from.avatarId;
			p.points = from.points;
			p.active = from.active;
			p.lastRound = from.lastRound;
			p.done = from.done;

			this.players.add(p);
		}
	}

	/**
	 * Sorts the list in place using PlayerComparator.
	 */
	public final void sortPlayers() {
		Collections.sort(players, new PlayerComparator(this));
	}

}
