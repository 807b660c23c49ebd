package com.nq.mdm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.nq.mdm.admin.param.NAPNSettings;

public abstract class ApnStub extends Binder implements ApnInterface {
	/**
	 * Must match the token ApnProxy writes, or enforceInterface rejects every call.
	 */
	private static final String DESCRIPTOR = "com.nq.mdm.knox.IApn";

	public ApnStub() {
		attachInterface(this, DESCRIPTOR);
	}
	
	public static ApnInterface asInterface(IBinder paramIBinder) {
		ApnInterface localIApn;
		if (paramIBinder == null) {
			localIApn = null;
		} else {
			IInterface localIInterface = paramIBinder
					.queryLocalInterface(DESCRIPTOR);

			// Same-process callers get the object itself; otherwise calls are marshalled through
			// ApnProxy.
			if ((localIInterface != null)
					&& ((localIInterface instanceof ApnInterface)))
				localIApn = (ApnInterface) localIInterface;
			else
				localIApn = new ApnProxy(paramIBinder);
		}
		return localIApn;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean result = true;
		switch (code) {
		// This is IBinder.INTERFACE_TRANSACTION, the framework's query for the descriptor.
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			break;

		case 1: {
			data.enforceInterface(DESCRIPTOR);
			NAPNSettings settings = null;
			// A leading 0 means the caller sent null, and addApn then receives null.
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
