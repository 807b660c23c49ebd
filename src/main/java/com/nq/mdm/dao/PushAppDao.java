/*
 * Declares saving PushAppInfoModel entries, listing and deleting all of them, and closing the
 * store.
 */
package com.nq.mdm.dao;

import com.nq.mdm.model.PushAppInfoModel;

import java.util.List;

public interface PushAppDao {
	
	public List getAllApps();
	public boolean saveApp(PushAppInfoModel pushModel);
	public void deleteAll();
	public void close();
}
