/*
 * One page of items with its page index and page count.
 */
package com.nq.mdm.net.response.info;

import java.util.ArrayList;
import java.util.List;

public final class PagedList
{

    public int pageCount;
    public int pageIndex;
    public List items;

    public PagedList()
    {
        super();
        // Starts empty, so callers can add items without a null check.
        items = new ArrayList();
    }
}
