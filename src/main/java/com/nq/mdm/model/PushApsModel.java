/*
 * Holds the fields of one push notification payload: alert text, sound, pwd, badge, title,
 * content, an ext string, an alarm frequency, ids and types of an app list and a URL list, an
 * array of AppInfo entries, push item strings, and a document type. It is a plain container filled
 * through setters. StrategyModel's constructor reads appListId, appListType and alarmFrequency
 * from it and parses the first two as ints. docType starts at -1, so a reader can tell an unset
 * type from 0.
 */
package com.nq.mdm.model;

import com.nq.mdm.net.response.info.AppInfo;

import java.util.Arrays;
import java.util.List;

/**
 * App信息，包含appListId、appListType...
 */
public final class PushApsModel {

    private String alert;

    private String sound;

    private String pwd;

    /**
     * badge has a setter but no getter; it is read back only through toString.
     */
    private int badge;

    /**
     * app列表ID
     */
    private String appListId;

    /**
     * app列表类型
     */
    private String appListType;

    private String title;

    private String content;

    /*
     * 通知的告警频率
     */
    private int alarmFrequency;

    /*
     * 扩展内容
     */
    private String ext;

    /*
     * app列表的具体model内容
     */
    private AppInfo[] appList;

    /*
     * 推送项
     */
    private List<String> pushItems;

    /*
     * URL列表ID与类型
     */
    private String urlListId;

    private String urlListType;

    /*
     * 文档类型，默认-1
     */
    private int docType = -1;

    public final String getAlert() {
        return alert;
    }

    public final void setBadge(int badge) {
        this.badge = badge;
    }

    public final void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getPushItems.
     */
    public final void setPushItems(List<String> pushItems) {
        this.pushItems = pushItems;
    }

    /**
     * Stores the array reference itself, so entries that the caller changes afterwards appear here
     * too.
     */
    public final void setAppList(AppInfo[] appList) {
        this.appList = appList;
    }

    public final void setDocType(int docType) {
        this.docType = docType;
    }

    public final void setAlert(String alert) {
        this.alert = alert;
    }

    public final AppInfo[] getAppList() {
        return appList;
    }

    /**
     * appListId is a string, but StrategyModel passes it to Integer.parseInt. There it must hold a
     * decimal int such as "12", because null, empty or other text throws NumberFormatException.
     */
    public final String getAppListId() {
        return appListId;
    }

    public final void setAlarmFrequency(int alarmFrequency) {
        this.alarmFrequency = alarmFrequency;
    }

    public final void setSound(String sound) {
        this.sound = sound;
    }

    /**
     * Same rule as appListId: StrategyModel parses this value with Integer.parseInt.
     */
    public final String getAppListType() {
        return appListType;
    }

    public final void setAppListId(String appListId) {
        this.appListId = appListId;
    }

    public final String getPwd() {
        return pwd;
    }

    public final void setAppListType(String appListType) {
        this.appListType = appListType;
    }

    public final String getContent() {
        return content;
    }

    public final void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public final String getTitle() {
        return title;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final List<String> getPushItems() {
        return pushItems;
    }

    public final String getUrlListId() {
        return urlListId;
    }

    public final void setUrlListId(String urlListId) {
        this.urlListId = urlListId;
    }

    public final String getUrlListType() {
        return urlListType;
    }

    public final void setUrlListType(String urlListType) {
        this.urlListType = urlListType;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getDocType() {
        return docType;
    }

    public final int getAlarmFrequency() {
        return alarmFrequency;
    }

    @Override
    public final String toString() {
        // appList goes through Arrays.toString, which prints "null" for a null array. title,
        // content, ext, pushItems and the URL list fields are not included.
        return "PushApsModel [alert=" + alert + ", sound=" + sound + ", pwd=" + pwd + ", badge="
               + badge + ", appListId=" + appListId + ", appListType=" + appListType
               + ", appList=" + Arrays.toString(appList) + "]" + ",docType=" + docType
               + ",alarmFrequency=" + alarmFrequency;
    }

}
