package com.nq.mdm.dao.table;

import android.content.Context;

import com.nq.mdm.db.AppStrategyDbImpl;
import com.nq.mdm.model.StrategyModel;

/**
 * Write side of APP_STRATEGY for pushed app lists (cmd 29) and pushed apps (exempt list, type 3).
 */
public class StrategyDao extends AppStrategyDbImpl
{
	public StrategyDao(Context context)
	{
		super(context);
	}

	/** Returns the new row id, or -1. */
	public int insert(StrategyModel model)
	{
		return insertPolicy(model);
	}

	public StrategyModel find(int strategyNo, int strategyType)
	{
		return getPolicy(strategyNo, strategyType);
	}

	/** Drops the white (1) and black (2) lists; the exempt list (3) stays. */
	public void clearLists()
	{
		db.delete(table, "STRATEGY_TYPE=? OR STRATEGY_TYPE=?", new String[] { "1", "2" });
	}
}
