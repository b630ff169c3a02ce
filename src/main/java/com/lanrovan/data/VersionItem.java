/*
 * A Parcelable holder for one version entry's id, description, version string and content.
 */
package com.lanrovan.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务器返回的一个版本(wac-version)
 */
public final class VersionItem implements Parcelable {
	public static final Parcelable.Creator CREATOR = new VersionItemCreator();

	public String verId;
	public String description;
	public String ver;
	public String content;

	public VersionItem() {
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them; changing one order breaks the
	 * other.
	 */
	VersionItem(Parcel in) {
		verId = in.readString();
		description = in.readString();
		ver = in.readString();
		content = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(verId);
		out.writeString(description);
		out.writeString(ver);
		out.writeString(content);
	}
}
