/*
 * Checks the device against stored compliance conditions, sends each violation as request 3117
 * through AccountProcessor, and posts the condition's stored follow-up actions on the main looper
 * after their delays. checkAllCompliance picks conditions whose actions are neither executing nor
 * all finished and hands them to dispatchStrategy, which chooses a check by condition id; list
 * conditions go through checkAppStrategy and analyzeAppCompliance. The reverse path,
 * analyzeRecoveryState or applyRestrictionState, flags features that finished actions disabled.
 * restoreDisabledFeatures then re-enables each one unless isRestrictionStillNeeded finds a
 * finished action of that kind whose condition checkViolationStillPresent still confirms. The
 * shared state is the action status stored through DataManageDao: scheduling sets 2, recovery sets
 * 5, and 3 counts as finished.
 */
package com.nq.mdm.policy;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.nq.mdm.activity.AppUninstallTipActivity;
import com.nq.mdm.activity.push.AppEntryManager;
import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.activity.push.ProcessStrategyRunnable;
import com.nq.mdm.activity.push.PushCommandManager;
import com.nq.mdm.db.AppStrategyDbImpl;
import com.nq.mdm.db.DatabaseHelper;
import com.nq.mdm.db.PackageRuleDbImpl;
import com.nq.mdm.dao.PolicyDao;
import com.nq.mdm.dao.DataManageDao;
import com.nq.mdm.dao.ViolationConditionDao;
import com.nq.mdm.dao.PackageRuleDao;
import com.nq.mdm.model.AppItemModel;
import com.nq.mdm.model.LocalAppInstalledModel;
import com.nq.mdm.model.ProcessStrategyModel;
import com.nq.mdm.model.StrategyModel;
import com.nq.mdm.model.ViolationModel;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.operator.DeviceCommand;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.operator.PolicyType;
import com.nq.mdm.receiver.DeviceManagerReceiver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Has no fields; every method is static and works through the database helpers, the content
 * resolver, SharedPreferenceUtil and Handlers on the main looper.
 */
public final class StrategyUtil
{
    /**
     * Sets one flag per action id among 7 to 11, and only for actions with status 3 (finished): 8
     * sets MAM, 9 MCM, 7 MEM, 11 camera and 10 SD card. Other ids and statuses are ignored, so an
     * empty list yields all flags false. Example: actions (8, status 3), (11, status 2), (10,
     * status 3) give MAM and SD card true but camera false, because its action is still status 2.
     */
    private static RestrictionState buildRestrictionState(List prcStraList)
    {
        boolean isSdCardDisabled = false;
        MdmLogger.debug("StraUtil", "查询设备禁用情况，总动作数量:" + prcStraList.size());
        boolean isCameraDisabled = false;
        boolean isMemDisabled = false;
        boolean isMcmDisabled = false;
        boolean isMamDisabled = false;
        Iterator iterator = prcStraList.iterator();

        while (iterator.hasNext())
        {
            ProcessStrategyModel prcStra = (ProcessStrategyModel) iterator.next();

            if (prcStra.getProcessStatus() == 3)
            {
                int prcActionId = prcStra.getProcessActionId();

                if (prcActionId == 8)
                {
                    isMamDisabled = true;
                }
                else if (prcActionId == 9)
                {
                    isMcmDisabled = true;
                }
                else if (prcActionId == 7)
                {
                    isMemDisabled = true;
                }
                else if (prcActionId == 11)
                {
                    isCameraDisabled = true;
                }
                else if (prcActionId == 10)
                {
                    isSdCardDisabled = true;
                }
            }
        }

        MdmLogger.debug("StraUtil", "查询结果,isMamDisabled:" + isMamDisabled + ",isMcmDisabled:" + isMcmDisabled + ",isMemDisabled:" + isMemDisabled + ",isCameraDisabled:" + isCameraDisabled);
        // The constructor takes the flags by position (MAM, MCM, MEM, camera, SD card), and
        // restoreDisabledFeatures reads them back by name, so swapping two arguments would
        // re-enable the wrong feature.
        return new RestrictionState(isMamDisabled, isMcmDisabled, isMemDisabled, isCameraDisabled, isSdCardDisabled);
    }

    /**
     * Builds an allowed set from the stored whitelist plus the package names held by
     * AppEntryManager, then opens the uninstall tip screen if any installed non-system package
     * falls outside that set. An empty whitelist list is not treated like null: the check still
     * runs, with only the entry names allowed.
     */
    public static void checkAppWhitelist(Context context)
    {
        List whtPkgNames = getWhitePkgNameList(context);

        MdmLogger.debug("StraUtil", "whitePkgNameList:" + whtPkgNames);
        // No whitelist policy is stored: nothing to check against.
        if (whtPkgNames == null)
        {
            return;
        }
        // Only non-system installed packages, as listed by getAllPkgNames, are tested against the
        // allowed set.
        ArrayList allPkgNames = getAllPkgNames(context);
        AppEntryManager appMgr = AppEntryManager.getInstance(context);
        List appEntries = appMgr.reloadEntries();
        appMgr.clearEntries();
        Set pkgNames = new HashSet();
        Iterator iterator = whtPkgNames.iterator();

        while (iterator.hasNext())
        {
            AppItemModel appItem = (AppItemModel) iterator.next();
            pkgNames.add(appItem.getPkgName());
        }

        whtPkgNames.clear();
        // Package names of the manager's entries join the whitelist names in the same set, so an
        // app known to AppEntryManager is never reported here even if it is not whitelisted.
        iterator = appEntries.iterator();

        while (iterator.hasNext())
        {
            LocalAppInstalledModel appEntry = (LocalAppInstalledModel) iterator.next();
            pkgNames.add(appEntry.getPkgName());
        }

        appEntries.clear();
        // Example: installed [a.b, com.nq.x, c.d] with allowed {a.b} gives true because c.d is
        // unlisted, so the tip activity starts; with allowed {a.b, c.d} the result is false and
        // nothing is shown.
        boolean isMatch = hasUnlistedPackage(allPkgNames, pkgNames);

        MdmLogger.debug("StraUtil", "白名单检查结果：" + isMatch);

        if (isMatch)
        {
            Intent intent = new Intent(context, AppUninstallTipActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

    /**
     * Evaluates the recent conditions of one strategy type. A condition is skipped when any of its
     * actions is executing (status 2), or when all of them are finished (status 3). Otherwise
     * dispatchStrategy checks the condition and may schedule its actions again.
     */
    public static void checkAllCompliance(Context context, int strategyType)
    {
        MdmLogger.debug("StraUtil", "检查本地所有合规:" + strategyType);
        ViolationConditionDao conditionDao = DatabaseHelper.getViolationConditionDao(context);
        DataManageDao dao = DatabaseHelper.getDataManageDao(context);
        // Only the recent conditions of strategyType are read; the list is assumed non-null, since
        // its size is logged at once.
        List conditionList = conditionDao.getRecentConditions(strategyType);

        MdmLogger.debug("StraUtil", "合规数量：" + conditionList.size());

        Iterator iterator = conditionList.iterator();

        while (iterator.hasNext())
        {
            ViolationModel violation = (ViolationModel) iterator.next();

            MdmLogger.debug("StraUtil", "检查合规：" + violation.getViolationId());
            // Actions are looked up by the condition's violation id; null means no follow-up
            // action is configured and the condition is not checked at all.
            List data = dao.getDataByType(violation.getViolationId());

            if (data == null)
            {
                MdmLogger.debug("StraUtil", "没有找到对应的处理动作，执行下一条");
            }
            else
            {
                // Status 2 means an action is executing, 3 means it has finished
                boolean isExecuting = false;
                // isFinished starts true, so an empty action list counts as finished and its
                // condition is skipped, the same as one whose actions all ended.
                boolean isFinished = true;
                Iterator iters = data.iterator();

                while (iters.hasNext())
                {
                    ProcessStrategyModel prcStra = (ProcessStrategyModel) iters.next();

                    // The first executing action stops the scan and may leave isFinished unset for
                    // later entries, which is harmless because isExecuting is tested first below.
                    if (prcStra.getProcessStatus() == 2)
                    {
                        isExecuting = true;
                        break;
                    }

                    if (prcStra.getProcessStatus() != 3)
                    {
                        isFinished = false;
                    }
                }

                if (isExecuting)
                {
                    MdmLogger.debug("StraUtil", "该合规处理动作正在执行，取消本次执行");
                }
                else if (isFinished)
                {
                    MdmLogger.debug("StraUtil", "该合规处理动作已经执行结束，取消本次执行");
                }
                else
                {
                    MdmLogger.debug("StraUtil", "开始判断该合规满足情况");
                    // Example: actions with statuses 3 and 5 are neither executing nor all
                    // finished, so the condition is checked again and, if still violated, reported
                    // and its actions rescheduled.
                    dispatchStrategy(context, violation, data);
                }
            }
        }

        // The DAOs are closed only after the loop; scheduleFollowUpActions, reached through
        // dispatchStrategy, opens and closes its own DataManageDao for each action.
        conditionDao.close();
        dao.close();
    }

    /**
     * For each feature flagged in state, re-enables it only when isRestrictionStillNeeded finds no
     * finished action of the same id whose condition still holds. It then sets all actions of that
     * id to status 5 through revertActionsToRolledBack. Features go in a fixed order: MAM (8), MCM
     * (9), MEM (7), camera (11), SD card (10). A single try covers them all, so an exception skips
     * every later feature and is only printed.
     */
    private static void restoreDisabledFeatures(Context context, RestrictionState state)
    {
        try
        {
            // Used by the MCM, MEM, camera and SD card branches; MAM is re-enabled by a broadcast
            // instead.
            PushCommandManager pushMgr = new PushCommandManager(context);

            if (state.mamDisabled)
            {
                MdmLogger.debug("StraUtil", "MAM被禁用，开始判断当前所有合规策略，看是否需要启用。");

                if (!isRestrictionStillNeeded(context, 8))
                {
                    MdmLogger.debug("StraUtil", "当前合规策略没有禁用MAM，准备启用。");
                    // setPackage makes the broadcast explicit to this app's own package, so only
                    // its receivers get the enable request.
                    context.sendBroadcast(new Intent("com.nq.mdm.broadcast.enablemam").setPackage(context.getPackageName()));
                    // Reverting after re-enabling moves these actions off status 3, so
                    // buildRestrictionState no longer flags MAM on the next pass and
                    // checkAllCompliance treats their conditions as unfinished again.
                    revertActionsToRolledBack(context, 8);
                }
                else
                {
                    MdmLogger.debug("StraUtil", "当前合规策略也禁用了MAM，不进行启用。");
                }
            }

            if (state.mcmDisabled)
            {
                MdmLogger.debug("StraUtil", "MCM被禁用，开始判断当前合规策略，看是否需要启用。");

                if (!isRestrictionStillNeeded(context, 9))
                {
                    MdmLogger.debug("StraUtil", "当前合规策略没有禁用MCM，准备启用。");
                    pushMgr.bindMcmService(context, "", DeviceCommand.ENABLE.getValue());
                    revertActionsToRolledBack(context, 9);
                }
                else
                {
                    MdmLogger.debug("StraUtil", "当前合规策略也禁用了MCM，不进行启用。");
                }
            }

            if (state.memDisabled)
            {
                MdmLogger.debug("StraUtil", "MEM被禁用，开始判断当前合规策略，看是否需要启用。");

                if (!isRestrictionStillNeeded(context, 7))
                {
                    MdmLogger.debug("StraUtil", "当前合规策略没有禁用MEM，准备启用。");
                    pushMgr.bindExternalService(context, "", DeviceCommand.ENABLE.getValue());
                    revertActionsToRolledBack(context, 7);
                }
                else
                {
                    MdmLogger.debug("StraUtil", "当前合规策略也禁用了MEM，不进行启用。");
                }
            }

            if (state.cameraDisabled)
            {
                MdmLogger.debug("StraUtil", "相机被禁用，开始判断当前合规策略，看是否需要启用。");

                // The camera needs a second test: even with no compliance condition still
                // requiring it, a stored restriction policy that disables the camera keeps it
                // disabled.
                if (!isRestrictionStillNeeded(context, 11))
                {
                    MdmLogger.debug("StraUtil", "当前合规策略没有禁用相机");
                    MdmLogger.debug("StraUtil", "开始判断本地策略中是否有禁用相机...");
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = MdmProviderUris.POLICY_HISTORIES;
                    String[] fields =
                    {
                        "DATA"
                    };
                    // Selects policy history rows whose TYPE equals the restriction policy code,
                    // passed as its decimal string.
                    String condition = "TYPE=?";
                    String[] params =
                    {
                        (new StringBuilder(String.valueOf(PolicyType.POLICY_RESTRICTION.getCode()))).toString()
                    };
                    // Each row's DATA column is JSON text read with getJsonInt; the first row
                    // whose disableCamera value is 1 ends the scan.
                    Cursor cursor = contentResolver.query(uri, fields, condition, params, null);
                    boolean isFound = false;

                    // A null cursor counts as no policy found, so the camera is then restored.
                    if (cursor != null)
                    {
                        do
                        {
                            // moveToNext returns false after the last row, which ends the loop; an
                            // empty cursor reads nothing and leaves isFound false.
                            if (!cursor.moveToNext())
                            {
                                break;
                            }

                            String data = cursor.getString(0);
                            int disabledCamera = PushCommandManager.getJsonInt(data, "disableCamera");

                            if (disabledCamera == 1)
                            {
                                isFound = true;
                                break;
                            }
                        }
                        while (true);

                        cursor.close();
                    }

                    MdmLogger.debug("StraUtil", "策略查询结果：" + isFound);

                    // Example: two restriction rows with disableCamera 0 and 1 give isFound true,
                    // so the camera stays disabled and its actions keep their status.
                    if (!isFound)
                    {
                        MdmLogger.debug("StraUtil", "策略中没有禁用相机信息，进行恢复");
                        pushMgr.setCameraDisabled(false);
                        revertActionsToRolledBack(context, 11);
                    }
                    else
                    {
                        MdmLogger.debug("StraUtil", "策略中有禁用相机信息，不进行恢复");
                    }
                }
                else
                {
                    MdmLogger.debug("StraUtil", "当前合规策略也禁用了相机，不进行启用。");
                }
            }

            if (state.sdCardDisabled)
            {
                MdmLogger.debug("StraUtil", "SD卡被禁用，开始判断当前合规策略，看是否需要启用。");

                if (!isRestrictionStillNeeded(context, 10))
                {
                    MdmLogger.debug("StraUtil", "当前合规策略没有禁用SD卡，准备启用。");
                    pushMgr.setSdCardDisabled(false);
                    revertActionsToRolledBack(context, 10);
                }
                else
                {
                    MdmLogger.debug("StraUtil", "当前合规策略也禁用了SD卡，不进行启用。");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends request 3117 with the condition's identifying fields and process as ViolationValue. No
     * callback is passed, so the outcome is not seen here. process holds the comma-joined
     * offending packages, a single package name, or an empty string, depending on the caller.
     */
    private static void reportViolation(Context context, ViolationModel violation, String process)
    {
        MdmLogger.debug("StraUtil", "上报违规信息");
        AccountProcessor actProc = new AccountProcessor(context);
        RequestData data = NetworkUtils.buildRequest(context, 3117);
        ContentValues values = data.values;
        // Each numeric field is stored as its decimal string, for example violation id 12 becomes
        // "12".
        values.put("VioliationId", (new StringBuilder(String.valueOf(violation.getViolationId()))).toString());
        values.put("ConditionType", (new StringBuilder(String.valueOf(violation.getConditionType()))).toString());
        values.put("ConditionId", (new StringBuilder(String.valueOf(violation.getConditionId()))).toString());
        values.put("ConditionValue", violation.getConditionValue());
        values.put("ProcessStrategyId", (new StringBuilder(String.valueOf(violation.getProcessStrategyId()))).toString());
        values.put("ViolationValue", process);
        actProc.sendCommand(3117, data, null);
    }

    /**
     * Chooses a check by condition id and, on violation, reports it and schedules prcStraList. The
     * ids are 101 OS version, 102 root, 103 storage encryption, 201 missing flow record, 301 and
     * 302 list policies, 303 required app, 106 policy update interval, 105 SD card id change and
     * 104 IMSI change. An id with no case does nothing. The computed flag is only local and is not
     * returned.
     */
    public static void dispatchStrategy(Context context, ViolationModel violation, List prcStraList)
    {
        MdmLogger.debug("StraUtil", "开始进行合规判断:" + violation);
        boolean isViolated = false;

        switch (violation.getConditionId())
        {
            case 101:
                isViolated = isVersionViolated(violation);

                if (isViolated)
                {
                    MdmLogger.debug("StraUtil", "系统版本违规");
                    reportViolation(context, violation, "");
                    scheduleFollowUpActions(context, violation, prcStraList, "");
                }

                break;

            case 102:
                isViolated = isRootViolated();

                if (isViolated)
                {
                    MdmLogger.debug("StraUtil", "Root违规");
                    reportViolation(context, violation, "");
                    scheduleFollowUpActions(context, violation, prcStraList, "");
                }

                break;

            case 103:
                isViolated = isDataEncryptionViolated(context);

                if (isViolated)
                {
                    MdmLogger.debug("StraUtil", "数据加密违规");
                    reportViolation(context, violation, "");
                    scheduleFollowUpActions(context, violation, prcStraList, "");
                }

                break;

            case 201:
                isViolated = hasNoFlowRecord(context, violation);

                if (isViolated)
                {
                    MdmLogger.debug("StraUtil", "策略违规,进行上报,并执行后续动作");
                    reportViolation(context, violation, "");
                    // 201 passes null as the action value, while the other non-package cases pass
                    // an empty string.
                    scheduleFollowUpActions(context, violation, prcStraList, null);
                }

                break;

            // For 301 (blacklist) and 302 (whitelist), reporting and follow-up actions happen
            // inside analyzeAppCompliance when prcStraList is non-null and a package breaks the
            // list. The returned flag is set only in check-only mode.
            case 301:
                isViolated = checkAppStrategy(context, violation, prcStraList, 2);
                break;

            case 302:
                checkAppStrategy(context, violation, prcStraList, 1);
                break;

            case 303:
                // For 303 the condition value is a package name; the same name is sent as
                // ViolationValue and given to the follow-up actions.
                String pkgName = violation.getConditionValue();
                isViolated = !isAppInstalled(context, pkgName);

                if (isViolated)
                {
                    MdmLogger.debug("StraUtil", "必装违规策略：" + pkgName);
                    reportViolation(context, violation, pkgName);
                    scheduleFollowUpActions(context, violation, prcStraList, pkgName);
                }

                break;

            case 106:
                isViolated = isUpdateIntervalExceeded(context, violation);

                if (isViolated)
                {
                    reportViolation(context, violation, "");
                    scheduleFollowUpActions(context, violation, prcStraList, "");
                }

                break;

            case 105:
                // The stored sd_id is compared with the current card id, and the current id is
                // then always written back. The next call therefore compares against the new
                // value, and one change leads to one report while the card stays the same.
                SharedPreferenceUtil spfUtil = SharedPreferenceUtil.getInstance();
                spfUtil.init(context);
                String preSdId = spfUtil.getString("sd_id");
                String sdId = DeviceInfo.getSdCardId();
                AppSettings.getInstance(context);
                isViolated = AppSettings.isValueChanged(preSdId, sdId);

                if (isViolated)
                {
                    MdmLogger.debug("StraUtil", "SD卡变化，执行后续动作");
                    reportViolation(context, violation, "");
                    scheduleFollowUpActions(context, violation, prcStraList, "");
                }

                // Written even when no violation was found, so the first run only seeds the stored
                // id.
                spfUtil.setString("sd_id", sdId);
                break;

            case 104:
                SharedPreferenceUtil spUtil = SharedPreferenceUtil.getInstance();
                spUtil.init(context);
                String preImsi = spUtil.getString("imsi");
                String imsi = DeviceInfo.getImsi(context);
                AppSettings.getInstance(context);
                isViolated = AppSettings.isValueChanged(preImsi, imsi);

                if (isViolated)
                {
                    MdmLogger.debug("StraUtil", "SIM卡变化，执行后续动作");
                    reportViolation(context, violation, "");
                    scheduleFollowUpActions(context, violation, prcStraList, "");
                }

                spUtil.setString("imsi", imsi);
                break;
        }
    }

    /**
     * For each non-null action, first sets its stored status to 2 (executing), then posts a
     * ProcessStrategyRunnable on the main looper after the action's delay. Marking the action
     * before posting lets checkAllCompliance skip this condition while the post is pending. A null
     * or empty list schedules nothing.
     */
    private static void scheduleFollowUpActions(Context context, ViolationModel violation, List prcStraList, String value)
    {
        if (prcStraList != null && prcStraList.size() > 0)
        {
            Handler handler = new Handler(context.getMainLooper());
            Iterator iterator = prcStraList.iterator();

            while (iterator.hasNext())
            {
                ProcessStrategyModel prcStra = (ProcessStrategyModel) iterator.next();

                if (prcStra != null)
                {
                    MdmLogger.debug("StraUtil", "计划执行后续动作:" + prcStra);
                    // A DAO is opened and closed for each action, so the status 2 is saved before
                    // that action's runnable can run.
                    DataManageDao dao = DatabaseHelper.getDataManageDao(context);
                    dao.updateStatus(prcStra.getId(), 2);
                    dao.close();
                    ProcessStrategyRunnable runnable = new ProcessStrategyRunnable(context, violation, prcStra, value, prcStra.getProcessDelayTime());
                    // The delay is in minutes and the 1000L factor makes the result long: delay 5
                    // gives 5 * 60 * 1000 = 300000 ms, and delay 0 runs at the looper's next turn.
                    long timeInMillis = prcStra.getProcessDelayTime() * 60 * 1000L;
                    handler.postDelayed(runnable, timeInMillis);
                }
            }
        }
    }

    /**
     * Same recovery as analyzeRecoveryState, but it works over the caller's action list instead of
     * every stored action; only entries with status 3 and ids 7 to 11 affect what is restored.
     */
    public static final void applyRestrictionState(Context context, List prcStraList)
    {
        RestrictionState state = buildRestrictionState(prcStraList);
        restoreDisabledFeatures(context, state);
    }

    /**
     * For each offending AppItemModel, finds the conditions of its list's strategy number with the
     * given type (301 or 302 from analyzeAppCompliance). Each condition is reported with the
     * item's package name, and its stored actions are scheduled. An exception stops the remaining
     * items, and both DAOs are closed in finally.
     */
    private static void checkPackageViolations(Context context, List pkgNames, int type)
    {
        ViolationConditionDao conditionDao = null;
        DataManageDao manageDao = null;

        try
        {
            conditionDao = DatabaseHelper.getViolationConditionDao(context);
            manageDao = DatabaseHelper.getDataManageDao(context);

            if (conditionDao != null && manageDao != null)
            {
                for (int i = 0; i < pkgNames.size(); i++)
                {
                    AppItemModel appItem = (AppItemModel) pkgNames.get(i);
                    List conditions = conditionDao.getConditionsOfList(appItem.getStrategyNo(), type);

                    for (ViolationModel condition: (List<ViolationModel>) conditions)
                    {
                        reportViolation(context, condition, appItem.getPkgName());
                        // Actions are looked up by the condition's violation id, as in
                        // checkAllCompliance; a null list schedules nothing.
                        List prcStraList = manageDao.getDataByType(condition.getViolationId());
                        scheduleFollowUpActions(context, condition, prcStraList, appItem.getPkgName());
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (conditionDao != null)
            {
                conditionDao.close();
            }

            if (manageDao != null)
            {
                manageDao.close();
            }
        }
    }

    /**
     * Only a root status of exactly 1 counts as rooted; any other value is compliant.
     */
    private static boolean isRootViolated()
    {
        boolean isRooted = false;

        if (DeviceInfo.getRootStatus() == 1)
        {
            isRooted = true;
        }

        MdmLogger.debug("StraUtil", "ROOT违规判断结果：" + isRooted);
        return isRooted;
    }

    /**
     * Example: period 7, validDay "1", beginTime "08:00" and interval 0 give true, because
     * interval is not positive.
     */
    public static boolean isInvalidParams(int period, String validDay, String beginTime, long interval)
    {
        // True when any argument is missing: a non-positive period or interval, or an empty valid
        // day or begin time.
        return period <= 0 || TextUtils.isEmpty(validDay) || TextUtils.isEmpty(beginTime) || interval <= 0;
    }

    /**
     * Compares each package in checkPkgNameList with the stored package rules, collecting
     * blacklist hits (rule items in blackList) and whitelist misses (names in misPkgList). With
     * violation set and prcStraList null it only checks, and returns whether anything was found.
     * With both set it reports and schedules the joined names. With neither violation nor appStra
     * it hands the hits to checkPackageViolations. Every other path returns false.
     */
    private static boolean analyzeAppCompliance(Context context, StrategyModel appStra, List appStraPkgNameList, List checkPkgNameList, ViolationModel violation, List prcStraList)
    {
        MdmLogger.debug("StraUtil", "分析应用合规：appStra=" + appStra + ",appStraPkgNameList=" + appStraPkgNameList + ",checkPkgNameList=" + checkPkgNameList + ",violation=" + violation + ",prcStraList=" + prcStraList);
        // In check-only mode no AppUninstaller is posted and nothing is reported or scheduled.
        boolean isCheck = (violation != null) && (prcStraList == null);
        List blackList = new ArrayList();
        List misPkgList = new ArrayList();
        List redapps = new ArrayList();
        AppEntryManager appMgr = AppEntryManager.getInstance(context);
        AppStrategyDbImpl appStraDbImpl = null;
        PackageRuleDbImpl pkgRuleDbImpl = null;

        try
        {
            appStraDbImpl = DatabaseHelper.getAppStrategyDb(context);
            pkgRuleDbImpl = DatabaseHelper.getPackageRuleDb(context);

            if (appStraDbImpl != null && pkgRuleDbImpl != null)
            {
                // Packages of the first priority-3 policy are exempt from every check below;
                // without such a policy or its app list, pkgNameList stays null and nothing is
                // exempt.
                List praRules = appStraDbImpl.getPoliciesByPriority(3);
                List pkgNameList = null;

                if (praRules != null && praRules.size() > 0)
                {
                    StrategyModel praModel = (StrategyModel) praRules.get(0);
                    List praApps = pkgRuleDbImpl.getAppsOfList(praModel.getId());

                    if (praApps != null)
                    {
                        pkgNameList = new ArrayList();
                        Iterator iterator = praApps.iterator();

                        while (iterator.hasNext())
                        {
                            AppItemModel item = (AppItemModel) iterator.next();
                            pkgNameList.add(item.getPkgName());
                        }
                    }
                }

                // -1 stands for no usable policy (null, or a strategy number that is not
                // positive). It then passes the filter below, counts every remaining blacklist
                // rule as a hit, and allows whitelist misses.
                int strategyType = -1;

                if (appStra != null && appStra.getStrategyNo() > 0)
                {
                    strategyType = appStra.getStrategyType();
                }

                MdmLogger.debug("StraUtil", "应用违规分析类型：" + strategyType);
                Iterator iterator = checkPkgNameList.iterator();

                while (iterator.hasNext())
                {
                    String pkgName = (String) iterator.next();

                    // A package is skipped if com.nq appears anywhere in its name, or if it is this
                    // client (com.PelnoZo, as in hasUnlistedPackage).
                    if (pkgName.contains("com.nq") || pkgName.startsWith("com.PelnoZo") || (pkgNameList != null && pkgNameList.contains(pkgName)))
                    {
                        continue;
                    }

                    // With a type-2 policy and a package list, only packages on that list are
                    // examined; for any other type every non-exempt package is.
                    if (appStraPkgNameList == null || strategyType != 2 || appStraPkgNameList.contains(pkgName))
                    {
                        // Fetches the type-2 rules for this package, then drops each rule whose
                        // package appears among AppEntryManager's entries, so packages recorded
                        // there never become hits.
                        List pkgRuleList = pkgRuleDbImpl.queryApps(pkgName, 2);
                        List entries = appMgr.reloadEntries();
                        Iterator iter = entries.iterator();

                        // The null test ends the entry scan when no rules came back;
                        // AppEntryManager entries are reloaded for each package examined.
                        while (pkgRuleList != null && iter.hasNext())
                        {
                            LocalAppInstalledModel entry = (LocalAppInstalledModel) iter.next();
                            String entryPkgName = entry.getPkgName();
                            Iterator itr = pkgRuleList.iterator();

                            while (itr.hasNext())
                            {
                                AppItemModel ruleApp = (AppItemModel) itr.next();

                                if (entryPkgName.equals(ruleApp.getPkgName()))
                                {
                                    itr.remove();
                                }
                            }
                        }

                        if (pkgRuleList != null && pkgRuleList.size() > 0)
                        {
                            // A type-1 policy ignores blacklist rules entirely; the package then
                            // counts as neither a hit nor a miss.
                            if (strategyType != 1)
                            {
                                if (strategyType == 2)
                                {
                                    Iterator itr = pkgRuleList.iterator();

                                    while (itr.hasNext())
                                    {
                                        AppItemModel ruleApp = (AppItemModel) itr.next();

                                        // Only rules of this same policy's strategy number count,
                                        // and one AppUninstaller is posted per matching rule, so
                                        // two matching rules post two.
                                        if (ruleApp.getStrategyNo() == appStra.getStrategyNo())
                                        {
                                            blackList.add(ruleApp);
                                            if (!isCheck)
                                            {
                                                scheduleRecheck(context, pkgName);
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // With a policy type other than 1 or 2, such as -1, every
                                    // remaining rule is a hit and one AppUninstaller is posted for
                                    // the package.
                                    Iterator itr = pkgRuleList.iterator();

                                    while (itr.hasNext())
                                    {
                                        AppItemModel ruleApp = (AppItemModel) itr.next();
                                        blackList.add(ruleApp);
                                    }

                                    if (!isCheck)
                                    {
                                        scheduleRecheck(context, pkgName);
                                    }
                                }
                            }
                        }
                        else
                        {
                            // No type-2 rule is left: the package is tested against the whitelist,
                            // but only when at least one whitelist app is stored.
                            int whiteCount = pkgRuleDbImpl.countWhitelistApps();
                            MdmLogger.debug("StraUtil", "白名单个数：" + whiteCount);

                            if (whiteCount != 0)
                            {
                                // redapps keeps only the result for the latest package queried.
                                // The 302 branch below reads that last value.
                                redapps = pkgRuleDbImpl.queryApps(pkgName, 1);

                                // A type-2 policy never records misses. Example: type -1, a stored
                                // whitelist, and queryApps(pkg, 1) empty means pkg goes into
                                // misPkgList.
                                if (strategyType != 2 && (redapps == null || redapps.size() <= 0))
                                {
                                    misPkgList.add(pkgName);
                                    if (!isCheck)
                                    {
                                        scheduleRecheck(context, pkgName);
                                    }
                                }
                            }
                            else
                            {
                                MdmLogger.debug("StraUtil", "没有白名单，跳出");
                            }
                        }
                    }
                }
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            // An exception ends the scan early but keeps what was already collected, and the code
            // below still reports it.
            e.printStackTrace();
        }
        finally
        {
            if (appStraDbImpl != null)
            {
                appStraDbImpl.close();
            }

            if (pkgRuleDbImpl != null)
            {
                pkgRuleDbImpl.close();
            }
        }

        MdmLogger.debug("StraUtil", "黑名单违规策略：" + blackList);
        MdmLogger.debug("StraUtil", "白名单违规包名：" + misPkgList.size());
        MdmLogger.debug("StraUtil", "当前合违策略" + violation);

        if (violation != null)
        {
            if (isCheck)
            {
                // Check mode returns true if any hit or miss exists, before anything is reported.
                return blackList.size() > 0 || misPkgList.size() > 0;
            }

            // Names are joined with commas, so hits a.b and c.d give "a.b,c.d". Blacklist hits
            // take precedence, and misses are listed only when there are no hits. A package with
            // two matching rules appears twice.
            StringBuffer sb = new StringBuffer();

            if (blackList.size() > 0)
            {
                for (int i = 0; i < blackList.size(); i++)
                {
                    AppItemModel appItem = (AppItemModel) blackList.get(i);

                    if (i > 0)
                    {
                        sb.append(",");
                    }

                    sb.append(appItem.getPkgName());
                }
            }
            else if (misPkgList.size() > 0)
            {
                for (int i = 0; i < misPkgList.size(); i++)
                {
                    if (i > 0)
                    {
                        sb.append(",");
                    }

                    sb.append((String) misPkgList.get(i));
                }
            }

            // A compliant device (no hits, no misses) is neither reported nor acted on.
            if (sb.length() > 0)
            {
                reportViolation(context, violation, sb.toString());
                scheduleFollowUpActions(context, violation, prcStraList, sb.toString());
            }
        }
        else if (appStra == null)
        {
            // Hits go to checkPackageViolations as type 301, which finds the conditions for each
            // item's own list. Only without hits are the whitelist items of the last queried
            // package sent as 302.
            if (blackList.size() > 0)
            {
                checkPackageViolations(context, blackList, 301);
            }
            else if (redapps != null && redapps.size() > 0)
            {
                checkPackageViolations(context, redapps, 302);
            }
        }

        return false;
    }

    /**
     * Re-evaluates a stored condition for recovery decisions. List conditions run in check-only
     * mode, and nothing is reported or scheduled. The condition must still exist in the database;
     * a missing row or a non-positive id gives false, while a lookup exception is printed and
     * evaluation goes on.
     */
    public static final boolean checkViolationStillPresent(Context context, ViolationModel violation)
    {
        ViolationConditionDao conditionDao = null;

        try
        {
            conditionDao = DatabaseHelper.getViolationConditionDao(context);

            if (conditionDao != null)
            {
                // The stored row is looked up by process strategy id together with violation id.
                ViolationModel prevViolation = conditionDao.getCondition(violation.getProcessStrategyId(), violation.getViolationId());

                if (prevViolation == null || prevViolation.getViolationId() <= 0)
                {
                    return false;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (conditionDao != null)
            {
                conditionDao.close();
            }
        }

        boolean stillViolated = false;

        // An id with no case leaves the result false.
        switch (violation.getConditionId())
        {
            case 101:
                stillViolated = isVersionViolated(violation);
                break;

            case 102:
                stillViolated = isRootViolated();
                break;

            case 103:
                stillViolated = isDataEncryptionViolated(context);
                break;

            // SIM and SD card changes are not tested again: once recorded they count as still
            // violated, so restrictions tied to them stay in place.
            case 104:
                stillViolated = true;
                break;

            case 105:
                stillViolated = true;
                break;

            case 201:
                stillViolated = hasNoFlowRecord(context, violation);
                break;

            case 301:
                stillViolated = checkAppStrategy(context, violation, null, 2);
                break;

            case 302:
                stillViolated = checkAppStrategy(context, violation, null, 1);
                break;

            case 303:
                stillViolated = !isAppInstalled(context, violation.getConditionValue());
                break;

            case 106:
                stillViolated = isUpdateIntervalExceeded(context, violation);
                break;
        }

        return stillViolated;
    }

    /**
     * Loads the policy whose number is the condition value parsed as an int and whose type is
     * strategyType (2 for 301, 1 for 302). It gathers that policy's package names and runs
     * analyzeAppCompliance over all installed non-system packages. praRules is passed on as the
     * follow-up action list, and null selects check-only mode. A missing policy or an empty
     * package list yields false.
     */
    private static boolean checkAppStrategy(Context context, ViolationModel violation, List praRules, int strategyType)
    {
        boolean isCheck = false;
        PolicyDao appStraDbImpl = null;
        PackageRuleDao pkgRuleDbImpl = null;

        try
        {
            appStraDbImpl = DatabaseHelper.getAppStrategyDb(context);
            pkgRuleDbImpl = DatabaseHelper.getPackageRuleDb(context);

            if (appStraDbImpl != null && pkgRuleDbImpl != null)
            {
                // Integer.parseInt throws on an empty or non-numeric condition value; the catch
                // below prints it and the method returns false.
                StrategyModel appStra = appStraDbImpl.getPolicy(Integer.parseInt(violation.getConditionValue()), strategyType);

                if (appStra != null && appStra.getId() > 0)
                {
                    List appPkgNameList = new ArrayList();
                    List pkgRuleList = pkgRuleDbImpl.getAppsOfList(appStra.getId());

                    if (pkgRuleList == null || pkgRuleList.size() <= 0)
                    {
                        return false;
                    }

                    Iterator iterator = pkgRuleList.iterator();

                    while (iterator.hasNext())
                    {
                        AppItemModel appItem = (AppItemModel) iterator.next();
                        appPkgNameList.add(appItem.getPkgName());
                    }

                    List checkPkgNameList = getAllPkgNames(context);
                    return analyzeAppCompliance(context, appStra, appPkgNameList, checkPkgNameList, violation, praRules);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // These handles are closed only after analyzeAppCompliance returns; that method opens
            // its own database handles.
            if (appStraDbImpl != null)
            {
                appStraDbImpl.close();
            }

            if (pkgRuleDbImpl != null)
            {
                pkgRuleDbImpl.close();
            }
        }

        return isCheck;
    }

    /**
     * getApplicationInfo throws when the package is unknown, and any exception leaves the result
     * false; a null or empty name is false without a lookup.
     */
    private static boolean isAppInstalled(Context context, String pkgName)
    {
        boolean isCheck = false;

        if (pkgName != null && !"".equals(pkgName))
        {
            try
            {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 8192);
                isCheck = true;
            }
            catch (Exception e)
            {
            }
        }

        return isCheck;
    }

    /**
     * Keeps only the leading run of characters in the release string that are digits or character
     * code 46, then compares that run with the condition's minimum. Example: release "10-beta" is
     * cut to "10" before comparison.
     */
    private static boolean isVersionViolated(ViolationModel violation)
    {
        boolean isCheck = false;
        String minVersion = violation.getConditionValue();
        String version = Build.VERSION.RELEASE;
        MdmLogger.debug("StraUtil", "要求最低版本：" + minVersion + ",本机版本：" + version);
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < version.length(); ++i)
        {
            char ch = version.charAt(i);

            if (!Character.isDigit(ch) && ch != 46)
            {
                break;
            }

            sb.append(ch);
        }

        version = sb.toString();
        // Only a comparison result of exactly -1 sets the violation; any other result counts as
        // compliant.
        int comparison = DeviceInfo.compareVersion(version, minVersion);

        if (comparison == -1)
        {
            isCheck = true;
        }

        MdmLogger.debug("StraUtil", "版本判断结果：" + isCheck);
        return isCheck;
    }

    /**
     * Returns true at the first package in allPkgNames that is missing from knownPkgNames, and
     * false for an empty package list. Unlike analyzeAppCompliance, which skips any name that
     * merely contains com.nq, only names starting with it are exempt here.
     */
    private static boolean hasUnlistedPackage(List allPkgNames, Set knownPkgNames)
    {
        if (knownPkgNames != null)
        {
            Iterator iterator = allPkgNames.iterator();

            while (iterator.hasNext())
            {
                String pkgName = (String) iterator.next();

                // Packages starting with com.nq or com.PelnoZo never count as unlisted. A null
                // known set yields false.
                if (!knownPkgNames.contains(pkgName) && !pkgName.startsWith("com.nq") && !pkgName.startsWith("com.PelnoZo"))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the app items of the first priority-1 policy, but only when that policy's type is 1;
     * otherwise null. checkAppWhitelist treats null as no whitelist, while an empty list still
     * runs its check.
     */
    public static List getWhitePkgNameList(Context context)
    {
        AppStrategyDbImpl appStraDbImpl = DatabaseHelper.getAppStrategyDb(context);
        List praRules = appStraDbImpl.getPoliciesByPriority(1);

        if (praRules != null && praRules.size() > 0)
        {
            StrategyModel praModel = (StrategyModel) praRules.get(0);

            if (praModel.getStrategyType() == 1)
            {
                PackageRuleDbImpl pkgRuleDbImpl = DatabaseHelper.getPackageRuleDb(context);
                return pkgRuleDbImpl.getAppsOfList(praModel.getId());
            }
        }

        return null;
    }

    /**
     * Sets status 5 on every stored action with this action id, across all conditions and whatever
     * its current status. Because buildRestrictionState counts only status 3, the feature is no
     * longer flagged as disabled.
     */
    private static void revertActionsToRolledBack(Context context, int actionId)
    {
        MdmLogger.debug("StraUtil", "将已执行的动作修改为已回滚状态,actionId:" + actionId);
        DataManageDao dataDao = DatabaseHelper.getDataManageDao(context);
        List allPrcStraList = dataDao.getAllData();
        Iterator iterator = allPrcStraList.iterator();

        while (iterator.hasNext())
        {
            ProcessStrategyModel prcStra = (ProcessStrategyModel) iterator.next();

            if (prcStra.getProcessActionId() == actionId)
            {
                dataDao.updateStatus(prcStra.getId(), 5);
            }
        }

        dataDao.close();
    }

    /**
     * Posts an AppUninstaller for the package on the main looper after 2000 ms, with a new Handler
     * for each call.
     */
    private static void scheduleRecheck(Context context, String pkgName)
    {
        new Handler(context.getMainLooper()).postDelayed(new AppUninstaller(context, pkgName), 2000L);
    }

    /**
     * Reports a violation when more time has passed since the stored strategylastuploadtime than
     * the condition allows. The stored time is written only when it is empty, and otherwise is not
     * changed here.
     */
    private static boolean isUpdateIntervalExceeded(Context context, ViolationModel violation)
    {
        MdmLogger.debug("StraUtil", "开始判断策略未更新");
        SharedPreferenceUtil spUtil = SharedPreferenceUtil.getInstance();
        spUtil.init(context);
        String key = "strategylastuploadtime";
        String lastTime = spUtil.getString(key);
        MdmLogger.debug("StraUtil", "上次更新时间：" + lastTime);
        boolean isCheck = false;

        // The first call with no stored time only seeds it with the current time and reports no
        // violation.
        if (!TextUtils.isEmpty(lastTime))
        {
            MdmLogger.debug("StraUtil", "上次更新时间：" + lastTime);
            long timeDelay = DateUtil.millisSince(lastTime);
            MdmLogger.debug("StraUtil", "时间间隔为：" + timeDelay);
            String limitMinutes = violation.getConditionValue();
            long limitMillis = 0L;

            if (!TextUtils.isEmpty(limitMinutes))
            {
                // The condition value is in minutes: "30" gives 30 * 60 * 1000 = 1800000 ms. An
                // empty value leaves the limit at 0, so any elapsed time above 0 ms is a
                // violation.
                limitMillis = Integer.valueOf(limitMinutes).intValue() * 60 * 1000L;
            }

            MdmLogger.debug("StraUtil", "合规中时间限制为：" + limitMillis);

            if (timeDelay > limitMillis)
            {
                isCheck = true;
            }
        }
        else
        {
            spUtil.setString(key, DateUtil.currentDateTime());
        }

        return isCheck;
    }

    /**
     * Returns a new list of installed package names, excluding those whose application flags have
     * the lowest bit set.
     */
    public static ArrayList getAllPkgNames(Context context)
    {
        ArrayList allPkgNames = new ArrayList();
        PackageManager pm = context.getPackageManager();
        List pkgInfos = pm.getInstalledPackages(0);
        PackageInfo pkgInfo = null;
        Iterator iterator = pkgInfos.iterator();

        while (iterator.hasNext())
        {
            pkgInfo = (PackageInfo) iterator.next();
            ApplicationInfo appInfo = pkgInfo.applicationInfo;

            // A package whose applicationInfo is null is kept, because the flag test is skipped
            // for it.
            if (appInfo != null && (appInfo.flags & 1) == 1)
            {
                continue;
            }

            allPkgNames.add(pkgInfo.packageName);
        }

        return allPkgNames;
    }

    /**
     * Returns true as soon as some condition has a finished action with this action id and
     * checkViolationStillPresent says the condition still holds. Example: condition A has action
     * (11, status 3) but no longer fails, and condition B has (11, status 3) and still fails; the
     * result is true, so the camera stays disabled. Conditions with no action list are skipped.
     */
    private static final boolean isRestrictionStillNeeded(Context context, int actionId)
    {
        // Both DAOs stay open for the whole scan and are closed on each return.
        // checkViolationStillPresent opens its own ViolationConditionDao for every match.
        ViolationConditionDao conditionDao = DatabaseHelper.getViolationConditionDao(context);
        DataManageDao dataDao = DatabaseHelper.getDataManageDao(context);
        List conditionList = conditionDao.getAllConditions();
        MdmLogger.debug("StraUtil", "所有合规数量：" + conditionList.size());
        Iterator iterator = conditionList.iterator();

        while (true)
        {
            if (iterator.hasNext())
            {
                ViolationModel violation = (ViolationModel) iterator.next();
                MdmLogger.debug("StraUtil", "检查合规：" + violation.getViolationId());
                List prcStraList = dataDao.getDataByType(violation.getViolationId());

                if (prcStraList == null)
                {
                    continue;
                }

                Iterator iters = prcStraList.iterator();
                boolean isFound = false;

                while (iters.hasNext())
                {
                    ProcessStrategyModel prcStra = (ProcessStrategyModel) iters.next();
                    MdmLogger.debug("StraUtil", "检查处理动作：" + prcStra.getProcessActionId() + "," + prcStra.getProcessStatus());

                    // Only finished actions (status 3) of the requested id count; an executing or
                    // reverted action of that id does not keep the restriction.
                    if (prcStra.getProcessActionId() == actionId && prcStra.getProcessStatus() == 3)
                    {
                        boolean stillPresent = checkViolationStillPresent(context, violation);

                        if (!stillPresent)
                        {
                            MdmLogger.debug("StraUtil", "该禁用动作已执行，但设备已不违规，继续查询。");
                            // This continue resumes the scan over the same condition's remaining
                            // actions, not the next condition.
                            continue;
                        }

                        MdmLogger.debug("StraUtil", "该禁用动作已执行，且设备仍然违规，跳出，不恢复该禁用。");
                        isFound = true;
                        break;
                    }
                }

                if (!isFound)
                {
                    // No confirming action in this condition, so the outer loop moves on to the
                    // next one.
                    continue;
                }

                conditionDao.close();
                dataDao.close();
                return true;
            }

            conditionDao.close();
            dataDao.close();
            return false;
        }
    }

    /**
     * The condition is violated when no POLICY_INFOS row has FLOW_NUM equal to the condition
     * value.
     */
    private static final boolean hasNoFlowRecord(Context context, ViolationModel violation)
    {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MdmProviderUris.POLICY_INFOS;
        String[] projections =
        {
            "_id"
        };
        String condition = "FLOW_NUM=?";
        String[] selectArgs =
        {
            violation.getConditionValue()
        };
        Cursor cursor = contentResolver.query(uri, projections, condition, selectArgs, null);
        boolean isViolated = false;

        // A null cursor is treated the same as zero rows, so the condition counts as violated.
        if (cursor == null || cursor.getCount() == 0)
        {
            isViolated = true;
        }

        if (cursor != null)
        {
            cursor.close();
        }

        MdmLogger.debug("StraUtil", "策略违规判断结果为:" + isViolated);
        return isViolated;
    }

    /**
     * Reads every stored action and closes the DAO before building the state, since
     * buildRestrictionState works on the list alone.
     */
    public static RestrictionState getRestrictionState(Context context)
    {
        DataManageDao dao = DatabaseHelper.getDataManageDao(context);
        List prcStraList = dao.getAllData();
        dao.close();
        return buildRestrictionState(prcStraList);
    }

    /**
     * Full recovery pass: flags come from all stored actions, then restoreDisabledFeatures decides
     * for each feature whether to re-enable it.
     */
    public static void analyzeRecoveryState(Context context)
    {
        MdmLogger.debug("StraUtil", "开始分析违规恢复为合规的情况");
        RestrictionState state = getRestrictionState(context);
        restoreDisabledFeatures(context, state);
    }

    /**
     * Before Honeycomb the check is skipped and the device counts as compliant.
     */
    private static boolean isDataEncryptionViolated(Context context)
    {
        boolean isViolated = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // "device_policy" is the system service name under which DevicePolicyManager is
            // obtained.
            DevicePolicyManager dpManager = (DevicePolicyManager) context.getSystemService("device_policy");
            ComponentName compName = new ComponentName(context, DeviceManagerReceiver.class);

            // If the device admin for DeviceManagerReceiver is not active, that alone counts as a
            // violation, without reading the encryption status.
            if (dpManager.isAdminActive(compName))
            {
                int status = dpManager.getStorageEncryptionStatus();

                // With an active admin, any encryption status other than 2 or 3 is a violation.
                if (status != 2 && status != 3)
                {
                    isViolated = true;
                }
                else
                {
                    isViolated = false;
                }
            }
            else
            {
                isViolated = true;
            }

            MdmLogger.debug("StraUtil", "违规判断结果:" + isViolated);
        }
        else
        {
            MdmLogger.debug("StraUtil", "系统版本不支持数据加密，不做违规处理");
        }

        return isViolated;
    }
}
