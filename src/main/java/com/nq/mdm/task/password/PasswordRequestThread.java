/*
 * Worker thread that calls requestPassword away from handler's thread and posts the result back
 * through handler.
 */
package com.nq.mdm.task.password;

final class PasswordRequestThread extends Thread
{
    final PasswordChangeTask owner;
    
    PasswordRequestThread(final PasswordChangeTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.handler.post(new PostResultRunnable(this, this.owner.requestPassword()));
    }
}
