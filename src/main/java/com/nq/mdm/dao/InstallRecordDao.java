/*
 * The contract for install records: save stores one app's record, findByClass returns the records
 * in a given state, and close releases the DAO.
 */
package com.nq.mdm.dao;

import com.nq.mdm.model.SimpleAppInfoModel;

import java.util.List;

/**
 * Records of store apps the device was told to install (table INSTALL_RECORD): app id, package
 * and state (S_CLASS 3 = to install). Implemented by com.nq.mdm.db.DatabaseHelper (getInstance).
 */
public interface InstallRecordDao {

	public void save(SimpleAppInfoModel appModel);
	public List<SimpleAppInfoModel> findByClass(int sClass);
	public void close();
}
