/*
 * Describes one application entry: its id, deployment type, flags, size, store metadata, package
 * name, URL, directory and screenshot list. The constructor sets the defaults that toString later
 * reads as "unset". toString builds one line that leaves out empty strings and negative numbers.
 */
package com.nq.mdm.net.response.info;

import android.text.TextUtils;

import java.util.ArrayList;

public final class AppInfo {
    public int        appId;
    public int        deployType;
    public int        enable;
    public long       size;
    public int        status;
    public int        must;
    public String     title;
    public String     category;
    public String     rating;
    public String     updateDate;
    public String     createDate;
    public String     developer;
    public String     version;
    public String     requiredOS;
    public String     description;
    public String     newFeature;
    public String     iconUrl;
    public String     packageName;
    public String     url;
    public String     appName;
    public String     dir;
    /**
     * Raw list that toString casts to ArrayList<String>, so only String elements can be added; any
     * other type throws ClassCastException when the object is printed.
     */
    public ArrayList  screenShots;
    public int        wifiDownload = 0;

    /**
     * enable starts at -1 so toString leaves it out until it is set. must starts at 0 and
     * deployType at 1. appName stays null, and screenShots starts as an empty list.
     */
    public AppInfo() {
    	appName = null;
    	enable  = -1;
    	must = 0;
    	deployType = 1;
    	screenShots = new ArrayList();
    }

    @Override
    public final String toString() {
    	// Joins the screenshots with commas and trims the last comma, so ["a","b"] becomes "a,b,"
    	// then "a,b", then "[a,b]"; an empty list gives "[]".
    	String shorts = "";
    	
    	for (String pic : (ArrayList<String>) screenShots)
    		shorts += pic + ",";
    	
    	if (shorts.length() > 0)
    		shorts = shorts.substring(0, shorts.length() - 1);
    	
    	shorts = "[" + shorts + "]";
    	
        StringBuilder builder = new StringBuilder();
        builder.append("AppInfo {appId=").append(appId);
        // TextUtils.isEmpty treats both null and "" as empty, so a string field appears only when
        // it has text.
        if(!TextUtils.isEmpty(title)) {
        	builder.append(", title=").append(title);
        }
        if(!TextUtils.isEmpty(iconUrl)) {
        	builder.append(", icon=").append(iconUrl);
        }
        if(!TextUtils.isEmpty(category)) {
        	builder.append(", category=").append(category);
        }
        if(!TextUtils.isEmpty(rating)) {
        	builder.append(", rating=").append(rating);
        }
        if(!TextUtils.isEmpty(createDate)) {
        	builder.append(", createDate=").append(createDate);
        }
        if(!TextUtils.isEmpty(updateDate)) {
        	builder.append(", updateDate=").append(updateDate);
        }
        // A numeric field is printed only when it is zero or more. status, size, wifiDownload and
        // must default to 0 and so print, while enable's -1 is left out.
        if(status >= 0) {
        	builder.append(", status=").append(status);
        }
        if(!TextUtils.isEmpty(developer)) {
        	builder.append(", developer=").append(developer);
        }
        if(!TextUtils.isEmpty(version)) {
        	builder.append(", version=").append(version);
        }
        if(size >= 0) {
        	builder.append(", size=").append(size);
        }
        if(!TextUtils.isEmpty(requiredOS)) {
        	builder.append(", requiredOS=").append(requiredOS);
        }
        if(!TextUtils.isEmpty(description)) {
        	builder.append(", description=").append(description);
        }
        if(!TextUtils.isEmpty(newFeature)) {
        	builder.append(", newFeature=").append(newFeature);
        }
        // shorts always holds at least "[]", so screenShots is printed even when the list is
        // empty.
        if(!TextUtils.isEmpty(shorts)) {
        	builder.append(", screenShots=").append(shorts);
        }
        if(!TextUtils.isEmpty(url)) {
        	builder.append(", URL=").append(url);
        }
        if(wifiDownload >= 0) {
        	builder.append(", wifiDownload=").append(wifiDownload);
        }
        if(enable >= 0) {
        	builder.append(", enable=").append(enable);
        }
        if(!TextUtils.isEmpty(appName)) {
        	builder.append(", appName=").append(appName);
        }
        if(must >= 0) {
        	builder.append(", must=").append(must);
        }
        if(!TextUtils.isEmpty(dir)) {
        	builder.append(", dir=").append(dir);
        }
        // deployType is appended in every case, with no check on its value.
        if(true) {
        	builder.append(", deployType=").append(deployType);
        }
        builder.append("}");
        return builder.toString();
    }
}
