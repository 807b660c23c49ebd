package com.nq.mdm.dao;

import com.nq.mdm.model.AppItemModel;

import java.util.List;

/**
 * Stores certificate entries as AppItemModel, filtered by strategy type.
 */
public interface CertDao {

	public void close();
	public int countCerts();
	public List getCertsByType(int strategyType);
	public List queryCerts(String certId, int strategyType);
	public boolean saveCert(AppItemModel certModel);
	public void deleteAll();
	public boolean isEmpty();
}
