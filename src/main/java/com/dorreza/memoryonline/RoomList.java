package com.dorreza.memoryonline;

import java.util.ArrayList;

/**
 * Holder for a list of rooms; the list starts out empty.
 */
public final class RoomList {

	// room list
	public ArrayList rooms = new ArrayList();
	
	public RoomList() {
	}
	
}
