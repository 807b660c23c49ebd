/*
 * Carries one violation rule as raw strings (violation id, condition type, condition id, condition
 * value and processing strategy id) plus its list of ProcessStrategy steps. ViolationModel parses
 * the numeric strings into ints.
 */
package com.nq.mdm.model;

import java.util.List;

/**
 * 推送模型
 */
public final class PushViolationModel {
    public String violationId;
    public String conditionType;
    public String conditionId;
    public String conditionValue;
    public String processStrategyId;
    public List<ProcessStrategy> processStrategyList;

    @Override
    public final String toString() {
        // The step list is printed through List.toString, which uses each ProcessStrategy's own
        // toString.
        return "PushViolationModel [violationId=" + violationId + ", conditionType="
               + conditionType + ", conditionId=" + conditionId + ", conditionValue="
               + conditionValue + ", processStrategyId=" + processStrategyId
               + ", processStrategyList=" + processStrategyList + "]";
    }
}
