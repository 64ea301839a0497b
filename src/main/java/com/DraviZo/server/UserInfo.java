/*
 * Plain mutable record with no logic except needsPassword. Its strings start empty rather than
 * null, and TextUtils.isEmpty treats a null email as empty as well.
 */
package com.DraviZo.server;

import android.text.TextUtils;

/**
 * The user record: a login or account reply of the server, and the current user of the session.
 */
public class UserInfo
	{
	public int sessionId;
	public int userId;
	public String nick = "";
	public String password = "";
	public String email = "";
	public String avatar = "";
	public String motd = "";
	public String details = "";

	/** True while the account has no email: the server made it and the user never set a password, so the account dialog asks for one. */
	public boolean needsPassword()
		{
		return TextUtils.isEmpty( email );
		}
	}
