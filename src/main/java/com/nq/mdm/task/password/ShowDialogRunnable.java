/*
 * Posted by start so that showProgress, which creates the dialog, runs on handler's thread.
 */
package com.nq.mdm.task.password;

final class ShowDialogRunnable implements Runnable
{
    final PasswordChangeTask owner;
    
    ShowDialogRunnable(final PasswordChangeTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.showProgress();
    }
}
