/*
 * Holder of a raw ArrayList, so readers must cast each element to GameSummary.
 */
package com.dorreza.memoryonline;

import java.util.ArrayList;

/**
 * Holder for the game list's day groups (GameSummary); the list starts out empty.
 */
public final class GroupList {

	// group list
	public ArrayList groups = new ArrayList();
	
	public GroupList() {
	}
	
}
