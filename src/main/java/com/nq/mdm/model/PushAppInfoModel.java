/*
 * Carries one app to be pushed (id, package name kept in remark, name, download url and version)
 * and can move between Android components as a Parcelable. The Parcel constructor reads the fields
 * in exactly the order that writeToParcel writes them, and PushAppInfoModelCreator calls that
 * constructor through CREATOR. compareTo sorts by remark.
 */
package com.nq.mdm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.nq.mdm.net.response.info.AppInfo;

import java.io.Serializable;

/**
 * app信息
 */
public class PushAppInfoModel implements Parcelable, Serializable,
		Comparable<Object> {
	private int id;
	private String remark;// 包名
	private String appName;// app名称
	private String url; // url
	private String version;// 版本号

	public PushAppInfoModel() {
		super();
	}

	/**
	 * Reads one int and then four strings in the order id, remark, appName, url, version. Changing
	 * this order or the one in writeToParcel alone shifts every later field.
	 */
	public PushAppInfoModel(Parcel in) {
		id = in.readInt();
		remark = in.readString();
		appName = in.readString();
		url = in.readString();
		version = in.readString();
	}

	/**
	 * remark takes appInfo.packageName. appInfo's other fields besides these five are not kept.
	 */
	public PushAppInfoModel(AppInfo appInfo) {
		id = appInfo.appId;
		remark = appInfo.packageName;
		url = appInfo.url;
		version = appInfo.version;
		appName = appInfo.appName;
	}

	public final String getAppName() {
		return appName;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final int getId() {
		return id;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getVersion() {
		return version;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// This write order must match the reads in the Parcel constructor.
		dest.writeInt(id);
		dest.writeString(remark);
		dest.writeString(appName);
		dest.writeString(url);
		dest.writeString(version);

	}

	/**
	 * Android looks up the static field named CREATOR to rebuild instances from a Parcel.
	 */
	public static final Creator<PushAppInfoModel> CREATOR = new PushAppInfoModelCreator();

	@Override
	public int compareTo(Object another) {
		PushAppInfoModel appInfo = (PushAppInfoModel) another;
		// Orders lexicographically by remark, which holds the package name; remark must be
		// non-null on both objects.
		return remark.compareTo(appInfo.remark);
	}

	@Override
	public String toString() {
		// appName is not included in this output.
		return "AppInfoModel [id=" + id + ", pakname=" + remark + ", url="
				+ url + ", version=" + version + "]";
	}

}
