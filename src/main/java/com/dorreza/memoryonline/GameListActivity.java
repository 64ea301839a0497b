/*
 * Shows the day groups loaded from the server for the current user and language. It also has back,
 * help and settings buttons and, unless the app is ad-free, a banner ad at the bottom. onCreate
 * wires the views and then starts GameListTask, which reports back through onGroupsLoaded. That
 * method refills, under lock, the list the adapter already wraps and then sets the adapter again.
 * The banner follows the activity's resume, pause and destroy.
 */
package com.dorreza.memoryonline;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.DraviZo.AdManager;
import com.DraviZo.LocaleUtils;
import com.google.android.gms.ads.AdView;
import com.dorreza.memoryonline.messages.ErrorMessages;

	public class GameListActivity extends Activity {

		public GameListActivity() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The locale is applied before the layout is inflated, so the inflated strings use it.
			LocaleUtils.applyLocale(this);

			// requestWindowFeature has to be called before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			final Intent intent = getIntent();

			this.setTheme(R.style.MyThemeNormal);
			setContentView(R.layout.gamelist);
			UiStyler.applyTypeface(this, (ViewGroup)findViewById(R.id.LinearLayoutId));

			Button button = (Button)this.findViewById(R.id.buttonBack);
			button.setOnClickListener(new FinishClickListener(this));

			final AppGlobal appGlobal = (AppGlobal)this.getApplicationContext();
			// Font codes 1 and 2 as mapped in AppGlobal.getTypeface.
			titleFont = appGlobal.getTypeface(this, 1);
			textFont = appGlobal.getTypeface(this, 2);

			// gameStats is created in AppGlobal.onCreate, which runs before any activity is
			// created.
			userId = appGlobal.gameStats.getUserId();

			// myAdView stays null when the app is ad-free, and the lifecycle methods below check
			// for that.
			boolean noAds = AdManager.isAdFree();
			if (!noAds) {
				myAdView = new AdView(this);
				myAdView.setAdUnitId(AdManager.getAdUnitId(150));
				myAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
				RelativeLayout layout = (RelativeLayout)findViewById(R.id.LinearLayoutId);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Pinned to the bottom of the root RelativeLayout.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				layout.addView(myAdView, layoutParams);

				com.google.android.gms.ads.AdRequest adRequest = AdManager.buildAdRequest();

				myAdView.loadAd(adRequest);
			}

			listView = (ListView)this.findViewById(R.id.ListViewId);
			// The adapter wraps groupList.groups itself, so onGroupsLoaded refills that list instead
			// of replacing it.
			gameListAdapter = new GameListAdapter(this, this, groupList.groups);

			listView.setAdapter(gameListAdapter);
			listView.setOnItemClickListener(itemClickListener);


			ImageButton imageButton = (ImageButton)findViewById(R.id.buttonHelp);
			imageButton.setOnClickListener(new GameListHelpClickListener(this));

			ImageButton imgButton = (ImageButton)findViewById(R.id.buttonSettings);
			imgButton.setOnClickListener(new SettingsClickListener(this));

			// Load the day groups
			final String lang = ((AppGlobal)getApplicationContext()).getLanguage(this);
			// The result comes back through onGroupsLoaded.
			GameListTask listTask = new GameListTask(this, userId, lang);
			listTask.disableCancel();
			listTask.show(this, getResources().getString(R.string.dialog_server_ranklist));
		}

		@Override
		protected void onResume() {
			super.onResume();
			if (myAdView != null) {
				myAdView.resume();
			}
		}
		@Override
		protected void onPause() {
			if (myAdView != null) {
				myAdView.pause();
			}
			super.onPause();
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}

		@Override
		public void onDestroy() {
			if (myAdView != null) {
				myAdView.destroy();
			}
			super.onDestroy();
		}

		@Override
		public void onBackPressed() {
			super.onBackPressed();
		}

		/**
		 * Code 0 means success: the loaded groups replace the list contents, and a null result
		 * keeps the old ones. Any other code shows its error message, and code 21 first
		 * invalidates the session stats. In every case the adapter is set again, so the list
		 * redraws from the current contents.
		 */
		final void onGroupsLoaded(int code, GroupList groups) {
			if (code == 0) {
				if (groups != null) {
					synchronized (lock) {
						groupList.groups.clear();
						groupList.groups.addAll(groups.groups);
					}
				}
			} else {
				if (code == 21) {
					AppGlobal appGlobal = (AppGlobal)getApplicationContext();
					appGlobal.gameStats.invalidate();
				}
				String resource = ErrorMessages.getErrorMessage(this, code);
				LocaleUtils.showMessage(this, resource);
			}
			synchronized (lock) {
				listView.setAdapter(gameListAdapter);
			}
		}
		public static String getDayTitle(int day) {
			return LocaleUtils.formatDate(day);
		}

		private AdapterView.OnItemClickListener itemClickListener = new GameItemClickListener(this);

		ListView listView;
		GameListAdapter gameListAdapter;
		Typeface titleFont, textFont;
		AdView myAdView = null;

		GroupList groupList = new GroupList();
		/**
		 * Guards groupList.groups and the adapter rebinding in onGroupsLoaded.
		 */
		Object lock = new Object();

		int userId = 0;
	}
