/*
 * Stores one processing step of a violation rule: the violation and strategy it belongs to, an
 * action number, a delay, a value and a status. The parsing constructor turns a raw
 * ProcessStrategy into this typed form by converting the string action id and delay to ints, and
 * it marks the step with status 1. compareTo orders steps by processStrategyId, so after sorting,
 * steps with the same strategy id sit next to each other.
 */
package com.nq.mdm.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 处理策略模型
 */
public final class ProcessStrategyModel implements Serializable, Comparable<Object> {

    /**
     * id
     */
    private int id;

    /**
     * 违规条件ID
     */
    private int violationId;

    /**
     * 处理策略ID
     */
    private int processStrategyId;

    /**
     * 操作编号
     */
    private int processActionId;

    /**
     * 延时时间
     */
    private int processDelayTime;

    /**
     * 处理值
     */
    private String processValue;

    /**
     * 处理状态
     */
    private int processStatus;

    /**
     * Leaves every int at 0 and processValue null, for filling through setters.
     */
    public ProcessStrategyModel() {}

    public ProcessStrategyModel(int violationId, int processStrategyId,
            ProcessStrategy processStrategy) {
        this.violationId = violationId;
        this.processStrategyId = processStrategyId;
        // A null or empty string is skipped and leaves the field at 0. Any other text must be a
        // plain decimal int, because Integer.parseInt throws NumberFormatException for values like
        // "5s" or " 5".
        if (!TextUtils.isEmpty(processStrategy.processActionId)) {
            this.processActionId = Integer.parseInt(processStrategy.processActionId);
        }
        // The delay follows the same rule: "30" becomes 30, and "" stays 0.
        if (!TextUtils.isEmpty(processStrategy.processDelayTime)) {
            this.processDelayTime = Integer.parseInt(processStrategy.processDelayTime);
        }
        // processValue is copied as is, including null.
        this.processValue = processStrategy.processValue;
        // Each newly parsed step starts with status 1; setProcessStatus changes it afterwards.
        this.processStatus = 1;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setProcessValue(String processValue) {
        this.processValue = processValue;
    }

    public final int getViolationId() {
        return violationId;
    }

    public final void setViolationId(int violationId) {
        this.violationId = violationId;
    }

    public final int getProcessStrategyId() {
        return processStrategyId;
    }

    public final void setProcessStrategyId(int processStrategyId) {
        this.processStrategyId = processStrategyId;
    }

    @Override
    public final int compareTo(Object another) {
        ProcessStrategyModel strategy = (ProcessStrategyModel) another;
        // Returns the difference of the two processStrategyId values. For example, 7 compared with
        // 3 gives 4, so the larger id sorts later. violationId and the action are ignored, so
        // steps that share a strategy id compare as equal.
        return this.processStrategyId - strategy.processStrategyId;
    }

    public final int getProcessActionId() {
        return processActionId;
    }

    public final void setProcessActionId(int processActionId) {
        this.processActionId = processActionId;
    }

    public final int getProcessDelayTime() {
        return processDelayTime;
    }

    public final void setProcessDelayTime(int processDelayTime) {
        this.processDelayTime = processDelayTime;
    }

    public final String getProcessValue() {
        return processValue;
    }

    public final void setProcessStatus(int processStatus) {
        this.processStatus = processStatus;
    }

    public final int getProcessStatus() {
        return processStatus;
    }

    @Override
    public final String toString() {
        return "ProcessStrategyModel [id=" + id + ", violation_id=" + violationId
               + ", process_strategy_id=" + processStrategyId + ", process_action_id="
               + processActionId + ", process_delay_time=" + processDelayTime
               + ", process_value=" + processValue + ", process_status=" + processStatus + "]";
    }

}
