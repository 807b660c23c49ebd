/*
 * Runs on the handler's thread and passes the worker's result to showResult of the
 * PasswordChangeTask that owns the thread.
 */
package com.nq.mdm.task.password;

final class PostResultRunnable implements Runnable
{
    final PasswordRequestThread thread;
    
    private final Integer result;
    
    PostResultRunnable(final PasswordRequestThread thread, final Integer result) {
        this.thread = thread;
        this.result = result;
    }
    
    @Override
    public final void run() {
        this.thread.owner.showResult(this.result);
    }
}
