/*
 * Carries fourteen APN fields (twelve strings and two ints) across a Parcel. writeToParcel writes
 * them in declaration order and CREATOR reads them back in exactly that order. A Parcel has no
 * field names, so the two sequences must match entry for entry. A field added, dropped or moved in
 * only one of them shifts every later value into the wrong field on the reading side.
 */
package com.nq.mdm.admin.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * APN settings handed to the admin companion app (ApnInterface.addApn). Written and read in the
 * field order below.
 */
public class NAPNSettings implements Parcelable {
    public String apn;
    public int authType;
    public String mcc;
    public String mmsc;
    public String mmsPort;
    public String mmsProxy;
    public String mnc;
    public String name;
    public String password;
    public int port;
    public String proxy;
    public String server;
    public String type;
    public String user;

    public static final Parcelable.Creator<NAPNSettings> CREATOR = new Parcelable.Creator<NAPNSettings>() {
        @Override
        public NAPNSettings createFromParcel(Parcel in) {
            NAPNSettings settings = new NAPNSettings();
            // Null strings survive the trip, because writeString records null and readString
            // returns it.
            settings.apn = in.readString();
            settings.authType = in.readInt();
            settings.mcc = in.readString();
            settings.mmsc = in.readString();
            settings.mmsPort = in.readString();
            settings.mmsProxy = in.readString();
            settings.mnc = in.readString();
            settings.name = in.readString();
            settings.password = in.readString();
            settings.port = in.readInt();
            settings.proxy = in.readString();
            settings.server = in.readString();
            settings.type = in.readString();
            settings.user = in.readString();
            return settings;
        }

        @Override
        public NAPNSettings[] newArray(int size) {
            return new NAPNSettings[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(apn);
        out.writeInt(authType);
        out.writeString(mcc);
        out.writeString(mmsc);
        out.writeString(mmsPort);
        out.writeString(mmsProxy);
        out.writeString(mnc);
        out.writeString(name);
        out.writeString(password);
        out.writeInt(port);
        out.writeString(proxy);
        out.writeString(server);
        out.writeString(type);
        out.writeString(user);
    }
}
