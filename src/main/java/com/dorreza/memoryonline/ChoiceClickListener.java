/*
 * Handles a tap on one of the language buttons in a popup. The tapped button's index in butList
 * picks the locale string at the same index in locList, which AppGlobal applies. The activity and,
 * when given, the user-info dialog then refresh their text, and the popup closes.
 */
package com.dorreza.memoryonline;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

/**
 * Language choice click listener
 *
 */
final class ChoiceClickListener implements View.OnClickListener
{
    final Button[] butList;
    final AppGlobal app;
    final MainActivity ac;
    final CharSequence[] locList;
    final UserInfoDialog dialogRef;
    final Dialog popDialog;
    
    ChoiceClickListener(Button[] butList, AppGlobal app, MainActivity ac, CharSequence[] locList, UserInfoDialog dialogRef, Dialog popDialog)
    {
        super();
        
        this.butList = butList;
        this.app = app;
        this.ac = ac;
        this.locList = locList;
        this.dialogRef = dialogRef;
        this.popDialog = popDialog;
        
    }

    @Override
    public final void onClick(View v) 
    {
        // Buttons are matched by view id, so locList must be parallel to butList and at least as
        // long; a click whose id is not in butList changes nothing but still dismisses the popup.
        int i = 0;
        while (i < butList.length)
        {
            if (v.getId() == butList[i].getId())
            {
                app.setLanguage(ac, locList[i].toString());
                ac.refreshUserInfo();
                if (dialogRef != null)
                {
                    dialogRef.refreshUserInfo();
                }
                break;
            }
            
            i++;
        }
        
        popDialog.dismiss();
        
    }
    
    
}
