/*
 * The lists come back raw. The implementation shown fills them with AppItemModel in insertion
 * order, and close must be called once the caller is done.
 */
package com.nq.mdm.dao;

import com.nq.mdm.model.AppItemModel;

import java.util.List;

/**
 * Stores the apps of each app list as AppItemModel.
 */
public interface PackageRuleDao {

	public void close();
	public int countWhitelistApps();
	public List getAppsOfList(int strategyId);
	public List queryApps(String pkgName, int strategyType);
	public boolean saveApp(AppItemModel appModel);
	public void deleteAll();
	public boolean isEmpty();
}
