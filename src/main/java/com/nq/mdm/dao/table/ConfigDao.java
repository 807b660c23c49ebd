/*
 * Adds no methods of its own; it binds BaseDao to its table, so deleteAll, isEmpty and close are
 * its whole interface.
 */
package com.nq.mdm.dao.table;

import android.content.Context;

import com.nq.mdm.db.BaseDao;

/**
 * The trajectory config (table LOC_PATH_CONFIG, written by cmd 33 through MDMProvider); the wipe
 * in PushCommandManager.clearDatabases empties it.
 */
public class ConfigDao extends BaseDao
{
	public ConfigDao(Context context)
	{
		super(context, "LOC_PATH_CONFIG");
	}
}
