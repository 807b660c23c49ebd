/*
 * Maps VpnProfile objects to and from rows of MdmProviderUris.VPN_LIST through the content
 * resolver. Writes go through toValues. Reads go through query, which picks L2tpProfile or
 * PptpProfile from the TYPE column and restores the state with toState. addProfile copies the
 * inserted row's _id back into the profile, and saveProfile, removeProfile and getProfile all
 * address rows by that id. refresh, connect and disconnect only read rows or open settings; they
 * never write STATUS.
 */
package com.nq.mdm.vpn;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.vpn.profile.L2tpProfile;
import com.nq.mdm.vpn.profile.PptpProfile;
import com.nq.mdm.vpn.profile.VpnProfile;
import com.nq.mdm.vpn.profile.VpnState;

import java.util.ArrayList;
import java.util.List;

/**
 * VPN profiles kept in the provider table vpnlist (the profile id is the row's _id). The platform
 * has no public API to create or start PPTP/L2TP connections, so connecting opens the system VPN
 * settings; the stored STATUS is what the list shows.
 */
public final class VpnManager {
    private static final String TAG = "VpnManager";

    /** Broadcast sent for each profile by refresh(), with the extras below. */
    public static final String ACTION_VPN_CONNECTIVITY = "vpn.connectivity";
    public static final String EXTRA_PROFILE_NAME = "profile_name";
    public static final String EXTRA_CONNECTION_STATE = "connection_state";
    public static final String EXTRA_ERROR_CODE = "err";

    /** STATUS value the push side writes for a new profile (VpnStatus.DISCONNECTED). */
    private static final String STATUS_DISCONNECTED = "DISCONNECTED";

    /**
     * query reads the cursor by index, from 0 for _id through 6 for STATUS. A new column must go
     * at the end, or the indexes in query must move with it.
     */
    private static final String[] COLUMNS = { "_id", "NAME", "TYPE", "SERVER", "USER_NAME", "PWD", "STATUS" };

    private static VpnManager instance;

    /**
     * Always the application context, because getInstance is the only place that constructs the
     * manager.
     */
    private final Context context;

    private VpnManager(Context context) {
        this.context = context;
    }

    /**
     * The method is synchronized, so two threads calling at once cannot each build a manager.
     */
    public static synchronized VpnManager getInstance(Context context) {
        // a new Application (a test's) gets a manager over its own context
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new VpnManager(context.getApplicationContext());
        }
        return instance;
    }

    public void addProfile(VpnProfile profile) {
        // insert returns the new row's content uri, and parseId reads its last path segment; a uri
        // ending in /7 sets id 7. A null uri leaves the id null, so a later saveProfile inserts
        // the profile again.
        Uri uri = context.getContentResolver().insert(MdmProviderUris.VPN_LIST, toValues(profile));
        if (uri != null) {
            profile.setId(String.valueOf(ContentUris.parseId(uri)));
        }
        MdmLogger.debug(TAG, "addProfile: " + profile);
    }

    /** The stored profile with this id, or null. */
    public VpnProfile getProfile(String id) {
        if (id == null) {
            return null;
        }
        // The id is bound as a selection argument, so it is matched literally against _id.
        List<VpnProfile> profiles = query("_id=?", new String[] { id });
        return profiles.isEmpty() ? null : profiles.get(0);
    }

    /** All stored profiles in insertion order. */
    private List<VpnProfile> getProfiles() {
        return query(null, null);
    }

    public void removeProfile(VpnProfile profile) {
        // A profile that was never stored has no id, so nothing is deleted. The object keeps its
        // id after a delete.
        if (profile.getId() != null) {
            context.getContentResolver().delete(MdmProviderUris.VPN_LIST, "_id=?", new String[] { profile.getId() });
        }
        MdmLogger.debug(TAG, "removeProfile: " + profile);
    }

    /** Updates the stored row of the profile; a profile not stored yet is added. */
    public void saveProfile(VpnProfile profile) {
        if (profile.getId() == null) {
            addProfile(profile);
            return;
        }
        // Every column is rewritten from the profile, including STATUS, where toValues turns IDLE
        // or null into DISCONNECTED.
        context.getContentResolver().update(MdmProviderUris.VPN_LIST, toValues(profile), "_id=?", new String[] { profile.getId() });
        MdmLogger.debug(TAG, "saveProfile: " + profile);
    }

    /** Reports the stored state of every profile as a vpn.connectivity broadcast. */
    public void refresh() {
        // Sends one broadcast per stored profile and none when the table is empty. The error extra
        // is always 0.
        for (VpnProfile profile : getProfiles()) {
            Intent intent = new Intent(ACTION_VPN_CONNECTIVITY);
            // Restricted to this app's own package, so only its own receivers get the state.
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_PROFILE_NAME, profile.getName());
            // getState is never null here, because query sets it through toState, which falls back
            // to IDLE.
            intent.putExtra(EXTRA_CONNECTION_STATE, profile.getState().name());
            intent.putExtra(EXTRA_ERROR_CODE, 0);
            context.sendBroadcast(intent);
        }
    }

    /** Opens the system VPN settings, where the user starts the connection. */
    public void connect(VpnProfile profile) {
        MdmLogger.debug(TAG, "connect: " + profile);
        openVpnSettings();
    }

    /** Opens the system VPN settings, where the user ends the connection. */
    public void disconnect(VpnProfile profile) {
        MdmLogger.debug(TAG, "disconnect: " + profile);
        openVpnSettings();
    }

    private void openVpnSettings() {
        Intent intent = new Intent(Settings.ACTION_VPN_SETTINGS);
        // NEW_TASK is required because the context is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private List<VpnProfile> query(String selection, String[] args) {
        List<VpnProfile> profiles = new ArrayList<VpnProfile>();
        // _id is passed as the sort order. A null cursor yields an empty list rather than null.
        Cursor cursor = context.getContentResolver().query(MdmProviderUris.VPN_LIST, COLUMNS, selection, args, "_id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Only a TYPE of L2TP, in any letter case, gives an L2tpProfile. PPTP, null or any
                // other value gives a PptpProfile.
                VpnProfile profile = L2tpProfile.TYPE.equalsIgnoreCase(cursor.getString(2))
                        ? new L2tpProfile(context) : new PptpProfile(context);
                profile.setId(cursor.getString(0));
                profile.setName(cursor.getString(1));
                profile.setServer(cursor.getString(3));
                profile.setUserName(cursor.getString(4));
                profile.setPassword(cursor.getString(5));
                profile.setState(toState(cursor.getString(6)));
                profiles.add(profile);
            }
            cursor.close();
        }
        return profiles;
    }

    private static ContentValues toValues(VpnProfile profile) {
        ContentValues values = new ContentValues();
        values.put("NAME", profile.getName());
        values.put("TYPE", profile.getType());
        values.put("SERVER", profile.getServerName());
        values.put("USER_NAME", profile.getUserName());
        values.put("PWD", profile.getPassword());
        VpnState state = profile.getState();
        // IDLE and null are stored as DISCONNECTED; any other state is stored by its enum name,
        // for example CONNECTED.
        values.put("STATUS", state == null || state == VpnState.IDLE ? STATUS_DISCONNECTED : state.name());
        return values;
    }

    private static VpnState toState(String status) {
        if (status != null) {
            for (VpnState state : VpnState.values()) {
                // The match is exact and case-sensitive. DISCONNECTED is not a VpnState, so the
                // stored default reads back as IDLE, and so does null or any unknown text.
                if (state.name().equals(status)) {
                    return state;
                }
            }
        }
        return VpnState.IDLE;
    }
}
