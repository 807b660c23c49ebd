/*
 * Parcelable carrying five string fields, any of which may be null. writeToParcel and
 * createFromParcel must keep the same order (name, type, server, userName, password), because a
 * parcel holds its values by position. A new field has to be added at the same place in both.
 */
package com.nq.mdm.vpn2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VPN profile handed to the admin companion app (IAidlService.applyVpnProfile). Nothing in this
 * app builds one; it only has to cross the binder.
 */
public class VpnProfile implements Parcelable {
    public String name;
    public String type;
    public String server;
    public String userName;
    public String password;

    public static final Parcelable.Creator<VpnProfile> CREATOR = new Parcelable.Creator<VpnProfile>() {
        @Override
        public VpnProfile createFromParcel(Parcel in) {
            VpnProfile profile = new VpnProfile();
            profile.name = in.readString();
            profile.type = in.readString();
            profile.server = in.readString();
            profile.userName = in.readString();
            profile.password = in.readString();
            return profile;
        }

        @Override
        public VpnProfile[] newArray(int size) {
            return new VpnProfile[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(type);
        out.writeString(server);
        out.writeString(userName);
        out.writeString(password);
    }
}
