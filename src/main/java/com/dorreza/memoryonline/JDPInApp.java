package com.dorreza.memoryonline;

	/**
	 * Has no members besides the constructor; its name prefixes JDPInApp$JDPInAppBuyActivity.
	 */
	public final class JDPInApp {

		public JDPInApp() {
		}
	}
