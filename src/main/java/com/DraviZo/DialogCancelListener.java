package com.DraviZo;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	ProgressTask owner;
	ProgressTaskRunner task;
	
	DialogCancelListener(ProgressTask t, ProgressTaskRunner r) {
		
		owner = t;
		task = r;
	}
	
	@Override
	public final void onCancel(DialogInterface arg0) {
		
		// False lets a running work() finish instead of interrupting its thread.
		task.cancel(false);
	}
}
