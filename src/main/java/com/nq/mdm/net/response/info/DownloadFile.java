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
	public ArrayList<FileItem> items = new ArrayList<FileItem>();
	// Other names callers use: fileItems is the same list as items; docId and docType are
	// separate fields that writeToParcel uses when id / type are unset.
	public String docId;
	public int docType;
	public ArrayList<FileItem> fileItems = items;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes id, type and items, the order DownloadFileCreator reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id != null ? id : docId);
		dest.writeInt(type != 0 ? type : docType);
		dest.writeList(items);
	}

	@Override
	public final String toString() {
		return "DownloadFile [id=" + (id != null ? id : docId) + ", type="
				+ (type != 0 ? type : docType) + ", items=" + items + "]";
	}

	/**
	 * One file of the document.
	 */
	public static final class FileItem implements Parcelable {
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
		// Other names callers use for id, name, path and type; writeToParcel uses them when the
		// fields above are unset.
		public String url;
		public String fileName;
		public String dir;
		public int deployType;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id != null ? id : url);
			dest.writeString(name != null ? name : fileName);
			dest.writeString(path != null ? path : dir);
			dest.writeString(md5);
			dest.writeString(version);
			dest.writeInt(type != 0 ? type : deployType);
		}

		@Override
		public final String toString() {
			return "FileItem [id=" + (id != null ? id : url) + ", name="
					+ (name != null ? name : fileName) + ", path=" + (path != null ? path : dir)
					+ ", version=" + version + ", type=" + (type != 0 ? type : deployType) + "]";
		}
	}
}
