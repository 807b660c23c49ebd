/*
 * Turns server push messages into device-management actions. handlePushMessage, and handlePushJson
 * for content fetched by command -1, parse the JSON into a PushMessageModel and run each numbered
 * command through executeCommand, which hands every code it does not handle itself to
 * applyStrategy; outcomes go out through reportPushResult. Commands 18–23, 26 and 27 install
 * policies whose effects are recorded in the POLICY_HISTORIES provider table under the message's
 * flow number, so a failure in any of them rolls back everything recorded for that flow number.
 * The parse* helpers turn JSON fragments into model objects, and the apply/add/set helpers drive
 * DevicePolicyManager, WifiManager, content providers, an admin AIDL service and file storage,
 * each returning 1 for success and 0 for failure. Certificate installs block on a static lock
 * until notifyCertInstalled delivers the user's answer from another thread.
 */
package com.nq.mdm.activity.push;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.PelnoZo.R;
import com.mdm.android.aidl.MDMClientService;
import com.mdm.android.aidl.RegisterRequest;
import com.mdm.android.aidl.k;
import com.nq.mam.app.MAMApp;
import com.nq.mam.download.FileDownloader;
import com.nq.mam.install.AppUtil;
import com.nq.mam.install.NotifyUtil;
import com.nq.mdm.activity.AlertActivity;
import com.nq.mdm.activity.AlertPushAppTipActivity;
import com.nq.mdm.activity.CertInstallActivity;
import com.nq.mdm.admin.aidl.IAidlService;
import com.nq.mdm.admin.param.NAPNSettings;
import com.nq.mdm.dao.BrowserUrlDao;
import com.nq.mdm.dao.DaoFactory;
import com.nq.mdm.dao.PushAppDao;
import com.nq.mdm.dao.table.AppItemDao;
import com.nq.mdm.dao.table.ConfigDao;
import com.nq.mdm.dao.table.LogDao;
import com.nq.mdm.dao.table.ProcessStrategyDao;
import com.nq.mdm.dao.table.StrategyDao;
import com.nq.mdm.dao.table.ViolationDao;
import com.nq.mdm.model.AppItemModel;
import com.nq.mdm.model.AppStatusModel;
import com.nq.mdm.model.ProcessStrategy;
import com.nq.mdm.model.ProcessStrategyModel;
import com.nq.mdm.model.PushAppInfoModel;
import com.nq.mdm.model.PushApsModel;
import com.nq.mdm.model.PushMessageModel;
import com.nq.mdm.model.PushViolationModel;
import com.nq.mdm.model.StrategyModel;
import com.nq.mdm.model.ViolationModel;
import com.nq.mdm.db.DatabaseHelper;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.ApnInfo;
import com.nq.mdm.net.response.info.AppInfo;
import com.nq.mdm.net.response.info.DeviceConfig;
import com.nq.mdm.net.response.info.DownloadFile;
import com.nq.mdm.net.response.info.EmailAccount;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.net.response.info.MemInfo;
import com.nq.mdm.net.response.info.PasswordPolicy;
import com.nq.mdm.net.response.info.ProxyInfo;
import com.nq.mdm.net.response.info.PushResponse;
import com.nq.mdm.net.response.info.VpnConfig;
import com.nq.mdm.net.response.info.WifiConfig;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.DeviceCommand;
import com.nq.mdm.operator.DocType;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.operator.PolicyType;
import com.nq.mdm.operator.RequestFactory;
import com.nq.mdm.operator.RestrictionType;
import com.nq.mdm.operator.VpnStatus;
import com.nq.mdm.policy.AidlUtil;
import com.nq.mdm.policy.DateUtil;
import com.nq.mdm.policy.DeviceInfo;
import com.nq.mdm.policy.FileUtil;
import com.nq.mdm.policy.PolicyUtil;
import com.nq.mdm.policy.RestrictionState;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.policy.StrategyUtil;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.service.FileDownloadService;
import com.nq.mdm.service.PushExecuteService;
import com.nq.mdm.service.StrategyTimer;
import com.nq.mdm.vpn.VpnManager;
import com.nq.mdm.vpn.profile.L2tpProfile;
import com.nq.mdm.vpn.profile.PptpProfile;
import com.nq.mdm.vpn.profile.VpnProfile;
import com.nq.mdm.vpn.profile.VpnState;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushCommandManager
{
    private static final String TAG = "PushCommandManager";

    /**
     * Parallel to restrictionTypes: entry i here is the JSON key whose value (1 allow, 0 disallow)
     * drives restrictionTypes[i], so both arrays must keep the same length (13) and the same
     * order. The first key, sam-s-allowSDCard, is also the marker isRestrictionPolicy uses to tell
     * this form of restriction policy from the generic disableCamera/disableSDCard form.
     */
    private static final String[] restrictionKeys = new String[] {
            "sam-s-allowSDCard", "sam-s-allowBluetooth", "sam-s-allowWifi",
            "sam-s-allowUSB", "sam-s-allowMicroPhone", "sam-s-allowNFC",
            "sam-s-allowGPS", "sam-s-allowVPN", "sam-s-allow3G",
            "sam-s-allowOSUpdate", "sam-s-allowSetting",
            "sam-s-allowNativeBrowser", "sam-s-allowCamera" };

    /**
     * Admin-service entry types matched index by index with restrictionKeys.
     * applySamsungRestrictions loops over one array and indexes the other, so reordering only one
     * of them would apply a key to the wrong device feature.
     */
    private static final RestrictionType[] restrictionTypes = {
            RestrictionType.SDCARD, RestrictionType.BLUETOOTH,
            RestrictionType.WIFI, RestrictionType.USB,
            RestrictionType.MICROPHONE, RestrictionType.NFC,
            RestrictionType.GPS, RestrictionType.VPN, RestrictionType.NET,
            RestrictionType.OSUPDATE, RestrictionType.SETTING,
            RestrictionType.NATIVEBROWSER, RestrictionType.CAMERA };

    /**
     * Monitor for the hand-off between installCertificate, which waits on it, and
     * notifyCertInstalled, which signals it; certAnswered is the wait condition it guards.
     */
    private static Object certLock = new Object();
    /**
     * Name reported by notifyCertInstalled for the certificate being installed; null after the
     * wait means the user cancelled. installCertificate sets it back to null once it has been
     * used.
     */
    private static String pendingCertName = null;
    /**
     * Set false before the install screen is launched and true by notifyCertInstalled, so an
     * answer that arrives before the wait begins is not lost and a spurious wake-up loops back to
     * waiting.
     */
    private static boolean certAnswered = false;

    /**
     * Fetched lazily by initDevicePolicy. Every method that touches device policy calls
     * initDevicePolicy first and then checks isAdminActive, returning 0 when this app is not an
     * active device admin.
     */
    private DevicePolicyManager devicePolicyManager;
    /**
     * Admin receiver identity passed to every DevicePolicyManager call; built lazily together with
     * devicePolicyManager.
     */
    private ComponentName adminComponent;
    /**
     * Shared preference singleton, initialised with the context in the constructor. clearLocalData
     * clears it and initialises it again.
     */
    private SharedPreferenceUtil preferences;
    /**
     * Looked up on the first non-empty saveAppInfos call and kept afterwards.
     */
    private KeyguardManager keyguardManager = null;
    /**
     * Holds the connection from the most recent bindExternalService or bindMcmService call; each
     * call replaces it, so it only ever refers to the latest binding.
     */
    ServiceConnection mConnection = null;
    /**
     * Used for every system service, content resolver, activity and broadcast this class starts.
     * Activities are started with FLAG_ACTIVITY_NEW_TASK, which is required when the context is
     * not an activity.
     */
    Context context = null;

    /**
     * Stores the context and initialises the preference singleton with it here, so the command
     * handlers can read and write preferences without further setup.
     */
    public PushCommandManager(Context context)
    {
        preferences = SharedPreferenceUtil.getInstance();
        this.context = context;
        preferences.init(this.context);
    }

    /**
     * Runs one command code from a parsed push and returns 1 on success or 0 on failure;
     * handlePushMessage and handlePushJson use that value to decide between rollback and
     * reporting. Codes handled here (alerts, notifications, location, device info, lock, password
     * clear, strategy upload and the -1 fetch) mostly return at once, and every other code falls
     * through to applyStrategy. The flow number is copied into a fresh RequestData under
     * flow_num_key so that actions started through OperatorExecutor carry it.
     */
    private int executeCommand(PushMessageModel strategy, int type)
    {
        // Stays 0 for cases that break out without success, such as an alert command whose aps has
        // no alert text.
        int result = 0;

        RequestData request = new RequestData();

        request.values.put("flow_num_key",
                strategy.getValue01() + "");

        MdmLogger.debug(TAG, "Flownum=" + strategy.getValue01());

        // Every command is recorded with its code as the event value, including those later passed
        // on to applyStrategy.
        AnalyticsHelper.recordEvent(context, "push",
                String.valueOf(type));

        switch (type)
        {
            // The push carried only a flow number. The real command list is fetched from the
            // server for it, and each returned JSON string goes through handlePushJson, which
            // parses, executes and reports it the same way handlePushMessage would.
            case -1: // 从服务器获取实际的push内容并逐条执行
            {
                AccountProcessor processor = new AccountProcessor(context);
                RequestData pushRequest = RequestFactory.create(context,
                        new NextAction(), new RequestData());
                pushRequest.values.put("FlowNum", strategy.getValue01());
                // A null response leaves result at 0. result becomes 1 only when a push list came
                // back, even if that list is empty.
                PushResponse response = processor.process(3333, pushRequest, null);
                if (response != null)
                {
                    if (response.pushList != null)
                    {
                        MdmLogger.info(TAG, "实际push内容:" + response.pushList);
                        for (String content : (List<String>) response.pushList)
                        {
                            handlePushJson(content);
                        }
                        result = 1;
                    }
                    // Any result block in the response is applied whether or not a push list was
                    // present.
                    if (response.result != null)
                    {
                        OperatorExecutor.applyResponse(context, response.result);
                    }
                }
                break;
            }
            // Plain alert: stored in the message table and shown by AlertActivity with a tone.
            // Returns 1 only when the aps JSON parsed and carries non-empty alert text; otherwise
            // it falls out with 0.
            case 0:
            {
                MdmLogger.debug(TAG, "PUSH_OPERO_ALERT");
                PushApsModel appstrategy = parseAppPolicy(strategy.getValue02());
                System.out.println("aps=" + appstrategy);
                if (appstrategy != null
                        && !TextUtils.isEmpty(appstrategy.getAlert()))
                {
                    insertAlert(strategy.getValue01(), appstrategy.getAlert(), true);
                    return 1;
                }
                break;
            }
            // Find-device: shows the alert silently when one is given, then starts the ringer. It
            // always returns 1, even when the aps JSON has no alert or does not parse.
            case 1: // 设备查找
            {
                MdmLogger.debug(TAG, "设备查找");
                PushApsModel gpsModel = parseAppPolicy(strategy.getValue02());
                System.out.println("aps=" + gpsModel);
                if (gpsModel != null
                        && !TextUtils.isEmpty(gpsModel.getAlert()))
                {
                    insertAlert(strategy.getValue01(), gpsModel.getAlert(), false);
                }
                FindDeviceRinger.getInstance(context).start();
                return 1;
            }
            // Location request handed to OperatorExecutor; the 1 returned means only that the
            // action was started.
            case 2: // 设备定位
                MdmLogger.debug(TAG, "设备定位cmd=2");
                OperatorExecutor.execute(context, new NextAction(3005), request);
                return 1;
            // App update tip: the alert is stored as a TYPE 2 message (insertAlert uses TYPE 1 for
            // plain alerts), and AlertPushAppTipActivity opens with tip_type 1, the id field as
            // app id and the types value. appNotify is used without a null check, so the aps field
            // is expected to parse.
            case 3: // 应用更新通知
            {
                MdmLogger.debug(TAG, "应用更新通知");
                PushApsModel appNotify = parseAppPolicy(strategy.getValue02());
                System.out.println("aps=" + appNotify);
                String appMdmId = strategy.getValue11();
                String alert = appNotify.getAlert();
                ContentValues values = new ContentValues();
                values.put("FLOW_NUM", strategy.getValue01());
                values.put("MSG", alert);
                values.put("TYPE", 2);
                values.put("DATE", DateUtil.currentDateTime());
                // ContentUris.parseId turns the returned row URI into its id, only for the log
                // line.
                MdmLogger.debug("NotifyUtil", "插入消息表："
                        + ContentUris.parseId(context.getContentResolver().insert(
                                MdmProviderUris.MSG_URI, values)));
                Intent intent = new Intent(context, AlertPushAppTipActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("alertMsg", alert);
                intent.putExtra("tip_type", 1);
                intent.putExtra("appIdStr", appMdmId);
                intent.putExtra("alert", alert);
                intent.putExtra("type", strategy.getValue18());
                context.startActivity(intent);
                return 1;
            }
            // Same flow as case 3, except that the tip screen is told the app is new (tip_type 2).
            case 4: // 应用新增通知
            {
                MdmLogger.debug(TAG, " 应用新增通知cmd=4");
                PushApsModel appAddNotify = parseAppPolicy(strategy.getValue02());
                System.out.println("aps=" + appAddNotify);
                String appAddMdmId = strategy.getValue11();
                String alert = appAddNotify.getAlert();
                ContentValues values = new ContentValues();
                values.put("FLOW_NUM", strategy.getValue01());
                values.put("MSG", alert);
                values.put("TYPE", 2);
                values.put("DATE", DateUtil.currentDateTime());
                MdmLogger.debug("NotifyUtil", "插入消息表："
                        + ContentUris.parseId(context.getContentResolver().insert(
                                MdmProviderUris.MSG_URI, values)));
                Intent intent = new Intent(context, AlertPushAppTipActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("alertMsg", alert);
                intent.putExtra("tip_type", 2);
                intent.putExtra("appIdStr", appAddMdmId);
                intent.putExtra("alert", alert);
                intent.putExtra("type", strategy.getValue18());
                context.startActivity(intent);
                return 1;
            }
            // Document notifications go straight to NotifyUtil with the id field as document id;
            // nothing is written to the message table for them.
            case 5: // 文档更新通知
            {
                MdmLogger.debug(TAG, " 文档更新通知cmd=5");
                PushApsModel docUpdateNotify = parseAppPolicy(strategy.getValue02());
                System.out.println("aps=" + docUpdateNotify);
                String docUpdateMdmId = strategy.getValue11();
                NotifyUtil.showDocUpdateNotification(context, docUpdateMdmId, docUpdateNotify.getAlert());
                return 1;
            }
            case 6: // 文档新增通知
            {
                MdmLogger.debug(TAG, "  文档新增通知cmd=6");
                PushApsModel docAddNotify = parseAppPolicy(strategy.getValue02());
                MdmLogger.debug(TAG, "aps=" + docAddNotify);
                String docAddMdmId = strategy.getValue11();
                NotifyUtil.showNewDocNotification(context, docAddMdmId, docAddNotify.getAlert());
                return 1;
            }
            // Device information report: starts the app list, battery, IP, a further query,
            // boot/jailbreak and strategy upload actions in that order. They all share one
            // RequestData, so keys added before an action (Battery, ClientIP, BootUp, Jailed)
            // remain present for every later action. The short sleeps space the actions out; an
            // interruption is only printed and the sequence continues.
            case 7: // 设备信息（流量/电池/越狱/存储器容量）
                MdmLogger.debug(TAG, "  应用列表上传");
                OperatorExecutor.execute(context, new NextAction(3107), request);
                MdmLogger.debug(TAG,
                        "  设备信息查询（流量/电池/越狱/存储器容量）cmd=7");
                request.values.put("Battery", "batery");
                OperatorExecutor.execute(context, new NextAction(3004), request);
                try
                {
                    Thread.sleep(50L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                request.values.put("ClientIP", "ip");
                OperatorExecutor.execute(context, new NextAction(3102), request);
                OperatorExecutor.execute(context, new NextAction(3003), request);
                try
                {
                    Thread.sleep(50L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                request.values.put("BootUp", "BootUp");
                request.values.put("Jailed", "Jailed");
                OperatorExecutor.execute(context, new NextAction(3006), request);
                OperatorExecutor.execute(context, new NextAction(3114), request);
                return 1;
            // Starts only the app list upload action and returns 1 once it is started.
            case 8: // 应用列表上传
                MdmLogger.debug(TAG, "  应用列表上传cmd=8");
                OperatorExecutor.execute(context, new NextAction(3107), request);
                return 1;
            // Lock: when the aps carries pwd, the password policy is cleared and the device
            // password reset to it before locking. The returned value reflects only lockNow, not
            // whether the reset worked.
            case 11: // 锁定设备
            {
                MdmLogger.debug(TAG, "   锁定设备cmd=11");
                PushApsModel lockDeviceStrategy = parseAppPolicy(strategy
                        .getValue02());
                MdmLogger.debug(TAG, "aps=" + lockDeviceStrategy);
                if (lockDeviceStrategy != null
                        && !TextUtils.isEmpty(lockDeviceStrategy.getPwd()))
                {
                    // Removes the quality and length limits so resetPassword accepts the pushed
                    // password; resetPassword re-applies the stored policy afterwards.
                    setPasswordPolicy(null);
                    resetPassword(lockDeviceStrategy.getPwd());
                }
                return lockDevice();
            }
            // Clear password: drops the policy, then resets to an empty password, and returns
            // resetPassword's result.
            case 12: // 清除密码
                MdmLogger.debug(TAG, "  清除密码cmd=12 ");
                setPasswordPolicy(null);
                return resetPassword("");
            // Records the time of this upload in preferences before starting the upload action.
            case 25: // 上传策略列表
                MdmLogger.debug(TAG, "上传策略列表cmd=25");
                preferences.putString(
                        "strategylastuploadtime", DateUtil.currentDateTime());
                OperatorExecutor.execute(context, new NextAction(3114), request);
                return 1;
            default:
                // Every code not matched above, including policy, wipe, app, list and file
                // commands, is handled by applyStrategy.
                return applyStrategy(strategy, type);
        }
        return result;
    }

    /**
     * Second half of the command dispatch: wipes, app install and uninstall, policies (password,
     * restriction, encryption, Wi-Fi, VPN, APN, certificates, MEM), app and browser lists,
     * violations and file commands. It returns 1 or 0 as executeCommand does, and unknown codes
     * return 0. Policy cases record what they change in POLICY_HISTORIES under the flow number,
     * which is what rollbackPolicy works from.
     */
    private int applyStrategy(PushMessageModel strategy, int type)
    {
        int result = 0;
        AnalyticsHelper.recordEvent(context, "push", String.valueOf(type));
        RequestData request = new RequestData();
        request.values.put("flow_num_key",
                strategy.getValue01() + "");

        switch (type)
        {
            // Full wipe: the external service is bound with WIPE, then local data is cleared and
            // DevicePolicyManager asked to wipe the device. A formatSDcard value of "1" also
            // formats the SD card. bindService is asynchronous, so the bound service's work is not
            // ordered with the local wipe.
            case 13: // 设备擦除
                MdmLogger.debug(TAG, "  设备擦除cmd=13");
                MdmLogger.debugToFile(TAG,
                        "收到了push 13：设备淘汰。");
                bindExternalService(context, strategy.getValue01(), DeviceCommand.WIPE.getValue());
                result = wipeDevice("1".equals(strategy.getValue13()));
                break;
            // Selective wipe: the external service gets WIPE, but locally only app data is cleared
            // and the exit broadcast sent; the device itself is not wiped.
            case 14: // 选择性擦除
                MdmLogger.debug(TAG, "  选择性擦除cmd=14");
                MdmLogger.debugToFile(TAG,
                        "收到了push 14：选择性擦除。");
                bindExternalService(context, strategy.getValue01(), DeviceCommand.WIPE.getValue());
                result = exitApp("1".equals(strategy.getValue13()));
                break;
            // Retire device: same local clean-up as case 14, but the external service is told
            // WIPE_AND_UNINSTALL.
            case 15: // 淘汰设备
                MdmLogger.debug(TAG, "   淘汰设备cmd=15");
                MdmLogger.debugToFile(TAG,
                        "收到了push 15：淘汰设备。");
                bindExternalService(context, strategy.getValue01(), DeviceCommand.WIPE_AND_UNINSTALL.getValue());
                result = exitApp("1".equals(strategy.getValue13()));
                break;
            // Install or update: the app list from aps goes to saveAppInfos, which records the
            // apps and starts downloads. result is 1 whenever the aps parsed, whatever happens to
            // the downloads.
            case 16: // 安装/更新应用
            {
                MdmLogger.debug(TAG, "  安装/更新应用cmd=16");
                PushApsModel appStrategy = parseAppPolicy(strategy
                        .getValue02());
                MdmLogger.debug(TAG, "aps=" + appStrategy);
                if (appStrategy != null)
                {
                    saveAppInfos(appStrategy.getAppList());
                    result = 1;
                }
                break;
            }
            // Uninstall: for each listed app the package uninstall is started, the stored APK (DIR
            // plus NAME from the data table) is deleted and the data row removed. An empty or
            // missing app list leaves result 0.
            case 17: // 卸载应用
            {
                MdmLogger.debug(TAG, "  卸载应用cmd=17");
                PushApsModel unInstallStrategy = parseAppPolicy(strategy
                        .getValue02());
                MdmLogger.debug(TAG, "aps=" + unInstallStrategy);
                AppInfo[] appArray = unInstallStrategy.getAppList();
                ContentResolver resolver = context.getContentResolver();
                if (appArray != null && appArray.length > 0)
                {
                    for (AppInfo appInfo : appArray)
                    {
                        AppUtil.uninstallApp(context, appInfo.appId + "", appInfo.packageName);
                        Cursor cursor = resolver.query(MdmProviderUris.DATA_URI, new String[] {
                                "NAME", "DIR" },
                                "DOC_ID='" + appInfo.appId + "'" + " and DOC_TYPE="
                                        + DocType.APP.getCode(), null, null);
                        if (cursor != null)
                        {
                            if (cursor.moveToFirst())
                            {
                                String appName = cursor.getString(0);
                                String appDir = cursor.getString(1);
                                // Rows without DIR fall back to the app document directory. A
                                // trailing slash is added before the name, so dir /x and name
                                // a.apk give /x/a.apk.
                                if (TextUtils.isEmpty(appDir))
                                    appDir = DocType.APP.getDir();
                                if (!appDir.endsWith("/"))
                                {
                                    appDir += "/";
                                }
                                appDir += appName;
                                MdmLogger.debug(TAG, "删除文件：" + appDir);
                                File appFile = new File(appDir);

                                if (appFile.exists())
                                {
                                    appFile.delete();
                                }
                            }
                            cursor.close();
                        }
                        // The row is removed even when no file was found, so the data table stops
                        // listing the app.
                        resolver.delete(
                                MdmProviderUris.DATA_URI,
                                "DOC_ID = " + "'"
                                        + appInfo.appId + "'" + " and DOC_TYPE="
                                        + DocType.APP.getCode(), null);
                    }
                    result = 1;
                }
                break;
            }
            // Password policy: this flow number's earlier password history is dropped, and the new
            // config is stored with its pwComplexity as PRIORITY (1 if the JSON lacks it or cannot
            // be parsed). Then whatever PolicyUtil.getPasswordPolicy returns is applied; this runs
            // after the insert, so the new row is already stored. An empty config skips the insert
            // but still re-applies. On success the setpwd timer restarts.
            case 18: // 下发密码策略
            {
                MdmLogger.debug(TAG, "  下发密码策略cmd=18");
                PolicyUtil.deleteHistoryByType(context, strategy.getValue01(),
                        PolicyType.POLICY_PWD.getCode());
                String flowNum = strategy.getValue01();
                String pwdConfig = strategy.getValue04();
                if (!TextUtils.isEmpty(pwdConfig))
                {
                    int priority;
                    try
                    {
                        priority = new JSONObject(pwdConfig).getInt("pwComplexity");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        priority = 1;
                    }
                    ContentValues values = new ContentValues();
                    values.put("PRIORITY", priority);
                    values.put("DATA", pwdConfig);
                    values.put("TYPE", PolicyType.POLICY_PWD.getCode());
                    values.put("FLOW_NUM", flowNum);
                    context.getContentResolver().insert(MdmProviderUris.POLICY_HISTORIES, values);
                }
                result = setPasswordPolicy(PolicyUtil.getPasswordPolicy(context));
                if (result == 1)
                {
                    StrategyTimer.getInstance().restartTimer(context, "setpwd");
                }
                break;
            }
            // Restriction policy: applied first and written to POLICY_HISTORIES only on success,
            // so a config that failed never reaches the history that later restriction checks
            // read.
            case 19: // 下发限制策略
            {
                MdmLogger.debug(TAG, "  下发限制策略cmd=19");
                String config = strategy.getValue05();
                MdmLogger.debug(TAG, "config = " + config);
                if (!TextUtils.isEmpty(config))
                {
                    result = applyRestriction(strategy.getValue05());
                    if (result == 1)
                    {
                        PolicyUtil.deleteHistoryByType(context, strategy.getValue01(),
                                PolicyType.POLICY_RESTRICTION.getCode());
                        ContentValues values = new ContentValues();
                        values.put("DATA", strategy.getValue05());
                        values.put("TYPE", PolicyType.POLICY_RESTRICTION.getCode());
                        values.put("FLOW_NUM", strategy.getValue01());
                        context.getContentResolver().insert(MdmProviderUris.POLICY_HISTORIES, values);
                    }
                }
                break;
            }
            // Encryption: storageEncryption 1 turns encryption on and any other non-negative value
            // turns it off. A missing or non-numeric key gives -1 and leaves result 0, which fails
            // the flow and triggers rollback.
            case 20: // 下发加密策略
            {
                MdmLogger.debug(TAG, "  下发加密策略cmd=20");
                int isStorageEncryption = getJsonInt(strategy.getValue06(),
                        "storageEncryption");
                MdmLogger.debug(TAG, "isStorageEncryption="
                        + isStorageEncryption);
                if (isStorageEncryption >= 0)
                {
                    result = setStorageEncryption(isStorageEncryption == 1);
                    if (result == 1)
                    {
                        PolicyUtil.deleteHistoryByType(context, strategy.getValue01(),
                                PolicyType.POLICY_ENCRYPTION.getCode());
                        ContentValues values = new ContentValues();
                        values.put("DATA", strategy.getValue06());
                        values.put("TYPE", PolicyType.POLICY_ENCRYPTION.getCode());
                        values.put("FLOW_NUM", strategy.getValue01());
                        context.getContentResolver().insert(MdmProviderUris.POLICY_HISTORIES, values);
                    }
                }
                break;
            }
            // Wi-Fi: networks can only be added while Wi-Fi is on, so it is switched on first; if
            // that fails nothing is added and result stays 0. Wi-Fi entries already recorded for
            // this flow number are removed before the new ones are added.
            case 21: // 下发WiFi配置
            {
                MdmLogger.debug(TAG, "  下发WiFi配置cmd=21");
                ArrayList<WifiConfig> wifiList = parseWifiList(strategy
                        .getValue07());
                MdmLogger.debug(TAG, "wifiList=" + wifiList);
                if (wifiList != null && wifiList.size() > 0)
                {
                    WifiManager wifiManager = (WifiManager) context
                            .getSystemService(Context.WIFI_SERVICE);
                    if (!wifiManager.isWifiEnabled())
                    {
                        if (!wifiManager.setWifiEnabled(true))
                        {
                            MdmLogger.debug(TAG,
                                    "wifi无法打开，操作失败");
                            break;
                        }
                    }
                    PolicyUtil.deleteWifiPolicies(context, strategy.getValue01());
                    result = addWifiNetworks(strategy.getValue01(),
                            wifiList);
                }
                break;
            }
            // VPN: old VPN records for this flow number are removed, the new profiles added, and a
            // vpn.connectivity broadcast sent afterwards.
            case 22: // 下发VPN配置
            {
                MdmLogger.debug(TAG, "  下发VPN配置cmd=22");
                List<VpnConfig> vpnList = parseVpnList(strategy.getValue08());
                MdmLogger.debug(TAG, "vpnList=" + vpnList);
                if (vpnList != null && vpnList.size() > 0)
                {
                    PolicyUtil.deleteVpnPolicies(context, strategy.getValue01());
                    result = addVpnConfigs(strategy.getValue01(), vpnList);
                    context.sendBroadcast(new Intent("vpn.connectivity"));
                }
                break;
            }
            // APN: old APN records for this flow number are removed before the new APN is added.
            case 23: // 下发APN配置
            {
                MdmLogger.debug(TAG, "  下发APN配置cmd=23");
                ApnInfo apn = parseApnConfig(strategy.getValue09());
                MdmLogger.debug(TAG, "apn=" + apn);
                if (apn != null)
                {
                    PolicyUtil.deleteApnPolicies(context, strategy.getValue01());
                    result = applyApnConfig(strategy.getValue01(), apn);
                }
                break;
            }
            // Delete policy: the del field names the flow number to roll back, and success is
            // returned once the rollback has been run.
            case 24: // 删除策略
                MdmLogger.debug(TAG, "  删除策略cmd=24");
                if (!TextUtils.isEmpty(strategy.getValue12()))
                {
                    rollbackPolicy(strategy.getValue12());
                    result = 1;
                }
                break;
            // Certificates: each listed certificate is downloaded and offered to the user, one
            // after another; result is 1 only if every one is installed.
            case 26: // 下载证书
            {
                MdmLogger.debug(TAG, "下载证书 cmd=26");
                String configs = strategy.getValue10();
                if (!TextUtils.isEmpty(configs))
                {
                    List<ProxyInfo> list = parseCertList(configs);
                    if (list != null && list.size() > 0)
                    {
                        result = installCertificates(list);
                    }
                }
                break;
            }
            // MEM account: requires ip, port and email in the mem JSON. If that JSON also carries
            // app fields, they are stored under mem_* keys and the package goes through
            // saveAppInfos. Account values are saved whole on first delivery or when no ip is
            // stored; after that, only fields that differ from a non-empty stored value are
            // replaced. Example: stored ip a, port p, email e and a push of ip b, p, e update only
            // the ip.
            case 27: // 下发MEM配置
            {
                MdmLogger.debug(TAG, "下发MEM配置cmd=27");
                MemInfo memInfo = parseMemAccount(strategy.getValue03());
                AppInfo pkgInfo = parseAppInfo(strategy
                        .getValue03());
                MdmLogger.debug(TAG, "mem=" + memInfo);
                if (!TextUtils.isEmpty(memInfo.ip)
                        && !TextUtils.isEmpty(memInfo.port)
                        && !TextUtils.isEmpty(memInfo.email))
                {
                    if (pkgInfo != null)
                    {
                        preferences.putString(
                                "mem_follow_number", strategy.getValue01());
                        preferences.putString(
                                "mem_pkg_url", pkgInfo.url);
                        preferences.putString(
                                "mem_pkg_name", pkgInfo.packageName);
                        preferences.putString(
                                "mem_pkg_version", pkgInfo.version);
                        saveAppInfos(new AppInfo[] { pkgInfo });
                    }
                    boolean isDelivered = preferences.getBoolean("mem_data_delievered_key", false);
                    String ip = preferences.getString("mem_ip_key");
                    String port = preferences.getString("mem_prot_key");
                    String email = preferences.getString("mem_email_key");
                    if (!isDelivered || TextUtils.isEmpty(ip))
                    {
                        preferences.putBoolean("mem_data_delievered_key", true);
                        preferences.putString("mem_ip_key", memInfo.ip);
                        preferences.putString("mem_prot_key", memInfo.port);
                        preferences.putString("mem_email_key", memInfo.email);
                        result = 1;
                    }
                    else
                    {
                        if (!TextUtils.isEmpty(ip)
                                && !ip.equals(memInfo.ip))
                        {
                            preferences.putString("mem_ip_key", memInfo.ip);
                            result = 1;
                        }
                        if (!TextUtils.isEmpty(port)
                                && !port.equals(memInfo.port))
                        {
                            preferences.putString("mem_prot_key", memInfo.port);
                            result = 1;
                        }
                        if (!TextUtils.isEmpty(email)
                                && !email.equals(memInfo.email))
                        {
                            preferences.putString("mem_email_key",
                                    memInfo.email);
                            result = 1;
                        }
                    }

                    // result here only signals that some preference was written, which is when
                    // UPDATE is sent; it is set to 1 just below either way.
                    if (result != 0)
                    {
                        bindExternalService(context, strategy.getValue01(), DeviceCommand.UPDATE.getValue());
                    }
                    result = 1;
                }
                break;
            }
            // Pause or enable own apps: entries whose appId is MEM_CMD compare their enable value
            // with mem_is_enable and, when it differs, store it and send DISABLE (for 0) or ENABLE
            // to the external service. Other app ids are ignored, and result is always 1.
            case 28:
            {
                final int MEM_CMD = 1; // 调用AIDL操作MEM
                MdmLogger.debug(TAG, "MDM自有应用配置暂停/使用cmd=28");
                PushApsModel pauseApsModel = parseAppPolicy(strategy
                        .getValue02());
                MdmLogger.debug(TAG, "aps=" + pauseApsModel);
                if (pauseApsModel != null
                        && pauseApsModel.getAppList() != null
                        && pauseApsModel.getAppList().length > 0)
                {
                    AppInfo[] appInfos = pauseApsModel.getAppList();
                    for (AppInfo appInfo : appInfos)
                    {
                        switch (appInfo.appId)
                        {
                            case MEM_CMD: // MEM
                                int oldValue = preferences.getInt(
                                        "mem_is_enable");
                                if (oldValue - appInfo.enable != 0)
                                {
                                    preferences.putInt("mem_is_enable",
                                            appInfo.enable);
                                    bindExternalService(
                                            context,
                                            strategy.getValue01(),
                                            appInfo.enable == 0 ? DeviceCommand.DISABLE.getValue()
                                                    : DeviceCommand.ENABLE.getValue());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                result = 1;
                break;
            }
            // App black and white list: the app item and strategy lists are both cleared, then the
            // strategy and one item per app are inserted, so an empty app list just clears them.
            // The check broadcast with alarmFrequency is sent only when apps were present. result
            // is 1 once both DAOs opened; a DAO exception leaves it 0.
            case 29: // 黑白名单
            {
                MdmLogger.debug(TAG, "黑白名单cmd=29");
                PushApsModel listStrategy = parseAppPolicy(strategy
                        .getValue02());
                MdmLogger.debug(TAG, "aps=" + listStrategy);
                if (listStrategy != null
                        && !TextUtils.isEmpty(listStrategy.getAppListId()))
                {
                    StrategyDao strategyDao = null;
                    AppItemDao appItemDao = null;
                    StrategyModel model = null;
                    boolean hasApps = false;
                    try
                    {
                        strategyDao = DaoFactory.getStrategyDao(context);
                        appItemDao = DaoFactory.getAppItemDao(context);
                        if (strategyDao != null && appItemDao != null)
                        {
                            appItemDao.clearLists();
                            strategyDao.clearLists();
                            model = new StrategyModel(listStrategy);
                            AppInfo[] appInfos = listStrategy
                                    .getAppList();
                            if (appInfos != null && appInfos.length > 0)
                            {
                                // Items are linked to the new strategy row id. If the insert
                                // returns 0 or less no items are written, but hasApps still causes
                                // the check broadcast.
                                int newId = strategyDao.insert(model);
                                List<String> pkgNames = new ArrayList<String>();
                                if (newId > 0)
                                {
                                    model.setId(newId);
                                    for (AppInfo appInfo : appInfos)
                                    {
                                        appItemDao.insert(new AppItemModel(model, appInfo));
                                        pkgNames.add(appInfo.packageName);
                                    }
                                }
                                hasApps = true;
                            }
                            result = 1;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        if (strategyDao != null)
                        {
                            strategyDao.close();
                        }

                        if (appItemDao != null)
                        {
                            appItemDao.close();
                        }
                    }

                    // 执行黑白名单检测
                    if (hasApps)
                    {
                        long value = model.getAlarmFrequency();
                        MdmLogger.debug(TAG, "白名单检查周期为：" + value);
                        Intent checkIntent = new Intent();
                        checkIntent.putExtra("alarmFrequency", value);
                        checkIntent.setAction("com.nq.mdm.receiver.whiteupdate");
                        context.sendBroadcast(checkIntent);
                    }
                }
                break;
            }
            // Compliance policy: each pushed violation replaces any stored one with the same id.
            // When the new one has process strategies, it and its strategies are inserted and
            // dispatched; when it has none but an old one existed,
            // StrategyUtil.applyRestrictionState receives the removed strategies. A violation id
            // of 0 or less stops the loop with result 0, keeping the earlier violations already
            // applied. An empty or unparseable list counts as success.
            case 30: // 下发合规策略
            {
                MdmLogger.debug(TAG, "下发合规策略cmd=30");
                List<PushViolationModel> modelList = parseViolations(strategy
                        .getValue19());
                String dealViolationJson = "dealViolationJson=" + modelList;
                MdmLogger.debug(TAG, dealViolationJson);
                if (modelList != null && modelList.size() > 0)
                {
                    ViolationDao violationDao = null;
                    ProcessStrategyDao processStrategyDao = null;
                    try
                    {
                        violationDao = DaoFactory.getViolationDao(context);
                        processStrategyDao = DaoFactory.getProcessStrategyDao(context);
                        if (violationDao != null && processStrategyDao != null)
                        {
                            boolean valid = true;
                            for (PushViolationModel pushVio : modelList)
                            {
                                ViolationModel model = new ViolationModel(pushVio);
                                if (model.getViolationId() <= 0)
                                {
                                    valid = false;
                                    break;
                                }
                                List<ViolationModel> oldList = violationDao.findByViolationId(model.getViolationId());
                                List<ProcessStrategyModel> rmList = null;
                                boolean checkOutside = false;
                                if (oldList != null && oldList.size() > 0)
                                {
                                    // The old process strategies are read before deletion so they
                                    // can be handed to applyRestrictionState if no replacement
                                    // comes.
                                    rmList = processStrategyDao.findByViolationId(model.getViolationId());
                                    for (ViolationModel old : oldList)
                                    {
                                        if (old != null && old.getId() > 0)
                                        {
                                            // For each matching old record its process strategies
                                            // are deleted before the violation rows.
                                            processStrategyDao.deleteByViolationId(old.getViolationId());
                                            violationDao.deleteByViolationId(old.getViolationId());
                                        }
                                    }
                                    checkOutside = true;
                                }

                                List<ProcessStrategy> strategyList = pushVio.processStrategyList;
                                if (strategyList != null && strategyList.size() > 0)
                                {
                                    int pathId = violationDao.insert(model);
                                    if (pathId > 0)
                                    {
                                        model.setId(pathId);
                                        List<ProcessStrategyModel> models = new ArrayList<ProcessStrategyModel>();
                                        int violationId = model.getViolationId();
                                        int monitorId = model.getProcessStrategyId();
                                        for (ProcessStrategy ps : strategyList)
                                        {
                                            ProcessStrategyModel psModel = new ProcessStrategyModel(
                                                    violationId, monitorId, ps);
                                            psModel.setId(processStrategyDao.insert(psModel));
                                            models.add(psModel);
                                        }

                                        // Condition 105 stores the current SD id and condition 104
                                        // the current IMSI in preferences before dispatching, so
                                        // the values present when the violation is set up are
                                        // kept.
                                        if (model.getConditionId() == 105)
                                        {
                                            SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();
                                            sp.init(context);
                                            sp.putString("sd_id", DeviceInfo.getSdId());
                                        }
                                        else if (model.getConditionId() == 104)
                                        {
                                            SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();
                                            sp.init(context);
                                            sp.putString("imsi", DeviceInfo.getImsi(context));
                                        }
                                        StrategyUtil.dispatchStrategy(context,
                                                model, models);
                                    }
                                    // continue skips the step below: a replacement was inserted,
                                    // so the removed strategies are not passed to
                                    // applyRestrictionState.
                                    continue;
                                }
                                if (checkOutside)
                                {
                                    StrategyUtil.applyRestrictionState(context, rmList);
                                }
                            }
                            if (valid)
                            {
                                result = 1;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        if (violationDao != null)
                        {
                            violationDao.close();
                        }
                        if (processStrategyDao != null)
                        {
                            processStrategyDao.close();
                        }
                    }
                }
                else
                {
                    result = 1;
                }
                break;
            }
            // Browser URL list: a non-empty urllist is added under its urllistid and urllisttype;
            // an empty or missing one removes the stored list with that id and type instead. No
            // urllistid, or an aps that does not parse, gives 0.
            case 31: // 下发浏览器黑白名单
            {
                MdmLogger.debug(TAG, "下发浏览器黑白名单cmd=30");
                PushApsModel browserStrategy = parseAppPolicy(strategy.getValue02());
                if (browserStrategy != null && !TextUtils.isEmpty(browserStrategy.getUrlListId()))
                {
                    List<String> urls = browserStrategy.getPushItems();
                    if (urls != null && urls.size() != 0)
                    {
                        MdmLogger.debug(TAG, "新增黑白名单:" + browserStrategy.getUrlListType());
                        result = applyBrowserList(browserStrategy.getUrlListId(), browserStrategy.getUrlListType(), urls);
                        break;
                    }
                    MdmLogger.debug(TAG, "删除黑白名单:" + browserStrategy.getUrlListType());
                    result = removeBrowserList(browserStrategy.getUrlListId(), browserStrategy.getUrlListType());
                }
                break;
            }
            // Account configuration from the touchdown field; result is 1 whenever that JSON
            // parsed.
            case 32: // TouchDown配置
                MdmLogger.debug(TAG, "AcmeTouchDown");
                result = applyTouchdownConfig(parseTouchdownConfig(strategy.getValue21()));
                break;
            // Trajectory config: all rows of the config table are deleted before the new CONFIG is
            // inserted, so it holds only this one, then the locpathconfig broadcast is sent. An
            // empty value leaves result 0.
            case 33: // 设备轨迹配置
            {
                String newConfig = strategy.getValue23();
                MdmLogger.debug(TAG, "设备轨迹配置:" + newConfig);
                if (!TextUtils.isEmpty(newConfig))
                {
                    context.getContentResolver().delete(MdmProviderUris.LOCATION_PATH_CONFIG_URI, null, null);
                    ContentValues values = new ContentValues();
                    values.put("CONFIG", newConfig);
                    context.getContentResolver().insert(
                            MdmProviderUris.LOCATION_PATH_CONFIG_URI, values);
                    context.sendBroadcast(new Intent(
                            "com.nq.mdm.broadcast.locpathconfig"));
                }
                break;
            }
            // Deletes every folder listed under folderlist and always returns 1, even for an empty
            // or unparseable list.
            case 401: // 删除文件夹
                MdmLogger.debug(TAG, "Globex，删除文件夹");
                result = deleteFolders(parseFolderList(strategy.getValue20()));
                break;
            // File download: existing records and files with the same names are replaced by new
            // records, then FileDownloadService is started with the parsed DownloadFile. result is
            // 1 once the service is started, not when the download completes.
            case 421: // 下载文件
            {
                DownloadFile downloadFile = parseDownloadFile(strategy
                        .getValue22());
                MdmLogger.debug(TAG, "下载文件：" + downloadFile);
                if (downloadFile != null)
                {
                    saveDownloadRecords(downloadFile);
                    Intent intent = new Intent(context, FileDownloadService.class);
                    intent.putExtra("downloadFile", downloadFile);
                    context.startService(intent);
                    result = 1;
                }
                break;
            }
            // File deletion: each dir and fileName pair is joined into a path; if any entry lacks
            // either part, the whole list is null and result stays 0.
            case 422: // 删除文件
            {
                List<String> fileList = parseDownloadList(strategy
                        .getValue22());
                MdmLogger.debug(TAG, "删除文件：" + fileList);
                if (fileList != null && fileList.size() > 0)
                {
                    result = deleteDownloadFiles(fileList);
                }
                break;
            }
            // Passes the aps pwd to the FileUtil of com.nq.mam.install. result stays 0 here, and
            // 424 is not among the codes reportPushResult forwards.
            case 424: // 重置密码
            {
                MdmLogger.debug(TAG, "重置密码");
                PushApsModel psStrategy = parseAppPolicy(strategy
                        .getValue02());
                com.nq.mam.install.FileUtil.updatePassword(context, psStrategy.getPwd());
                break;
            }
            // Uploads the downloaded-file list for the aps docType, which is -1 when absent.
            case 425: // 上传已下载文件列表
            {
                MdmLogger.debug(TAG, "上传已下载文件列表");
                PushApsModel fileStrategy = parseAppPolicy(strategy
                        .getValue02());
                request.values.put("docType", fileStrategy.getDocType());
                OperatorExecutor.execute(context, new NextAction(3701), request);
                result = 1;
                break;
            }
            // Starts the trajectory upload; result stays 0 and 426 is not among the reported
            // codes.
            case 426: // 上传设备轨迹
                MdmLogger.debug(TAG, "上传设备轨迹");
                OperatorExecutor.execute(context, new NextAction(3704));
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Applies a password policy through DevicePolicyManager, returning 1, or 0 when this app is
     * not an active device admin. A null policy resets every limit to none. Otherwise complexity 0
     * means numeric, 1 alphanumeric, and 2 complex with per-class minimums on API 11 or later
     * (alphanumeric before that); any other value leaves the quality as it was. If the current
     * password no longer meets the policy, the set-new-password screen is opened.
     */
    int setPasswordPolicy(PasswordPolicy policy)
    {
        int result = 0;
        MdmLogger.debug(TAG, "密码策略为：" + policy);
        initDevicePolicy();
        if (devicePolicyManager != null && adminComponent != null
                && devicePolicyManager.isAdminActive(adminComponent))
        {
            // Build.VERSION.SDK is the API level as a string; 11 is the first level here that gets
            // the expiration, history and complex-quality calls.
            int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
            if (policy == null)
            {
                devicePolicyManager.setPasswordQuality(adminComponent,
                        DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
                devicePolicyManager.setPasswordMinimumLength(adminComponent, 0);
                devicePolicyManager.setMaximumFailedPasswordsForWipe(adminComponent, 0);
                devicePolicyManager.setMaximumTimeToLock(adminComponent, 0L);
                if (sdkVersion >= 11)
                {
                    devicePolicyManager.setPasswordExpirationTimeout(adminComponent, 0L);
                    devicePolicyManager.setPasswordHistoryLength(adminComponent, 0);
                }
                result = 1;
            }
            else
            {
                switch (policy.complexity)
                {
                    case 0:
                        devicePolicyManager.setPasswordQuality(adminComponent,
                                DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
                        break;
                    case 1:
                        devicePolicyManager.setPasswordQuality(adminComponent,
                                DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
                        break;
                    case 2:
                        if (sdkVersion >= 11)
                        {
                            devicePolicyManager.setPasswordQuality(adminComponent,
                                    DevicePolicyManager.PASSWORD_QUALITY_COMPLEX);
                            devicePolicyManager.setPasswordMinimumLetters(adminComponent, policy.minChars);
                            devicePolicyManager.setPasswordMinimumLowerCase(adminComponent, policy.minLowerChars);
                            devicePolicyManager.setPasswordMinimumUpperCase(adminComponent, policy.minUpperChars);
                            devicePolicyManager.setPasswordMinimumNonLetter(adminComponent, policy.minNonalphabetic);
                            devicePolicyManager.setPasswordMinimumNumeric(adminComponent, policy.minDigital);
                            devicePolicyManager.setPasswordMinimumSymbols(adminComponent, policy.minDigitalRepeat);
                            break;
                        }
                        devicePolicyManager.setPasswordQuality(adminComponent,
                                DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
                        break;
                    default:
                        break;
                }
                devicePolicyManager.setPasswordMinimumLength(adminComponent, policy.length);
                devicePolicyManager.setMaximumFailedPasswordsForWipe(adminComponent, policy.maxFailedAttempts);
                // maxInactivity is in minutes and converted to milliseconds: 5 becomes 5 * 60 *
                // 1000 = 300000.
                devicePolicyManager.setMaximumTimeToLock(adminComponent, policy.maxInactivity * 60 * 1000);
                if (sdkVersion >= 11)
                {
                    // maxPinAgeDays is in days: 30 becomes 30 * 86400000 = 2592000000 ms, and the
                    // long literal keeps the product in long.
                    devicePolicyManager.setPasswordExpirationTimeout(adminComponent,
                            policy.maxPinAgeDays * 86400000L);
                    devicePolicyManager.setPasswordHistoryLength(adminComponent, policy.pinHistory);
                }
                // Checked against the limits just set, so the user is prompted only when the
                // present password fails them.
                if (!devicePolicyManager.isActivePasswordSufficient())
                {
                    Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                result = 1;
            }
        }
        return result;
    }

    /**
     * Sends an account configuration through MDMClientService and returns 1 for any non-null
     * config, whatever the receiving side does with it. It sends a registration request when
     * MDMClientService.a(context) returns a value, waits a second, and then either sends a wipe
     * message (wipe equal to "1") or stores a message built from the account fields in
     * MDMClientService.b, posts notification 1005 that opens the restore wizard action, and sends
     * a second message built from the copy-paste, storage-card and attachment flags.
     */
    private int applyTouchdownConfig(EmailAccount config)
    {
        int result = 0;
        MdmLogger.debug(TAG, "Touchdown Config:" + config);
        if (config != null)
        {
            RegisterRequest request = new RegisterRequest();
            request.c = MDMClientService.a(context);
            // When the lookup returns null, no registration is sent, but the messages below are
            // still built and sent.
            if (request.c == null)
            {
                Log.d("MDM-TEST", "TouchDown package not found on device");
            }
            else
            {
                request.d = "com.mdm.android.aidl.MDMAgentService";
                request.e = context.getPackageName();
                request.f = "com.mdm.android.aidl.MDMClientService";
                request.a = 0;
                request.b = "InitechMDM";
                MDMClientService.a(context, request);
            }

            // Leaves a one-second gap between the registration and the messages; an interruption
            // only shortens it.
            try
            {
                Thread.sleep(1000L);
            }
            catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }

            if ("1".equals(config.wipe))
            {
                String message = k.a();
                MDMClientService.a(context, message);
            }
            else
            {
                MDMClientService.b = k.a(
                        config.user, // user name
                        config.pwd, // password
                        config.email, // email address
                        config.server); // host

                Notification.Builder builder = new Notification.Builder(context);
                builder.setSmallIcon(android.R.drawable.stat_notify_error);
                Intent intent = new Intent(
                        "windroid.MDMRESTORE_WIZARD");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("windroid.extra.REQUEST_MDM_CONFIG",
                        true);
                // FLAG_ONE_SHOT lets the pending intent be used once; its request code 1005
                // matches the notification id.
                PendingIntent pi = PendingIntent.getActivity(context, 1005,
                        intent, PendingIntent.FLAG_ONE_SHOT);
                Notification notification = builder
                        .setContentTitle(context.getString(R.string.notify_touchdown_config_titile))
                        .setContentText(context.getString(R.string.notify_touchdown_config_content))
                        .setContentIntent(pi)
                        .build();
                notification.tickerText = context
                        .getString(R.string.notify_touchdown_config_titile);
                // These flags replace any flags set by the builder: the notice disappears when
                // tapped and re-posting with the same id does not alert again.
                notification.flags = Notification.FLAG_AUTO_CANCEL
                        | Notification.FLAG_ONLY_ALERT_ONCE;
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null)
                    manager.notify(1005, notification);
                String message = k.a(
                        config.disableCopyPaste, // Disable Copy and Paste
                        config.allowStorageCard, // Allow Storage Card
                        config.attachmentsEnabled); // Allow attachment
                MDMClientService.a(context, message);
            }
            result = 1;
        }

        return result;
    }

    /**
     * Adds the pushed APN and returns 1 on success. When DeviceInfo.isSamsungSafeDevice is true,
     * the sam-s-* fields go to the admin service's addApn. Other devices insert the plain fields
     * into the telephony carriers provider and record the new row id in POLICY_HISTORIES under the
     * flow number.
     */
    private int applyApnConfig(String flowNum, ApnInfo apn)
    {
        int result;
        if (DeviceInfo.isSamsungSafeDevice(context))
        {
            MAMApp mamApp = (MAMApp) context.getApplicationContext();
            NAPNSettings settings = new NAPNSettings();
            settings.apn = apn.sumsungApn;
            settings.authType = apn.sumsungAuthType;
            settings.mcc = apn.sumsungMcc;
            settings.mmsc = apn.sumsungMmsc;
            settings.mmsPort = apn.sumsungMmsPort;
            settings.mmsProxy = apn.sumsungMmsProxy;
            settings.mnc = apn.sumsungMnc;
            settings.name = apn.sumsungName;
            settings.password = apn.sumsungPassword;
            settings.port = apn.sumsungPort;
            settings.proxy = apn.sumsungProxy;
            settings.server = apn.sumsungServer;
            settings.type = apn.sumsungType;
            settings.user = apn.sumsungUser;
            try
            {
                // A service that is not ready, or any exception from addApn, gives 0.
                if (mamApp.isAdminServiceReady())
                {
                    mamApp.getAdminService().getStatus().addApn(settings);
                    return 1;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            result = 0;
        }
        else
        {
            if (TextUtils.isEmpty(apn.number))
            {
                // the push APN carries no MCC+MNC: take the SIM operator's
                apn.number = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            }
            // The numeric code needs three MCC digits and at least one MNC digit, so anything
            // shorter, or no SIM operator at all, returns 0 before any insert.
            if (apn.number == null || apn.number.length() < 4)
            {
                MdmLogger.error(TAG, "no SIM operator (MCC+MNC), APN not added");
                return 0;
            }
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.parse("content://telephony/carriers");
            ContentValues values = new ContentValues();
            values.put("name", apn.name);
            values.put("apn", apn.apn);
            values.put("type", "default");
            values.put("numeric", apn.number);
            // The numeric code is split after three characters: "12345" gives mcc "123" and mnc
            // "45".
            values.put("mcc", apn.number.substring(0, 3));
            MdmLogger.debug("mcc", apn.number.substring(0, 3));
            values.put("mnc", apn.number.substring(3, apn.number.length()));
            MdmLogger.debug("mnc", apn.number.substring(3, apn.number.length()));
            values.put("proxy", apn.proxyHost);
            values.put("port", apn.port);
            values.put("mmsproxy", "");
            values.put("mmsport", "");
            values.put("user", apn.user);
            values.put("server", "");
            values.put("password", apn.pass);
            values.put("mmsc", "");
            values.put("current", 1);
            short apnId = -1;
            Cursor cursor = null;
            try
            {
                Uri newUri = resolver.insert(uri, values);
                if (newUri != null)
                {
                    MdmLogger.debug(TAG, "step 4.增加本地APN配置");
                    // The new row is queried back to read its _id. A null cursor or a missing _id
                    // column returns 0 at once, and the finally block still closes the cursor.
                    cursor = resolver.query(newUri, null, null, null, null);
                    if (cursor == null)
                    {
                        return 0;
                    }
                    int idIndex = cursor.getColumnIndex("_id");
                    if (idIndex == -1)
                    {
                        return 0;
                    }
                    cursor.moveToFirst();
                    // apnId stays -1 when the insert returns no URI or an exception is thrown,
                    // which makes the result 0.
                    apnId = cursor.getShort(idIndex);
                    MdmLogger.debug("Casey",
                            "New ID: " + apnId + ": Inserting new APN succeeded!");
                    ContentValues record = new ContentValues();
                    // The carriers row id is stored as ORGIN_ID beside the APN name, type and flow
                    // number.
                    record.put("ORGIN_ID", String.valueOf(apnId));
                    record.put("NAME", apn.name);
                    record.put("TYPE", PolicyType.POLICY_APN.getCode());
                    record.put("FLOW_NUM", flowNum);
                    context.getContentResolver().insert(MdmProviderUris.POLICY_HISTORIES, record);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            result = apnId != -1 ? 1 : 0;
        }
        return result;
    }

    /**
     * Reads key from a JSON object string as an int. It returns -1 when the string is empty or not
     * JSON, the key is missing or null, or the value is rejected by Integer.parseInt. The value is
     * read as a string first, so {"k":1} and {"k":"1"} both give 1 while {"k":1.5} gives -1.
     * Callers treat -1 as absent.
     */
    public static int getJsonInt(String json, String key)
    {
        int value = -1;
        if (!TextUtils.isEmpty(json))
        {
            try
            {
                JSONObject object = new JSONObject(json);
                if (!object.isNull(key))
                {
                    value = Integer.parseInt(object.getString(key));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Adds URLs to a browser list and, only on success, stores them in BrowserUrlDao with the list
     * id and type so removeBrowserList can find them. Types "1" and "2" go to the browser AIDL
     * service through AidlUtil.bindAndWait; type "3" replaces the admin service's whole URL list
     * with clearEntry("*") followed by addEntry for each URL. Other types, an empty list, a false
     * AIDL result or a service that is not ready give 0.
     */
    private int applyBrowserList(String content, String listType, List<String> pushItems)
    {
        List<AppStatusModel> statusModels = new ArrayList<AppStatusModel>();
        int result;
        if (pushItems != null && pushItems.size() > 0)
        {
            if ("2".equals(listType))
            {
                boolean value = AidlUtil.bindAndWait(context, "com.ninesky.cloud.aidl.IBrowserService",
                        new AddSecondTypeUrlsTask(this, pushItems));
                MdmLogger.debug(TAG, "AIDL执行结果：" + value);
                result = value ? 1 : 0;
            }
            else if ("1".equals(listType))
            {
                boolean value = AidlUtil.bindAndWait(context, "com.ninesky.cloud.aidl.IBrowserService",
                        new AddFirstTypeUrlsTask(this, pushItems));
                MdmLogger.debug(TAG, "AIDL执行结果：" + value);
                result = value ? 1 : 0;
            }
            else if ("3".equals(listType)) // MAM 浏览器管理
            {
                MAMApp mamApp = (MAMApp) context.getApplicationContext();
                if (mamApp.isAdminServiceReady())
                {
                    try
                    {
                        mamApp.getAdminService().clearEntry("*");
                        for (String url : pushItems)
                        {
                            mamApp.getAdminService().addEntry(url);
                        }
                        result = 1;
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                        result = 0;
                    }
                }
                else
                {
                    result = 0;
                }
            }
            else
            {
                result = 0;
            }
        }
        else
        {
            result = 0;
        }

        if (result == 1)
        {
            for (String url : pushItems)
            {
                AppStatusModel model = new AppStatusModel();
                model.setUrl(url);
                model.setListId(content);
                // listType is "1", "2" or "3" whenever result is 1, so this parse cannot fail
                // here.
                model.setListType(Integer.parseInt(listType));
                statusModels.add(model);
            }
            DaoFactory.getBrowserUrlDao(context).insertAll(statusModels);
        }
        return result;
    }

    /**
     * Adds each pushed network in order and returns 0 at the first one that fails; networks added
     * before it stay configured and recorded. Returns 1 only when all were added. Enterprise
     * entries go to addEnterpriseWifi, the rest are built here from the encryption type: empty for
     * open, WEP with the password as key 0, WPA or WPA/WPA2 as a pre-shared key. A null or unknown
     * type adds the network with no key management set.
     */
    private int addWifiNetworks(String flownum, ArrayList<WifiConfig> configs)
    {
        for (WifiConfig wifi : configs)
        {
            MdmLogger.debug(TAG, "开始增加wifi:" + wifi.ssid);
            boolean added;
            if (wifi.type != null
                    && wifi.type.equals("802.1x Enterprise"))
            {
                added = addEnterpriseWifi(wifi, flownum);
            }
            else
            {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                // A text SSID is passed inside double quotes, so MyNet becomes "MyNet"; the same
                // quoted form is stored in the Wi-Fi history.
                String quotedSSID = "\"" + wifi.ssid + "\"";

                WifiConfiguration newwificonfig = new WifiConfiguration();
                newwificonfig.SSID = quotedSSID;
                newwificonfig.hiddenSSID = wifi.hide == 1;
                // autoJoin 1 marks the entry as the current network; otherwise it is only enabled.
                newwificonfig.status = wifi.auto == 1 ? WifiConfiguration.Status.CURRENT
                        : WifiConfiguration.Status.ENABLED;

                if (wifi.type != null)
                {
                    if (wifi.type.equals(""))
                    {
                        newwificonfig.allowedKeyManagement
                                .set(WifiConfiguration.KeyMgmt.NONE);
                    }
                    else if (wifi.type.equals("WEP")
                            || wifi.type.equals("WPA/WPA2")
                            || wifi.type.equals("WPA"))
                    {
                        // WEP and both WPA forms get this broad protocol and cipher set; the key
                        // management chosen below decides which one applies.
                        newwificonfig.allowedProtocols
                                .set(WifiConfiguration.Protocol.RSN);
                        newwificonfig.allowedProtocols
                                .set(WifiConfiguration.Protocol.WPA);

                        newwificonfig.allowedPairwiseCiphers
                                .set(WifiConfiguration.PairwiseCipher.CCMP);
                        newwificonfig.allowedPairwiseCiphers
                                .set(WifiConfiguration.PairwiseCipher.TKIP);

                        newwificonfig.allowedGroupCiphers
                                .set(WifiConfiguration.GroupCipher.WEP40);
                        newwificonfig.allowedGroupCiphers
                                .set(WifiConfiguration.GroupCipher.WEP104);
                        newwificonfig.allowedGroupCiphers
                                .set(WifiConfiguration.GroupCipher.TKIP);
                        newwificonfig.allowedGroupCiphers
                                .set(WifiConfiguration.GroupCipher.CCMP);

                        if (wifi.type.equals("WEP"))
                        {
                            newwificonfig.allowedKeyManagement
                                    .set(WifiConfiguration.KeyMgmt.NONE);
                            newwificonfig.allowedAuthAlgorithms
                                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
                            newwificonfig.allowedAuthAlgorithms
                                    .set(WifiConfiguration.AuthAlgorithm.SHARED);

                            if (!TextUtils.isEmpty(wifi.pass))
                            {
                                // The key is quoted so it is read as ASCII text rather than as hex
                                // digits.
                                newwificonfig.wepKeys[0] = "\"" + wifi.pass + "\"";
                                newwificonfig.wepTxKeyIndex = 0;
                            }
                        }
                        else if (wifi.type.equals("WPA/WPA2")
                                || wifi.type.equals("WPA"))
                        {
                            newwificonfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                            if (!TextUtils.isEmpty(wifi.pass))
                            {
                                // Quoted like the WEP key, so the passphrase is taken as text.
                                newwificonfig.preSharedKey = "\"" + wifi.pass + "\"";
                            }
                        }
                    }
                }

                int newid = wifiManager.addNetwork(newwificonfig);
                if (newid != -1)
                {
                    MdmLogger.debug(TAG, "成功增加本地wifi配置:" + newid);
                    // enableNetwork with true also disables every other configured network, so the
                    // device moves to this one.
                    if (wifi.auto == 1)
                    {
                        wifiManager.enableNetwork(newid, true);
                    }

                    // The new network id and quoted SSID are recorded under the flow number.
                    PolicyUtil.insertWifiHistory(context, flownum, newid, quotedSSID);

                    added = true;
                }
                else
                {
                    MdmLogger.debug(TAG, "增加本地wifi配置时失败！");
                    added = false;
                }
            }

            if (!added)
            {
                return 0;
            }
        }

        return 1;
    }

    /**
     * Stores pushed VPN profiles and always returns 1, even when none was stored. Up to API 10 the
     * VpnManager wrapper receives PPTP or L2TP profiles (other types are skipped, and PPTP gets
     * encryption off); later versions store the configs as rows in the VPN_LIST provider, marked
     * disconnected and without a remembered password. Each stored profile is recorded in the VPN
     * history for the flow number.
     */
    private int addVpnConfigs(String flownum, List<VpnConfig> configs)
    {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            VpnManager vpnManager = VpnManager.getInstance(context);
            for (VpnConfig vpnConfig : configs)
            {
                VpnProfile profile = null;
                if (vpnConfig.type.equalsIgnoreCase("PPTP"))
                {
                    profile = new PptpProfile(context);
                    profile.setName(vpnConfig.name);
                    profile.setServerName(vpnConfig.server);

                    profile.setDomainSuffices("");
                    profile.setUserName(vpnConfig.account);
                    profile.setPassword(vpnConfig.key);

                    ((PptpProfile) profile).setEncryptionEnabled(false);

                    profile.setState(VpnState.IDLE);
                    vpnManager.addProfile(profile);
                }
                else if (vpnConfig.type.equalsIgnoreCase("L2TP"))
                {
                    profile = new L2tpProfile(context);
                    profile.setName(vpnConfig.name);
                    profile.setServerName(vpnConfig.server);

                    profile.setDomainSuffices("");
                    profile.setUserName(vpnConfig.account);
                    profile.setPassword(vpnConfig.key);

                    profile.setState(VpnState.IDLE);
                    vpnManager.addProfile(profile);
                }

                if (profile != null)
                {
                    MdmLogger.debug(TAG, "已增加VPN配置");
                    PolicyUtil.insertVpnHistory(context, flownum, profile.getId(), vpnConfig.name);
                }
            }
            return 1;
        }

        for (VpnConfig config : configs)
        {
            ContentValues value = new ContentValues();
            value.put("NAME", config.name);
            value.put("SERVER", config.server);
            value.put("TYPE", config.type);
            value.put("USER_NAME", config.account);
            value.put("PWD", config.key);
            value.put("STATUS", VpnStatus.DISCONNECTED.toString());
            value.put("REMEMBER_PWD", "0");
            Uri uri = context.getContentResolver().insert(MdmProviderUris.VPN_LIST, value);
            if (uri != null)
            {
                try
                {
                    // parseId throws for a URI without a numeric last segment; that only skips the
                    // history record for this entry.
                    long newId = ContentUris.parseId(uri);
                    if (newId != -1L)
                    {
                        MdmLogger.debug(TAG, "已增加VPN配置");
                        PolicyUtil.insertVpnHistory(context,
                                flownum, newId + "", config.name);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return 1;
    }

    /**
     * Sets each admin-service restriction entry and returns 1, or 0 when the service is not ready
     * or a call throws; entries set before the failure stay set. With enable true, entry i follows
     * restrictionKeys[i] in json: 1 allows, while 0 or a missing key disallows. An allow is
     * ignored when any stored restriction policy in POLICY_HISTORIES has that key at 0. With
     * enable false, every entry is allowed again.
     */
    private int applySamsungRestrictions(String json, boolean enable)
    {
        int result = 0;
        MAMApp mamApp = (MAMApp) context.getApplicationContext();
        if (mamApp.isAdminServiceReady())
        {
            if (enable)
            {
                for (int i = 0; i < restrictionKeys.length; i++)
                {
                    int allow = getJsonInt(json, restrictionKeys[i]);
                    String key = restrictionKeys[i];
                    // The history is queried again for each of the 13 keys, and rows not in the
                    // sam-s form are ignored.
                    Cursor cursor = context.getContentResolver().query(
                            MdmProviderUris.POLICY_HISTORIES, new String[] { "DATA" }, "TYPE= ?",
                            new String[] { PolicyType.POLICY_RESTRICTION.getCode() + "" }, null);
                    // 检查是否有其他策略禁用了该设备类型
                    boolean disabledByOther = false;
                    if (cursor != null)
                    {
                        while (cursor.moveToNext())
                        {
                            String data = cursor.getString(0);
                            if (isRestrictionPolicy(data) && getJsonInt(data, key) == 0)
                            {
                                disabledByOther = true;
                                break;
                            }
                        }
                        cursor.close();
                    }
                    MdmLogger.debug(TAG, "该设备类型是否禁用:" + disabledByOther);
                    // Example: json allows Wi-Fi (1) but a stored policy has sam-s-allowWifi 0, so
                    // Wi-Fi stays disabled; had json said 0, it would be disabled anyway.
                    if (disabledByOther && allow == 1)
                    {
                        MdmLogger.debug(TAG, "该设备类型被其他策略禁用，不允许启用");
                    }
                    else
                    {
                        try
                        {
                            mamApp.getAdminService().setEntryState(restrictionTypes[i].getCode(), allow == 1);
                        }
                        catch (RemoteException e)
                        {
                            e.printStackTrace();
                            return result;
                        }
                    }
                }
            }
            else
            {
                for (int i = 0; i < restrictionTypes.length; i++)
                {
                    try
                    {
                        mamApp.getAdminService().setEntryState(restrictionTypes[i].getCode(), true);
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                        return result;
                    }
                }
            }
            result = 1;
        }
        return result;
    }

    /**
     * Deletes each folder through FileUtil and always returns 1; an empty list does nothing.
     */
    private static int deleteFolders(List<String> folders)
    {
        for (String folder : folders)
        {
            FileUtil.deleteFolder(folder);
        }
        return 1;
    }

    /**
     * 可能下发了多个含有disable限制的策略，所以如果设备上存在被disable的属性，就不应该放开
     */
    private static RestrictionState getRestrictionState(Context context)
    {
        // Starts with nothing disabled and ORs in every stored restriction policy: rows in the
        // sam-s form count a feature as disabled when its allow key is 0, other rows when
        // disableCamera or disableSDCard is 1. Example: rows {"disableCamera":"1"} and
        // {"disableCamera":"0"} give cameraDisabled true, because a later row cannot clear a flag
        // that is already set.
        RestrictionState state = new RestrictionState(false, false, false,
                false, false);
        Cursor cursor = context.getContentResolver().query(MdmProviderUris.POLICY_HISTORIES,
                new String[] { "DATA" }, "TYPE= ?",
                new String[] { PolicyType.POLICY_RESTRICTION.getCode() + "" },
                null);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                String json = cursor.getString(0);
                if (isRestrictionPolicy(json))
                {
                    int camera = getJsonInt(json, "sam-s-allowCamera");
                    int sdCard = getJsonInt(json, "sam-s-allowSDCard");

                    if (!state.cameraDisabled)
                    {
                        state.cameraDisabled = (camera == 0);
                    }

                    if (!state.sdCardDisabled)
                    {
                        state.sdCardDisabled = (sdCard == 0);
                    }
                    // continue stops sam-s rows from also being read with the generic keys.
                    continue;
                }
                int camera = getJsonInt(json, "disableCamera");
                int sdCard = getJsonInt(json, "disableSDCard");

                if (!state.cameraDisabled)
                {
                    state.cameraDisabled = (camera == 1);
                }

                if (!state.sdCardDisabled)
                {
                    state.sdCardDisabled = (sdCard == 1);
                }
            }

            cursor.close();
        }

        return state;
    }

    /**
     * Upserts the policy name, description, removable flag and removal password into POLICY_INFOS
     * keyed by flow number: an existing row is updated, otherwise a row is inserted with FLOW_NUM
     * added.
     */
    private void savePolicyInfo(PushMessageModel strategy)
    {
        ContentValues values = new ContentValues();
        values.put("NAME", strategy.getValue14());
        values.put("DESC", strategy.getValue15());
        values.put("IS_REMOVABLE", strategy.getValue16());
        values.put("REMOVAL_PWD", strategy.getValue17());
        MdmLogger.debug(TAG, "策略执行成功，将策略信息存储到POLICY_INFO表中");
        String[] whereArgs = new String[] { String.valueOf(strategy.getValue01()) };
        Cursor cursor = context.getContentResolver().query(MdmProviderUris.POLICY_INFOS,
                null, "FLOW_NUM=?", whereArgs, null);

        boolean needUpdate = false;

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                needUpdate = true;
            }
            cursor.close();
        }

        if (!needUpdate)
        {
            MdmLogger.debug(TAG, "本地记录不存在，新增");
            values.put("FLOW_NUM", strategy.getValue01());
            context.getContentResolver().insert(MdmProviderUris.POLICY_INFOS, values);
        }
        else
        {
            MdmLogger.debug(TAG, "本地记录已存在，进行更新");
            context.getContentResolver().update(MdmProviderUris.POLICY_INFOS, values,
                    "FLOW_NUM=?", whereArgs);
        }
    }

    /**
     * For each file in the download, removes the previous record with the same name and doc type,
     * together with its file on disk, and inserts a fresh record holding doc id, target dir, md5,
     * name, time and URL. Case 421 starts FileDownloadService only after this returns, so the
     * records exist before downloading begins.
     */
    private void saveDownloadRecords(DownloadFile file)
    {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        ContentResolver resolver = context.getContentResolver();
        for (DownloadFile.FileItem model : file.items)
        {
            // 删除之前可能存在的文件
            String where = "NAME = ? and DOC_TYPE=" + file.type;
            String[] whereArgs = new String[] { model.name };
            Cursor cursor = resolver.query(MdmProviderUris.DATA_URI,
                    new String[] { "DIR", "NAME" }, where, whereArgs, null);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    String dir = cursor.getString(0);
                    String name = cursor.getString(1);
                    // Only the first matching row's file is deleted here, but the delete below
                    // removes every matching row.
                    if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(name))
                    {
                        if (!dir.endsWith("/"))
                            dir += "/";
                        File oldFile = new File(dir + name);
                        if (oldFile.exists())
                        {
                            MdmLogger.debug(TAG, "删除文件：" + oldFile.getAbsolutePath());
                            oldFile.delete();
                        }
                    }
                }
                cursor.close();
            }

            resolver.delete(MdmProviderUris.DATA_URI, where, whereArgs);

            // 插入新的记录
            ContentValues values = new ContentValues();
            values.put("DOC_ID", file.id);
            values.put("DIR", model.path);
            values.put("MD5", model.md5);
            values.put("NAME", model.name);
            try
            {
                values.put("DATE", sdf.format(new Date()));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            values.put("DOC_TYPE", file.type);
            // The URL column takes item.id, which parseDownloadFile fills from the entry's url
            // field.
            values.put("URL", model.id);
            resolver.insert(MdmProviderUris.DATA_URI, values);
        }
    }

    /**
     * Sends a result to PushExecuteService (action 2) only for the codes in this list; every other
     * code is just logged. 209 is the code handlePushMessage and handlePushJson use for a whole
     * policy flow, with 1 for success and 0 after a rollback.
     */
    private void reportPushResult(String flownum, int cmd, int result)
    {
        if (!Arrays.asList(new Integer[] { 13, 422, 421, 14, 209, 16, 29, 30, 17 }).contains(cmd))
        {
            MdmLogger.debug(TAG, "该指令不进行回传，忽略："
                    + cmd);
        }
        else
        {
            MdmLogger.debug(TAG, "准备回传push结果:" + flownum
                    + "," + cmd + "," + result);

            Intent i = new Intent(context, PushExecuteService.class);
            i.putExtra("action", 2);
            i.putExtra("flowNum", flownum);
            i.putExtra("cmd", cmd);
            i.putExtra("result", result);
            context.startService(i);
        }
    }

    /**
     * Stores the alert as a TYPE 1 message with the current time, then opens AlertActivity with
     * the flow number, the text and whether to play a tone.
     */
    private void insertAlert(String flownum, String alert, boolean isPlayTone)
    {
        ContentValues values = new ContentValues();
        values.put("FLOW_NUM", flownum);
        values.put("MSG", alert);
        values.put("TYPE", 1);
        values.put("DATE", DateUtil.currentDateTime());
        MdmLogger.debug(TAG, "插入消息表："
                + ContentUris.parseId(context.getContentResolver().insert(
                        MdmProviderUris.MSG_URI, values)));

        Intent intent = new Intent(context, AlertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("flowNum", flownum);
        intent.putExtra("alertMsg", alert);
        intent.putExtra("isPlayTone", isPlayTone);
        context.startActivity(intent);
    }

    /**
     * Opens CertInstallActivity for the downloaded file and blocks until notifyCertInstalled
     * answers, so it has to run on a thread other than the one that makes that call. A null name
     * means the user cancelled and false is returned. Otherwise the CERTIFICATES_HISTORIES row
     * with this certId gets the reported name and type, or a new row is inserted, and the name is
     * cleared for the next install.
     */
    private synchronized boolean installCertificate(ProxyInfo info, String filePath)
    {
        boolean found = false;
        synchronized (certLock)
        {
            // Reset before the activity starts so an answer to an earlier request is not taken for
            // this one.
            certAnswered = false;
        }
        Intent intent = new Intent(context, CertInstallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cerPath", filePath);
        intent.putExtra("cerName", info.certName);
        context.startActivity(intent);

        // 等待 notifyCertInstalled 被调用
        synchronized (certLock)
        {
            try
            {
                MdmLogger.debug(TAG,
                        "等待用户安装证书...");
                // Looping on the flag covers spurious wake-ups; an interrupt ends the wait early
                // and pendingCertName is then used as it stands.
                while (!certAnswered)
                {
                    certLock.wait();
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        boolean installed;
        if (pendingCertName == null)
        {
            MdmLogger.debug(TAG, "用户取消了证书安装。");
            installed = false;
        }
        else
        {
            MdmLogger.debug(TAG,
                    "证书安装成功，开始更新数据库记录," + "certName:" + pendingCertName);
            ContentValues values = new ContentValues();
            values.put("CERT_NAME", pendingCertName);
            values.put("CERT_TYPE", info.certType);
            Cursor cursor = context.getContentResolver().query(
                    MdmProviderUris.CERTIFICATES_HISTORIES, new String[] { "_id" },
                    "CERT_ID=?", new String[] { String.valueOf(info.certId) },
                    null);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    int id = cursor.getInt(0);
                    MdmLogger.debug(TAG, "找到已有的记录：" + id
                            + ",开始更新");
                    context.getContentResolver().update(MdmProviderUris.CERTIFICATES_HISTORIES,
                            values,
                            "_id=" + id, null);
                    found = true;
                }
                cursor.close();
            }

            if (!found)
            {
                MdmLogger.debug(TAG,
                        "没有找到对应的记录，进行新增");
                // CERT_ID is added only for a new row; an updated row keeps the id it already has.
                values.put("CERT_ID", info.certId);
                context.getContentResolver().insert(MdmProviderUris.CERTIFICATES_HISTORIES,
                        values);
            }

            pendingCertName = null;
            installed = true;
        }
        return installed;
    }

    private boolean addEnterpriseWifi(WifiConfig wifi, String flowNum)
    {
        String caCertName;

        if (!TextUtils.isEmpty(wifi.caCertId))
        {
            MdmLogger.debug(TAG, "在数据库中查找CA证书：" + wifi.caCertId);
            Cursor cursor = context.getContentResolver().query(
                    MdmProviderUris.CERTIFICATES_HISTORIES, new String[] { "CERT_NAME" },
                    "CERT_ID=?", new String[] { wifi.caCertId },
                    null);
            if (cursor == null)
            {
                MdmLogger.error(TAG,
                        "没有查找到相应证书，无法新增wifi！");
                return false;
            }

            if (!cursor.moveToFirst())
            {
                MdmLogger.error(TAG,
                        "没有查找到相应证书，无法新增wifi！");
                cursor.close();
                return false;
            }

            caCertName = cursor.getString(0);
            MdmLogger.debug(TAG, "查找到证书名称为：" + caCertName);
            cursor.close();
        }
        else
        {
            caCertName = null;
        }

        String usrCertName = null;
        if (!TextUtils.isEmpty(wifi.clientCertId))
        {
            MdmLogger.debug(TAG,
                    "在数据库中查找用户证书：" + wifi.clientCertId);
            Cursor cursor = context.getContentResolver().query(
                    MdmProviderUris.CERTIFICATES_HISTORIES, new String[] { "CERT_NAME" },
                    "CERT_ID=?", new String[] { wifi.clientCertId },
                    null);
            if (cursor == null)
            {
                MdmLogger.error(TAG,
                        "没有查找到相应证书，无法新增wifi！");
                return false;
            }

            if (!cursor.moveToFirst())
            {
                MdmLogger.error(TAG,
                        "没有查找到相应证书，无法新增wifi！");
                cursor.close();
                return false;
            }

            usrCertName = cursor.getString(0);
            MdmLogger.debug(TAG, "查找到证书名称为：" + usrCertName);
            cursor.close();
        }

        // USRCERT_ and USRPKEY_ both use the client certificate name, one for the certificate and
        // one for its private key.
        String caKeyName = "keystore://" + "CACERT_" + caCertName;
        String certKeyName = "keystore://" + "USRCERT_" + usrCertName;
        String userKeyName = "keystore://" + "USRPKEY_" + usrCertName;

        WifiConfiguration config = new WifiConfiguration();

        config.SSID = "\"" + wifi.ssid + "\"";
        config.priority = 40;
        config.hiddenSSID = wifi.hide == 1;

        config.allowedKeyManagement.clear();
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);

        config.allowedGroupCiphers.clear();
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);

        config.allowedPairwiseCiphers.clear();
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

        config.allowedProtocols.clear();
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

        // 旧版系统的企业wifi字段只能通过反射设置
        try
        {
            // The nested EnterpriseField class is found by name; on versions without it,
            // noEnterpriseFieldType skips every setValue call below.
            Class[] wcgClasses = WifiConfiguration.class.getClasses();

            Class wcgRegClass = null;
            for (Class wcgClass : wcgClasses)
            {
                if (wcgClass.getName().equals(
                        "android.net.wifi.WifiConfiguration$EnterpriseField"))
                {
                    wcgRegClass = wcgClass;
                    break;
                }
            }

            boolean noEnterpriseFieldType = false;
            if (wcgRegClass == null)
                noEnterpriseFieldType = true;

            Field anonymous_identity = null, ca_cert = null, eap = null, identity = null, password = null, phase2 = null;
            Field client_cert = null, private_key = null;

            // Public fields holding EnterpriseField objects are matched by name; any not found
            // stay null.
            Field[] wcgFields = WifiConfiguration.class.getFields();
            for (Field wcgField : wcgFields)
            {
                if (wcgField.getName().equals("anonymous_identity"))
                {
                    anonymous_identity = wcgField;
                }
                else if (wcgField.getName().equals("ca_cert"))
                {
                    ca_cert = wcgField;
                }
                else if (wcgField.getName().equals("client_cert"))
                {
                    client_cert = wcgField;
                }
                else if (wcgField.getName().equals("eap"))
                {
                    eap = wcgField;
                }
                else if (wcgField.getName().equals("identity"))
                {
                    identity = wcgField;
                }
                else if (wcgField.getName().equals("password"))
                {
                    password = wcgField;
                }
                else if (wcgField.getName().equals("phase2"))
                {
                    phase2 = wcgField;
                }
                else if (wcgField.getName().equals("private_key"))
                {
                    private_key = wcgField;
                }
            }

            Method setValue = null;
            if (noEnterpriseFieldType == false)
            {
                Method[] wcgMethods = wcgRegClass.getMethods();
                for (Method wcgMethod : wcgMethods)
                {
                    if (wcgMethod.getName().trim().equals("setValue"))
                    {
                        setValue = wcgMethod;
                    }
                }
            }

            if (noEnterpriseFieldType == false)
            {
                // Each field object is read from config and its setValue called with the pushed
                // string; the CA and client entries are set only when a certificate name was
                // found. A reflection failure is caught by the outer handler, leaving the
                // remaining fields unset, and addNetwork still runs.
                setValue.invoke(eap.get(config), wifi.eapType);
                setValue.invoke(phase2.get(config), wifi.phase2);
                setValue.invoke(anonymous_identity.get(config), wifi.anonymousIdentity);

                if (!TextUtils.isEmpty(caCertName))
                {
                    setValue.invoke(ca_cert.get(config),
                            caKeyName);
                }

                if (!TextUtils.isEmpty(usrCertName))
                {
                    setValue.invoke(private_key.get(config),
                            userKeyName);
                    setValue.invoke(client_cert.get(config),
                            certKeyName);
                }

                setValue.invoke(identity.get(config), wifi.identity);
                setValue.invoke(password.get(config), wifi.pass);
            }

            // adhocSSID and frequency exist only on some builds; a missing field is caught here so
            // the EAP settings above are kept.
            try
            {
                Field adhocSSID = WifiConfiguration.class.getField("adhocSSID");
                Field frequency = WifiConfiguration.class.getField("frequency");
                adhocSSID.setBoolean(config, false);
                frequency.setInt(config, 2462);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on if needed without checking the outcome; addNetwork's returned id
        // alone decides the result.
        if (!wifiManager.isWifiEnabled())
        {
            wifiManager.setWifiEnabled(true);
        }

        int newid = wifiManager.addNetwork(config);
        boolean result;
        if (newid != -1)
        {
            MdmLogger.debug(TAG, "企业wifi增加成功：" + newid);
            if (wifi.auto == 1)
            {
                wifiManager.enableNetwork(newid, true);
            }

            PolicyUtil.insertWifiHistory(context, flowNum, newid, "\"" + wifi.ssid + "\"");
            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }

    /**
     * Removes a stored browser list: the URLs saved under this id and type are read from
     * BrowserUrlDao and removed through the same channel applyBrowserList used for that type. No
     * stored URLs, or a non-numeric type, counts as success. On success the DAO rows for the list
     * are deleted; on failure they are kept.
     */
    private int removeBrowserList(String content, String listType)
    {
        BrowserUrlDao browserUrlDao = DaoFactory.getBrowserUrlDao(context);
        List<AppStatusModel> appstatusModels;
        try
        {
            appstatusModels = browserUrlDao.findByList(content, Integer.parseInt(listType));
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            appstatusModels = null;
        }

        int result;
        if (appstatusModels != null && appstatusModels.size() > 0)
        {
            List<String> pushItems = new ArrayList<String>();
            for (AppStatusModel appstatusModel : appstatusModels)
            {
                pushItems.add(appstatusModel.getUrl());
            }

            if ("2".equals(listType))
            {
                boolean value = AidlUtil.bindAndWait(context, "com.ninesky.cloud.aidl.IBrowserService",
                        new RemoveSecondTypeUrlsTask(this, pushItems));
                MdmLogger.debug(TAG, "AIDL执行结果：" + value);
                result = value ? 1 : 0;
            }
            else if ("1".equals(listType))
            {
                boolean value = AidlUtil.bindAndWait(context, "com.ninesky.cloud.aidl.IBrowserService",
                        new RemoveFirstTypeUrlsTask(this, pushItems));
                MdmLogger.debug(TAG, "AIDL执行结果：" + value);
                result = value ? 1 : 0;
            }
            else if ("3".equals(listType)) // MAM 浏览器管理
            {
                MAMApp mamApp = (MAMApp) context.getApplicationContext();
                if (mamApp.isAdminServiceReady())
                {
                    try
                    {
                        mamApp.getAdminService().clearEntry("*");
                        for (String url : pushItems)
                        {
                            mamApp.getAdminService().removeEntry(url);
                        }
                        result = 1;
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                        result = 0;
                    }
                }
                else
                {
                    result = 0;
                }
            }
            else
            {
                result = 0;
            }
        }
        else
        {
            result = 1;
        }
        if (result == 1)
        {
            browserUrlDao.deleteByList(content, listType);
        }
        return result;
    }

    /**
     * Deletes each given file and its data-table rows, returning 0 if any existing file could not
     * be deleted; missing files and directories count as done, and the loop always goes on. Rows
     * whose DIR has or lacks a trailing slash both match. Example: /sdcard/docs/a.pdf deletes rows
     * with DIR /sdcard/docs or /sdcard/docs/ and NAME a.pdf.
     */
    private int deleteDownloadFiles(List<String> paths)
    {
        ContentResolver resolver = context.getContentResolver();
        boolean allDeleted = true;
        for (String path : paths)
        {
            int slashIndex = path.lastIndexOf("/");
            String dir = path.substring(0, slashIndex);
            String dirWithSlash = dir + "/";
            String name = path.substring(slashIndex + 1, path.length());
            MdmLogger.debug(TAG, "dir:" + dir + ",dir1:" + dirWithSlash + ",name:" + name);
            resolver.delete(MdmProviderUris.DATA_URI, "(DIR= ?  or DIR= ? ) and NAME = ?",
                    new String[] { dir, dirWithSlash, name });
            File file = new File(path);
            if (file.exists() && !file.isDirectory() && !file.delete())
            {
                allDeleted = false;
            }
        }
        return allDeleted ? 1 : 0;
    }

    /**
     * Creates the DevicePolicyManager and admin component on first use and keeps them. Callers
     * still check both for null, because an exception here leaves them unset.
     */
    private void initDevicePolicy()
    {
        try
        {
            if (devicePolicyManager == null)
            {
                devicePolicyManager = (DevicePolicyManager) context
                        .getSystemService(Context.DEVICE_POLICY_SERVICE);
            }
            if (adminComponent == null)
            {
                adminComponent = new ComponentName(context, DeviceManagerReceiver.class);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Empties the strategy, app item, violation, process strategy, config, log and browser URL
     * tables through their DAOs, and closes every DAO that opened. success drops to 0 when a DAO
     * pair cannot be opened, but result takes its value only when the browser URL DAO opened or an
     * exception was caught; otherwise 0 is returned.
     */
    private int clearDatabases()
    {
        int result = 0;
        int success = 1;
        StrategyDao strategyDao = null;
        AppItemDao appItemDao = null;
        ViolationDao violationDao = null;
        ProcessStrategyDao processStrategyDao = null;
        ConfigDao configDao = null;
        LogDao logDao = null;
        BrowserUrlDao browserUrlDao = null;
        try
        {
            strategyDao = DaoFactory.getStrategyDao(context);
            appItemDao = DaoFactory.getAppItemDao(context);
            if (strategyDao != null && appItemDao != null)
            {
                strategyDao.deleteAll();
                appItemDao.deleteAll();
            }
            else
            {
                success = 0;
            }
            violationDao = DaoFactory.getViolationDao(context);
            processStrategyDao = DaoFactory.getProcessStrategyDao(context);
            if (violationDao != null && processStrategyDao != null)
            {
                violationDao.deleteAll();
                processStrategyDao.deleteAll();
            }
            else
            {
                success = 0;
            }
            configDao = DaoFactory.getConfigDao(context);
            logDao = DaoFactory.getLogDao(context);
            if (configDao != null && logDao != null)
            {
                configDao.deleteAll();
                logDao.deleteAll();
            }
            else
            {
                success = 0;
            }
            browserUrlDao = DaoFactory.getBrowserUrlDao(context);
            if (browserUrlDao != null)
            {
                browserUrlDao.deleteAll();
                result = success;
            }
        }
        catch (Exception e)
        {
            result = success;
            e.printStackTrace();
        }
        finally
        {
            if (strategyDao != null)
            {
                strategyDao.close();
            }
            if (appItemDao != null)
            {
                appItemDao.close();
            }
            if (violationDao != null)
            {
                violationDao.close();
            }
            if (processStrategyDao != null)
            {
                processStrategyDao.close();
            }
            if (configDao != null)
            {
                configDao.close();
            }
            if (logDao != null)
            {
                logDao.close();
            }
            if (browserUrlDao != null)
            {
                browserUrlDao.close();
            }
        }
        return result;
    }

    /**
     * Downloads each certificate into a CERT directory on external storage and asks the user to
     * install it, one at a time. The first invalid path, failed download or declined install
     * returns 0 and leaves later certificates untouched. The file keeps the URL's extension after
     * the certificate name: name corp and URL …/client.p12 give corp.p12.
     */
    private int installCertificates(List<ProxyInfo> infoList)
    {
        for (ProxyInfo info : infoList)
        {
            String url = info.certUrl;
            String certName = info.certName;

            String extension = url
                    .substring(url.lastIndexOf("."));

            String baseDir = Environment.getExternalStorageDirectory()
                    .getPath()
                    + "/Initech/MDM/CERT/";
            // 创建路径
            File dir = new File(baseDir);
            if (!dir.isDirectory())
            {
                dir.mkdirs();
            }

            // 下载文件
            FileDownloader downloader = new FileDownloader(context, url);
            String path = baseDir + certName + extension;
            File file = new File(path);
            // Rejects a certName that resolves outside the CERT directory, such as one containing
            // ../.
            if (!isInsideDir(dir, file))
            {
                MdmLogger.debug(TAG, "证书路径无效：" + path);
                return 0;
            }
            // A file with the same name from an earlier install is removed before downloading.
            if (file.exists())
            {
                file.delete();
            }

            if (!downloader.download(file))
            {
                path = null;
            }

            // 提示用户安装证书
            if (path == null || !installCertificate(info, path))
            {
                return 0;
            }
        }

        return 1;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The
     * separator added to the directory stops a sibling such as /x/CERT2/a from matching /x/CERT.
     * An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file)
    {
        try
        {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Called with the installed certificate's name, or null when the user cancelled, to release
     * installCertificate's wait. The name is written before the flag is set and notify is called.
     */
    public static void notifyCertInstalled(String certName)
    {
        pendingCertName = certName;
        synchronized (certLock)
        {
            certAnswered = true;
            certLock.notify();
        }
    }

    /**
     * Parses one command JSON fetched by command -1 and runs it like handlePushMessage, except
     * that config_update_time_key is not recorded. Policy commands (18–23, 26, 27) stop at the
     * first failure, roll back the whole flow number and report 209 with 0, while other commands
     * are reported one by one. When the last policy command succeeded, the policy info is saved
     * and 209 with 1 reported. A message without commands but with isRemovable only saves the
     * policy info.
     */
    private void handlePushJson(String content)
    {
        boolean handleResult = false;
        // 解析指令
        PushMessageModel dto = parseCommand(content);
        if (dto != null)
        {
            String flownum = dto.getValue01();
            int[] cmdArray = dto.getIds();
            if (cmdArray != null && cmdArray.length > 0)
            {
                for (int cmd : cmdArray)
                {
                    MdmLogger.debug(TAG, "cmd=" + cmd);
                    int pushResult = executeCommand(dto, cmd);
                    MdmLogger.debug(TAG, "push执行结果："
                            + flownum + "," + cmd + "," + pushResult);
                    // handleResult is set only by policy commands, so a push holding only other
                    // commands never saves policy info.
                    if ((cmd >= 18 && cmd <= 23) || cmd == 26 || cmd == 27)
                    {
                        if (pushResult == 0)
                        {
                            MdmLogger.debug(TAG, "策略：" + flownum
                                    + "," + cmd + "执行失败，进行回滚");
                            rollbackPolicy(flownum);
                            reportPushResult(flownum, 209, 0);
                            handleResult = false;
                            break;
                        }
                        else
                        {
                            MdmLogger.debug(TAG, "策略：" + flownum
                                    + "," + cmd + "执行成功");
                            handleResult = true;
                        }
                    }
                    else
                    {
                        reportPushResult(flownum, cmd, pushResult);
                    }
                }

                if (handleResult)
                {
                    // 将push得到的数据存入到本地数据表中
                    savePolicyInfo(dto);
                    reportPushResult(flownum, 209, 1);
                }
            }
            else
            {
                if (!TextUtils.isEmpty(dto.getValue16()))
                {
                    // 将push得到的数据存入到本地数据表中
                    savePolicyInfo(dto);
                    reportPushResult(flownum, 209, 1);
                }
            }
        }
    }

    /**
     * Returns the app to an unregistered state. Notifications and timers are cancelled,
     * registration and push-token preferences reset, and the sso folder on external storage, every
     * policy and every directory named in the data table deleted. user_id is read before
     * preferences.clear() and written back after init, so it and the shortcut flag are the only
     * preferences set afterwards. Provider data and message rows and the DAO tables are emptied,
     * and the private data directory cleared except databases and nqhpns. Last, the MCM service
     * gets WIPE, /sdcard/nqhpns is removed and, if asked, the SD card formatted.
     */
    private void clearLocalData(boolean formatSdCard)
    {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        StrategyTimer.cancelAllTimers();
        preferences.putBoolean("register_divice_complete", false);
        preferences.putInt("hpns_status_key", 0);
        preferences.putBoolean("mem_data_delievered_key", false);
        preferences.putString("hpns_token_key", "");
        preferences.putString("hpns_uploaded_token_key", "");
        try
        {
            String path = Environment.getExternalStorageDirectory().getPath();
            MdmLogger.debug(TAG, "sd card path is:" + path);
            if (path.length() > 0)
            {
                deleteRecursively(path + "/sso/");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        PolicyUtil.deleteAllPolicies(context);
        Cursor cursor = context.getContentResolver().query(MdmProviderUris.DATA_URI,
                new String[] { "DIR" }, null, null, null);
        // A set, so a directory shared by several records is deleted once.
        HashSet<String> dirs = new HashSet<String>();
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                dirs.add(cursor.getString(0));
            }
            cursor.close();
        }
        String lastDir = null;
        for (String dir : dirs)
        {
            lastDir = dir;
            deleteRecursively(lastDir);
        }
        try
        {
            // A HashSet has no fixed order, so lastDir is just one of the directories; if its
            // parent lies under the all-documents directory, that whole root is removed as well.
            if (lastDir != null && new File(lastDir).getParentFile().getAbsolutePath()
                    .startsWith(DocType.ALL.getDir()))
            {
                deleteRecursively(DocType.ALL.getDir());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String userId = preferences.getString("user_id");
        preferences.clear();
        context.getContentResolver().delete(MdmProviderUris.DATA_URI, null, null);
        context.getContentResolver().delete(MdmProviderUris.MSG_URI, null, null);
        clearDatabases();
        String dataDir = "/data/data/" + context.getPackageName();
        File file = new File(dataDir);
        if (file.exists() && file.isDirectory())
        {
            for (File child : file.listFiles())
            {
                // databases and nqhpns are kept; the database tables were emptied above rather
                // than deleted.
                if (!child.getName().equals("databases") && !child.getName().equals("nqhpns"))
                {
                    deleteFile(child.getPath());
                }
            }
        }
        preferences.init(context);
        preferences.putString("user_id", userId);
        preferences.putBoolean("is_first_install_shortcut", false);
        bindMcmService(context, "", DeviceCommand.WIPE.getValue());
        deleteRecursively("/sdcard/nqhpns");
        if (formatSdCard)
        {
            FileUtil.formatSdCard();
        }
    }

    /**
     * Sets the admin service's GPS limit entry; returns 1 even when the service is not ready or
     * the call throws.
     */
    private int setGpsLimit(boolean limited)
    {
        MAMApp mamApp = (MAMApp) context.getApplicationContext();
        if (mamApp.isAdminServiceReady())
        {
            IAidlService aidlService = mamApp.getAdminService();
            try
            {
                aidlService.setEntryState(RestrictionType.LIMIT_GPS.getCode(), limited);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * Builds a DownloadFile from the dfs JSON: docId, docType (1 when absent) and one item per
     * object in downloadFile, with url, md5, fileName, dir and deployType (1 when absent). Array
     * entries that are not objects are skipped; only empty text or invalid JSON returns null.
     */
    private static DownloadFile parseDownloadFile(String jsonText)
    {
        if (!TextUtils.isEmpty(jsonText))
        {
            try
            {
                JSONObject json = new JSONObject(jsonText);
                String docId = json.optString("docId");
                DownloadFile file = new DownloadFile();
                file.id = docId;
                file.type = json.optInt(KEY_DOC_TYPE, 1);
                JSONArray array = json.optJSONArray("downloadFile");
                if (array != null)
                {
                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject entry = array.optJSONObject(i);
                        if (entry != null)
                        {
                            DownloadFile.FileItem item = new DownloadFile.FileItem();
                            item.id = entry.optString("url");
                            item.md5 = entry.optString("md5");
                            item.name = entry.optString("fileName");
                            item.path = entry.optString("dir");
                            item.type = entry.optInt("deployType", 1);
                            file.items.add(item);
                        }
                    }
                }
                return file;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Turns storage encryption on or off and returns 1 when the device supports it. Below API 11
     * it does nothing and returns 1; without an active admin it returns 0. Status 0
     * (ENCRYPTION_STATUS_UNSUPPORTED) gives 0. When turning encryption on with status 1
     * (inactive), the system encryption screen is opened, because setting the policy alone does
     * not start encrypting.
     */
    int setStorageEncryption(boolean encrypt)
    {
        int result = 1;
        if (Integer.parseInt(Build.VERSION.SDK) >= 11)
        {
            initDevicePolicy();
            if (devicePolicyManager != null && adminComponent != null
                    && devicePolicyManager.isAdminActive(adminComponent))
            {
                devicePolicyManager.setStorageEncryption(adminComponent, encrypt);
                int storageEncryptionStatus = devicePolicyManager.getStorageEncryptionStatus();
                if (storageEncryptionStatus == 0)
                {
                    result = 0;
                }
                else
                {
                    MdmLogger.debug(TAG, "encryptionStatus=" + storageEncryptionStatus);
                    if (encrypt && storageEncryptionStatus == 1)
                    {
                        Intent intent = new Intent("android.app.action.START_ENCRYPTION");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
            else
            {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Maps the push JSON onto PushMessageModel: cmd to ids, then flownum, aps, mem, password,
     * restriction, encryption, wifi, vpn, apn, cert, id, del, formatSDcard, name, description,
     * isRemovable, RemovalPassword, types, violation, delfolder, touchdown, dfs and
     * deviceTrajectory to value01 through value23 in that order. Absent or null keys leave a slot
     * unset. Any exception, such as a cmd entry that is not an integer, returns null and the whole
     * message is dropped.
     */
    private static PushMessageModel parseCommand(String strCommand)
    {
        PushMessageModel model;
        try
        {
            JSONObject json = new JSONObject(strCommand);
            model = new PushMessageModel();
            if (!json.isNull("cmd"))
            {
                JSONArray jsonArray = json.getJSONArray("cmd");
                int[] cmdArray = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // getString turns numbers into text, so ["11"] and [11] both parse to 11.
                    cmdArray[i] = Integer.parseInt(jsonArray.getString(i));
                }
                model.setIds(cmdArray);
            }
            if (!json.isNull("flownum"))
            {
                model.setValue01(json.getString("flownum"));
            }
            if (!json.isNull("aps"))
            {
                // aps and mem are kept as JSON text through toString, whether they arrive as an
                // object or as a string.
                model.setValue02(json.get("aps").toString());
            }
            if (!json.isNull("mem"))
            {
                model.setValue03(json.get("mem").toString());
            }
            if (!json.isNull("password"))
            {
                model.setValue04(json.getString("password"));
            }
            if (!json.isNull("restriction"))
            {
                model.setValue05(json.getString("restriction"));
            }
            if (!json.isNull("encryption"))
            {
                model.setValue06(json.getString("encryption"));
            }
            if (!json.isNull("wifi"))
            {
                model.setValue07(json.getString("wifi"));
            }
            if (!json.isNull("vpn"))
            {
                model.setValue08(json.getString("vpn"));
            }
            if (!json.isNull("apn"))
            {
                model.setValue09(json.getString("apn"));
            }
            if (!json.isNull("id"))
            {
                model.setValue11(json.getString("id"));
            }
            if (!json.isNull("types"))
            {
                model.setValue18(json.getString("types"));
            }
            if (!json.isNull("del"))
            {
                model.setValue12(json.getString("del"));
            }
            if (!json.isNull("formatSDcard"))
            {
                model.setValue13(json.getString("formatSDcard"));
            }
            if (!json.isNull("name"))
            {
                model.setValue14(json.getString("name"));
            }
            if (!json.isNull("description"))
            {
                model.setValue15(json.getString("description"));
            }
            if (!json.isNull("isRemovable"))
            {
                model.setValue16(json.getString("isRemovable"));
            }
            if (!json.isNull("RemovalPassword"))
            {
                model.setValue17(json.getString("RemovalPassword"));
            }
            if (!json.isNull("cert"))
            {
                model.setValue10(json.getString("cert"));
            }
            if (!json.isNull("violation"))
            {
                model.setValue19(json.getString("violation"));
            }
            if (!json.isNull("delfolder"))
            {
                model.setValue20(json.getString("delfolder"));
            }
            if (!json.isNull("touchdown"))
            {
                model.setValue21(json.getString("touchdown"));
            }
            if (!json.isNull("dfs"))
            {
                model.setValue22(json.getString("dfs"));
            }
            if (!json.isNull("deviceTrajectory"))
            {
                model.setValue23(json.getString("deviceTrajectory"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            model = null;
        }
        return model;
    }

    /**
     * Keys read from the aps object by parseAppPolicy; KEY_DOC_TYPE is also used by
     * parseDownloadFile.
     */
    private static final String KEY_ALERT = "alert";

    private static final String KEY_PWD = "pwd";

    private static final String KEY_SOUND = "sound";

    private static final String KEY_BADGE = "badge";

    private static final String KEY_APP_ID = "applistid";

    private static final String KEY_APP_TYPE = "applisttype";

    private static final String KEY_APP_LIST = "applist";

    private static final String KEY_URL_ID = "urllistid";

    private static final String KEY_URL_TYPE = "urllisttype";

    private static final String KEY_URL_LIST = "urllist";

    private static final String KEY_ALARM_FREQUENCY = "alarmFrequency";

    private static final String KEY_UDID = "udid";

    private static final String KEY_DOC_TYPE = "docType";

    /**
     * Parses the aps JSON into a PushApsModel, leaving a field unset when its key is absent or
     * null. badge becomes 0, and alarmFrequency and docType -1, when not an integer. applist and
     * urllist are handed on as JSON text to parseAppInfos and parseUrlList. Any JSON error gives
     * null.
     */
    private static PushApsModel parseAppPolicy(String strAps)
    {
        PushApsModel aps;
        try
        {
            JSONObject json = new JSONObject(strAps);
            aps = new PushApsModel();
            if (!json.isNull(KEY_ALERT))
            {
                aps.setAlert(json.getString(KEY_ALERT));
            }
            if (!json.isNull(KEY_PWD))
            {
                aps.setPwd(json.getString(KEY_PWD));
            }
            if (!json.isNull(KEY_SOUND))
            {
                aps.setSound(json.getString(KEY_SOUND));
            }
            if (!json.isNull(KEY_BADGE))
            {
                aps.setBadge(json.optInt(KEY_BADGE));
            }
            if (!json.isNull(KEY_APP_ID))
            {
                aps.setAppListId(json.getString(KEY_APP_ID));
            }
            if (!json.isNull(KEY_APP_TYPE))
            {
                aps.setAppListType(json.getString(KEY_APP_TYPE));
            }
            if (!json.isNull(KEY_ALARM_FREQUENCY))
            {
                aps.setAlarmFrequency(json.optInt(KEY_ALARM_FREQUENCY, -1));
            }
            if (!json.isNull(KEY_APP_LIST))
            {
                aps.setAppList(parseAppInfos(json.getJSONArray(KEY_APP_LIST).toString()));
            }
            if (!json.isNull(KEY_URL_ID))
            {
                aps.setUrlListId(json.getString(KEY_URL_ID));
            }
            if (!json.isNull(KEY_URL_TYPE))
            {
                aps.setUrlListType(json.getString(KEY_URL_TYPE));
            }
            if (!json.isNull(KEY_URL_LIST))
            {
                aps.setPushItems(parseUrlList(json.getJSONArray(KEY_URL_LIST).toString()));
            }
            if (!json.isNull(KEY_UDID))
            {
                aps.setExt(json.optString(KEY_UDID));
            }
            if (!json.isNull(KEY_DOC_TYPE))
            {
                aps.setDocType(json.optInt(KEY_DOC_TYPE, -1));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            aps = null;
        }
        return aps;
    }

    /**
     * Parses the violation array into PushViolationModels with their process strategies.
     * processstrategy is read as a string and parsed again, so either an embedded array or a
     * string holding array JSON works. Any JSON error returns null for the whole list.
     */
    private static List<PushViolationModel> parseViolations(String violationText)
    {
        List<PushViolationModel> list = new ArrayList<PushViolationModel>();
        try
        {
            JSONArray array = new JSONArray(violationText);
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject json = array.getJSONObject(i);
                PushViolationModel model = new PushViolationModel();
                if (!json.isNull("violationid"))
                {
                    model.violationId = json.getString("violationid");
                }
                if (!json.isNull("conditiontype"))
                {
                    model.conditionType = json.getString("conditiontype");
                }
                if (!json.isNull("conditionid"))
                {
                    model.conditionId = json.getString("conditionid");
                }
                if (!json.isNull("conditionvalue"))
                {
                    model.conditionValue = json.getString("conditionvalue");
                }
                if (!json.isNull("processstrategyid"))
                {
                    model.processStrategyId = json.getString("processstrategyid");
                }
                if (!json.isNull("processstrategy"))
                {
                    List<ProcessStrategy> strategies = new ArrayList<ProcessStrategy>();
                    model.processStrategyList = strategies;
                    JSONArray strategyArray = new JSONArray(json.getString("processstrategy"));
                    for (int j = 0; j < strategyArray.length(); j++)
                    {
                        JSONObject strategyJson = strategyArray.getJSONObject(j);
                        ProcessStrategy strategy = new ProcessStrategy();
                        if (!strategyJson.isNull("processactionid"))
                        {
                            strategy.processActionId = strategyJson.getString("processactionid");
                        }
                        if (!strategyJson.isNull("processdelaytime"))
                        {
                            strategy.processDelayTime = strategyJson.getString("processdelaytime");
                        }
                        if (!strategyJson.isNull("processvalue"))
                        {
                            strategy.processValue = strategyJson.getString("processvalue");
                        }
                        strategies.add(strategy);
                    }
                }
                list.add(model);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Collects each element's url. On a JSON error the URLs read so far are kept, so
     * [{"url":"a"},{"x":1}] gives [a]; the result is never null.
     */
    private static List<String> parseUrlList(String url_list)
    {
        List<String> list = new ArrayList<String>();
        try
        {
            JSONArray arrays = new JSONArray(url_list);
            for (int i = 0; i < arrays.length(); i++)
            {
                list.add(arrays.getJSONObject(i).getString("url"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            MdmLogger.error(TAG, e.getMessage());
        }
        return list;
    }

    /**
     * Parses the app array into AppInfo objects, with appId parsed from its string form. An empty
     * array, or any exception such as a non-numeric appId, returns null for the whole array.
     */
    private static AppInfo[] parseAppInfos(String strApp)
    {
        AppInfo[] appInfoArray = null;
        try
        {
            JSONArray jArray = new JSONArray(strApp);
            int length = jArray.length();
            if (length > 0)
            {
                AppInfo[] parsed = new AppInfo[length];
                for (int i = 0; i < length; i++)
                {
                    JSONObject json = jArray.getJSONObject(i);
                    if (json != null)
                    {
                        parsed[i] = new AppInfo();

                        if (!json.isNull("appId"))
                        {
                            parsed[i].appId = Integer.parseInt(json
                                    .getString("appId"));
                        }
                        if (!json.isNull("appName"))
                        {
                            parsed[i].appName = json.getString("appName");
                        }
                        if (!json.isNull("url"))
                        {
                            parsed[i].url = json.getString("url");
                        }
                        if (!json.isNull("pkgName"))
                        {
                            parsed[i].packageName = json.getString("pkgName");
                        }
                        if (!json.isNull("ver"))
                        {
                            parsed[i].version = json.getString("ver");
                        }
                        if (!json.isNull("title"))
                        {
                            parsed[i].title = json.getString("title");
                        }
                        if (!json.isNull("wifiDownload"))
                        {
                            parsed[i].wifiDownload = json.getInt("wifiDownload");
                        }
                        if (!json.isNull("enable"))
                        {
                            parsed[i].enable = json.getInt("enable");
                        }
                        if (!json.isNull("must"))
                        {
                            parsed[i].must = json.getInt("must");
                        }
                        if (!json.isNull("deployType"))
                        {
                            parsed[i].deployType = json.getInt("deployType");
                        }
                        if (!json.isNull("dir"))
                        {
                            parsed[i].dir = json.optString("dir");
                        }
                    }
                }
                System.out.println(parsed);
                return parsed;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return appInfoArray;
    }

    /**
     * Parses the Wi-Fi array into WifiConfig entries that all share one DeviceConfig. autoJoin and
     * hiddenNetwork are parsed from strings; any failure in any entry returns null, as does empty
     * text.
     */
    private static ArrayList<WifiConfig> parseWifiList(String strWifi)
    {
        ArrayList<WifiConfig> wifiList = null;

        if (!TextUtils.isEmpty(strWifi))
        {
            try
            {
                ArrayList<WifiConfig> parsed = new ArrayList<WifiConfig>();
                JSONArray jsonArray = new JSONArray(strWifi);
                DeviceConfig responseInfo = new DeviceConfig();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject json = jsonArray.getJSONObject(i);
                    WifiConfig model = new WifiConfig(responseInfo);

                    if (!json.isNull("SSID"))
                    {
                        model.ssid = json.getString("SSID");
                    }
                    if (!json.isNull("encryptionType"))
                    {
                        model.type = json.getString("encryptionType");
                    }
                    if (!json.isNull("autoJoin"))
                    {
                        model.auto = Integer.parseInt(json
                                .getString("autoJoin"));
                    }
                    if (!json.isNull("hiddenNetwork"))
                    {
                        model.hide = Integer.parseInt(json
                                .getString("hiddenNetwork"));
                    }
                    if (!json.isNull("password"))
                    {
                        model.pass = json.getString("password");
                    }
                    if (!json.isNull("eap"))
                    {
                        model.eapType = json.getString("eap");
                    }
                    if (!json.isNull("phase2"))
                    {
                        model.phase2 = json.getString("phase2");
                    }
                    if (!json.isNull("ident"))
                    {
                        model.identity = json.getString("ident");
                    }
                    if (!json.isNull("anonIdent"))
                    {
                        model.anonymousIdentity = json.getString("anonIdent");
                    }
                    if (!json.isNull("caCertId"))
                    {
                        model.caCertId = json.getString("caCertId");
                    }
                    if (!json.isNull("clientCertId"))
                    {
                        model.clientCertId = json.getString("clientCertId");
                    }
                    parsed.add(model);
                }
                return parsed;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return wifiList;
    }

    /**
     * Parses the VPN array, giving each entry its own DeviceConfig; empty text or a JSON error
     * gives null.
     */
    private static ArrayList<VpnConfig> parseVpnList(String strVpn)
    {
        ArrayList<VpnConfig> vpnList = null;

        if (!TextUtils.isEmpty(strVpn))
        {
            try
            {
                ArrayList<VpnConfig> parsed = new ArrayList<VpnConfig>();
                JSONArray jsonArray = new JSONArray(strVpn);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject json = jsonArray.getJSONObject(i);
                    DeviceConfig responseInfo = new DeviceConfig();
                    VpnConfig model = new VpnConfig(responseInfo);

                    if (!json.isNull("name"))
                    {
                        model.name = json.getString("name");
                    }
                    if (!json.isNull("type"))
                    {
                        model.type = json.getString("type");
                    }
                    if (!json.isNull("server"))
                    {
                        model.server = json.getString("server");
                    }
                    if (!json.isNull("username"))
                    {
                        model.account = json.getString("username");
                    }
                    if (!json.isNull("password"))
                    {
                        model.key = json.getString("password");
                    }
                    parsed.add(model);
                }
                return parsed;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return vpnList;
    }

    /**
     * Parses the APN object: the plain fields used with the carriers provider and the sam-s-*
     * fields used with the admin service, where sam-s-authType and sam-s-port are read as ints.
     * Empty text or a JSON error gives null.
     */
    private static ApnInfo parseApnConfig(String strApn)
    {
        ApnInfo apn = null;

        if (!TextUtils.isEmpty(strApn))
        {
            try
            {
                JSONObject json = new JSONObject(strApn);
                DeviceConfig responseInfo = new DeviceConfig();
                ApnInfo parsed = new ApnInfo(responseInfo);

                if (!json.isNull("name"))
                {
                    parsed.name = json.getString("name");
                }
                if (!json.isNull("apn"))
                {
                    parsed.apn = json.getString("apn");
                }
                if (!json.isNull("username"))
                {
                    parsed.user = json.getString("username");
                }
                if (!json.isNull("password"))
                {
                    parsed.pass = json.getString("password");
                }
                if (!json.isNull("proxyHost"))
                {
                    parsed.proxyHost = json.getString("proxyHost");
                }
                if (!json.isNull("proxyPort"))
                {
                    parsed.port = json.getString("proxyPort");
                }

                if (!json.isNull("sam-s-name"))
                {
                    parsed.sumsungName = json.getString("sam-s-name");
                }
                if (!json.isNull("sam-s-apn"))
                {
                    parsed.sumsungApn = json.getString("sam-s-apn");
                }
                if (!json.isNull("sam-s-authType"))
                {
                    parsed.sumsungAuthType = json.getInt("sam-s-authType");
                }
                if (!json.isNull("sam-s-mcc"))
                {
                    parsed.sumsungMcc = json.getString("sam-s-mcc");
                }
                if (!json.isNull("sam-s-mmsPort"))
                {
                    parsed.sumsungMmsPort = json.getString("sam-s-mmsPort");
                }
                if (!json.isNull("sam-s-mmsProxy"))
                {
                    parsed.sumsungMmsProxy = json.getString("sam-s-mmsProxy");
                }

                if (!json.isNull("sam-s-mmsc"))
                {
                    parsed.sumsungMmsc = json.getString("sam-s-mmsc");
                }
                if (!json.isNull("sam-s-mnc"))
                {
                    parsed.sumsungMnc = json.getString("sam-s-mnc");
                }
                if (!json.isNull("sam-s-password"))
                {
                    parsed.sumsungPassword = json.getString("sam-s-password");
                }
                if (!json.isNull("sam-s-port"))
                {
                    parsed.sumsungPort = json.getInt("sam-s-port");
                }
                if (!json.isNull("sam-s-proxy"))
                {
                    parsed.sumsungProxy = json.getString("sam-s-proxy");
                }
                if (!json.isNull("sam-s-server"))
                {
                    parsed.sumsungServer = json.getString("sam-s-server");
                }
                if (!json.isNull("sam-s-type"))
                {
                    parsed.sumsungType = json.getString("sam-s-type");
                }
                if (!json.isNull("sam-s-user"))
                {
                    parsed.sumsungUser = json.getString("sam-s-user");
                }
                apn = parsed;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return apn;
    }

    /**
     * Parses the certificate array into ProxyInfo entries holding id, name, URL, password and
     * type; empty text or a JSON error gives null.
     */
    private static List<ProxyInfo> parseCertList(String strCert)
    {
        List<ProxyInfo> list = null;
        if (!TextUtils.isEmpty(strCert))
        {
            try
            {
                JSONArray array = new JSONArray(strCert);
                List<ProxyInfo> parsed = new ArrayList<ProxyInfo>();
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject json = array.getJSONObject(i);
                    ProxyInfo model = new ProxyInfo(new DeviceConfig());
                    if (!json.isNull("certId"))
                    {
                        model.certId = json.getString("certId");
                    }
                    if (!json.isNull("certName"))
                    {
                        model.certName = json.getString("certName");
                    }
                    if (!json.isNull("certUrl"))
                    {
                        model.certUrl = json.getString("certUrl");
                    }
                    if (!json.isNull("certPwd"))
                    {
                        model.certPwd = json.getString("certPwd");
                    }
                    if (!json.isNull("certType"))
                    {
                        model.certType = json.getString("certType");
                    }
                    parsed.add(model);
                }
                return parsed;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Reads appId, url, pkgName and ver from the same mem object that carries the account. Empty
     * text or invalid JSON gives null, and an object without these keys gives an AppInfo with none
     * of them set.
     */
    private static AppInfo parseAppInfo(String strApp)
    {
        AppInfo pkgInfo = null;
        if (!TextUtils.isEmpty(strApp))
        {
            try
            {
                JSONObject json = new JSONObject(strApp);
                AppInfo parsed = new AppInfo();
                if (!json.isNull("appId"))
                {
                    parsed.appId = (Integer.valueOf(json.getString("appId")));
                }
                if (!json.isNull("url"))
                {
                    parsed.url = (json.getString("url"));
                }
                if (!json.isNull("pkgName"))
                {
                    parsed.packageName = (json.getString("pkgName"));
                }
                if (!json.isNull("ver"))
                {
                    parsed.version = (json.getString("ver"));
                }
                pkgInfo = parsed;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return pkgInfo;
    }

    /**
     * Reads ip, port and email from the mem object; empty text or invalid JSON gives null.
     */
    private static MemInfo parseMemAccount(String strMem)
    {
        MemInfo memInfo = null;
        if (!TextUtils.isEmpty(strMem))
        {
            try
            {
                JSONObject json = new JSONObject(strMem);
                MemInfo parsed = new MemInfo();
                if (!json.isNull("ip"))
                {
                    parsed.ip = (json.getString("ip"));
                }
                if (!json.isNull("port"))
                {
                    parsed.port = (json.getString("port"));
                }
                if (!json.isNull("email"))
                {
                    parsed.email = (json.getString("email"));
                }
                memInfo = parsed;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return memInfo;
    }

    /**
     * Collects folder from each folderlist element. It never returns null and keeps the folders
     * read before any JSON error.
     */
    private static List<String> parseFolderList(String folderText)
    {
        List<String> folders = new ArrayList<String>();

        if (!TextUtils.isEmpty(folderText))
        {
            try
            {
                JSONObject json = new JSONObject(folderText);
                JSONArray array = json.getJSONArray("folderlist");
                for (int i = 0; i < array.length(); i++)
                {
                    json = array.getJSONObject(i);
                    String folder = json.getString("folder");
                    folders.add(folder);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return folders;
    }

    /**
     * Joins each downloadFile entry's dir and fileName into a path, adding a slash when missing:
     * /a and b.txt give /a/b.txt. An entry with either part empty makes the whole result null; a
     * JSON error keeps the paths read so far.
     */
    private static List<String> parseDownloadList(String diskFile)
    {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(diskFile))
        {
            try
            {
                JSONObject json = new JSONObject(diskFile);
                JSONArray array = json.getJSONArray("downloadFile");
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject entry = array.getJSONObject(i);
                    String file = entry.getString("dir");
                    String fileName = entry.getString("fileName");

                    if (!TextUtils.isEmpty(file) && !TextUtils.isEmpty(fileName))
                    {
                        if (!file.endsWith("/"))
                        {
                            file += "/";
                        }
                        file += fileName;
                        list.add(file);
                    }
                    else
                    {
                        list = null;
                        break;
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Reads the account fields with optString, so missing keys become empty strings, and the ip
     * key becomes server. Invalid JSON gives null.
     */
    private static EmailAccount parseTouchdownConfig(String content)
    {
        EmailAccount account = null;
        try
        {
            JSONObject json = new JSONObject(content);
            account = new EmailAccount(new DeviceConfig());
            account.email = json.optString("email");
            account.server = json.optString("ip");
            account.domain = json.optString("domain");
            account.user = json.optString("user");
            account.pwd = json.optString("password");
            account.isSSL = json.optString("isSSL");
            account.disableCopyPaste = json.optString("DisableCopyPaste");
            account.allowStorageCard = json.optString("AllowStorageCard");
            account.attachmentsEnabled = json.optString("AttachmentsEnabled");
            account.wipe = json.optString("wipe");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            account = null;
        }
        return account;
    }

    /**
     * Sets the device password and returns 1 when DevicePolicyManager accepts it. The policy is
     * cleared first, because a password that fails the active limits would be rejected, and the
     * policy from PolicyUtil.getPasswordPolicy is applied again afterwards. Flag 1 is
     * RESET_PASSWORD_REQUIRE_ENTRY. Not being an active admin, or any exception, returns 0.
     */
    private int resetPassword(String password)
    {
        boolean reset = false;
        try
        {
            initDevicePolicy();
            if (devicePolicyManager != null && adminComponent != null
                    && devicePolicyManager.isAdminActive(adminComponent))
            {
                setPasswordPolicy(null);
                reset = devicePolicyManager.resetPassword(password, 1);
                setPasswordPolicy(PolicyUtil.getPasswordPolicy(context));
            }
            else
            {
                reset = false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return !reset ? 0 : 1;
    }

    /**
     * Deletes a file, or a directory after its contents, depth first. A missing path does nothing,
     * and an exception is logged and ends the walk where it happened.
     */
    private void deleteRecursively(String path)
    {
        try
        {
            File file = new File(path);
            if (file.exists())
            {
                if (file.isFile())
                {
                    file.delete();
                }
                else if (file.isDirectory())
                {
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++)
                    {
                        deleteRecursively(files[i].getAbsolutePath());
                    }
                }
                file.delete();
            }
        }
        catch (Exception e)
        {
            MdmLogger.debug(TAG, "exception:" + e);
        }
    }

    /**
     * Same depth-first deletion as deleteRecursively, but it logs each entry's success or failure
     * and does not catch exceptions.
     */
    private void deleteFile(String path)
    {
        File file = new File(path);
        if (file.isDirectory())
        {
            String[] names = file.list();
            for (int i = 0; i < names.length; i++)
            {
                deleteFile(path + "/" + names[i]);
            }
        }
        if (file.delete())
        {
            MdmLogger.debug("delFile", file.getName() + "--- Success");
        }
        else
        {
            MdmLogger.debug("delFile", file.getName() + "--- Failed");
        }
    }

    /**
     * True when the JSON holds sam-s-allowSDCard as an integer; that key marks the sam-s form of
     * restriction policy as opposed to the disableCamera/disableSDCard form.
     */
    private static boolean isRestrictionPolicy(String policyJson)
    {
        return getJsonInt(policyJson, restrictionKeys[0]) != -1;
    }

    /**
     * Locks the screen at once when this app is an active admin and returns 1; otherwise, or on an
     * exception, returns 0.
     */
    public final int lockDevice()
    {
        try
        {
            initDevicePolicy();
            if (devicePolicyManager != null && adminComponent != null
                    && devicePolicyManager.isAdminActive(adminComponent))
            {
                devicePolicyManager.lockNow();
                return 1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Clears local app data first, then asks DevicePolicyManager for a factory reset with no extra
     * flags. Local data is cleared even when this app is not an active admin, in which case 0 is
     * returned.
     */
    public final int wipeDevice(boolean formatSdCard)
    {
        int result = 0;
        try
        {
            clearLocalData(formatSdCard);
            initDevicePolicy();
            if (devicePolicyManager != null && adminComponent != null
                    && devicePolicyManager.isAdminActive(adminComponent))
            {
                devicePolicyManager.wipeData(0);
                result = 1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Binds to the external AIDL service by action name, with an AidlServiceConnection of kind 1
     * that carries the flow number and command. Newer platform versions reject implicit service
     * intents with IllegalArgumentException, which is caught and logged like a SecurityException.
     */
    public final void bindExternalService(Context dest, String flowNum,
            int command)
    {
        Intent service = new Intent("com.nq.mdm.aidl.IExternalAidlServer");
        mConnection = new AidlServiceConnection(this, dest, flowNum, command, 1);
        MdmLogger.debug(TAG,
                "mConnection=" + mConnection);
        if (mConnection != null)
        {
            try
            {
                dest.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
            }
            catch (IllegalArgumentException | SecurityException e)
            {
                MdmLogger.error(TAG, "bind MEM AIDL failed:" + e);
            }
        }
    }

    /**
     * Entry point for a push message string: parses it and runs each command, stopping at the
     * first failed policy command (18–23, 26, 27) to roll back the flow number and report 209 with
     * 0; other commands are reported one by one. When the last policy command succeeded, the
     * config update time is stored, the policy info saved and 209 with 1 reported. A message with
     * no commands but an isRemovable value only saves the policy info, and an unparseable message
     * is ignored.
     */
    public final void handlePushMessage(String msg)
    {
        boolean result = false;
        // 解析指令
        PushMessageModel dto = parseCommand(msg);
        if (dto != null)
        {
            String flownum = dto.getValue01();
            int[] cmdArray = dto.getIds();
            if (cmdArray != null && cmdArray.length > 0)
            {
                for (int cmd : cmdArray)
                {
                    MdmLogger.debug(TAG, "cmd=" + cmd);
                    int pushResult = executeCommand(dto, cmd);
                    MdmLogger.debug(TAG, "push执行结果："
                            + flownum + "," + cmd + "," + pushResult);
                    if ((cmd >= 18 && cmd <= 23) || cmd == 26 || cmd == 27)
                    {
                        if (pushResult == 0)
                        {
                            MdmLogger.debug(TAG, "策略：" + flownum
                                    + "," + cmd + "执行失败，进行回滚");
                            rollbackPolicy(flownum);
                            reportPushResult(flownum, 209, 0);
                            result = false;
                            break;
                        }
                        else
                        {
                            MdmLogger.debug(TAG, "策略：" + flownum
                                    + "," + cmd + "执行成功");
                            result = true;
                        }
                    }
                    else
                    {
                        reportPushResult(flownum, cmd, pushResult);
                    }
                }

                // result is set only by policy commands, so the update time and policy info are
                // saved only for pushes that contained one.
                if (result)
                {
                    // 将push得到的数据存入到本地数据表中
                    preferences.putString("config_update_time_key", DateUtil.currentDateTime());
                    savePolicyInfo(dto);
                    reportPushResult(flownum, 209, 1);
                }
            }
            else
            {
                if (!TextUtils.isEmpty(dto.getValue16()))
                {
                    // 将push得到的数据存入到本地数据表中
                    savePolicyInfo(dto);
                    reportPushResult(flownum, 209, 1);
                }
            }
        }
    }

    /**
     * Records pushed apps and starts downloading those not installed at the pushed version. Apps
     * with appId -1 are not recorded, and deployType 2 entries are recorded but never installed.
     * The MEM package is downloaded again even when its version matches, as long as
     * mem_follow_number is set. Each app with a package name also goes into strategy type 3,
     * number 1, which is created when missing. When Wi-Fi is not connected, apps from the first
     * one with wifiDownload 1 onward are saved for later instead of downloaded.
     */
    public final void saveAppInfos(AppInfo[] appArray)
    {
        if (appArray != null && appArray.length > 0)
        {
            if (keyguardManager == null)
            {
                keyguardManager = (KeyguardManager) context
                        .getSystemService(Context.KEYGUARD_SERVICE);
            }
            List<AppInfo> infoList = new ArrayList<AppInfo>();
            boolean needWifiDownloadTip = false;
            ArrayList<PushAppInfoModel> appInfoModels = new ArrayList<PushAppInfoModel>();

            boolean isMemMeasure = !TextUtils.isEmpty(preferences
                    .getString("mem_follow_number"));
            String memPkgName = preferences.getString("mem_pkg_name");

            ContentResolver resolver = context.getContentResolver();
            Date date = new Date();
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            for (AppInfo appInfo : appArray)
            {
                // Replaces any earlier row for the same package, so pushing an app again leaves a
                // single record.
                if (appInfo.appId != -1)
                {
                    // 删除老的APP记录
                    resolver.delete(
                            MdmProviderUris.DATA_URI,
                            "PKG_NAME = ? and DOC_TYPE=" + DocType.APP.getCode(),
                            new String[] { String.valueOf(appInfo.packageName) });

                    // 插入新的APP记录
                    ContentValues values = new ContentValues();
                    values.put("DOC_TYPE", DocType.APP.getCode());
                    values.put("DIR", appInfo.dir);
                    values.put("DOC_ID", appInfo.appId);
                    String finalApk = appInfo.appName;
                    // A name without the .apk suffix gets it, so Mail becomes Mail.apk; a null
                    // name stays null.
                    if (finalApk != null && !finalApk.endsWith(".apk"))
                        finalApk = finalApk + ".apk";
                    values.put("NAME", finalApk);
                    values.put("URL", appInfo.url);
                    values.put("PKG_NAME", appInfo.packageName);
                    values.put("VERSION", appInfo.version);
                    values.put("DATE", sdf.format(date));
                    values.put("DEPLOY_TYPE", appInfo.deployType);
                    resolver.insert(MdmProviderUris.DATA_URI, values);
                }

                if (appInfo.deployType == 2)
                {
                    MdmLogger.debug(TAG, "下发的是url，跳过这个程序");
                    continue;
                }
                String localver = AppUtil.getVersionName(context, appInfo.packageName);
                // Installed means an exact version-name match; any other installed version is
                // downloaded again.
                boolean isAppInstalled = (localver != null && localver
                        .equals(appInfo.version));
                if (isAppInstalled
                        && !(isMemMeasure && appInfo.packageName
                                .equals(memPkgName)))
                {
                    MdmLogger.debug(TAG, "该程序已安装，直接同步状态");
                    AppUtil.onInstallSuccess(context, appInfo.appId
                            + "");
                }
                else
                {
                    infoList.add(appInfo);
                    // Once set, needWifiDownloadTip stays true, so this app and every later app
                    // that needs downloading go into appInfoModels. Example: A (wifi 0), B (wifi
                    // 1) and C (wifi 0), all missing, give infoList [A, B, C] and appInfoModels
                    // [B, C].
                    if (!needWifiDownloadTip && appInfo.wifiDownload == 1)
                    {
                        needWifiDownloadTip = true;
                    }

                    if (needWifiDownloadTip)
                    {
                        PushAppInfoModel model = new PushAppInfoModel(appInfo);
                        appInfoModels.add(model);
                    }
                }

                if (appInfo != null && !TextUtils.isEmpty(appInfo.packageName))
                {
                    StrategyDao strategyDao = null;
                    AppItemDao appItemDao = null;
                    AppEntryManager manager = null;
                    try
                    {
                        manager = AppEntryManager.getInstance(context);
                        manager.addEntry(appInfo.packageName);

                        strategyDao = DaoFactory.getStrategyDao(context);
                        appItemDao = DaoFactory.getAppItemDao(context);
                        if (strategyDao == null || appItemDao == null)
                        {
                            // continue inside the try still runs the finally block, which closes
                            // any opened DAO and clears the entry manager.
                            continue;
                        }
                        StrategyModel model = new StrategyModel();
                        model.setStrategyType(3);
                        model.setStrategyNo(1);

                        StrategyModel stored = strategyDao.find(
                                model.getStrategyNo(),
                                model.getStrategyType());
                        if (stored == null || stored.getId() <= 0)
                        {
                            model.setId(strategyDao.insert(model));
                            stored = model;
                        }

                        appItemDao.insert(new AppItemModel(stored, appInfo));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        if (strategyDao != null)
                        {
                            strategyDao.close();
                        }
                        if (appItemDao != null)
                        {
                            appItemDao.close();
                        }
                        if (manager != null)
                        {
                            manager.clearEntries();
                        }
                    }
                }
            }
            MdmLogger.debug(TAG, "needWifiDownloadTip2 = "
                    + (needWifiDownloadTip && !AppUtil.isWifiConnected(context)));
            // Without Wi-Fi the held-back apps are saved to PushAppDao and cut from the end of the
            // download list; in the example only A is downloaded now.
            if (needWifiDownloadTip && !AppUtil.isWifiConnected(context))
            {
                PushAppDao pushAppDao = DatabaseHelper.getPushAppDao(context);
                for (PushAppInfoModel model : appInfoModels)
                {
                    pushAppDao.saveApp(model);
                }
                pushAppDao.close();
                // appInfoModels holds the last entries of infoList (from the first Wi-Fi-only app on)
                infoList.subList(infoList.size() - appInfoModels.size(), infoList.size()).clear();
            }
            // The remaining list, which may be empty, is copied into the array that
            // AppUtil.downloadApps takes.
            AppInfo[] downloadApps = new AppInfo[infoList.size()];
            for (int i = 0; i < infoList.size(); i++)
            {
                downloadApps[i] = infoList.get(i);
            }
            AppUtil.downloadApps(context, downloadApps);
        }
    }

    /**
     * Clears local data and sends the exit broadcast without wiping the device; returns 0 only if
     * that throws.
     */
    public final int exitApp(boolean formatSdCard)
    {
        int result;
        try
        {
            clearLocalData(formatSdCard);
            Intent intent = new Intent("com.nq.mdm.broadcast.exit");
            context.sendBroadcast(intent);
            result = 1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * Same binding as bindExternalService but to the MCM action with connection kind 2, and the
     * bindService result is logged. clearLocalData calls it with an empty flow number to send
     * WIPE.
     */
    public final void bindMcmService(Context dest, String flowNum, int command)
    {
        Intent service = new Intent("com.nq.mcm.aidl.IAidlServer");
        mConnection = new AidlServiceConnection(this, dest,
                flowNum, command, 2);
        MdmLogger.debug(TAG,
                "mConnection=" + mConnection);
        if (mConnection != null)
        {
            try
            {
                MdmLogger.debug(TAG, "bind MCM AIDL:"
                        + dest.bindService(service, mConnection,
                                Context.BIND_AUTO_CREATE));
            }
            catch (IllegalArgumentException | SecurityException e)
            {
                MdmLogger.error(TAG, "bind MCM AIDL failed:" + e);
            }
        }
    }

    /**
     * Undoes the policies recorded under a flow number. It drops mem_follow_number, so
     * saveAppInfos no longer forces the MEM package download, then has
     * PolicyUtil.deleteHistoryPolicies process that flow's history with a RollbackCallback bound
     * to this manager.
     */
    public final void rollbackPolicy(String flowNum)
    {
        if (!TextUtils.isEmpty(preferences.getString("mem_follow_number")))
        {
            preferences.remove("mem_follow_number");
        }
        PolicyUtil.deleteHistoryPolicies(context, flowNum, new RollbackCallback(this));
    }

    /**
     * Applies a restriction config, or lifts all restrictions when config is null, returning 1 or
     * 0. Null lifts camera and SD card blocks that compliance (StrategyUtil.getRestrictionState)
     * does not hold and, where DeviceInfo.isSamsungSafeDevice is true, allows every admin entry
     * and removes the GPS limit. A sam-s config needs such a device, else 0; there, GPS is limited
     * unless pinganGps is 1. Other configs set only camera and SD card.
     */
    public final int applyRestriction(String config)
    {
        int result = 1;
        if (config == null)
        {
            MdmLogger.debug(TAG, "取消所有限制策略");
            RestrictionState complianceState = StrategyUtil.getRestrictionState(context);
            MdmLogger.debug(TAG, "当前合规禁用状态：" + complianceState);
            if (!complianceState.cameraDisabled)
            {
                setCameraDisabled(false);
            }
            if (!complianceState.sdCardDisabled)
            {
                setSdCardDisabled(false);
            }
            if (DeviceInfo.isSamsungSafeDevice(context))
            {
                applySamsungRestrictions(null, false);
                setGpsLimit(false);
            }
        }
        else
        {
            boolean isSamsungPolicy = isRestrictionPolicy(config);
            boolean isSamsungDevice = DeviceInfo.isSamsungSafeDevice(context);
            if (isSamsungPolicy && isSamsungDevice)
            {
                result = applySamsungRestrictions(config, true);
                if (result == 1)
                {
                    setGpsLimit(getJsonInt(config, "pinganGps") != 1);
                }
            }
            else if (!isSamsungPolicy)
            {
                int camera = getJsonInt(config, "disableCamera");
                int sdCard = getJsonInt(config, "disableSDCard");
                RestrictionState localState = getRestrictionState(context);
                MdmLogger.debug(TAG, "设备禁用情况：" + localState);
                RestrictionState complianceState = StrategyUtil.getRestrictionState(context);
                MdmLogger.debug(TAG, "合规禁用情况：" + complianceState);
                // A value of 1 or a missing key always applies, and a missing key (-1) enables
                // because -1 is not 1. A 0 re-enables only when neither a stored restriction
                // policy nor compliance disables the camera. Example: disableCamera 0 while
                // another stored policy has 1 leaves the camera disabled.
                if (!localState.cameraDisabled && !complianceState.cameraDisabled || camera != 0)
                {
                    setCameraDisabled(camera == 1);
                }
                else
                {
                    MdmLogger.debug(TAG,
                            "当前策略或合规对相机进行了限制，不允许恢复！");
                }
                if (!localState.sdCardDisabled && !complianceState.sdCardDisabled || sdCard != 0)
                {
                    // The method's result reflects only this SD card call; the camera call's
                    // outcome is not kept.
                    result = setSdCardDisabled(sdCard == 1);
                }
                else
                {
                    MdmLogger.debug(TAG,
                            "当前策略或合规对SD卡进行了限制，不允许恢复！");
                }
            }
            else
            {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Stores the disabled flag, then takes the card path from sdcard_path, the external SD path or
     * the SD card path, in that order. No path at all returns 1; otherwise FileUtil's outcome
     * decides.
     */
    public final int setSdCardDisabled(boolean disabled)
    {
        MdmLogger.debug(TAG, "禁用SD卡：" + disabled);
        preferences.putBoolean("disable_sdcard_key", disabled);
        String path = preferences.getString("sdcard_path");
        if (TextUtils.isEmpty(path))
        {
            path = DeviceInfo.getExternalSdPath();
        }
        if (TextUtils.isEmpty(path))
        {
            path = DeviceInfo.getSdCardPath();
        }
        return TextUtils.isEmpty(path) ? 1
                : (disabled ? FileUtil.disableSdCard(path) : FileUtil.enableSdCard(path)) ? 1 : 0;
    }

    /**
     * Disables or enables the camera through DevicePolicyManager on API 14 or later. Earlier
     * versions just return 1, and no active admin returns 0.
     */
    public final int setCameraDisabled(boolean disabled)
    {
        int result = 1;
        MdmLogger.debug(TAG, "禁用相机：" + disabled);
        if (Integer.parseInt(Build.VERSION.SDK) >= 14)
        {
            initDevicePolicy();
            if (devicePolicyManager != null && adminComponent != null
                    && devicePolicyManager.isAdminActive(adminComponent))
            {
                devicePolicyManager.setCameraDisabled(adminComponent, disabled);
            }
            else
            {
                result = 0;
            }
        }
        return result;
    }
}
