/*
 * Dialog button handler that ignores which button was pressed and, on each click, opens a new
 * DialogHost dialog for the stored activity.
 */
package com.dorreza.memoryonline;

import android.app.Activity;
import android.content.DialogInterface;

import com.DraviZo.DialogHost;

/**
* Show Dialog Click Listener
*/

final class ShowDialogClickListener implements DialogInterface.OnClickListener
{
    final Activity ac;

    ShowDialogClickListener(Activity ac)
    {
        super();

        this.ac = ac;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        DialogHost dialogInfo = new DialogHost(ac);
        dialogInfo.createDialog().show();
        
    }
}
