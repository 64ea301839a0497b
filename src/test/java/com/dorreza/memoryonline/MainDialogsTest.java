/*
 * Walks through the main screen's dialogs by tapping views and taking ShadowDialog's latest
 * dialog, then checks what each action left on screen, in the gamesets preferences and on the
 * server. Accounts are prepared through ServerApi: account() creates one with a chosen nick and
 * password, and saved() also stores it as the app's credentials so that start() logs in with it.
 * Server calls run off the main thread, so results are awaited with waitFor on dialog state or
 * toast text. relogin() forces a fresh login by invalidating the session before resuming. Some
 * tests build extra MainActivity instances to check what is shown only once.
 */
package com.dorreza.memoryonline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraviZo.LocaleUtils;
import com.DraviZo.server.ServerClient;
import com.DraviZo.server.UserInfo;
import com.dorreza.memoryonline.messages.ServerApi;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's dialogs (account, server message, language, help, privacy, back). */
@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest extends ServerFixture
{
	ActivityController<MainActivity> mc;
	MainActivity main;
	AppGlobal app;

	/** Starts the main screen and waits for the account and the game list. */
	void start()
	{
		mc = Robolectric.buildActivity(MainActivity.class).setup();
		main = mc.get();
		app = (AppGlobal) main.getApplicationContext();
		// Polled because the login and the room list load off the main thread.
		waitFor(() -> app.gameStats.getUserId() != 0 && app.gameStats.getItems().size() == 5);
	}

	/** Logs in again, as onResume does once the session went stale, with the saved nick and password. */
	void relogin()
	{
		// Without invalidating first, the resume would keep the current session and send no login.
		app.gameStats.invalidate();
		mc.pause().resume();
		waitFor(() -> !app.gameStats.isStale());
	}

	/** Taps the view and returns the latest dialog. */
	static Dialog tap(View v)
	{
		// performClick returns false when the view has no click listener, so a missing handler
		// fails here.
		assertTrue(v.performClick());
		return ShadowDialog.getLatestDialog();
	}

	static Dialog tap(Dialog d, int id)
	{
		return tap(d.findViewById(id));
	}

	/** Presses an alert dialog's button and lets its handler run. */
	static void press(Dialog d, int which)
	{
		((AlertDialog) d).getButton(which).performClick();
		// The button's handler may post work, and idling the looper runs it before the test
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Dialog d, int id, String s)
	{
		((EditText) d.findViewById(id)).setText(s);
	}

	static String text(View v)
	{
		return ((TextView) v).getText().toString();
	}

	static String string(int id)
	{
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String error(Dialog d, int id)
	{
		CharSequence e = ((EditText) d.findViewById(id)).getError();
		// Null when the field shows no error.
		return e == null ? null : e.toString();
	}

	static void waitToast(int id)
	{
		// String.valueOf turns a missing toast into "null", so startsWith fails instead of
		// throwing.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(string(id)));
	}

	static SharedPreferences prefs(String name)
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** The dialogs shown so far whose message starts with the string. */
	static List<Dialog> shown(int id)
	{
		// ShadowDialog keeps every dialog shown in the test, so the count grows across activity
		// instances.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith(string(id))).toList();
	}

	/** An account with nick, password, email nick@example.com and avatar A02 on the server. */
	static void account(String nick, String pw)
	{
		UserInfo u = new UserInfo();
		assertEquals(0, ServerApi.login("MEM", 1, u));
		// Renames the new account and sets the hashed password, the email and avatar A02; the
		// server must answer 0.
		assertEquals(0, ServerApi.updateAccount(u.userId, nick, u.password, LocaleUtils.hashPassword(pw),
				nick + "@example.com", "A02", u));
	}

	/** The same account saved as the app's credentials of an earlier run. */
	static void saved(String nick, String pw)
	{
		account(nick, pw);
		// The password is stored hashed, as the app keeps it.
		prefs("gamesets").edit().putString("nick", nick).putString("pass", LocaleUtils.hashPassword(pw)).commit();
	}

	@Test
	public void serverMessageShowsAndItsHighlightStaysCleared()
	{
		saved("Anna1", "secret1");
		start();
		TextView line = main.findViewById(R.id.txtInfo2Id);
		// The arrow prefix marks the server message as unread; opening it turns the line into the
		// plain label.
		assertTrue(text(line).startsWith("\u27A4"));
		Dialog d = tap(line);
		assertEquals("Anna1", text(d.findViewById(R.id.text)));
		assertEquals("Welcome to the test server", text(d.findViewById(R.id.textmotd)));
		assertSame(app.getAvatarScaled(main, "A02", 64),
				((BitmapDrawable) ((ImageView) d.findViewById(R.id.image)).getDrawable()).getBitmap());
		assertEquals(string(R.string.main_info_server), text(line));
		tap(d, R.id.dialogbut1);
		assertFalse(d.isShowing());
		// After a new login the label stays plain, so the read state outlives the session.
		relogin();
		assertEquals(string(R.string.main_info_server), text(line));
	}

	@Test
	public void editAccountStoresNickEmailPasswordAndAvatar()
	{
		start();
		Dialog d = tap(main.findViewById(R.id.imgUserAvatarId));
		// The edit dialog of a server-made account has no change-password button.
		assertNull(d.findViewById(R.id.But3Id));
		assertEquals("", text(d.findViewById(R.id.email)));
		type(d, R.id.username, "Bert1");
		type(d, R.id.email, "bert@example.com");
		type(d, R.id.password, "secret1");
		Dialog picker = tap(d, R.id.ButAvatarId);
		GridView grid = picker.findViewById(R.id.GridViewId);
		// Position 3 of the avatar grid must end up stored as A03.
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 0);
		assertFalse(picker.isShowing());
		tap(d, R.id.But1Id);
		waitFor(() -> !d.isShowing());
		assertEquals("Bert1", text(main.findViewById(R.id.imgUserNickId)));
		assertEquals("A03", app.gameStats.getInfo().avatar);
		assertEquals("Bert1", prefs("gamesets").getString("nick", ""));
		UserInfo u = new UserInfo();
		// Logging in with the new nick and the hashed password confirms that the server stored the
		// email and avatar.
		assertEquals(0, ServerApi.login(ServerClient.memPath, "Bert1", LocaleUtils.hashPassword("secret1"), "MEM", 1, u));
		assertEquals("bert@example.com", u.email);
		assertEquals("A03", u.avatar);
	}

	@Test
	public void editAccountRejectsShortNickAndBadEmail()
	{
		start();
		Dialog d = tap(main.findViewById(R.id.imgUserNickId));
		type(d, R.id.username, "abc");
		type(d, R.id.email, "bert@");
		type(d, R.id.password, "secret1");
		// A rejected form keeps the same dialog and opens no new one; the three-letter nick and
		// the email without a domain each get a field error.
		assertSame(d, tap(d, R.id.But1Id));
		assertEquals(string(R.string.dialog_err_chkusername), error(d, R.id.username));
		assertEquals(string(R.string.dialog_err_chkemail), error(d, R.id.email));
		assertNull(error(d, R.id.password));
		// Nothing was sent, so the nick is still the server-made one.
		assertEquals("Player1", app.gameStats.getInfo().nick);
	}

	@Test
	public void changePasswordIsUsedByTheNextLogin()
	{
		saved("Cleo1", "secret1");
		start();
		// Opens the options dialog and then the edit dialog from its first button; for a saved
		// account the edit dialog has no password field.
		Dialog d = tap(tap(main.findViewById(R.id.butUserOptions)), R.id.dialogbut1);
		assertNull(d.findViewById(R.id.password));
		assertEquals("Cleo1@example.com", text(d.findViewById(R.id.email)));
		Dialog p = tap(d, R.id.But3Id);
		type(p, R.id.passold, "secret1");
		type(p, R.id.passnew1, "newpass1");
		type(p, R.id.passnew2, "newpass2");
		// Mismatched new passwords are caught before any server call and reported by a toast.
		assertSame(p, tap(p, R.id.But1Id));
		assertEquals(string(R.string.dialog_userpassedit_notmatch), ShadowToast.getTextOfLatestToast());
		type(p, R.id.passold, "wrong1");
		type(p, R.id.passnew2, "newpass1");
		// Holding the server object's monitor keeps it from answering, so the cancel lands while
		// the request is still open; the change dialog stays up afterwards.
		synchronized (server)
		{
			// the server waits until the progress dialog is cancelled
			tap(p, R.id.But1Id).cancel();
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitToast(R.string.ERROR_CANCELLED);
		assertTrue(p.isShowing());
		// A retry with the wrong old password is rejected by the server and the dialog stays open.
		tap(p, R.id.But1Id);
		waitToast(R.string.ERR_USER_PASS_FAIL);
		assertTrue(p.isShowing());
		type(p, R.id.passold, "secret1");
		tap(p, R.id.But1Id);
		waitFor(() -> !p.isShowing());
		// Only the hashed new password is stored.
		assertEquals(LocaleUtils.hashPassword("newpass1"), prefs("gamesets").getString("pass", ""));
		// The next login uses the new password and must still yield the same nick.
		relogin();
		assertEquals("Cleo1", app.gameStats.getInfo().nick);
	}

	@Test
	public void loginAsAnotherAccount()
	{
		start();
		account("Dora1", "secret1");
		Dialog o = tap(main.findViewById(R.id.butUserOptions));
		Dialog l = tap(o, R.id.dialogbut2);
		type(l, R.id.username, "ab");
		// A two-letter nick fails the local check before any server call.
		assertSame(l, tap(l, R.id.But1Id));
		assertEquals(string(R.string.dialog_err_chkusername), error(l, R.id.username));
		type(l, R.id.username, "Dora1");
		type(l, R.id.password, "wrong1");
		tap(l, R.id.But1Id);
		waitToast(R.string.ERR_USER_LOGIN_ERROR);
		assertTrue(l.isShowing());
		type(l, R.id.password, "secret1");
		tap(l, R.id.But1Id);
		waitFor(() -> !l.isShowing());
		// User id 2 belongs to the account made by account(), after the app's own first account.
		assertEquals(2, app.gameStats.getUserId());
		// The options dialog, which is still open, shows the new nick as well.
		assertEquals("Dora1", text(o.findViewById(R.id.imgUserNickId)));
		assertEquals("Dora1", text(main.findViewById(R.id.imgUserNickId)));
		assertEquals("Dora1", prefs("gamesets").getString("nick", ""));
		assertEquals(LocaleUtils.hashPassword("secret1"), prefs("gamesets").getString("pass", ""));
	}

	@Test
	public void passwordReminder()
	{
		start();
		account("Emil1", "secret1");
		Dialog l = tap(tap(main.findViewById(R.id.butUserOptions)), R.id.dialogbut2);
		type(l, R.id.username, "Nobody1");
		// But3Id asks for a password reminder: an unknown nick gives an error toast and keeps the
		// dialog, and a known one closes it.
		tap(l, R.id.But3Id);
		waitToast(R.string.ERR_USER_NICK_NOTFOUND);
		assertTrue(l.isShowing());
		type(l, R.id.username, "Emil1");
		tap(l, R.id.But3Id);
		waitToast(R.string.dialog_loginpassword_sent);
		assertFalse(l.isShowing());
	}

	@Test
	public void languageIsStoredShownAndSent()
	{
		start();
		Dialog d = tap(main.findViewById(R.id.txtLabelLangId));
		int[] ids = {R.id.dialogbut1, R.id.dialogbut2, R.id.dialogbut3, R.id.dialogbut4, R.id.dialogbut5, R.id.dialogbut6};
		for (int id : ids)
		{
			// Each language button carries a flag bitmap as its left compound drawable.
			assertNotNull(((BitmapDrawable) ((Button) d.findViewById(id)).getCompoundDrawables()[0]).getBitmap());
		}
		assertEquals("Deutsch", text(d.findViewById(R.id.dialogbut4)));
		// Choosing the fourth button stores de and swaps the flag; after a new login the server
		// reports de in details.
		tap(d, R.id.dialogbut4);
		assertFalse(d.isShowing());
		assertEquals("de", prefs("gamesets").getString("lang", ""));
		assertSame(app.getFlag(main, "de", 16, 11),
				((BitmapDrawable) ((ImageView) main.findViewById(R.id.imgUserFlagId)).getDrawable()).getBitmap());
		relogin();
		assertEquals("de", app.gameStats.getInfo().details);
	}

	@Test
	public void helpOpensWhatsNewWhichShowsOncePerVersion()
	{
		start();
		// The what's new dialog shows on the first start and not for a second instance; the help
		// dialog's neutral button opens it again.
		assertEquals(1, shown(R.string.whatsnew_text).size());
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, shown(R.string.whatsnew_text).size());
		AlertDialog h = (AlertDialog) tap(main.findViewById(R.id.buttonHelp));
		assertEquals(string(R.string.help_text), shadowOf(h).getMessage().toString());
		press(h, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(2, shown(R.string.whatsnew_text).size());
	}

	@Test
	public void privacyPolicyShowsAtStartUntilAccepted()
	{
		start();
		// The privacy dialog shows on each start until its positive button is pressed; after that,
		// a third instance adds none.
		assertEquals(1, shown(R.string.privacy_text).size());
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(2, shown(R.string.privacy_text).size());
		press(shown(R.string.privacy_text).get(1), AlertDialog.BUTTON_POSITIVE);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(2, shown(R.string.privacy_text).size());
	}

	@Test
	public void backShowsTheDueRateOfferOtherwiseCloses()
	{
		start();
		main.onBackPressed();
		assertTrue(main.isFinishing());
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// After five score increments the rate offer is due, so back shows the offer dialog
		// instead of finishing.
		for (int i = 0; i < 5; i++) app.rateOffer.incrementScore();
		m.onBackPressed();
		assertFalse(m.isFinishing());
		AlertDialog r = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.offerratetitle), shadowOf(r).getTitle().toString());
	}
}
