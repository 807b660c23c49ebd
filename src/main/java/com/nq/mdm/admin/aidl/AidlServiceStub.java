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
    public AidlServiceStub() {
        attachInterface(this, "com.nq.mdm.admin.aidl.IAidlService");
    }

    /**
     * A null binder gives null; in the same process the local object is returned directly,
     * otherwise calls go through a proxy.
     */
    public static IAidlService asInterface(IBinder iBinder) {
        IAidlService iListService;
        if (iBinder == null) {
            iListService = null;
        } else {
            // This descriptor must match the one checked by enforceInterface and the one returned
            // for the interface query.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.nq.mdm.admin.aidl.IAidlService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IAidlService)) {
                iListService = new AidlServiceProxy(iBinder);
            } else {
                iListService = (IAidlService) queryLocalInterface;
            }
        }
        return iListService;
    }

    /**
     * Every case checks the interface token first, reads arguments in the order the caller wrote
     * them, and writes the no-exception header before any result.
     */
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        boolean addEntries;
        // Starts true and is used only by case 14.
        boolean z = true;
        switch (i) {
            case 1:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = addEntry(parcel.readString());
                parcel2.writeNoException();
                // Booleans travel as ints: 1 for true, 0 for false.
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 2:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = removeEntry(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 3:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // Nullable parcelable: a leading 0 means null; any other value means the profile
                // follows.
                applyVpnProfile(parcel.readInt() != 0 ? (VpnProfile) VpnProfile.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                break;
            case 4:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                clearEntry(parcel.readString());
                parcel2.writeNoException();
                break;
            case 5:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = addNamedEntry(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 6:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = addEntries(parcel.createStringArrayList());
                parcel2.writeNoException();
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 7:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = removeEntries(parcel.createStringArrayList());
                parcel2.writeNoException();
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 8:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = clearEntries(parcel.createStringArrayList());
                parcel2.writeNoException();
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 9:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = hasEntries(parcel.createStringArrayList());
                parcel2.writeNoException();
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 10:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = hasEntry(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 11:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = enableEntry(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 12:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = disableEntry(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 13:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = lockEntry(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 14:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // State is read before the flag; swapping the reads would swap the arguments.
                int readInt = parcel.readInt();
                if (parcel.readInt() == 0) {
                    z = false;
                }
                setEntryState(readInt, z);
                parcel2.writeNoException();
                break;
            case 15:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = isEntryEnabled(parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 16:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                List entries = getEntries();
                parcel2.writeNoException();
                // Entries are written as a typed list; a null list is written as a null marker.
                parcel2.writeTypedList(entries);
                break;
            case 17:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = wipeEntry(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 18:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = checkEntry(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 19:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = restrictEntry(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 20:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                addEntries = unrestrictEntry(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(addEntries ? 1 : 0);
                break;
            case 21:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                DeviceControl policy = getPolicy();
                parcel2.writeNoException();
                // Interfaces are returned as binders; a null result is sent as a null binder.
                parcel2.writeStrongBinder(policy != null ? policy.asBinder() : null);
                break;
            case 22:
                parcel.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                ApnInterface status = getStatus();
                parcel2.writeNoException();
                parcel2.writeStrongBinder(status != null ? status.asBinder() : null);
                break;
            // Equals IBinder.INTERFACE_TRANSACTION: replies with the descriptor and skips
            // enforceInterface.
            case 1598968902:
                parcel2.writeString("com.nq.mdm.admin.aidl.IAidlService");
                break;
            // Codes not listed fall back to Binder's default handling.
            default:
                return super.onTransact(i, parcel, parcel2, i2);
        }
        // Tells the binder layer the code was handled and the reply is valid.
        return true;
    }
}
