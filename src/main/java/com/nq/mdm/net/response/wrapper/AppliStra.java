/*
 * Holds an app policy list and its version as plain public fields that other code fills and reads.
 */
package com.nq.mdm.net.response.wrapper;

import java.util.ArrayList;
import java.util.List;

public final class AppliStra {
    /**
     * Starts as an empty list, so callers can add items without a null check; version stays null.
     */
    public List items = new ArrayList();
    public String version;
}
