/*
 * Robolectric tests of the settings screen, the no-ads buy screen and the ad banners, run against
 * the in-process server from ServerFixture. startMain builds MainActivity and waits for the login
 * and the items; open, click and choose then drive screens the way taps would. Ad and billing
 * state lives in static fields of AdManager and BillingHelper, so noAdsNotOwned resets it around
 * every test.
 */
package com.dorreza.memoryonline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraviZo.AdManager;
import com.dorreza.memoryonline.billing.BillingHelper;
import com.dorreza.memoryonline.memory.GameSettings;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (share, rate, privacy), the no-ads purchase screen and the banners, with the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPurchaseTest extends ServerFixture
{
	MainActivity main;

	/** Not ad-free, nothing sold or owned: static state is cleared before and after each test. */
	@Before
	@After
	public void noAdsNotOwned() throws Exception
	{
		// The fields are private statics reached by reflection; without the reset a purchase in
		// one test would leave later tests ad-free.
		Field f = AdManager.class.getDeclaredField("adFree");
		f.setAccessible(true);
		f.set(null, false);
		for (String n : new String[] {"forSale", "owned"})
		{
			f = BillingHelper.class.getDeclaredField(n);
			f.setAccessible(true);
			Object o = f.get(null);
			// Each field may be a Map or a Collection, and both are emptied in place rather than
			// replaced.
			if (o instanceof Map) ((Map) o).clear(); else ((Collection) o).clear();
		}
	}

	MainActivity startMain()
	{
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppGlobal app = (AppGlobal) main.getApplication();
		// The main screen is only usable once the login has given a non-zero user id and five
		// items are loaded, the same condition Start waits on.
		waitFor(() -> app.gameStats.getUserId() != 0 && app.gameStats.getItems().size() == 5);
		return main;
	}

	/** The screen the button of a starts, set up. */
	static <T extends Activity> T open(Activity a, int button, Class<T> c)
	{
		a.findViewById(button).performClick();
		// The click only records the intent on the shadow; the target activity is then built from
		// that intent so its extras reach it.
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(c, in).setup().get();
	}

	SettingsActivity settings()
	{
		SettingsActivity s = open(startMain(), R.id.buttonSettings, SettingsActivity.class);
		// Idling lets whatever the new screen posted during setup finish before a test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	/** Clicks the entry of the preference list, as a tap on its row does. */
	static void click(SettingsActivity s, String key)
	{
		ListView lv = s.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) == s.findPreference(key))
			{
				// Position and id are both i and no row view is passed; rows are matched by
				// identity with the Preference object.
				lv.performItemClick(null, i, i);
				return;
			}
		// Reached only when no row holds the key's preference, so the failure message names the
		// missing key.
		fail(key);
	}

	/** Picks a row of a list entry's dialog; the dismiss it posts to the dialog's window is done here. */
	static void choose(SettingsActivity s, String key, int row)
	{
		click(s, key);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(row);
		// Dismissing and idling here makes sure the dialog is gone before the next choose, so
		// getLatestAlertDialog then returns the new one.
		d.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The banner added to the root of a screen, or null. */
	static AdView banner(Activity a)
	{
		ViewGroup root = a.findViewById(R.id.LinearLayoutId);
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i) instanceof AdView)
			{
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) root.getChildAt(i).getLayoutParams();
				// A banner must also be pinned to the bottom of the root; a zero rule means
				// ALIGN_PARENT_BOTTOM is unset and the assertion fails.
				assertNotEquals(0, p.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
				return (AdView) root.getChildAt(i);
			}
		return null;
	}

	static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsStoreWhatTheGameReadsAndBackCloses()
	{
		SettingsActivity s = settings();
		// Each key is clicked once; after that the expected string below reads sounds,
		// keepScreenOn and animations false and solidBack true.
		for (String k : new String[] {"sounds", "keepscreenon", "animations", "solidback"}) click(s, k);
		choose(s, "barmode", 2);
		choose(s, "theme", 5);
		GameSettings g = new GameSettings();
		g.load(main);
		// Row 2 of barmode stores 2 while row 5 of theme stores 6, so theme values sit one above
		// their row.
		assertEquals("false 2 6 false false true", g.sounds + " " + g.barMode + " " + g.theme + " " + g.keepScreenOn + " " + g.animations + " " + g.solidBack);
		click(s, "button_back");
		assertTrue(s.isFinishing());

		// the lobby opens it too
		main.findViewById(R.id.gameId1).findViewById(R.id.butPlayGameId).performClick();
		LobbyGameActivity l = Robolectric.buildActivity(LobbyGameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		open(l, R.id.buttonSettings, SettingsActivity.class);
	}

	@Test
	public void shareSendsTheTextWithTheAppNameAsSubject()
	{
		SettingsActivity s = settings();
		click(s, "button_share_app");
		Intent c = shadowOf(s).getNextStartedActivity();
		// The share is wrapped in a chooser, so the ACTION_SEND intent is read from its
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, c.getAction());
		Intent send = c.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(s.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(s.getString(R.string.shareapptext)));
	}

	@Test
	public void rateOpensTheStoreOrTheWebPage()
	{
		SettingsActivity s = settings();
		String id = "details?id=" + s.getPackageName();
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + id));
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + id));
		// With checkActivities on, starting an intent nothing resolves fails, so the order
		// matters: first only the web URI resolves and is started, then with the store URI
		// registered too, that one is chosen.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(s.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		click(s, "button_rate_app");
		assertEquals(web.getData(), shadowOf(s).getNextStartedActivity().getData());
		shadowOf(s.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
		click(s, "button_rate_app");
		assertEquals(market.getData(), shadowOf(s).getNextStartedActivity().getData());
	}

	@Test
	public void privacyShowsThePolicyEveryTime()
	{
		SettingsActivity s = settings();
		// Run twice to show the dialog is built and shown again after the first is closed.
		for (int i = 0; i < 2; i++)
		{
			click(s, "button_privacy");
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(d.isShowing());
			assertEquals(s.getString(R.string.privacy_title), shadowOf(d).getTitle().toString());
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(d.isShowing());
		}
	}

	/**
	 * Builds the buy screen straight from an intent carrying the feature extra, so tests can pick
	 * the feature without going through the settings screen.
	 */
	JDPInApp.JDPInAppBuyActivity buyScreen(int feature)
	{
		Intent in = new Intent(RuntimeEnvironment.getApplication(), JDPInApp.JDPInAppBuyActivity.class).putExtra("feature", feature);
		return Robolectric.buildActivity(JDPInApp.JDPInAppBuyActivity.class, in).setup().get();
	}

	@Test
	public void buyFromTheSettingsEndsUnpaidUnlessSoldAndIsOffOnceAdFree()
	{
		SettingsActivity s = settings();
		click(s, "button_noads");
		Intent in = shadowOf(s).getNextStartedActivity();
		assertEquals(JDPInApp.JDPInAppBuyActivity.class.getName(), in.getComponent().getClassName());
		JDPInApp.JDPInAppBuyActivity b = Robolectric.buildActivity(JDPInApp.JDPInAppBuyActivity.class, in).setup().get();
		b.findViewById(R.id.But1Id).performClick();
		// Nothing is for sale yet, so the buy button ends in an error toast, and the second button
		// closes the screen.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing: "));
		b.findViewById(R.id.But2Id).performClick();
		assertTrue(b.isFinishing());
		assertEquals(b.getString(R.string.buy_premium_feature1), text(buyScreen(1), R.id.Text1Id));

		// sellForTest offers the item through BillingHelper, after which the same button reports
		// it bought.
		BillingHelper.sellForTest("noads01");
		buyScreen(0).findViewById(R.id.But1Id).performClick();
		assertEquals(b.getString(R.string.buy_premium_bought), ShadowToast.getTextOfLatestToast());

		// Once ad-free, the buy screen shows a different text and disables its buy button.
		AdManager.setAdFree();
		b = buyScreen(1);
		assertEquals(b.getString(R.string.buy_premium_text2), text(b, R.id.Text1Id));
		assertFalse(b.findViewById(R.id.But1Id).isEnabled());
	}

	/** The lobby, game list, ranks and results screens, as the main screen opens them. */
	Activity[] otherScreens()
	{
		main.findViewById(R.id.gameId1).findViewById(R.id.butPlayGameId).performClick();
		Intent lobby = shadowOf(main).getNextStartedActivity();
		// The results screen is built from a hand-made intent that carries its game code as an
		// extra.
		Intent results = new Intent(main, ShowGameActivity.class).putExtra("gamecode", "20240101en");
		return new Activity[] {Robolectric.buildActivity(LobbyGameActivity.class, lobby).setup().get(),
				open(main, R.id.butGameList, GameListActivity.class), open(main, R.id.butGameRank, RanksActivity.class),
				Robolectric.buildActivity(ShowGameActivity.class, results).setup().get()};
	}

	@Test
	public void bannersUntilTheNoAdsItemIsOwned()
	{
		startMain();
		assertEquals(View.VISIBLE, banner(main).getVisibility());
		for (Activity a : otherScreens()) assertNotNull(a.getLocalClassName(), banner(a));

		// bought on the buy screen; the next start of the main screen finds it
		BillingHelper.sellForTest("noads01");
		buyScreen(0).findViewById(R.id.But1Id).performClick();
		// Buying alone does not set the ad-free flag; it is picked up when the main screen starts
		// again.
		assertFalse(AdManager.isAdFree());
		startMain();
		assertTrue(AdManager.isAdFree());
		// After that start the activity holds no adView, yet its root still has a banner, now
		// GONE, while the other screens add none.
		assertNull(main.adView);
		assertEquals(View.GONE, banner(main).getVisibility());
		for (Activity a : otherScreens()) assertNull(a.getLocalClassName(), banner(a));
	}
}
