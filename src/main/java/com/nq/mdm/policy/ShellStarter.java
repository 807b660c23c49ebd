package com.nq.mdm.policy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Starts an "su" process and hands the process and its streams to the
 * session. Failed attempts leave the session without a process.
*/
final class ShellStarter implements Runnable {

    /** Session that receives the process and its streams */
    final AccountManager session;

    /**
     * Create a shell starter with given session object
     * @param session session object
     */
    ShellStarter(AccountManager session) {
        this.session = session;
    }

    /**
     * Does nothing if the session already has a process and a stdin writer. Otherwise it always
     * publishes an outcome, with a null process when the attempt fails.
     */
    @Override
    public final void run() {
        // Both fields must be set for the session to count as started. A session holding only one
        // of them gets a fresh attempt.
        if (session.process != null && session.stdinWriter != null) {
            return;
        }

        Process process = null;
        DataOutputStream stdinWriter = null;
        DataInputStream stdoutReader = null;
        DataInputStream stderrReader = null;
        boolean isRoot = false;
        try {
            ProcessBuilder builder = new ProcessBuilder("su");
            // Error output is merged into stdout, so the error stream here always reads
            // end-of-stream.
            builder.redirectErrorStream(true);
            process = builder.start();
            stdinWriter = new DataOutputStream(process.getOutputStream());
            stdoutReader = new DataInputStream(process.getInputStream());
            stderrReader = new DataInputStream(process.getErrorStream());

            // Up to 5 checks with 100 ms sleeps between them, so a failing shell is given up after
            // about half a second plus check time.
            for (int i = 0; i < 5; ++i) {
                if (AccountManager.checkShell(
                        stdinWriter, stdoutReader, stderrReader)) {
                    isRoot = true;
                    break;
                }

                // wait a moment before checking the shell again
                Thread.sleep(100L);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including an interrupted sleep, counts as not root.
            isRoot = false;
        }

        // A missing stream or failed check closes stdout and stdin, destroys the process and hands
        // nulls for those three to the session.
        if ((process == null)
                || (stdoutReader == null)
                || (stdinWriter == null)
                || !isRoot) {
            if (stdoutReader != null) {
                try {
                    stdoutReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                stdoutReader = null;
            }
            if (stdinWriter != null) {
                try {
                    stdinWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                stdinWriter = null;
            }
            if (process != null) {
                process.destroy();
                process = null;
            }
            session.ready = false;
        } else {
            session.ready = true;
        }

        // All four fields are assigned inside the session monitor, so threads that synchronize on
        // the session see them together.
        synchronized (session) {
            session.process = process;
            session.stdoutReader = stdoutReader;
            session.stdinWriter = stdinWriter;
            session.stderrReader = stderrReader;

            // signal that the shell setup has finished
            AccountManager.notifyShellReady(session);
        }
    }

}
