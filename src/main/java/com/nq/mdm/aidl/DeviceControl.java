/*
 * Declares the device-control binder calls: setting and reading a boolean flag per strategy
 * number, checking a package name, and three boolean setters that each report a result.
 */
package com.nq.mdm.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 控制设备的接口
 * 
 */
public interface DeviceControl extends IInterface {
	public void setFlag(int strategy, boolean enabled) throws RemoteException;

	public boolean getFlag(int strategy) throws RemoteException;

	public boolean checkPackage(String packageName) throws RemoteException;

	public boolean setEnabled(boolean enabled) throws RemoteException;

	public boolean setAllowed(boolean allowed) throws RemoteException;

	public boolean setBlocked(boolean blocked) throws RemoteException;
}
