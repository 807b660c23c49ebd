/*
 * Holds one app entry tied to an app strategy: the strategy's id, number and type, plus the remote
 * app id, package name, version and name. An instance is either built empty and filled through
 * setters, or built in one step from a StrategyModel and an AppInfo, which copies three strategy
 * values and four app values. compareTo orders entries by package name alone, so sorting needs
 * pkgName set on every element. The local id is separate from the strategy and remote ids and is
 * changed only through setId.
 */
package com.nq.mdm.model;

import com.nq.mdm.net.response.info.AppInfo;

import java.io.Serializable;

/**
 * app信息
 */
public final class AppItemModel implements Serializable, Comparable<Object> {

    /**
     * id
     */
    private int id;

    /** app strategy id*/
    private int strategyId;

    /** appstrategy no */
    private int strategyNo;

    /** app strategy type */
    private int strategyType;

    /** remote app id */
    private int appId;

    /**
     * 版本号
     */
    private String version;

    /**
     * 包名
     */
    private String pkgName;

    /**
     * app名称
     */
    private String appName;

    /**
     * Leaves every int at 0 and every string null; callers fill the fields through the setters.
     */
    public AppItemModel() {}

    /**
     * Strategy id, number and type come from the strategy. pkgName is taken from appInfo.packageName,
     * and appInfo.url is not kept. id stays 0 until setId.
     */
    public AppItemModel(StrategyModel strategy, AppInfo appInfo) {
        // The three strategy ints are copied as they stand now, so later changes to that
        // StrategyModel do not reach this entry.
        strategyId = strategy.getId();
        strategyNo = strategy.getStrategyNo();
        strategyType = strategy.getStrategyType();

        appId = appInfo.appId;
        // A null appInfo.packageName leaves pkgName null, and compareTo needs pkgName on both
        // sides.
        pkgName = appInfo.packageName;
        version = appInfo.version;
        appName = appInfo.appName;
    }

    /**
     * 获取AppInfoModel主键
     */
    public final int getId() {
        return id;
    }

    /**
     * 设置AppInfoModel主键
     */
    public final void setId(int id) {
        this.id = id;
    }

    /**
     * 设置包名称
     */
    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public final int getStrategyId() {
        return strategyId;
    }

    public final void setStrategyId(int strategyId) {
        this.strategyId = strategyId;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final int getAppId() {
        return appId;
    }

    public final void setAppId(int appId) {
        this.appId = appId;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    @Override
    public final int compareTo(Object another) {
        // The cast throws ClassCastException for anything that is not an AppItemModel.
        AppItemModel other = (AppItemModel) another;
        // String.compareTo orders by UTF-16 code units, so "com.a" sorts before "com.b" and
        // uppercase letters before lowercase ones. Ids and strategy fields play no part, so two
        // entries for the same package compare as 0.
        return this.pkgName.compareTo(other.pkgName);
    }

    public final String getPkgName() {
        return pkgName;
    }

    public final void setStrategyNo(int strategyNo) {
        this.strategyNo = strategyNo;
    }

    public final String getAppName() {
        return appName;
    }

    public final void setStrategyType(int strategyType) {
        this.strategyType = strategyType;
    }

    public final String getVersion() {
        return version;
    }

    public final int getStrategyNo() {
        return strategyNo;
    }

    public final int getStrategyType() {
        return strategyType;
    }

    @Override
    public final String toString() {
        // Prints only name and package, for example "app_name:Mail,pak_name:com.a.mail"; version
        // and all ids are left out.
        StringBuffer sbu = new StringBuffer();
        sbu.append("app_name:").append(appName).append(",");
        sbu.append("pak_name:").append(pkgName);
        return sbu.toString();
    }

}
