/*
 * Declares the two binder calls that add an APN setting and return its id, and remove one by id.
 */
package com.nq.mdm.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.nq.mdm.admin.param.NAPNSettings;

/**
 * 操作APN设置的接口
 */
public interface ApnInterface extends IInterface {
	public long addApn(NAPNSettings napnSettings) throws RemoteException;
	public boolean removeApn(long id) throws RemoteException;
}
