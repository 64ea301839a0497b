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
		if (p1.place > 0 || p2.place > 0) {
			if (p1.place == 0) {
				res = 1;
			} else if (p2.place == 0) {
				res = -1;;
			} else {
				res = (p1.place <= p2.place) ? -1 : 1;
			}
		} else if ((p1.done && !p2.done) || (!p1.done && p2.done)) {
			// finished score (last)
			res = (p1.done) ? 1 : -1;
		} else {
			// Among unplaced players with the same done flag, more points come first; equal points
			// compare as 0.
			if (p1.place == p2.place && p1.points != p2.points) {
				res = (p1.points >= p2.points) ? -1 : 1;
			}  
		}

		return res;
	}

	
}
