package com.dorreza.memoryonline;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

/**
 * Loads the groups for the given list type and name into params under a progress dialog, then
 * passes the code and list to onRankLoaded.
 */
final class GameListTask extends ProgressTask {
	RoomList params = new RoomList();
	final GameListActivity activity;
	final int listType;
	final String listName;
	GameListTask(GameListActivity pActivity, int pListType, String pListName) {
		this.activity = pActivity;
		this.listType = pListType;
		this.listName = pListName;
	}

	@Override
	public final void onStart() {
		UiStyler.applyDialogStyle(this.activity, this.dialog);
	}

	@Override
	public final int work() {
		return ServerApi.loadGroups(listType, listName, params);
	}

	@Override
	public final void onResult(int k) {
		this.activity.onRankLoaded(k, this.params);
	}

}
