/*
 * Declares storage for StrategyModel policies: insert, lookup by type and id, listing all or by
 * priority, an emptiness check, deletion and closing.
 */
package com.nq.mdm.dao;

import com.nq.mdm.model.StrategyModel;

import java.util.List;

public interface PolicyDao {
	public int insertPolicy(StrategyModel strategyModel);
	public StrategyModel getPolicy(int strategyType,int strategyId);
	public List getAllPolicies();
	public List getPoliciesByPriority(int priority);
	public void deleteAll();
	public void close();
	public boolean isEmpty();
}
