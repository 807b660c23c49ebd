package com.nq.mdm.policy;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a single byte from the given stream on its own thread.
*/
final class StreamReader extends Thread {

    /** Input stream */
    private final DataInputStream input;

    /**
     * Create reader with given stream
     * @param input input stream
     */
    StreamReader(DataInputStream input) {
        this.input = input;
    }

    /**
     * Blocks until one byte arrives or the stream ends. The byte is discarded and an I/O error is
     * only printed.
     */
    @Override
    public final void run() {
        try {
            input.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
