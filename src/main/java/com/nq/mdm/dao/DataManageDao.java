/*
 * Declares storage for ProcessStrategyModel records: insert, status update and removal by id,
 * queries by type or for all records, clearing and closing.
 */
package com.nq.mdm.dao;

import com.nq.mdm.model.ProcessStrategyModel;

import java.util.List;

public interface DataManageDao {
	
	public int insertData(ProcessStrategyModel psModel);
	public void clearAll();

	public void updateStatus(int dataId, int newStatus);
	public boolean removeData(int dataId);
	public List getDataByType(int dataStrategyType);
	public void close();
	public List getAllData();
}
