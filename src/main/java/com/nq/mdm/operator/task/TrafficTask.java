/*
 * Reports the mobile and non-mobile traffic counted since the last successful report, then acts on
 * the reply. run reads the counters from TrafficStats and subtracts baselines kept in
 * SharedPreferences. After a success, action 3004 stores the current totals as the new baselines.
 * Action 3002 posts a message to handler, carrying display data and possibly a change of location
 * mode. Any reply that is not null has its follow-up action executed.
 */
package com.nq.mdm.operator.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nq.mdm.activity.push.BaiduLocationManager;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.policy.DateUtil;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.service.StrategyTimer;

public final class TrafficTask implements Runnable
{
    private Context context;
    
    private Handler handler;
    
    private RequestData request;
    
    private int actionCode;
    
    private SharedPreferenceUtil prefs;
    
    private boolean firstSend;
    
    public TrafficTask(final Context context, final int actionCode, final RequestData request, final Handler handler) {
        this.firstSend = false;
        this.context = context;
        this.request = request;
        this.actionCode = actionCode;
        this.handler = handler;
        (this.prefs = SharedPreferenceUtil.getInstance()).init(context);
    }
    
    @Override
    public final void run() {
        try {
            // Waits one second before sampling; an interruption is only logged and the run goes
            // on.
            Thread.sleep(1000L);
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        final AccountProcessor accountProcessor = new AccountProcessor(this.context);
        final ContentValues values = request.values;
        final String currentDateTime = DateUtil.currentDateTime();
        // The baselines are the totals saved by the last successful 3004 report; a negative value
        // counts as having no baseline.
        final int lastCellularKb = this.prefs.getInt("CeluarTolKB");
        final int lastWifiKb = this.prefs.getInt("WifiTolKB");
        // Mobile and Wi-Fi traffic since boot, in KB
        int cellularKb = (int)((((TrafficStats.getMobileRxBytes() == -1L) ? 0L : TrafficStats.getMobileRxBytes()) + ((TrafficStats.getMobileTxBytes() == -1L) ? 0L : TrafficStats.getMobileTxBytes())) / 1024L);
        // Non-mobile traffic is the total minus the mobile part, and -1 (counter unsupported)
        // counts as 0; for example a total of 5000 KB with 1200 KB mobile gives wifiKb 3800.
        final int wifiKb = (int)((((TrafficStats.getTotalRxBytes() == -1L) ? 0L : TrafficStats.getTotalRxBytes()) + ((TrafficStats.getTotalTxBytes() == -1L) ? 0L : TrafficStats.getTotalTxBytes())) / 1024L) - cellularKb;
        int celularDelta;
        // Baseline 1000 with a current 1500 gives 500. When the counter is at or below the
        // baseline, for example 300 after the counters started again from zero, the whole current
        // count of 300 is reported.
        if (lastCellularKb >= 0 && lastCellularKb < cellularKb) {
            celularDelta = cellularKb - lastCellularKb;
        }else {
            celularDelta = cellularKb;
        }
        int wifiDelta;
        if (lastWifiKb >= 0 && lastWifiKb < wifiKb) {
            wifiDelta = wifiKb - lastWifiKb;
        }else {
            wifiDelta = wifiKb;
        }
        // firstSend is set to false by the constructor and nothing here changes it, so the date
        // and both deltas are always put into the request.
        if (!this.firstSend || ((celularDelta > 0 || wifiDelta > 0) && this.actionCode == 3004)) {

            values.put("Date", currentDateTime);
            values.put("WifiTolKB", wifiDelta);
            values.put("CeluarTolKB", celularDelta);
            request.values = values;
        }

        final DeviceProfile reply = accountProcessor.sendCommand(this.actionCode, request, new Handler());
        if (reply != null) {
            // Only result 1 counts as success; any other result, or no operInfo, takes the failure
            // branch.
            if (reply.operInfo != null && reply.operInfo.result == 1) {
                if (this.actionCode == 3004) {
                    // The totals are stored, not the deltas, so the next run measures from this
                    // point; successes for other actions leave the baselines as they were.
                    this.prefs.setInt("CeluarTolKB", cellularKb);
                    this.prefs.setInt("WifiTolKB", wifiKb);
                }
                else if (this.actionCode == 3002 && this.handler != null) {
                    // what 1 carries the bundle; the failure paths send what 0 with no data.
                    final Message message = new Message();
                    message.what = 1;
                    final Bundle bundle = new Bundle();
                    if (reply.endpoint != null) {
                        bundle.putString("Name", reply.endpoint.name);
                        bundle.putString("UserName", reply.endpoint.userName);
                        final int mapViewType = reply.endpoint.mapViewType;
                        final int oldMapViewType = this.prefs.getInt("map_view_type_key");
                        MdmLogger.debug("TaskNetTraffic", "mapViewType = " + mapViewType + ", old = " + oldMapViewType);
                        // The mode is applied only when it is positive and differs from the stored
                        // one. Values 2 and 3 turn default_locate_open on, stop the Baidu location
                        // updates and restart the "locate" timer. Any other value turns it off,
                        // cancels timer 6 and starts the Baidu location updates.
                        if (mapViewType > 0 && mapViewType != oldMapViewType) {
                            this.prefs.setInt("map_view_type_key", mapViewType);
                            if (mapViewType == 2 || mapViewType == 3) {
                                this.prefs.setBoolean("default_locate_open", true);
                                BaiduLocationManager.getInstance().stopLocation();
                                StrategyTimer.getInstance().restartTimer(this.context.getApplicationContext(), "locate");
                            }else {
                                this.prefs.setBoolean("default_locate_open", false);
                                StrategyTimer.getInstance();
                                StrategyTimer.cancelTimer(6);
                                BaiduLocationManager.getInstance().startLocation(this.context);
                            }
                        }
                    }
                    if (reply.dimension != null) {
                        // Each shown total is the local delta plus the server's figure, for
                        // example 200 + 1800 gives 2000 KB.
                        bundle.putInt("WifiTolKB", wifiDelta + reply.dimension.wifiKb);
                        bundle.putInt("CeluarTolKB", celularDelta + reply.dimension.celularKb);
                    }
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                }
            }
            else if (this.actionCode == 3002 && this.handler != null) {
                // A reply with no success result still counts as a failure for 3002 listeners.
                this.handler.sendEmptyMessage(0);
            }
            // NextAction are executed whatever the resultCode was.
            if (reply.nextAction != null) {
                MdmLogger.debug("TaskNetTraffic", "nextAction =" + reply.nextAction.action);
                OperatorExecutor.execute(this.context, reply.nextAction);
            }
        }
        else if (this.actionCode == 3002 && this.handler != null) {
            // No reply at all gives 3002 listeners the same what 0 as a failed result.
            this.handler.sendEmptyMessage(0);
        }
    }
}
