/*
 * Runs one violation-handling action and records and reports its outcome. run first asks
 * StrategyUtil whether the violation is still present. If it is not, run stores status 4 through
 * DataManageDao and still sends the report. Otherwise it switches on the strategy's action id and
 * performs that action, mostly through PushCommandManager. It then stores status 3 or 1 and,
 * unless the action failed or is 5, sends a report built from the violation, the strategy, the
 * violation value and the delay. The delay is only reported: nothing here waits on it.
 */
package com.nq.mdm.activity.push;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.activity.AlertActivity;
import com.nq.mdm.db.DatabaseHelper;
import com.nq.mdm.dao.DataManageDao;
import com.nq.mdm.model.ProcessStrategyModel;
import com.nq.mdm.model.ViolationModel;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.operator.DeviceCommand;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.policy.PolicyUtil;
import com.nq.mdm.policy.StrategyUtil;

/**
 * 重新检查违规情况，执行对应的处理动作并上报处理结果
 */
public final class ProcessStrategyRunnable implements Runnable
{
    /**
     * Sent unchanged as ProcessDelayTime in the report; nothing in this class sleeps or schedules
     * by it.
     */
    private int delaySeconds;// 延迟执行的时间
    /**
     * Sent as ViolationValue; a null here is stored in the request as a null entry.
     */
    private String violationValue;//违规数值或详细信息
    /**
     * Input to the still-present check and source of the report's ids and condition fields; run
     * dereferences it when reporting, so it must be non-null whenever strategy is.
     */
    private ViolationModel violation;
    /**
     * Supplies the row id for status updates, the action id that picks the switch branch and, for
     * action 99, the alert text; when null, run does nothing at all.
     */
    private ProcessStrategyModel strategy;
    private Context context;

    /**
     * No argument is checked or copied; a null strategy turns run into a no-op.
     */
    public ProcessStrategyRunnable(Context context,
            ViolationModel violationModel, ProcessStrategyModel strategy,
            String violationValue, int delaytime)
    {
        this.context = context;
        this.violation = violationModel;
        this.strategy = strategy;
        this.violationValue = violationValue;
        this.delaySeconds = delaytime;
    }

    /**
     * 更新数据库中的动作执行状态
     * @param status 状态值
     */
    private void updateActionStatus(int status)
    {
        // Opens a fresh DAO for each call and closes it right after the one update, so nothing
        // stays open between the status writes in run (4 cleared, 3 done, 1 failed).
        DataManageDao dao = DatabaseHelper.getDataManageDao(this.context);
        //2.更新数据库的执行状态
        dao.updateStatus(this.strategy.getId(), status);
        dao.close();
    }

    /**
     * Copies the violation's ids and condition, the strategy's action id, the measured value and
     * the delay into one request and sends it. Ids from the violation are turned into strings
     * first, while ProcessActionId and ProcessDelayTime go in unconverted.
     */
    private void reportViolation(Context context)
    {
        MdmLogger.debug("ProcessStrategyRunnable", "上报违规处理信息");
        AccountProcessor processor = new AccountProcessor(context);

        // The same code 3118 is passed to sendCommand at the end of this method.
        RequestData requestData = NetworkUtils.buildRequest(context, 3118);
        // Fields are put straight into the request's own ContentValues, so nothing has to be
        // copied back before sending.
        ContentValues values = requestData.values;
        // Keys are sent exactly as written; changing their spelling changes the request the server
        // receives.
        values.put("VioliationId",
                new StringBuilder(String.valueOf(violation.getViolationId()))
                        .toString());
        values.put("ConditionType",
                new StringBuilder(String.valueOf(violation.getConditionType()))
                        .toString());
        values.put("ConditionId",
                new StringBuilder(String.valueOf(violation.getConditionId()))
                        .toString());
        // Passed as returned, without the string conversion used for the ids.
        values.put("ConditionValue", violation.getConditionValue());
        values.put("ProcessStrategyId", new StringBuilder(String.valueOf(violation.getProcessStrategyId()))
                        .toString());
        values.put("ViolationValue", violationValue);
        values.put("ProcessActionId", strategy.getProcessActionId());
        values.put("ProcessDelayTime", delaySeconds);
        // Nothing from this call is used, so run never learns whether the report arrived, and the
        // status was already stored before it.
        processor.sendCommand(3118, requestData, null);
    }

    /**
     * Steps run in a fixed order: recheck, act, write status, then report. This way the stored
     * status is written whether or not a report follows.
     */
    @Override
    public void run()
    {
        // Only action 5 clears this; every other action that did not fail, including an unknown
        // id, is reported.
        boolean needReport = true;
        // Cleared when an action fails or throws: the action goes back to new (1), unreported.
        boolean done = true;
        // A null strategy skips everything, including the status write and the report.
        if (null != strategy)
        {
            MdmLogger.debug("ProcessStrategyRunnable", "重新检查是否违规");
            // 1.检查违规检查周期内是否还存在违规的情况
            if (!StrategyUtil.checkViolationStillPresent(context, violation))
            {
                // Even when the violation has cleared, status 4 is stored and the same report is
                // sent, with no action taken.
                MdmLogger.debug("ProcessStrategyRunnable", "重新检查后发现没有违规，退出执行");
                updateActionStatus(4);
                reportViolation(context);
            } else
            {
                // Each action catches its own exception; a failing action is not marked done.
                switch (this.strategy.getProcessActionId())
                {
                    // Success only when lockDevice returns exactly 1; any other value leaves done
                    // false and gives status 1.
                    case 1: {
                        try
                        {
                            MdmLogger.debug("ProcessStrategyRunnable", "锁定设备");
                            PushCommandManager pushCommandManager = new PushCommandManager(
                                    context);
                            done = pushCommandManager.lockDevice() == 1;
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            done = false;
                        }
                        break;
                    }
                    // done depends only on exitApp returning 1; the service call after it changes
                    // done only by throwing.
                    case 2: {
                        try
                        {
                            MdmLogger.debug("ProcessStrategyRunnable", "企业擦除");
                            PushCommandManager pushCommandManager = new PushCommandManager(
                                    context);
                            done = pushCommandManager.exitApp(false) == 1;
                            // Runs even when exitApp did not return 1; an exception here sets done
                            // false even if exitApp succeeded.
                            pushCommandManager.bindExternalService(context, "",
                                    DeviceCommand.WIPE.getValue());
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            done = false;
                        }
                        break;
                    }
                    // Same steps as action 2 except that exitApp gets true.
                    case 3: {
                        try
                        {
                            MdmLogger.debug("ProcessStrategyRunnable", "全部擦除");
                            PushCommandManager pushCommandManager = new PushCommandManager(
                                    context);
                            done = pushCommandManager.exitApp(true) == 1;
                            pushCommandManager.bindExternalService(context, "",
                                    DeviceCommand.WIPE.getValue());
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            done = false;
                        }
                        break;
                    }
                    // Counted as done unless deleteAllPolicies throws; no result of it is checked.
                    case 4: {
                        try
                        {
                            MdmLogger.debug("ProcessStrategyRunnable", "删除配置");
                            PolicyUtil.deleteAllPolicies(context);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            done = false;
                        }
                        break;
                    }
                    // Nothing is executed; done stays true, so status 3 is stored but no report
                    // goes out.
                    case 5: {
                        MdmLogger.debug("ProcessStrategyRunnable", "删除企业应用");
                        needReport = false;
                        break;
                    }
                    // Only an exception marks failure, as the service call's result is not
                    // checked.
                    case 6: {
                        try
                        {
                            MdmLogger.debug("ProcessStrategyRunnable", "擦除邮件数据");
                            PushCommandManager pushCommandManager = new PushCommandManager(
                                    context);
                            // 擦除企业邮件数据
                            pushCommandManager.bindExternalService(context, "",
                                    DeviceCommand.WIPE.getValue());
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            done = false;
                        }
                        break;
                    }
                    // Same as action 6 but sends DISABLE instead of WIPE.
                    case 7: {
                        try
                        {
                            MdmLogger.debug("ProcessStrategyRunnable", "禁止企业邮件");
                            PushCommandManager pushCommandManager = new PushCommandManager(
                                    context);
                            pushCommandManager.bindExternalService(context, "",
                                    DeviceCommand.DISABLE.getValue());
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            done = false;
                        }
                        break;
                    }
                    // Only a broadcast is sent; done stays true unless sending throws, since a
                    // broadcast returns no outcome.
                    case 8: {
                        try
                        {
                            MdmLogger.debug("ProcessStrategyRunnable", "禁用企业应用商店");
                            context.sendBroadcast(new Intent(
                                    "com.nq.mdm.broadcast.disablemam"));
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            done = false;
                        }
                        break;
                    }
                    // Uses bindMcmService rather than bindExternalService, with DISABLE; only an
                    // exception marks failure.
                    case 9: {
                        try
                        {
                            MdmLogger.debug("ProcessStrategyRunnable", "禁用MCM");
                            PushCommandManager pushCommandManager = new PushCommandManager(
                                    context);
                            pushCommandManager.bindMcmService(context, "",
                                    DeviceCommand.DISABLE.getValue());

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            done = false;
                        }
                        break;
                    }
                    // done requires setSdCardDisabled(true) to return 1.
                    case 10:
                    {
                        try
                        {
                            MdmLogger.debug("ProcessStrategyRunnable", "禁用SD卡");
                            PushCommandManager pushCommandManager = new PushCommandManager(
                                    context);
                            done = pushCommandManager.setSdCardDisabled(true) == 1;
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            done = false;
                        }
                        break;

                    }
                    // Shows AlertActivity with the strategy's process value as alertMsg. Its place
                    // before case 11 in the source has no effect on dispatch.
                    case 99:
                    {
                        try
                        {
                            Intent intent = new Intent(context, AlertActivity.class);
                            // Needed because starting an activity from a context that is not an
                            // Activity requires a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("alertMsg",
                                    strategy.getProcessValue());
                            context.startActivity(intent);

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            done = false;
                        }
                        break;

                    }

                    // done requires setCameraDisabled(true) to return 1; this last case has no
                    // break, so control simply leaves the switch.
                    case 11:
                    {
                        try
                        {
                            PushCommandManager pushCommandManager = new PushCommandManager(
                                    context);
                            done = pushCommandManager.setCameraDisabled(true) == 1;
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            done = false;
                        }

                    }
                }
                // 3 for every action id that did not fail, including unknown ones; 1 for a failed one.
                updateActionStatus(done ? 3 : 1);
                // Example: action 4 without an exception stores 3 and reports; action 5 stores 3
                // and does not report; action 1 with lockDevice returning 0 stores 1 and does not
                // report.
                if (done && needReport)// 企业应用不用上传
                {
                    MdmLogger.debug("ProcessStrategyRunnable", "违规处理动作执行结束,开始上传处理结果");
                    reportViolation(context);
                }
            }
        }
    }
}
