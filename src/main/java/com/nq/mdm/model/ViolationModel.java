/*
 * Stores one violation rule in typed form: violation id, condition type, condition id, condition
 * value, and the id of the processing strategy to apply. The PushViolationModel constructor parses
 * the four numeric strings, skipping empty ones, and copies conditionValue unchanged.
 * processStrategyList is not kept here. compareTo orders rules by violationId.
 */
package com.nq.mdm.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 违规模型
 */
public final class ViolationModel implements Serializable, Comparable<Object> {

    /**
     * id
     */
    private int id;

    /**
     * 违规ID
     */
    private int violationId;

    /**
     * 条件类型
     */
    private int conditionType;

    /**
     * 条件ID
     */
    private int conditionId;

    /**
     * 条件值
     */
    private String conditionValue;

    /**
     * 处理策略ID
     */
    private int processStrategyId;

    /**
     * Leaves every int at 0 and conditionValue null, for filling through setters.
     */
    public ViolationModel() {}

    public ViolationModel(PushViolationModel violation) {
        // Each numeric field is parsed only when its string is non-empty, so null or "" leaves it
        // at 0. Text like "3a" makes Integer.parseInt throw NumberFormatException, which stops
        // construction partway.
        if (!TextUtils.isEmpty(violation.violationId)) {
            this.violationId = Integer.parseInt(violation.violationId);
        }
        if (!TextUtils.isEmpty(violation.conditionType)) {
            this.conditionType = Integer.parseInt(violation.conditionType);
        }
        if (!TextUtils.isEmpty(violation.conditionId)) {
            this.conditionId = Integer.parseInt(violation.conditionId);
        }
        if (!TextUtils.isEmpty(violation.processStrategyId)) {
            this.processStrategyId = Integer.parseInt(violation.processStrategyId);
        }

        // conditionValue stays a string and is copied even when it is null or empty.
        this.conditionValue = violation.conditionValue;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    public final int getViolationId() {
        return violationId;
    }

    public final void setViolationId(int violationId) {
        this.violationId = violationId;
    }

    public final int getConditionType() {
        return conditionType;
    }

    public final void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public final int getConditionId() {
        return conditionId;
    }

    public final void setConditionId(int conditionId) {
        this.conditionId = conditionId;
    }

    public final String getConditionValue() {
        return conditionValue;
    }

    public final void setProcessStrategyId(int processStrategyId) {
        this.processStrategyId = processStrategyId;
    }

    public final int getProcessStrategyId() {
        return processStrategyId;
    }

    @Override
    public final int compareTo(Object another) {
        ViolationModel strategy = (ViolationModel) another;
        // Returns the difference of violationId values. For example, 2 against 5 gives -3, so 2
        // sorts first. id, condition and strategy fields are ignored.
        return this.violationId - strategy.violationId;
    }

    @Override
    public final String toString() {
        return "ViolationModel [id=" + id + ", violation_id=" + violationId + ", condition_type="
               + conditionType + ", condition_id=" + conditionId + ", condition_value="
               + conditionValue + ", processstrategy_id=" + processStrategyId + "]";
    }

}
