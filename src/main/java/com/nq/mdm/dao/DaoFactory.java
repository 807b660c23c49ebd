/*
 * Each call hands out a new DAO, and that DAO takes its own reference on the shared database in
 * BaseDao's constructor. Two calls give two independent objects, and each must be closed by the
 * caller that asked for it.
 */
package com.nq.mdm.dao;

import android.content.Context;

import com.nq.mdm.dao.table.AppItemDao;
import com.nq.mdm.dao.table.ConfigDao;
import com.nq.mdm.dao.table.LogDao;
import com.nq.mdm.dao.table.ProcessStrategyDao;
import com.nq.mdm.dao.table.StrategyDao;
import com.nq.mdm.dao.table.ViolationDao;

/**
 * Opens a DAO on mdm.db; the caller closes it.
 */
public final class DaoFactory {

	/**
	 * The class cannot be instantiated; every method is static.
	 */
	private DaoFactory() {
	}

	public static StrategyDao getStrategyDao(Context context) {
		return new StrategyDao(context);
	}

	public static AppItemDao getAppItemDao(Context context) {
		return new AppItemDao(context);
	}

	public static ViolationDao getViolationDao(Context context) {
		return new ViolationDao(context);
	}

	public static ProcessStrategyDao getProcessStrategyDao(Context context) {
		return new ProcessStrategyDao(context);
	}

	public static BrowserUrlDao getBrowserUrlDao(Context context) {
		return new BrowserUrlDao(context);
	}

	public static ConfigDao getConfigDao(Context context) {
		return new ConfigDao(context);
	}

	public static LogDao getLogDao(Context context) {
		return new LogDao(context);
	}
}
