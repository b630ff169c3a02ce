/*
 * Parcelable creator that rebuilds VersionItem objects from a Parcel and allocates VersionItem
 * arrays of the requested size.
 */
package com.lanrovan.data;

import android.os.Parcel;
import android.os.Parcelable;

final class VersionItemCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel parcel)
	{
		return new VersionItem(parcel);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new VersionItem[size];
	}
}
