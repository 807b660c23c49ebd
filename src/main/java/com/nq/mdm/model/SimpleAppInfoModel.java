/*
 * Holds a minimal app record (local id, package name and the int sClass) and sorts by package
 * name.
 */
package com.nq.mdm.model;

import java.io.Serializable;

/**
 * app信息
 */
public final class SimpleAppInfoModel implements Serializable, Comparable<Object> {

    /**
     * id
     */
    private int id;

    /**
     * 包名
     */
    private String pkgName;

    private int sClass;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public final String getPkgName() {
        return pkgName;
    }

    public final void setSClass(int sClass) {
        this.sClass = sClass;
    }

    public final int getSClass() {
        return sClass;
    }

    @Override
    public final int compareTo(Object another) {
        SimpleAppInfoModel other = (SimpleAppInfoModel) another;
        // Compares only pkgName with String.compareTo, so records for the same package compare as
        // 0 whatever their id or sClass; both pkgName values must be non-null.
        return this.pkgName.compareTo(other.pkgName);
    }

    @Override
    public final String toString() {
        return "AppInfoModel [id=" + id + ", pakname=" + pkgName + ", s_class=" + sClass + "]";
    }

}
