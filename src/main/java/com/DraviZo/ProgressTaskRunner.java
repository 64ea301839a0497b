/*
 * Runs a ProgressTask's work() on an AsyncTask background thread. The dialog is shown before the
 * work and dismissed after it. The result, or -6 if the task was cancelled, then goes to onResult
 * on the UI thread.
 */
package com.DraviZo;

import android.app.ProgressDialog;
import android.os.AsyncTask;

final class ProgressTaskRunner extends AsyncTask<String, Integer, Integer> {
    ProgressDialog dialog;
    ProgressTask owner;
    
    @Override
    protected final Integer doInBackground(String... params) {
    	
        return owner.work();
    }

    @Override
    protected final void onPostExecute(Integer result) {
    	
        // The dialog is null when runWithoutDialog runs before any show(). A failed dismiss is
        // swallowed so that onResult is still called.
        if(dialog != null)
	        try {
	        	
	            dialog.dismiss();
	            dialog = null;
	        } catch (Exception ignored) { }
	        
        owner.onResult(isCancelled() ? -6 : result);
    }

    // A cancelled task gets onCancelled instead of onPostExecute, so it reports -6 the same way.
    @Override
    protected final void onCancelled(Integer result) {
        onPostExecute(result);
    }

    ProgressTaskRunner(ProgressTask task, ProgressDialog progressDialog) {
    	super();
        owner = task;
        dialog = progressDialog;
    }

    @Override
    protected final void onPreExecute() {
    	
    	if(dialog != null)
    		dialog.show();
        
        owner.onStart();
    }
}
