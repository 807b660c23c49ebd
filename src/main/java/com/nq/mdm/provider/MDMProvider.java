/*
 * Exposes eight SQLite tables through one content provider, with a collection URI and a single-row
 * "/#" URI for each table. Every operation turns the UriMatcher code into an index into
 * tableNames, so even indices address a whole table and odd indices address one row by _id. All of
 * them get the database from the helper stored in onCreate. Writes then notify observers of the
 * request URI, and query registers its cursor on that URI so those notifications reach it.
 */
package com.nq.mdm.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.nq.mdm.db.DbHelper;

public class MDMProvider extends ContentProvider
{
    /**
     * NO_MATCH makes match() return -1 for unregistered URIs, which becomes index -2 and fails
     * every range check below.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    
    // Indexed by (match code - 1); odd indices are the single-row "/#" URIs
    private static final String tableNames[] = new String[] {
        "POLICY_HISTORY", "POLICY_HISTORY", "POLICY_INFO", "POLICY_INFO", "VPN_LIST", "VPN_LIST", "CERT_HISTORY", "CERT_HISTORY", "DATA_MANAGE", "DATA_MANAGE", "MSG", "MSG", "LOC_PATH", "LOC_PATH", "LOC_PATH_CONFIG", "LOC_PATH_CONFIG"
    };
    
    /**
     * Assigned in onCreate and used by every other method, which relies on the platform calling
     * onCreate before any query or write.
     */
    private SQLiteOpenHelper dbHelper;
    
    static {
        // Codes must stay consecutive pairs starting at 1, in the same order as tableNames. For
        // example, "vpnlist/7" matches 6, giving index 5, which selects VPN_LIST and, being odd, a
        // single row. A new table needs both URIs appended here and both names appended to the
        // array.
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "policyhistories", 1);
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "policyhistories/#", 2);
        
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "policyinfos", 3);
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "policyinfos/#", 4);
        
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "vpnlist", 5);
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "vpnlist/#", 6);
        
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "cerhistories", 7);
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "cerhistories/#", 8);
        
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "data", 9);
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "data/#", 10);
        
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "msg", 11);
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "msg/#", 12);
        
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "locpath", 13);
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "locpath/#", 14);
        
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "locpathconfig", 15);
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "locpathconfig/#", 16);
    }
    
    @Override
    public int delete(final Uri uri, String where, String[] whereArgs)
    {
    
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Subtracting one maps codes 1..16 onto array indices 0..15.
        final int tableIndex = uriMatcher.match(uri) - 1;
        int count = 0;
        
        if (tableIndex < 0 || tableIndex >= tableNames.length)
        {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        // For a row URI such as "policyhistories/12", segment 1 is "12". The caller's clause is
        // wrapped in parentheses so its OR terms cannot reach past that row: "a=1 OR b=2" becomes
        // "_id=12 AND (a=1 OR b=2)".
        if (tableIndex % 2 == 1)
        {
            final String noteId = uri.getPathSegments().get(1);
            count =
                db.delete(tableNames[tableIndex], "_id=" + noteId
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
        }
        else
        {
            count = db.delete(tableNames[tableIndex], where, whereArgs);
        }
        
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        
        return count;
    }
    
    @Override
    public String getType(final Uri uri)
    {
        // Reports no MIME type for any URI.
        return null;
    }
    
    @Override
    public Uri insert(final Uri uri, final ContentValues initialValues)
    {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int tableIndex = uriMatcher.match(uri) - 1;
        
        // Here an unknown URI raises SQLException, while delete, query and update raise
        // IllegalArgumentException.
        if (tableIndex < 0 || tableIndex >= tableNames.length)
        {
            throw new SQLException("Failed to insert row into " + uri);
        }
        
        // db.insert returns -1 when the insert fails. Requiring a value above zero also treats a
        // rowid of 0 as failure.
        final long rowId = db.insert(tableNames[tableIndex], null, initialValues);
        if (rowId > 0)
        {
            // Appends the new rowid to the request URI. For example, ".../msg" with rowid 9
            // becomes ".../msg/9", which matches code 12 and so addresses that row in later calls.
            final Uri notesUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(notesUri, null);
            return notesUri;
        }
        
        throw new SQLException("Failed to insert row into " + uri);
    }
    
    @Override
    public boolean onCreate()
    {
        // Uses the shared DbHelper instance; returning true reports that the provider loaded.
        dbHelper = DbHelper.getInstance(getContext());
        return true;
    }
    
    @Override
    public Cursor query(final Uri uri, final String[] projection,
        final String selection, final String[] selectionArgs, final String sortOrder)
    {
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        
        final int tableIndex = uriMatcher.match(uri) - 1;
        if (tableIndex < 0 || tableIndex >= tableNames.length)
        {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        if (tableIndex % 2 == 1)
        {
            // The builder combines this restriction with the caller's selection, so a row URI
            // never returns other rows.
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));
        }
        
        qb.setTables(tableNames[tableIndex]);
        
        String orderBy;
        // A null or empty sortOrder falls back to ascending _id.
        if (TextUtils.isEmpty(sortOrder))
        {
            orderBy = "_id ASC";
        }
        else
        {
            orderBy = sortOrder;
        }
        
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final Cursor c =
            qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // The cursor also observes descendants of the URI, so a change notified on ".../msg/9"
        // reaches a cursor opened on ".../msg".
        c.setNotificationUri(getContext().getContentResolver(), uri);
        
        return c;
    }
    
    @Override
    public int update(final Uri uri, final ContentValues values, String where,
        final String[] whereArgs)
    {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int tableIndex = uriMatcher.match(uri) - 1;
        int count = 0;
        
        if (tableIndex < 0 || tableIndex >= tableNames.length)
        {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        // Same row handling as delete: the _id from the URI is ANDed with the caller's
        // parenthesised clause.
        if (tableIndex % 2 == 1)
        {
            final String segment = uri.getPathSegments().get(1);
            count =
                db.update(tableNames[tableIndex], values, "_id=" + segment
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
        }
        else
        {
            count = db.update(tableNames[tableIndex], values, where, whereArgs);
        }
        
        // Like delete, this notifies even when the count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        
        return count;
    }
    
}
