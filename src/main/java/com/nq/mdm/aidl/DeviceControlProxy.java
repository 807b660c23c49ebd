/*
 * Client side of the device-control binder interface, built by DeviceControlStub.asInterface when
 * the binder has no local DeviceControl. Each method writes the "com.nq.mdm.knox.IDeviceControl"
 * token and its arguments and sends them under a fixed code. It then rethrows any exception the
 * service reported and decodes an int reply as a boolean. Codes and argument order must match
 * DeviceControlStub.onTransact: setFlag 1, getFlag 2, checkPackage 3, setEnabled 4, setAllowed 5,
 * setBlocked 6.
 */
package com.nq.mdm.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class DeviceControlProxy implements DeviceControl {
	/**
	 * The binder that every call is sent through; asBinder returns it unchanged.
	 */
	private IBinder remote;

	DeviceControlProxy(IBinder binderProxy)
	{
		this.remote = binderProxy;
	}

	@Override
	public final boolean checkPackage(String packageName)
			throws RemoteException {

		boolean isOk = false;

		// Pooled parcels; the finally block returns both of them even when transact or
		// readException throws.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.IDeviceControl");
			data.writeString(packageName);
			this.remote.transact(3, data, reply, 0);
			// Rethrows an exception the service wrote; only when none was written does the result
			// int follow.
			reply.readException();
			if (reply.readInt() != 0){
				isOk = true;
			}
		}
		finally {
			reply.recycle();
			data.recycle();
		}
		
		return isOk;
	}

	@Override
	public final boolean getFlag(int strategy) throws RemoteException {
		boolean isOk = false;

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try{
			data.writeInterfaceToken("com.nq.mdm.knox.IDeviceControl");
			data.writeInt(strategy);
			this.remote.transact(2, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0){
				isOk = true;
			}
			
			return isOk;
		}finally{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	
	@Override
	public final void setFlag(int strategy, boolean enabled)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		// The boolean goes over as an int, 1 for true and 0 for false, and the stub turns it back
		// with != 0.
		int flag = 0;
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.IDeviceControl");
			data.writeInt(strategy);
			if (enabled) {
				flag = 1;
			}
			data.writeInt(flag);
			this.remote.transact(1, data, reply, 0);
			reply.readException();
			// setFlag's reply holds only the exception status, so nothing more is read.
			return;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean setEnabled(boolean enabled)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean isOk = false;
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.IDeviceControl");
			// The three setters differ only in their code (4, 5 or 6); each sends one 1/0 int and
			// treats any nonzero reply as true.
			data.writeInt(enabled ? 1 : 0);
			this.remote.transact(4, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0)
				isOk = true;
			return isOk;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean setAllowed(boolean allowed) throws RemoteException {

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean isOk = false;
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.IDeviceControl");
			data.writeInt(allowed ? 1 : 0);
			this.remote.transact(5, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0)
				isOk = true;
			return isOk;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean setBlocked(boolean blocked)
			throws RemoteException {

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean isOk = false;
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.IDeviceControl");
			data.writeInt(blocked ? 1 : 0);
			this.remote.transact(6, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0)
				isOk = true;
			return isOk;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
