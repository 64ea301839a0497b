package com.dorreza.memoryonline;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Displays the current user's profile info.
 */
public final class UserInfoDialog extends Dialog {
	public final MainActivity activity;

	public UserInfoDialog(final MainActivity activitySource) {
		super(activitySource);
		this.activity = activitySource;
	}

	/**
	 * Refresh info for current user in the user info dialog.
	 */
	public final void refreshUserInfo() {
		// Looks up views by id, so the content view must already be set. Called after a successful
		// login.
		UiStyler.setPlayerName(this.activity, (TextView) this.findViewById(R.id.imgUserNickId));
		UiStyler.setAvatar(this.activity, (ImageView) this.findViewById(R.id.imgUserAvatarId));
		UiStyler.setFlagImage(this.activity, (ImageView) this.findViewById(R.id.imgUserFlagId));
	}
}
