/*
 * Server side of the APN binder interface: a subclass supplies addApn and removeApn, and
 * onTransact decodes transaction codes 1 and 2, calls them and writes their results. asInterface
 * gives callers the local object when queryLocalInterface finds one, and otherwise an ApnProxy
 * that sends each call over the binder.
 */
package com.nq.mdm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.nq.mdm.admin.param.NAPNSettings;

public abstract class ApnStub extends Binder implements ApnInterface {
	private static final String DESCRIPTOR = "com.nq.mdm.knox.IApn";

	public ApnStub() {
		attachInterface(this, DESCRIPTOR);
	}
	
	public static ApnInterface asInterface(IBinder binder) {
		ApnInterface apn;
		if (binder == null) {
			apn = null;
		} else {
			IInterface localInterface = binder
					.queryLocalInterface(DESCRIPTOR);

			// The constructor's attachInterface registers this object, so a binder from the same
			// process is returned directly and its calls skip parceling.
			if ((localInterface != null)
					&& ((localInterface instanceof ApnInterface)))
				apn = (ApnInterface) localInterface;
			else
				apn = new ApnProxy(binder);
		}
		return apn;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean result = true;
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			break;

		case 1: {
			data.enforceInterface(DESCRIPTOR);
			NAPNSettings settings = null;
			// A 0 here means the client sent null settings, which reach addApn as null.
			if (data.readInt() != 0) {
				settings = NAPNSettings.CREATOR.createFromParcel(data);
			}
			
			long id = addApn(settings);
			reply.writeNoException();
			reply.writeLong(id);
			break;
		}

		case 2: {
			data.enforceInterface(DESCRIPTOR);
			long id = data.readLong();
			boolean isOk = removeApn(id);
			
			reply.writeNoException();
			reply.writeInt(isOk ? 1 : 0);
			break;
		}

		default:
			result = super.onTransact(code, data, reply, flags);
			break;

		}

		return result;

	}
}
