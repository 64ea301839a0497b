/*
 * Passes a cancel of the progress dialog on to the runner, using cancel(false) so that a running
 * work() is not interrupted.
 */
package com.DraviZo;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	ProgressTask owner;
	ProgressTaskRunner runner;
	
	DialogCancelListener(ProgressTask task, ProgressTaskRunner taskRunner) {
		
		owner = task;
		runner = taskRunner;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		
		runner.cancel(false);
	}
}
