package com.dorreza.memoryonline;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

/**
 * Loads the groups for the given user and language into groups under a progress dialog, then
 * passes the code and list to onGroupsLoaded.
 */
final class GameListTask extends ProgressTask {
	GroupList groups = new GroupList();
	final GameListActivity activity;
	final int userId;
	final String lang;
	GameListTask(GameListActivity pActivity, int pUserId, String pLang) {
		this.activity = pActivity;
		this.userId = pUserId;
		this.lang = pLang;
	}

	@Override
	public final void onStart() {
		UiStyler.applyDialogStyle(this.activity, this.dialog);
	}

	@Override
	public final int work() {
		return ServerApi.loadGroups(userId, lang, groups);
	}

	@Override
	public final void onResult(int result) {
		this.activity.onGroupsLoaded(result, this.groups);
	}

}
