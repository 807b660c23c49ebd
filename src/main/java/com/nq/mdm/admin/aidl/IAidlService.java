/*
 * Declares the operations that AidlServiceStub dispatches by transaction codes 1 to 22 and that
 * clients call across processes. Most take one string or a list of strings and report success as a
 * boolean. setEntryState and isEntryEnabled take an int, getEntries returns a list, getPolicy and
 * getStatus return binder interfaces, and applyVpnProfile takes a parcelable profile.
 */
package com.nq.mdm.admin.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.nq.mdm.aidl.ApnInterface;
import com.nq.mdm.aidl.DeviceControl;
import com.nq.mdm.vpn2.VpnProfile;

import java.util.List;

public interface IAidlService extends IInterface {
    public boolean addEntry(String entry) throws RemoteException;
    public boolean addNamedEntry(String name, String entry) throws RemoteException;
    /**
     * The raw List parameters carry strings, as the stub reads them with createStringArrayList.
     */
    public boolean addEntries(List entries) throws RemoteException;
    public boolean removeEntry(String entry) throws RemoteException;
    public boolean removeEntries(List entries) throws RemoteException;
    public boolean clearEntries(List entries) throws RemoteException;
    public void clearEntry(String name) throws RemoteException;
    public boolean hasEntries(List entries) throws RemoteException;
    public boolean hasEntry(String entry) throws RemoteException;
    public boolean enableEntry(String entry) throws RemoteException;
    public boolean disableEntry(String entry) throws RemoteException;
    public boolean lockEntry(String entry) throws RemoteException;
    /**
     * The stub reads state first and value second from the parcel, so callers must write them in
     * that order.
     */
    public void setEntryState(int state, boolean value) throws RemoteException;
    public boolean isEntryEnabled(int state) throws RemoteException;
    public List getEntries() throws RemoteException;
    public boolean wipeEntry(String entry) throws RemoteException;
    public boolean checkEntry(String entry) throws RemoteException;
    public boolean restrictEntry(String entry) throws RemoteException;
    public boolean unrestrictEntry(String entry) throws RemoteException;
    public DeviceControl getPolicy() throws RemoteException;
    public ApnInterface getStatus() throws RemoteException;
    public void applyVpnProfile(VpnProfile profile) throws RemoteException;
}
