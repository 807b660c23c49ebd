/*
 * Maps StrategyModel to rows of the list table and back. insertPolicy writes one row and returns
 * its id, and every reader goes through read. read is protected and final, so the StrategyDao
 * subclass reuses the same column mapping, and results come oldest first.
 */
package com.nq.mdm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nq.mdm.dao.PolicyDao;
import com.nq.mdm.model.StrategyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * App white/black/exempt lists (table APP_STRATEGY). STRATEGY_TYPE is 1 white, 2 black, 3 exempt;
 * it is also the "priority" that getPoliciesByPriority filters on.
 */
public class AppStrategyDbImpl extends BaseDao implements PolicyDao
{
	public AppStrategyDbImpl(Context context)
	{
		super(context, "APP_STRATEGY");
	}

	@Override
	public int insertPolicy(StrategyModel strategyModel)
	{
		ContentValues values = new ContentValues();
		values.put("STRATEGY_NO", strategyModel.getStrategyNo());
		values.put("STRATEGY_TYPE", strategyModel.getStrategyType());
		values.put("NAME", strategyModel.getName());
		values.put("ALARM_FREQUENCY", strategyModel.getAlarmFrequency());
		// The cast keeps the row id as an int; -1 still signals a refused insert.
		return (int) db.insert(table, null, values);
	}

	/**
	 * The list with this number and type (callers pass the number first), or null.
	 */
	@Override
	public StrategyModel getPolicy(int strategyNo, int strategyType)
	{
		List<StrategyModel> list = read("STRATEGY_NO=? AND STRATEGY_TYPE=?",
				String.valueOf(strategyNo), String.valueOf(strategyType));
		// If the same number and type were inserted twice, the oldest row wins, because read sorts
		// by _id ascending.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<StrategyModel> getAllPolicies()
	{
		return read(null);
	}

	@Override
	public List<StrategyModel> getPoliciesByPriority(int priority)
	{
		// The priority is matched against the list type, e.g. 1 yields every whitelist and 3 the
		// exempt list.
		return read("STRATEGY_TYPE=?", String.valueOf(priority));
	}

	/**
	 * The arguments are bound as text. Pass a null selection with no arguments to read every row.
	 */
	protected final List<StrategyModel> read(String selection, String... args)
	{
		List<StrategyModel> list = new ArrayList<StrategyModel>();
		Cursor cursor = query(selection, args);
		try
		{
			while (cursor.moveToNext())
			{
				StrategyModel model = new StrategyModel();
				model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				model.setStrategyNo(cursor.getInt(cursor.getColumnIndex("STRATEGY_NO")));
				model.setStrategyType(cursor.getInt(cursor.getColumnIndex("STRATEGY_TYPE")));
				model.setName(cursor.getString(cursor.getColumnIndex("NAME")));
				model.setAlarmFrequency(cursor.getInt(cursor.getColumnIndex("ALARM_FREQUENCY")));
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
