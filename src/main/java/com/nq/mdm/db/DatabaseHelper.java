/*
 * Serves two roles: static methods that each create a fresh DAO holding its own database
 * reference, and instances that are themselves the install-record DAO. getInstance builds a new
 * object on every call, so there is no shared singleton and each instance must be closed.
 * getWhiteList opens a temporary list DAO and always closes it.
 */
package com.nq.mdm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nq.mdm.dao.DataManageDao;
import com.nq.mdm.dao.InstallRecordDao;
import com.nq.mdm.dao.ViolationConditionDao;
import com.nq.mdm.dao.PushAppDao;
import com.nq.mdm.dao.table.ProcessStrategyDao;
import com.nq.mdm.dao.table.ViolationDao;
import com.nq.mdm.model.SimpleAppInfoModel;
import com.nq.mdm.model.StrategyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the DAOs of mdm.db (each caller closes what it opens). An instance is the install-record
 * DAO (table INSTALL_RECORD).
 */
public final class DatabaseHelper extends BaseDao implements InstallRecordDao
{
	/**
	 * Kept so getWhiteList can open a second DAO on the same database.
	 */
	private final Context context;

	private DatabaseHelper(Context context)
	{
		super(context, "INSTALL_RECORD");
		this.context = context;
	}

	public static DatabaseHelper getInstance(Context context)
	{
		return new DatabaseHelper(context);
	}

	public static ViolationConditionDao getViolationConditionDao(Context context)
	{
		return new ViolationDao(context);
	}

	public static DataManageDao getDataManageDao(Context context)
	{
		return new ProcessStrategyDao(context);
	}

	public static AppStrategyDbImpl getAppStrategyDb(Context context)
	{
		return new AppStrategyDbImpl(context);
	}

	public static PackageRuleDbImpl getPackageRuleDb(Context context)
	{
		return new PackageRuleDbImpl(context);
	}

	public static PushAppDao getPushAppDao(Context context)
	{
		return new PushAppDbImpl(context);
	}

	/** Stores the app's record, replacing an earlier one for the same app id. */
	@Override
	public void save(SimpleAppInfoModel appModel)
	{
		ContentValues values = new ContentValues();
		values.put("APP_ID", appModel.getId());
		values.put("PKG_NAME", appModel.getPkgName());
		values.put("S_CLASS", appModel.getSClass());
		String[] args = new String[] { String.valueOf(appModel.getId()) };
		// Updates first and inserts only when no row had this app id. E.g. saving app 12 twice
		// leaves one row holding the later package and state.
		if (db.update(table, values, "APP_ID=?", args) == 0)
		{
			db.insert(table, null, values);
		}
	}

	@Override
	public List<SimpleAppInfoModel> findByClass(int sClass)
	{
		List<SimpleAppInfoModel> list = new ArrayList<SimpleAppInfoModel>();
		Cursor cursor = query("S_CLASS=?", String.valueOf(sClass));
		try
		{
			while (cursor.moveToNext())
			{
				SimpleAppInfoModel model = new SimpleAppInfoModel();
				// The model's id is the app id, not the row _id.
				model.setId(cursor.getInt(cursor.getColumnIndex("APP_ID")));
				model.setPkgName(cursor.getString(cursor.getColumnIndex("PKG_NAME")));
				model.setSClass(cursor.getInt(cursor.getColumnIndex("S_CLASS")));
				list.add(model);
			}
		}
		finally
		{
			cursor.close();
		}
		return list;
	}

	/** The whitelists (APP_STRATEGY type 1); empty when none was pushed. */
	public List<StrategyModel> getWhiteList()
	{
		AppStrategyDbImpl strategyDb = new AppStrategyDbImpl(context);
		try
		{
			return strategyDb.getPoliciesByPriority(1);
		}
		finally
		{
			// Releases the temporary DAO's reference even when the query throws. The list has
			// already been built, so closing does not affect it.
			strategyDb.close();
		}
	}
}
