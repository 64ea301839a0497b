package com.dorreza.memoryonline;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

// Back-ground task to change account nick in server
final class ChangeNameTask extends ProgressTask {

    /**
     * The owner gets the result callback and supplies the context for styling the dialog.
     */
    final PasswordEditDialog owner;

    final int appId;
    final String oldName;
    final String newName;

    ChangeNameTask(PasswordEditDialog owner, int appId, String oldName, String newName) {

        this.owner = owner;
        this.appId = appId;
        this.oldName = oldName;
        this.newName = newName;
    }

    @Override
    public final void onStart() {

        UiStyler.applyDialogStyle(owner.getContext(), dialog);

    }

    @Override
    public final int work() {

        // Returns 11 without a request when appId is 0 or either name is empty.
        return ServerApi.changeNick(appId, oldName, newName);

    }

    @Override
    public final void onResult(int result) {

        // Hands back the requested new name whatever the result, so the owner must check result
        // before applying it.
        owner.onResult(result, newName);
    }

}
