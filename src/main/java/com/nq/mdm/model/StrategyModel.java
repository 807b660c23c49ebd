/*
 * Describes one app strategy: local id, strategy number, type, name and alarm frequency. It can be
 * built from a PushApsModel, whose string list id and list type become strategyNo and
 * strategyType. AppItemModel's constructor then copies id, number and type from it. compareTo
 * orders strategies by local id.
 */
package com.nq.mdm.model;

import java.io.Serializable;

/**
 * app策略
 */
public final class StrategyModel implements Serializable, Comparable<Object> {

    /**
     * id
     */
    private int id;

    private int strategyNo;

    /** 策略类型 */
    private int strategyType;

    private String name;

    private int alarmFrequency;


    public StrategyModel() {}

    public StrategyModel(PushApsModel message) {
        // Both strings go through Integer.parseInt, so they must be non-null decimal ints such as
        // "4", or NumberFormatException is thrown. id and name are not set here and stay 0 and
        // null.
        strategyNo = Integer.parseInt(message.getAppListId());
        strategyType = Integer.parseInt(message.getAppListType());
        alarmFrequency = message.getAlarmFrequency();
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getStrategyType() {
        return strategyType;
    }

    public final void setStrategyType(int strategyType) {
        this.strategyType = strategyType;
    }

    public final int getStrategyNo() {
        return strategyNo;
    }

    public final void setStrategyNo(int strategyNo) {
        this.strategyNo = strategyNo;
    }

    @Override
    public final int compareTo(Object another) {
        StrategyModel strategy = (StrategyModel) another;
        // Returns the difference of the ids. For example, 10 against 4 gives 6, which places id 10
        // after id 4.
        return this.id - strategy.id;
    }

    public final String getName() {
        return name;
    }

    public final void setAlarmFrequency(int alarmFrequency) {
        this.alarmFrequency = alarmFrequency;
    }

    public final int getAlarmFrequency() {
        return alarmFrequency;
    }

    @Override
    public final String toString() {
        return "AppStraModel [id=" + id + ", stra_no=" + strategyNo + ", stra_name=" + name
               + ", stra_type=" + strategyType + ",alarmFrequency=" + alarmFrequency + "]";
    }

}
