/*
 * A thin write facade over PackageRuleDbImpl. insert forwards to saveApp and reports whether
 * SQLite returned a positive row id.
 */
package com.nq.mdm.dao.table;

import android.content.Context;

import com.nq.mdm.db.PackageRuleDbImpl;
import com.nq.mdm.model.AppItemModel;

/**
 * Write side of APP_ITEM: the apps of each list in APP_STRATEGY.
 */
public class AppItemDao extends PackageRuleDbImpl
{
	public AppItemDao(Context context)
	{
		super(context);
	}

	public boolean insert(AppItemModel model)
	{
		return saveApp(model);
	}

	/** Drops the apps of the white (1) and black (2) lists; exempt apps (3) stay. */
	public void clearLists()
	{
		// Only the type decides deletion, so rows of type 3 survive even when they share a list
		// number with a dropped list.
		db.delete(table, "STRATEGY_TYPE=? OR STRATEGY_TYPE=?", new String[] { "1", "2" });
	}
}
