/*
 * Tests the two-page message centre against server messages added per type, where page 0 holds
 * type 1 and page 1 holds type 2. Small helpers dig each page's list, unwrapped adapter and
 * empty-state views out of activity.pages. The first test fills the first page, loads the rest
 * through the footer, and deletes a row. The delete is expected to remove the row locally and send
 * 4011 with status "10". The second test makes loads fail and checks which page shows the error
 * and that tapping it loads again.
 */
package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.R;
import com.PelnoZo.WithServer;
import com.nq.mdm.net.response.info.MessageInfo;

import mdmserver.MdmServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The message centre: two pages of server messages (4010), load more, delete (4011). */
public class MsgCenterActivityTest extends WithServer {
    private static View page(MsgCenterActivity activity, int index) {
        return (View) activity.pages.get(index);
    }

    private static ListView list(MsgCenterActivity activity, int index) {
        return (ListView) page(activity, index).findViewById(R.id.listView_msg_list);
    }

    /**
     * The list adapter is wrapped in HeaderViewListAdapter because of the footer, so unwrapping it
     * keeps the count to messages only.
     */
    private static BaseAdapter rows(MsgCenterActivity activity, int index) {
        return (BaseAdapter) ((HeaderViewListAdapter) list(activity, index).getAdapter())
                .getWrappedAdapter();
    }

    private static String emptyText(MsgCenterActivity activity, int index) {
        return ((TextView) page(activity, index).findViewById(R.id.textView_empty)).getText().toString();
    }

    /**
     * A page counts as loaded once the refresh area is visible and the loading area is gone.
     */
    private static boolean loaded(MsgCenterActivity activity, int index) {
        return page(activity, index).findViewById(R.id.layout_empty_refresh).getVisibility() == View.VISIBLE
                && page(activity, index).findViewById(R.id.layout_empty_loading).getVisibility() == View.GONE;
    }

    @Test
    public void showsBothPagesLoadsTheNextPageAndDeletesAMessage() throws Exception {
        for (int i = 1; i <= 25; i++) {
            server.addMessage(1, "custom " + i);
        }
        server.addMessage(2, "system 1");
        MsgCenterActivity activity = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        // The first load shows at most 20 messages, newest first, so 25 custom messages leave 20
        // rows with "custom 25" on top.
        assertTrue(AppTestServer.idleUntil(() -> rows(activity, 0).getCount() == 20
                && rows(activity, 1).getCount() == 1, 10000));
        assertEquals("custom 25", ((MessageInfo) rows(activity, 0).getItem(0)).content);
        assertEquals("system 1", ((MessageInfo) rows(activity, 1).getItem(0)).content);

        activity.systemButton.performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(activity.systemButton.isSelected() && !activity.customButton.isSelected());

        // the footer loads the messages older than the last one shown, until none is left
        TextView footer = (TextView) list(activity, 0).findViewById(R.id.textView_footer);
        assertEquals(activity.getString(R.string.msg_center_load_more), footer.getText().toString());
        assertEquals(activity.getString(R.string.msg_center_load_finish),
                ((TextView) list(activity, 1).findViewById(R.id.textView_footer)).getText().toString());
        // The footer loads the remaining 5, so there are 25 rows with "custom 1" last, and the
        // footer switches to its finished text.
        list(activity, 0).findViewById(R.id.layout_footer).performClick();
        assertTrue(AppTestServer.idleUntil(() -> rows(activity, 0).getCount() == 25, 10000));
        assertEquals("custom 1", ((MessageInfo) rows(activity, 0).getItem(24)).content);
        assertEquals(activity.getString(R.string.msg_center_load_finish), footer.getText().toString());

        // The item is captured before the click so the test can check that a different item now
        // sits at position 3.
        MessageInfo doomed = (MessageInfo) rows(activity, 0).getItem(3);
        View row = rows(activity, 0).getView(3, null, list(activity, 0));
        row.findViewById(R.id.layout_del).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, rows(activity, 0).getCount());
        assertNotSame(doomed, rows(activity, 0).getItem(3));
        MdmServer.Request delete = server.awaitRequest(4011, 10000);
        assertEquals(doomed.uuid, delete.get("Uuid"));
        // A delete is reported as MessageStatus "10", while the alert confirmation sends "1".
        assertEquals("10", delete.get("MessageStatus"));
    }

    @Test
    public void emptyListShowsTheEmptyViewAndAServerErrorTheRetryView() throws Exception {
        // The two page loads race, so which page gets the failure is found afterwards from its
        // empty text.
        server.failNext(4010, 20, 0);
        MsgCenterActivity activity = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        String retry = activity.getString(R.string.msg_center_load_error_click_retry);
        String empty = activity.getString(R.string.msg_center_no_data_click_refresh);
        // both loads done: one page got the error, the other the empty list
        assertTrue(AppTestServer.idleUntil(() -> loaded(activity, 0) && loaded(activity, 1), 10000));
        int failed = retry.equals(emptyText(activity, 0)) ? 0 : 1;
        assertEquals(retry, emptyText(activity, failed));
        assertEquals(empty, emptyText(activity, 1 - failed));
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, page(activity, i).findViewById(R.id.layout_empty).getVisibility());
        }

        // tapping the retry view loads again
        server.addMessage(failed + 1, "after retry");
        page(activity, failed).findViewById(R.id.layout_empty_refresh).performClick();
        assertTrue(AppTestServer.idleUntil(() -> rows(activity, failed).getCount() == 1, 10000));
        assertEquals(View.GONE, page(activity, failed).findViewById(R.id.layout_empty).getVisibility());
    }
}
