/*
 * Keeps one queued row per app id. saveApp updates the row that matches the id or, when there is
 * none, inserts a new one, and getAllApps returns every queued app oldest first. No method removes
 * a single app; the inherited deleteAll clears the whole queue.
 */
package com.nq.mdm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nq.mdm.dao.PushAppDao;
import com.nq.mdm.model.PushAppInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Pushed apps waiting for Wi-Fi before they download (table PUSH_APP), one row per app id.
 */
public class PushAppDbImpl extends BaseDao implements PushAppDao
{
	public PushAppDbImpl(Context context)
	{
		super(context, "PUSH_APP");
	}

	@Override
	public List<PushAppInfoModel> getAllApps()
	{
		List<PushAppInfoModel> list = new ArrayList<PushAppInfoModel>();
		Cursor cursor = query(null);
		try
		{
			while (cursor.moveToNext())
			{
				PushAppInfoModel model = new PushAppInfoModel();
				// The model id is APP_ID, the same key saveApp updates on.
				model.setId(cursor.getInt(cursor.getColumnIndex("APP_ID")));
				model.setRemark(cursor.getString(cursor.getColumnIndex("REMARK")));
				model.setAppName(cursor.getString(cursor.getColumnIndex("APP_NAME")));
				model.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
				model.setVersion(cursor.getString(cursor.getColumnIndex("VERSION")));
				list.add(model);
			}
		}
		finally
		{
			cursor.close();
		}
		return list;
	}

	/** Adds the app, or replaces the row already queued for its app id. */
	@Override
	public boolean saveApp(PushAppInfoModel pushModel)
	{
		ContentValues values = new ContentValues();
		values.put("APP_ID", pushModel.getId());
		values.put("REMARK", pushModel.getRemark());
		values.put("APP_NAME", pushModel.getAppName());
		values.put("URL", pushModel.getUrl());
		values.put("VERSION", pushModel.getVersion());
		String[] args = new String[] { String.valueOf(pushModel.getId()) };
		// E.g. saving app 5 a second time with a new URL rewrites that row and returns true
		// without inserting.
		if (db.update(table, values, "APP_ID=?", args) > 0)
		{
			return true;
		}
		return db.insert(table, null, values) > 0;
	}
}
