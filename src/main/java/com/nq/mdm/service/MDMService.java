/*
 * Sets up device management when the service is created and tears it down when it is destroyed.
 * onCreate registers the package, screen, timer, connectivity, white-list and location-path
 * receivers, and starts logcat monitoring and the strategy, policy, white-list and location
 * timers. onDestroy stops and unregisters that set. onStart registers push again on every start
 * for some push types. The context field is set first in onCreate, and initLocationMode and
 * onStart rely on it.
 */
package com.nq.mdm.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.activity.push.BaiduLocationManager;
import com.nq.mdm.activity.push.CrashReporter;
import com.nq.mdm.db.DatabaseHelper;
import com.nq.mdm.model.StrategyModel;
import com.nq.mdm.model.TimerStateModel;
import com.nq.mdm.monitor.LogcatMonitor;
import com.nq.mdm.monitor.TopActivityMonitor;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.receiver.HpnsReceiver;
import com.nq.mdm.receiver.PackageReceiver;
import com.nq.mdm.receiver.ScreenReceiver;

import java.util.List;

public class MDMService extends Service {
    /**
     * Held in static fields and set to null after unregistering in onDestroy, so they are not
     * unregistered twice.
     */
    private static PackageReceiver packageReceiver = null;
    private static ScreenReceiver screenReceiver = null;

    /**
     * 监听网络状态的变化以适应
     */
    private BroadcastReceiver connectivityReceiver;

    /**
     * 白名单升级完成发出的广播
     */
    private BroadcastReceiver whiteListReceiver;

    private BroadcastReceiver locPathReceiver;

    /**
     * 策略定时器（StrategyTimer）发出的 <name>_timer_broadcast
     */
    private BroadcastReceiver timerReceiver;

    /**
     * Holds the application context, assigned in onCreate. It is null before then, so the
     * constructor must not use it.
     */
    private Context context;
    private Handler handler;

    /**
     * The receivers and handler are built here, each with this service as its owner, but they are
     * registered only in onCreate.
     */
    public MDMService() {
        this.connectivityReceiver = new NetworkReconnectReceiver(this);
        this.whiteListReceiver = new WhiteCheckerAlarmReceiver(this);
        this.locPathReceiver = new ServiceEventReceiver(this);
        this.timerReceiver = new StrategyTimerReceiver(this);
        this.handler = new ConnectResultHandler(this);
    }

    /**
     * Picks one of two location set-ups from map_view_type_key. A value of 2 or 3 stops continuous
     * location and restarts the locate strategy timer. Any other value cancels timer 6, starts
     * continuous location and sets up the track-upload timer. default_locate_open records which
     * branch ran, and the method reads the context field set in onCreate.
     */
    final void initLocationMode() {
        SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
        pref.init(getApplicationContext());

        int mapViewType = pref.getInt("map_view_type_key");
        MdmLogger.debug("MDMService", "mapViewType = " + mapViewType);

        if (mapViewType == 2 || mapViewType == 3) {
            pref.setBoolean("default_locate_open", true);
            BaiduLocationManager.getInstance().stopLocation();

            StrategyTimer.getInstance().restartTimer(context.getApplicationContext(), "locate");
        } else {
            pref.setBoolean("default_locate_open", false);
            StrategyTimer.getInstance().cancelTimer(6);

            BaiduLocationManager.getInstance().startLocation(context);
            // 由于开启了一个Timer来定时获取位置，根据配置判断是否需要开启这个定时器
            MAMApp app = (MAMApp) getApplication();
            app.initServices();
            TimerStateModel timerState = app.getTimerState();
            // A saved timer state that is running resumes track upload with elapsedMillis as the
            // timeout. A missing or stopped state stops the timer. Both paths give the timer its
            // context first.
            if (timerState != null && timerState.running) {
                long timeout = timerState.elapsedMillis;
                TrackUploadTimer.getInstance().setContext(getApplicationContext());
                TrackUploadTimer.getInstance().restartTimer(timeout);
            } else {
                TrackUploadTimer.getInstance().setContext(getApplicationContext());
                TrackUploadTimer.getInstance().stopTimer();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        MdmLogger.debug("MDMService", "onCreate");

        // Assigned before anything else because initLocationMode and, later, onStart read this
        // field.
        context = getApplicationContext();

        super.onCreate();

        CrashReporter.getInstance().init(this);
        // 启动PackageReceiver
        MdmLogger.debug("MDMService", "startPackageReceiver");
        packageReceiver = new PackageReceiver();
        IntentFilter pkgFilter = new IntentFilter();
        pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        pkgFilter.addDataScheme("package");
        registerReceiver(packageReceiver, pkgFilter); // 注册监听函数

        // 启动屏幕监听事件
        MdmLogger.debug("MDMService", "startScreenReceiver");
        screenReceiver = new ScreenReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

        registerReceiver(screenReceiver, screenFilter);

        LogcatMonitor.getInstance().init(getApplicationContext());
        LogcatMonitor.getInstance().start();

        // The strategy timer receiver is registered before the three timers restart, so it is
        // already in place when any of them broadcasts.
        registerReceiver(timerReceiver, StrategyTimerReceiver.createFilter());
        MdmLogger.debug("MDMService", "startupAllTimer");
        StrategyTimer timer = StrategyTimer.getInstance();
        timer.restartTimer(getApplicationContext(), "onnet");
        timer.restartTimer(getApplicationContext(), "setpwd");
        timer.restartTimer(getApplicationContext(), "manage_log");

        // 初始化定位模式
        initLocationMode();

        // 启动策略合规定时器
        MdmLogger.debug("MDMService", "\u542f\u52a8\u7b56\u7565\u5408\u89c4\u5b9a\u65f6\u5668");
        PolicyCheckTimer.getInstance().setContext(getApplicationContext());
        PolicyCheckTimer.getInstance().restartTimer();

        // 启动白名单检查定时器
        MdmLogger.debug("MDMService", "\u68c0\u67e5\u662f\u5426\u8981\u542f\u52a8\u767d\u540d\u5355\u68c0\u67e5\u5b9a\u65f6\u5668");
        List<StrategyModel> models = DatabaseHelper.getInstance(context).getWhiteList();
        // Only the first white-list entry's frequency counts, and it is in minutes: 15 gives 15 *
        // 60 * 1000 = 900000 ms. An empty list, or a frequency of 0 or less, leaves the timer off.
        if (models.size() > 0) {
            int frequency = models.get(0).getAlarmFrequency();
            MdmLogger.debug("MDMService", "\u767d\u540d\u5355\u4e2d\u7684\u68c0\u67e5\u5468\u671f\u4e3a\uff1a" + frequency);
            if (frequency > 0) {
                MdmLogger.debug("MDMService", "\u542f\u52a8\u767d\u540d\u5355\u68c0\u67e5\u5b9a\u65f6\u5668");
                WhiteCheckerTimer.getInstance().setContext(getApplicationContext());
                WhiteCheckerTimer.getInstance().restartTimer(frequency * 60 * 1000);
            }
        }

        // 注册网络状态变化监听
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(whiteListReceiver, new IntentFilter("com.nq.mdm.receiver.whiteupdate"));
        registerReceiver(locPathReceiver, new IntentFilter("com.nq.mdm.broadcast.locpathconfig"));
    }

    @Override
    public void onDestroy() {
        // Stops what onCreate started, plus TopActivityMonitor, then unregisters the four instance
        // receivers last.
        super.onDestroy();

        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }

        LogcatMonitor.getInstance().stop();
        TopActivityMonitor.getInstance().stop();

        if (screenReceiver != null) {
            // Only the screen receiver's unregister is guarded. If it throws, the exception is
            // printed and the field keeps its value.
            try {
                unregisterReceiver(screenReceiver);
                screenReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        StrategyTimer.getInstance().cancelAllTimers();
        NetworkUtils.release(context);
        // 关闭定位
        BaiduLocationManager.getInstance().stopLocation();
        StrategyTimer.getInstance().cancelTimer(6);
        TrackUploadTimer.getInstance().stopTimer();
        MdmLogger.debug("MDMService", "\u505c\u6b62\u7b56\u7565\u5408\u89c4\u5b9a\u65f6\u5668");
        PolicyCheckTimer.getInstance().stopTimer();
        MdmLogger.debug("MDMService", "\u505c\u6b62\u767d\u540d\u5355\u68c0\u67e5\u5b9a\u65f6\u5668");
        WhiteCheckerTimer.getInstance().stopTimer();

        // 注销网络监听
        unregisterReceiver(connectivityReceiver);
        // These were registered unconditionally in onCreate, so they are unregistered without
        // checks.
        unregisterReceiver(whiteListReceiver);
        unregisterReceiver(locPathReceiver);
        unregisterReceiver(timerReceiver);
    }

    /**
     * @see android.app.Service#onStart(android.content.Intent, int)
     */
    @Override
    public void onStart(Intent intent, int startId) {
        MdmLogger.debug("MDMService", "onStart");
        super.onStart(intent, startId);

        // Push types 0, 2 and 3 register push through HpnsReceiver on every start, restarts
        // included; any other type skips this. It uses context, which onCreate has already set.
        AppSettings settings = AppSettings.getInstance(context);
        int pushType = settings.getPushType();
        MdmLogger.debug("MDMService", "pushTypeId:" + pushType);
        if (pushType == 3 || pushType == 2 || pushType == 0) {
            MdmLogger.debug("MDMService", "HPN start HPN service");
            HpnsReceiver.registerPush(context);
        }
    }
}
