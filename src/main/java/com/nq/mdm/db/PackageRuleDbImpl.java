/*
 * Maps AppItemModel to rows of the app table and back. saveApp writes one row, and readers select
 * by list id, by package and type, or count whitelist rows. All reads go through read, which
 * AppItemDao inherits, and return rows oldest first.
 */
package com.nq.mdm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nq.mdm.dao.PackageRuleDao;
import com.nq.mdm.model.AppItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of each list in APP_STRATEGY (table APP_ITEM).
 */
public class PackageRuleDbImpl extends BaseDao implements PackageRuleDao
{
	public PackageRuleDbImpl(Context context)
	{
		super(context, "APP_ITEM");
	}

	@Override
	public int countWhitelistApps()
	{
		// Counts app rows, not lists: three apps in one whitelist give 3.
		return count("STRATEGY_TYPE=?", "1");
	}

	@Override
	public List<AppItemModel> getAppsOfList(int strategyId)
	{
		// Matches STRATEGY_ID, which is stored in a separate column from STRATEGY_NO, so the two
		// values must not be mixed up.
		return read("STRATEGY_ID=?", String.valueOf(strategyId));
	}

	@Override
	public List<AppItemModel> queryApps(String pkgName, int strategyType)
	{
		// An app on two lists of the same type yields two models.
		return read("PKG_NAME=? AND STRATEGY_TYPE=?", pkgName, String.valueOf(strategyType));
	}

	@Override
	public boolean saveApp(AppItemModel appModel)
	{
		ContentValues values = new ContentValues();
		values.put("STRATEGY_ID", appModel.getStrategyId());
		values.put("STRATEGY_NO", appModel.getStrategyNo());
		values.put("STRATEGY_TYPE", appModel.getStrategyType());
		values.put("APP_ID", appModel.getAppId());
		values.put("VERSION", appModel.getVersion());
		values.put("PKG_NAME", appModel.getPkgName());
		values.put("APP_NAME", appModel.getAppName());
		// There is no duplicate check, so saving the same app twice stores two rows. The > 0 turns
		// insert's -1 failure result into false.
		return db.insert(table, null, values) > 0;
	}

	protected final List<AppItemModel> read(String selection, String... args)
	{
		List<AppItemModel> list = new ArrayList<AppItemModel>();
		Cursor cursor = query(selection, args);
		try
		{
			while (cursor.moveToNext())
			{
				AppItemModel model = new AppItemModel();
				model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				model.setStrategyId(cursor.getInt(cursor.getColumnIndex("STRATEGY_ID")));
				model.setStrategyNo(cursor.getInt(cursor.getColumnIndex("STRATEGY_NO")));
				model.setStrategyType(cursor.getInt(cursor.getColumnIndex("STRATEGY_TYPE")));
				model.setAppId(cursor.getInt(cursor.getColumnIndex("APP_ID")));
				model.setVersion(cursor.getString(cursor.getColumnIndex("VERSION")));
				model.setPkgName(cursor.getString(cursor.getColumnIndex("PKG_NAME")));
				model.setAppName(cursor.getString(cursor.getColumnIndex("APP_NAME")));
				list.add(model);
			}
		}
		finally
		{
			cursor.close();
		}
		return list;
	}
}
