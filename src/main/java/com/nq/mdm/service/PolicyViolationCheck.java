/*
 * Periodic policy check that runs in three steps with the owning PolicyCheckTimer's context. If
 * mem_follow_number is stored and the package named by mem_pkg_name isn't installed, it saves that
 * package's URL and version through PushCommandManager. It then runs the compliance checks for
 * codes 201 and 106 and analyzeRecoveryState. Last, it scans the stored APP documents and opens
 * AppInstallTipActivity when a present app file doesn't match the installed version.
 */
package com.nq.mdm.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.nq.mam.install.AppUtil;
import com.nq.mdm.activity.AppInstallTipActivity;
import com.nq.mdm.activity.push.PushCommandManager;
import com.nq.mdm.net.response.info.AppInfo;
import com.nq.mdm.operator.DocType;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.policy.StrategyUtil;
import com.nq.mdm.policy.Validatable;

import java.io.File;
import java.util.ArrayList;

final class PolicyViolationCheck implements Validatable {
	final PolicyCheckTimer owner;
	PolicyViolationCheck(PolicyCheckTimer p) {
		this.owner = p;
	}
	@Override
	public final boolean isValid() {
		MdmLogger.debug("PolicyViolationTimer", "判断是否需要安装MEM客户端");
		Context context = owner.context;
		SharedPreferenceUtil mSPFUtil = SharedPreferenceUtil.getInstance();
		mSPFUtil.init(context);
		String memPkgNumb = mSPFUtil.getString("mem_follow_number");
		// An empty or missing mem_follow_number skips the install step entirely.
		if (!TextUtils.isEmpty(memPkgNumb)) {
			ArrayList<String> packageList = StrategyUtil.getAllPkgNames(context);
			String packageName = mSPFUtil.getString("mem_pkg_name");
			boolean memPackageExist = packageList.contains(packageName);

			if (!memPackageExist) {
				String url = mSPFUtil.getString("mem_pkg_url");
				PushCommandManager m = new PushCommandManager(context);
				// A single AppInfo built from the stored mem_pkg_* values is saved.
				AppInfo[] info = {new AppInfo()};
				info[0].packageName = packageName;
				info[0].url = url;
				info[0].version = mSPFUtil.getString("mem_pkg_version");
				m.saveAppInfos(info);
			}
			
		}

		MdmLogger.debug("PolicyViolationTimer", "开始判断策略合规");
		StrategyUtil.checkAllCompliance(owner.context, 201);
		StrategyUtil.checkAllCompliance(owner.context, 106);
		StrategyUtil.analyzeRecoveryState(owner.context);
		
		MdmLogger.debug("PolicyViolationTimer", "开始检查是否有未安装的应用");
		// 检查是否有未安装的APP
		Context context2 = owner.context;
	    boolean hasError = false;	
		// getString below reads columns by position, so DIR, NAME, PKG_NAME and VERSION must stay
		// at indices 1 to 4.
		Cursor cursor = context2.getContentResolver().query(MdmProviderUris.DATA_URI, 
	    		new String[] {"DOC_ID", "DIR",
				"NAME", "PKG_NAME",
				"VERSION"},
				"DOC_TYPE=" + DocType.APP.getCode(),
				null, null);
	    // A null cursor skips the scan and leaves hasError false, so no prompt is shown.
	    if (cursor != null) {
			while (cursor.moveToNext()) {
				// 文件存在性检查
				String path = cursor.getString(1);
				// no DIR: the default app folder, where AppDownloadTask copies such apps
				if (TextUtils.isEmpty(path)) {
					path = DocType.APP.getDir();
				}
				// Adds a trailing slash so the directory joins cleanly with NAME, e.g. "a/apps"
				// and "x.apk" give "a/apps/x.apk".
				if (!path.endsWith("/")) {
					path += "/";
				}
				String name = cursor.getString(2);
				String pkgName = cursor.getString(3);
				String version = cursor.getString(4);
				File file = new File(path + name);

				// Rows whose file is gone are skipped, so only apps still present on disk can
				// trigger the prompt.
				if (!file.exists()) {
					continue;
				} else {
					Log.d("StraUtil", "Source file is found");
				}
					 
				// 版本号检查
				String installedVersion = AppUtil.getVersionName(context2,
						pkgName);
				// An app that isn't installed (empty version name) or is installed at another
				// version sets the flag, and the loop stops at the first such row because one hit
				// is enough to prompt.
				if (TextUtils.isEmpty(installedVersion)
						|| !installedVersion.equals(version)) {
					hasError = true;
					break;
				}
			}
			cursor.close();
	    }
		
		MdmLogger.debug("PolicyViolationTimer", "exist:" + hasError);
    	if(hasError) {
    		Intent i = new Intent(owner.context, AppInstallTipActivity.class);
    		// NEW_TASK lets the activity start from a context that is not itself an activity.
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    		owner.context.startActivity(i);
    	}
    	
		 
		// Returns true whatever the checks found.
		return true;
	}

	

}
