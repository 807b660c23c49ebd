/*
 * Maps ViolationModel to rows of the condition table and back. insertCondition writes one row, and
 * every reader passes a selection with text arguments to the private read helper, which returns
 * models oldest first. getCondition narrows the result to the first match, and getRecentConditions
 * reverses the order. The find and delete helpers key on VIOLATION_ID, which several rows can
 * share, so find returns a list. removeLocationPath works on a different table and reaches it only
 * through the shared database handle.
 */
package com.nq.mdm.dao.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nq.mdm.dao.ViolationConditionDao;
import com.nq.mdm.db.BaseDao;
import com.nq.mdm.model.ViolationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compliance conditions pushed by cmd 30 (table VIOLATION); read by StrategyUtil through
 * ViolationConditionDao. The int its readers take is a condition id (101-106, 201, 301-303), as
 * StrategyUtil.dispatchStrategy switches on it.
 */
public class ViolationDao extends BaseDao implements ViolationConditionDao
{
	public ViolationDao(Context context)
	{
		super(context, "VIOLATION");
	}

	/** Returns the new row id, or -1. */
	public int insert(ViolationModel model)
	{
		return insertCondition(model);
	}

	public List<ViolationModel> findByViolationId(int violationId)
	{
		return read("VIOLATION_ID=?", String.valueOf(violationId));
	}

	/**
	 * Removes every row that shares the id in one statement.
	 */
	public void deleteByViolationId(int violationId)
	{
		db.delete(table, "VIOLATION_ID=?", new String[] { String.valueOf(violationId) });
	}

	@Override
	public int insertCondition(ViolationModel vModel)
	{
		ContentValues values = new ContentValues();
		values.put("VIOLATION_ID", vModel.getViolationId());
		values.put("CONDITION_TYPE", vModel.getConditionType());
		values.put("CONDITION_ID", vModel.getConditionId());
		values.put("CONDITION_VALUE", vModel.getConditionValue());
		values.put("PROCESS_STRATEGY_ID", vModel.getProcessStrategyId());
		// When SQLite refuses the row, insert's -1 passes through the int cast unchanged.
		return (int) db.insert(table, null, values);
	}

	@Override
	public List<ViolationModel> getAllConditions()
	{
		return read(null);
	}

	@Override
	public List<ViolationModel> getConditionsByType(int conditionType)
	{
		return read("CONDITION_TYPE=?", String.valueOf(conditionType));
	}

	/** Conditions of one app list: the condition value holds the list's number. */
	@Override
	public List<ViolationModel> getConditionsOfList(int strategyNo, int conditionId)
	{
		// Both ints are bound as their decimal text, so a list number of 7 is compared against the
		// stored condition value "7".
		return read("CONDITION_VALUE=? AND CONDITION_ID=?", String.valueOf(strategyNo),
				String.valueOf(conditionId));
	}

	@Override
	public ViolationModel getCondition(int processStrategyId, int violationId)
	{
		List<ViolationModel> list = read("PROCESS_STRATEGY_ID=? AND VIOLATION_ID=?",
				String.valueOf(processStrategyId), String.valueOf(violationId));
		// When several rows match, only the oldest (lowest _id) is returned; null when none match.
		return list.isEmpty() ? null : list.get(0);
	}

	/** The conditions with this condition id, newest first. */
	@Override
	public List<ViolationModel> getRecentConditions(int conditionId)
	{
		List<ViolationModel> list = read("CONDITION_ID=?", String.valueOf(conditionId));
		// Reversing the _id-ascending list puts the latest insert first, e.g. rows 4, 9, 12 come
		// back as 12, 9, 4.
		Collections.reverse(list);
		return list;
	}

	/**
	 * Prunes the location path (LOC_PATH, TIME in ms) to the last beforeDays days; VIOLATION rows
	 * have no time and are only removed by a new cmd 30 or a wipe.
	 */
	@Override
	public boolean removeLocationPath(int beforeDays)
	{
		// The 24L makes the product a long before it grows. 30 days is 2,592,000,000 ms, past the
		// int maximum, so int arithmetic would wrap. E.g. beforeDays 7 gives now minus
		// 604,800,000.
		long cut = System.currentTimeMillis() - beforeDays * 24L * 60 * 60 * 1000;
		// Rows whose TIME equals the cut stay. The result is also false when no row was old
		// enough, not only on error.
		return db.delete("LOC_PATH", "TIME<?", new String[] { String.valueOf(cut) }) > 0;
	}

	private List<ViolationModel> read(String selection, String... args)
	{
		List<ViolationModel> list = new ArrayList<ViolationModel>();
		Cursor cursor = query(selection, args);
		try
		{
			while (cursor.moveToNext())
			{
				ViolationModel model = new ViolationModel();
				model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				model.setViolationId(cursor.getInt(cursor.getColumnIndex("VIOLATION_ID")));
				model.setConditionType(cursor.getInt(cursor.getColumnIndex("CONDITION_TYPE")));
				model.setConditionId(cursor.getInt(cursor.getColumnIndex("CONDITION_ID")));
				model.setConditionValue(cursor.getString(cursor.getColumnIndex("CONDITION_VALUE")));
				model.setProcessStrategyId(cursor.getInt(cursor.getColumnIndex("PROCESS_STRATEGY_ID")));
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
