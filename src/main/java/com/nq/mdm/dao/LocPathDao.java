package com.nq.mdm.dao;

import com.nq.mdm.model.ViolationModel;

import java.util.List;

/**
 * Stores ViolationModel entries; reads filter by pageType or page with start and limit.
 */
public interface LocPathDao {

	public int insertPath(ViolationModel vModel);

	public List getAllPaths();
	public List getPaths(int pageType);
	
	public List getPathsInRange(int start, int limit);
	public ViolationModel getPath(int position, int pageType);
	public List getRecentPaths(int pageType);
	public void deleteAll();
	public void close();
	
	public boolean removePath(int beforeDays);
}
