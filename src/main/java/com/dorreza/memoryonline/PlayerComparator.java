package com.dorreza.memoryonline;

import java.util.Comparator;

final class PlayerComparator implements Comparator {

	/**
	 * local reference to the caller list
	 */
	final PlayerList list;

	PlayerComparator(PlayerList theList) {
		this.list = theList;
	}

	@Override
	public int compare(Object object1, Object object2) {
		Player p1 = (Player)object1;
		Player p2 = (Player)object2;

		int res = 0;

		// Placed players (place above 0) come before unplaced ones, and a lower place comes first.
		if (p1.rank > 0 || p2.rank > 0) {
			if (p1.rank == 0) {
				res = 1;
			} else if (p2.rank == 0) {
				res = -1;;
			} else {
				res = Integer.compare(p1.rank, p2.rank);
			}
		} else if ((p1.disconnected && !p2.disconnected) || (!p1.disconnected && p2.disconnected)) {
			// finished score (last)
			res = (p1.disconnected) ? 1 : -1;
		} else {
			// Among unplaced players with the same disconnected flag, more points come first; equal points
			// compare as 0.
			if (p1.rank == p2.rank && p1.points != p2.points) {
				res = (p1.points >= p2.points) ? -1 : 1;
			}  
		}

		return res;
	}

	
}
