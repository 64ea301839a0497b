/*
 * Purchase screen for the premium upgrade. It shows a message that depends on the requested
 * feature and wires the buy and close buttons. When the app is already ad-free, it disables buying
 * and shows a different text instead of starting billing. Otherwise the billing manager is set up,
 * gets first look at activity results and is disposed in onDestroy.
 */
package com.dorreza.memoryonline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.DraviZo.AdManager;

	/**
	 * Holds the purchase screen as the nested class JDPInAppBuyActivity (binary name
	 * JDPInApp$JDPInAppBuyActivity, as the manifest lists it).
	 */
	public final class JDPInApp {

		public JDPInApp() {
		}

	public static class JDPInAppBuyActivity extends Activity {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			context = this;

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog theme is applied only on API 14 or higher.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				this.setTheme(R.style.My_Theme_HoloDialog);
			}
			setContentView(R.layout.inappbuy);


			UiStyler.applyTypeface(this, (ViewGroup)findViewById(R.id.LinearLayoutId));

			final Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String msg = "";
				// getInt returns 0 when the extra is missing, so only feature 1 replaces the
				// layout's text.
				if (extras.getInt("feature") == 1) {
					msg = getString(R.string.buy_premium_feature1);
				}
				if (msg.length() > 0) {
					TextView textView = (TextView)findViewById(R.id.Text1Id);
					if (textView != null) {
						textView.setText(msg);
					}
				}
			}

			Button butn;
			butn = (Button)findViewById(R.id.But1Id);
			butn.setOnClickListener(buyClickListener);
			butn = (Button)findViewById(R.id.But2Id);
			butn.setOnClickListener(closeClickListener);

			// When the app is ad-free, billing.setup is never called.
			if (AdManager.isAdFree()) {
				((Button)findViewById(R.id.But1Id)).setEnabled(false);
				((TextView)findViewById(R.id.Text1Id)).setText(getString(R.string.buy_premium_text2));
			} else {
				billing.setup(this, null, false);
			}
		}
		@Override
		public void onDestroy() {
			billing.dispose();
			super.onDestroy();
		}

		private View.OnClickListener buyClickListener = new BuyClickListener(this);
		private View.OnClickListener closeClickListener = new CloseBuyClickListener(this);

		@Override
		public void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The billing manager gets the result first; nothing else is done here with other
			// results.
			if (billing.handleActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}

		InAppBillingManager billing = new InAppBillingManager();
		Context context;
	}
	}
