/*
 * Rebuilds PushAppInfoModel objects from a Parcel through its Parcel constructor, and allocates
 * arrays of the requested size, for Android's Parcelable framework.
 */
package com.nq.mdm.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PushAppInfoModelCreator implements Parcelable.Creator<PushAppInfoModel> {
	@Override
	public PushAppInfoModel createFromParcel(Parcel source) {
		return new PushAppInfoModel(source);
	}

	@Override
	public PushAppInfoModel[] newArray(int size) {
		return new PushAppInfoModel[size];
	}
}
