package com.nq.mdm.net.response.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class DownloadFileCreator implements Parcelable.Creator {

    @Override
    public DownloadFile createFromParcel(Parcel parcel)
    {
        DownloadFile file = new DownloadFile();
        // Reads the id, then type, then the item list. This order must match the order the fields
        // were written to the Parcel, or values are misread.
        file.id = parcel.readString();
        file.type = parcel.readInt();
        ArrayList arraylist = new ArrayList();
        // FileItem's class loader lets readList rebuild the parcelled item objects.
        parcel.readList(arraylist, DownloadFile.FileItem.class.getClassLoader());
        file.items = arraylist;
        return file;
    }

    @Override
    public DownloadFile[] newArray(int size)
    {
        return new DownloadFile[size];
    }

}
