package com.DraviZo;

import android.app.ProgressDialog;
import android.content.Context;

import com.dorreza.memoryonline.R;

/**
 * Base for a task whose work() runs off the UI thread in a ProgressTaskRunner, with onStart and
 * onResult called on the UI thread. Each show or runWithoutDialog call runs work() once more.
 */
public abstract class ProgressTask {

	  protected ProgressDialog dialog = null;
	  protected Context context;
	  protected boolean visible = true;
	  
	  public ProgressTask() {
		  
	  }
	  
	  // Override this to run when the task starts
	  public void onStart() {
		  
	  }
	  
	  // Override this to do work in the background
	  public int work() {
		  
		  return 0;
	  }
	  
	  // Override this to handle the result of the task
	  public void onResult( int result ) {
		  
	  }
	  
	  private boolean notCancelable = false;
	  
	  // Do not allow this task to be cancelled
	  public final void disableCancel() {
		  notCancelable = true;
	  }
	  
	  // Show the progress dialog with the specified string
	  public final void show(Context ctx, String message) {
		  
		  visible = true;
		  
		  context = ctx;
		  
		  dialog = new ProgressDialog(context);
		  
		  ProgressTaskRunner runner = new ProgressTaskRunner(this, dialog);
		  
		  dialog.setIcon(R.drawable.iconinetserver);
		  dialog.setTitle(null);
		  dialog.setMessage(message);
		  dialog.setIndeterminate(true);
		  
		  // The cancel setting is read only here, so call disableCancel before show.
		  dialog.setCancelable(!notCancelable);
		  dialog.setOnCancelListener(new DialogCancelListener(this, runner));
		  
		  // An AsyncTask can be executed only once, so every run builds a new runner.
		  runner.execute(new String[0]);
	  }
	  
	  // Run the task again, reusing the current dialog if there is one
	  public final void runWithoutDialog() {
		  
		  visible = false;
		  
		  // Passes the dialog from the last show, if any; the runner shows any non-null dialog
		  // again.
		  ProgressTaskRunner runner = new ProgressTaskRunner(this, dialog);
		  
		  runner.execute(new String[0]);
	  }
	}
