/*
 * Gives each table class a writable handle on the shared database plus table-scoped query, count
 * and delete helpers. Each instance takes one database reference in its constructor and gives it
 * back in close. The closed flag inside the synchronized close releases that reference exactly
 * once, so repeat calls to close do nothing.
 */
package com.nq.mdm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * One table of mdm.db, reached through the shared DbHelper. Each DAO holds a reference on the
 * database until close(), so closing one DAO leaves the others open.
 */
public abstract class BaseDao
{
	protected final SQLiteDatabase db;
	protected final String table;
	private boolean closed;

	protected BaseDao(Context context, String table)
	{
		this.table = table;
		db = DbHelper.getInstance(context).getWritableDatabase();
		db.acquireReference();
	}

	/** Rows of this table in insertion order; selection takes ? placeholders. */
	protected final Cursor query(String selection, String... args)
	{
		// Null columns returns every column, which the readers need because they look each one up
		// by name.
		return db.query(table, null, selection, args, null, null, "_id ASC");
	}

	protected final int count(String selection, String... args)
	{
		return (int) DatabaseUtils.queryNumEntries(db, table, selection, args);
	}

	public void deleteAll()
	{
		db.delete(table, null, null);
	}

	public boolean isEmpty()
	{
		// true when the table has no rows at all, whatever their type.
		return count(null) == 0;
	}

	public synchronized void close()
	{
		if (!closed)
		{
			closed = true;
			db.releaseReference();
		}
	}
}
