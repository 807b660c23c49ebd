/*
 * Server side of the device-control binder interface: a subclass implements the six DeviceControl
 * methods. onTransact decodes each incoming transaction code, calls the matching method and writes
 * its result. asInterface hands callers the local object when queryLocalInterface finds one, and
 * otherwise wraps the binder in a DeviceControlProxy.
 */
package com.nq.mdm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DeviceControlStub extends Binder implements
		DeviceControl {
	
	/**
	 * Registered by the constructor through attachInterface and checked by enforceInterface in
	 * every case, so it must equal the token DeviceControlProxy writes.
	 */
	private static final String DESCRIPTOR = "com.nq.mdm.knox.IDeviceControl"; 

	public DeviceControlStub() {
		attachInterface(this, DESCRIPTOR);
	}

	//获取代理对象
	public static DeviceControl asInterface(IBinder binder) {
		DeviceControl deviceControl;
		if (binder == null) {
			deviceControl = null;
		} else {
			IInterface localInterface = binder
					.queryLocalInterface(DESCRIPTOR);
			if ((localInterface != null)
					&& ((localInterface instanceof DeviceControl)))
				deviceControl = (DeviceControl) localInterface;
			else
				deviceControl = new DeviceControlProxy(binder);
		}
		return deviceControl;
	}

	// 执行onTransact，IXXStub都是给服务端的
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
			throws RemoteException {
		// True tells the binder the code was handled; codes not listed take Binder.onTransact's
		// answer instead.
		boolean result = true;
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			break;
		}

		case 1: {
			data.enforceInterface(DESCRIPTOR);
			
			int strategy = data.readInt();
			// Any nonzero int counts as true, matching the proxy's 1/0 encoding.
			boolean enabled = data.readInt()!=0;
			
			setFlag(strategy, enabled);
			// No payload follows the status, since setFlag returns nothing.
			reply.writeNoException();
			break;
		}

		case 2: {
			data.enforceInterface(DESCRIPTOR);
			int strategy = data.readInt();
			
			boolean isOk = getFlag(strategy);
			
			reply.writeNoException();
			reply.writeInt(isOk ? 1 : 0);
			break;
		}

		case 3: {
			data.enforceInterface(DESCRIPTOR);
			
			String packageName = data.readString();
			boolean isOk = checkPackage(packageName);
			
			reply.writeNoException();
			reply.writeInt(isOk ? 1 : 0);
			
			break;
		}

		case 4: {
			data.enforceInterface(DESCRIPTOR);
			
			boolean enabled = data.readInt()!=0;
			boolean isOk = setEnabled(enabled);
			
			reply.writeNoException();
			reply.writeInt(isOk ? 1 : 0);
			
			break;
		}

		case 5: {
			data.enforceInterface(DESCRIPTOR);
			// Cases 5 and 6 read the same single boolean int as case 4 and differ only in the
			// setter they call.
			boolean enabled = data.readInt() != 0;

			boolean isOk = setAllowed(enabled);
			reply.writeNoException();
			reply.writeInt(isOk ? 1 : 0);
			break;
		}

		case 6: {
			data.enforceInterface(DESCRIPTOR);
			boolean enabled = data.readInt() != 0;

			boolean isOk = setBlocked(enabled);
			reply.writeNoException();
			reply.writeInt(isOk ? 1 : 0);
			break;
		}

		default:
			result = super.onTransact(code, data, reply, flag);
			break;
		}
		return result;
	}
}
