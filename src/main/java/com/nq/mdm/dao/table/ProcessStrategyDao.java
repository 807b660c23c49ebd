/*
 * Maps ProcessStrategyModel to rows of its table and back. Writes go through insertData, and
 * updateStatus and removeData act on a single row by its _id. All reads go through the private
 * read helper, which returns rows oldest first. insert, findByViolationId and deleteByViolationId
 * are named aliases over the DataManageDao methods, so both kinds of caller get the same
 * behaviour.
 */
package com.nq.mdm.dao.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nq.mdm.dao.DataManageDao;
import com.nq.mdm.db.BaseDao;
import com.nq.mdm.model.ProcessStrategyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of each compliance condition (table PROCESS_STRATEGY); read and updated by
 * StrategyUtil and ProcessStrategyRunnable through DataManageDao. PROCESS_STATUS: 1 new,
 * 2 running, 3 done, 5 rolled back.
 */
public class ProcessStrategyDao extends BaseDao implements DataManageDao
{
	public ProcessStrategyDao(Context context)
	{
		super(context, "PROCESS_STRATEGY");
	}

	/** Returns the new row id, or -1. */
	public int insert(ProcessStrategyModel model)
	{
		return insertData(model);
	}

	public List<ProcessStrategyModel> findByViolationId(int violationId)
	{
		return getDataByType(violationId);
	}

	/**
	 * Deletes every action row that shares this violation id, whatever its status, so an action in
	 * status 2 is removed too.
	 */
	public void deleteByViolationId(int violationId)
	{
		db.delete(table, "VIOLATION_ID=?", new String[] { String.valueOf(violationId) });
	}

	@Override
	public int insertData(ProcessStrategyModel psModel)
	{
		ContentValues values = new ContentValues();
		values.put("VIOLATION_ID", psModel.getViolationId());
		values.put("PROCESS_STRATEGY_ID", psModel.getProcessStrategyId());
		values.put("PROCESS_ACTION_ID", psModel.getProcessActionId());
		values.put("PROCESS_DELAY_TIME", psModel.getProcessDelayTime());
		values.put("PROCESS_VALUE", psModel.getProcessValue());
		values.put("PROCESS_STATUS", psModel.getProcessStatus());
		// db.insert returns a long row id; the cast keeps it as an int, and the -1 failure result
		// survives the cast unchanged.
		return (int) db.insert(table, null, values);
	}

	@Override
	public void clearAll()
	{
		// Empties the whole table through BaseDao.deleteAll, not only one condition's actions.
		deleteAll();
	}

	/** dataId is the row id (ProcessStrategyModel.getId()). */
	@Override
	public void updateStatus(int dataId, int newStatus)
	{
		ContentValues values = new ContentValues();
		values.put("PROCESS_STATUS", newStatus);
		// Keyed by _id, not VIOLATION_ID, so passing a violation id would update whichever row has
		// that id. When no row matches, nothing changes and no error is reported.
		db.update(table, values, "_id=?", new String[] { String.valueOf(dataId) });
	}

	@Override
	public boolean removeData(int dataId)
	{
		// True only when at least one row was deleted; an id that is already gone yields false.
		return db.delete(table, "_id=?", new String[] { String.valueOf(dataId) }) > 0;
	}

	/** The actions of one condition, by its violation id. */
	@Override
	public List<ProcessStrategyModel> getDataByType(int violationId)
	{
		return read("VIOLATION_ID=?", String.valueOf(violationId));
	}

	@Override
	public List<ProcessStrategyModel> getAllData()
	{
		// A null selection reaches query with an empty args array, which returns every row.
		return read(null);
	}

	private List<ProcessStrategyModel> read(String selection, String... args)
	{
		List<ProcessStrategyModel> list = new ArrayList<ProcessStrategyModel>();
		// query orders by _id ascending, so the list comes back with the oldest row first.
		Cursor cursor = query(selection, args);
		try
		{
			while (cursor.moveToNext())
			{
				ProcessStrategyModel model = new ProcessStrategyModel();
				model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				model.setViolationId(cursor.getInt(cursor.getColumnIndex("VIOLATION_ID")));
				model.setProcessStrategyId(cursor.getInt(cursor.getColumnIndex("PROCESS_STRATEGY_ID")));
				model.setProcessActionId(cursor.getInt(cursor.getColumnIndex("PROCESS_ACTION_ID")));
				model.setProcessDelayTime(cursor.getInt(cursor.getColumnIndex("PROCESS_DELAY_TIME")));
				model.setProcessValue(cursor.getString(cursor.getColumnIndex("PROCESS_VALUE")));
				model.setProcessStatus(cursor.getInt(cursor.getColumnIndex("PROCESS_STATUS")));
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
