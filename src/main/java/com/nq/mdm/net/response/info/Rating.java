/*
 * Holds two counters: a score and a unique count.
 */
package com.nq.mdm.net.response.info;

public final class Rating {
    public int cntUniq;
    public int score;

    /**
     * score and cntUniq both start at 0.
     */
    public Rating() {
        super();
    }
}
