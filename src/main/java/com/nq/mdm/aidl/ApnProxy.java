/*
 * Client side of the APN binder interface, built by ApnStub.asInterface when the binder has no
 * local ApnInterface. Each call writes the "com.nq.mdm.knox.IApn" token and its arguments and
 * sends transaction 1 (addApn) or 2 (removeApn). It then rethrows any exception the service
 * reported and reads back a long id or a 1/0 result.
 */
package com.nq.mdm.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.nq.mdm.admin.param.NAPNSettings;

final class ApnProxy implements ApnInterface{
	private IBinder remote;

	ApnProxy(IBinder remote)
	{
		this.remote = remote;
	}

	@Override
	public final long addApn(NAPNSettings napnSettings) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try{
			data.writeInterfaceToken("com.nq.mdm.knox.IApn");
			
			// A 1 or 0 prefix tells the stub whether a settings object follows, so a null argument
			// can be passed through.
			if (napnSettings != null)
			{
				data.writeInt(1);
				napnSettings.writeToParcel(data, 0);
			}
			else
			{
				data.writeInt(0);
			}
			
			this.remote.transact(1, data, reply, 0);
			reply.readException();
			
			return reply.readLong();
		}finally{
			// Both pooled parcels go back to the pool here, even when transact or readException
			// throws.
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final IBinder asBinder()
	{
		return this.remote;
	}

	@Override
	public final boolean removeApn(long id)
			throws RemoteException
	{
		boolean isOk = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try{
			data.writeInterfaceToken("com.nq.mdm.knox.IApn");
			data.writeLong(id);
			remote.transact(2, data, reply, 0);
			reply.readException();
			if(reply.readInt()!=0){
				isOk = true;
			}
			
			return isOk;
		}finally{
			reply.recycle();
			data.recycle();
		}	
	}
}
