/*
 * Carries one processing step as three raw strings (action id, delay time, value);
 * ProcessStrategyModel parses the first two into ints.
 */
package com.nq.mdm.model;

/**
 * 推送模型
 */
public final class ProcessStrategy {
    public String processActionId;
    public String processDelayTime;
    public String processValue;

    @Override
    public final String toString() {
        return "ProcessStrategy [processActionId=" + processActionId + ", processDelayTime="
               + processDelayTime + ", processValue=" + processValue + "]";
    }
}
