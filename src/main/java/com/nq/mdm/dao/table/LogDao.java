/*
 * Adds no methods; it binds BaseDao to its table, so deleteAll, isEmpty and close make up its
 * interface.
 */
package com.nq.mdm.dao.table;

import android.content.Context;

import com.nq.mdm.db.BaseDao;

/**
 * The location log (table LOC_PATH, written by LocationHelper through MDMProvider); the wipe in
 * PushCommandManager.clearDatabases empties it.
 */
public class LogDao extends BaseDao
{
	public LogDao(Context context)
	{
		super(context, "LOC_PATH");
	}
}
