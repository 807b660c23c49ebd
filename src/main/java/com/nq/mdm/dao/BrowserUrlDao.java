/*
 * Stores browser URL rows grouped by list id and list type, and reads or drops a whole group at
 * once. insertAll writes a batch inside one transaction, findByList reads a group back in
 * insertion order, and deleteByList removes the same group. findByList takes the type as an int
 * but deleteByList takes it as a string, so both must give the same text, e.g. 2 and "2".
 */
package com.nq.mdm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nq.mdm.db.BaseDao;
import com.nq.mdm.model.AppStatusModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Browser URLs pushed by cmd 31 (table BROWSER_URL), kept per list id and type so a later
 * removal knows which URLs to take back.
 */
public class BrowserUrlDao extends BaseDao
{
	public BrowserUrlDao(Context context)
	{
		super(context, "BROWSER_URL");
	}

	public void insertAll(List<AppStatusModel> models)
	{
		// The transaction writes the batch as one commit. If an exception leaves the loop,
		// setTransactionSuccessful is skipped and endTransaction rolls back every row already
		// inserted.
		db.beginTransaction();
		try
		{
			for (AppStatusModel model : models)
			{
				ContentValues values = new ContentValues();
				values.put("URL", model.getUrl());
				values.put("LIST_ID", model.getListId());
				values.put("LIST_TYPE", model.getListType());
				db.insert(table, null, values);
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Returns an empty list when no row matches. Each model carries its row id, so rows with the
	 * same URL can still be told apart.
	 */
	public List<AppStatusModel> findByList(String listId, int type)
	{
		List<AppStatusModel> list = new ArrayList<AppStatusModel>();
		Cursor cursor = query("LIST_ID=? AND LIST_TYPE=?", listId, String.valueOf(type));
		try
		{
			while (cursor.moveToNext())
			{
				AppStatusModel model = new AppStatusModel();
				model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				model.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
				model.setListId(cursor.getString(cursor.getColumnIndex("LIST_ID")));
				model.setListType(cursor.getInt(cursor.getColumnIndex("LIST_TYPE")));
				list.add(model);
			}
		}
		finally
		{
			cursor.close();
		}
		return list;
	}

	public void deleteByList(String listId, String type)
	{
		db.delete(table, "LIST_ID=? AND LIST_TYPE=?", new String[] { listId, type });
	}
}
