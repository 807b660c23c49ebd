/*
 * Carries a pushed document between components as a Parcelable: its id, type code and list of
 * files, each file also Parcelable.
 */
package com.nq.mdm.net.response.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A pushed document (push 421, or a row of the document list) handed to the mdm
 * FileDownloadService as the Parcelable extra "downloadFile".
 */
public final class DownloadFile implements Parcelable {
	public static final Parcelable.Creator CREATOR = new DownloadFileCreator();

	// document id (DOC_ID)
	public String id;
	// document type (DocType code)
	public int type;
	/**
	 * Starts as an empty list, so it is not null unless reassigned.
	 */
	public ArrayList<FileItem> items = new ArrayList<FileItem>();

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes id, type and items, the order DownloadFileCreator reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeInt(type);
		dest.writeList(items);
	}

	@Override
	public final String toString() {
		return "DownloadFile [id=" + id + ", type=" + type + ", items=" + items + "]";
	}

	/**
	 * One file of the document.
	 */
	public static final class FileItem implements Parcelable {
		/**
		 * Reads the six fields in exactly the order writeToParcel writes them; reordering either
		 * side would shift every later value.
		 */
		public static final Parcelable.Creator<FileItem> CREATOR = new Parcelable.Creator<FileItem>() {
			@Override
			public FileItem createFromParcel(Parcel in) {
				FileItem item = new FileItem();
				item.id = in.readString();
				item.name = in.readString();
				item.path = in.readString();
				item.md5 = in.readString();
				item.version = in.readString();
				item.type = in.readInt();
				return item;
			}

			@Override
			public FileItem[] newArray(int size) {
				// Returns an array of the requested size filled with nulls, as the Parcelable
				// contract expects.
				return new FileItem[size];
			}
		};

		// download URL (also the key of the downloading set)
		public String id;
		// file name
		public String name;
		// target directory
		public String path;
		public String md5;
		public String version;
		// deploy type (2 = a link, not downloaded)
		public int type;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(name);
			dest.writeString(path);
			dest.writeString(md5);
			dest.writeString(version);
			dest.writeInt(type);
		}

		@Override
		public final String toString() {
			// md5 is left out of this text form.
			return "FileItem [id=" + id + ", name=" + name + ", path=" + path
					+ ", version=" + version + ", type=" + type + "]";
		}
	}
}
