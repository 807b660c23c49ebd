/*
 * Looks up the provider by its authority through the package manager to confirm the manifest maps
 * that authority to MDMProvider. It then goes through a full row lifecycle on the msg table using
 * only ContentResolver calls: insert, update, query, then delete.
 */
package com.nq.mdm.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.PelnoZo.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The provider as the manifest declares it, through a ContentResolver. */
@RunWith(AppTestRunner.class)
public class MDMProviderTest {
    /**
     * The authority must match the one resolved below, or the resolver would find no provider.
     */
    private static final Uri MSG = Uri.parse("content://com.nq.mdm.provider.mdmprovider/msg");

    @Test
    public void declaredAndKeepsRowsOfATable() {
        ProviderInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.nq.mdm.provider.mdmprovider", 0);
        assertNotNull(info);
        assertEquals(MDMProvider.class.getName(), info.name);

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("FLOW_NUM", "f1");
        values.put("TYPE", 1);
        values.put("MSG", "hello");
        // The insert returns the table URI with the new row id appended, which parseId reads back.
        Uri row = resolver.insert(MSG, values);
        long id = ContentUris.parseId(row);
        assertTrue(id > 0);

        // The same values are reused with only MSG replaced. Updating through the row URI with no
        // selection changes exactly one row, so the provider limits the update to the id in the
        // URI.
        values.put("MSG", "changed");
        assertEquals(1, resolver.update(row, values, null, null));
        // The cursor is closed by try-with-resources, and the selection argument fills the
        // placeholder for FLOW_NUM.
        try (Cursor c = resolver.query(MSG, new String[] {"MSG"}, "FLOW_NUM=?", new String[] {"f1"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("changed", c.getString(0));
        }
        assertEquals(1, resolver.delete(row, null, null));
        // The unfiltered count of zero shows that the deleted row was the only one in the table.
        try (Cursor c = resolver.query(MSG, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
