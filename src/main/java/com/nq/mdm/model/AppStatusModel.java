/*
 * Holds one app status record: package name, display name, an int status, and a URL with the id
 * and type of the list it belongs to. All state goes through plain accessors with no checks. id
 * has a setter but no getter here, so it is written but not read back through this class.
 */
package com.nq.mdm.model;

/**
 * 应用模型
 */
public final class AppStatusModel {

    /**
     * id
     */
    private int id;

    /**
     * 应用包名
     */
    private String pkgName;

    /**
     * 应用名称
     */
    private String name;

    /**
     * 应用状态
     */
    private int status;

    /**
     * 浏览器URL及其所属名单
     */
    private String url;

    /**
     * listId is a string while listType is an int; they stay null and 0 until their setters are
     * called.
     */
    private String listId;

    private int listType;

    public final String getName() {
        return name;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPkgName() {
        return pkgName;
    }

    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return status;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getListId() {
        return listId;
    }

    public final void setListId(String listId) {
        this.listId = listId;
    }

    public final int getListType() {
        return listType;
    }

    public final void setListType(int listType) {
        this.listType = listType;
    }

}
