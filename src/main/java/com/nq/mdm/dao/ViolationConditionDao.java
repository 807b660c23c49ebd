/*
 * The contract the strategy code reads conditions through. In ViolationDao the raw lists hold
 * ViolationModel objects ordered by row id, and getCondition yields null rather than throwing when
 * nothing matches.
 */
package com.nq.mdm.dao;

import com.nq.mdm.model.ViolationModel;

import java.util.List;

/**
 * Stores the compliance conditions as ViolationModel; removeLocationPath prunes the location path.
 */
public interface ViolationConditionDao {

	public int insertCondition(ViolationModel model);

	public List getAllConditions();
	public List getConditionsByType(int conditionType);
	
	public List getConditionsOfList(int strategyNo, int conditionId);
	public ViolationModel getCondition(int processStrategyId, int violationId);
	public List getRecentConditions(int conditionId);
	public void deleteAll();
	public void close();
	
	public boolean removeLocationPath(int beforeDays);
}
