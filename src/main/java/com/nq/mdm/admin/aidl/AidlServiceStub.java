/*
 * Receives binder calls for IAidlService and turns each transaction code into a call on the
 * abstract methods a subclass implements. onTransact checks the interface token and reads
 * arguments in the order the sender wrote them. It then calls the method and writes a no-exception
 * marker followed by any result. asInterface gives a client one call shape for both cases: the
 * local object in the same process, or an AidlServiceProxy wrapping a remote binder.
 */
package com.nq.mdm.admin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.nq.mdm.aidl.ApnInterface;
import com.nq.mdm.aidl.DeviceControl;
import com.nq.mdm.vpn2.VpnProfile;

import java.util.List;

public abstract class AidlServiceStub extends Binder implements IAidlService {
    /**
     * Registering under the descriptor lets queryLocalInterface in asInterface return this object
     * to callers in the same process.
     */
    public AidlServiceStub() {
        attachInterface(this, "com.nq.mdm.admin.aidl.IAidlService");
    }

    /**
     * Returns null for a null binder, the local object when it implements IAidlService, and
     * otherwise a new AidlServiceProxy around the binder.
     */
    public static IAidlService asInterface(IBinder iBinder) {
        IAidlService service;
        if (iBinder == null) {
            service = null;
        } else {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.nq.mdm.admin.aidl.IAidlService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IAidlService)) {
                service = new AidlServiceProxy(iBinder);
            } else {
                service = (IAidlService) queryLocalInterface;
            }
        }
        return service;
    }

    /**
     * Each case must read its arguments in exactly the order the caller wrote them; codes not
     * listed fall through to Binder.onTransact.
     */
    public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        boolean result;
        // Used only by code 14, where it starts true and turns false when the second int is 0.
        boolean value = true;
        switch (code) {
            case 1:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = addEntry(parcel.readString());
                reply.writeNoException();
                // Booleans go back as an int, 1 for true and 0 for false.
                reply.writeInt(result ? 1 : 0);
                break;
            case 2:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = removeEntry(parcel.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            case 3:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // A leading int flags whether a VpnProfile follows: 0 passes null, any other value
                // reads the profile through its CREATOR.
                applyVpnProfile(parcel.readInt() != 0 ? VpnProfile.CREATOR.createFromParcel(parcel) : null);
                reply.writeNoException();
                break;
            case 4:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // No result is written, so the reply holds only the no-exception marker.
                clearEntry(parcel.readString());
                reply.writeNoException();
                break;
            case 5:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = addNamedEntry(parcel.readString(), parcel.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            case 6:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // createStringArrayList reads a list of strings and gives null if the sender wrote
                // a null list.
                result = addEntries(parcel.createStringArrayList());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            case 7:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = removeEntries(parcel.createStringArrayList());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            case 8:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = clearEntries(parcel.createStringArrayList());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            case 9:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = hasEntries(parcel.createStringArrayList());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            case 10:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = hasEntry(parcel.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            case 11:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = enableEntry(parcel.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            case 12:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = disableEntry(parcel.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            case 13:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = lockEntry(parcel.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            case 14:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // The first int is passed as the state; the second becomes the boolean, with any
                // non-zero value meaning true.
                int readInt = parcel.readInt();
                if (parcel.readInt() == 0) {
                    value = false;
                }
                setEntryState(readInt, value);
                reply.writeNoException();
                break;
            case 15:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = isEntryEnabled(parcel.readInt());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            case 16:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                List entries = getEntries();
                reply.writeNoException();
                // writeTypedList expects Parcelable elements; the raw List leaves that unchecked
                // at compile time.
                reply.writeTypedList(entries);
                break;
            case 17:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = wipeEntry(parcel.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            case 18:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = checkEntry(parcel.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            case 19:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = restrictEntry(parcel.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            case 20:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = unrestrictEntry(parcel.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            case 21:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                DeviceControl policy = getPolicy();
                reply.writeNoException();
                // Interfaces travel as binders, with null written when there is no object.
                reply.writeStrongBinder(policy != null ? policy.asBinder() : null);
                break;
            case 22:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                ApnInterface status = getStatus();
                reply.writeNoException();
                reply.writeStrongBinder(status != null ? status.asBinder() : null);
                break;
            // Replies with the descriptor only, with no token check and no no-exception marker.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.nq.mdm.admin.aidl.IAidlService");
                break;
            default:
                // Unknown codes are left to Binder, which decides the return value; every handled
                // code returns true.
                return super.onTransact(code, parcel, reply, flags);
        }
        return true;
    }
}
