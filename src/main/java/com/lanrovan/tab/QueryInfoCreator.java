/*
 * Parcelable creator that rebuilds QueryInfo objects from a parcel through QueryInfo's parcel
 * constructor.
 */
package com.lanrovan.tab;

import android.os.Parcel;
import android.os.Parcelable;

//define the creator of QueryInfo
final class QueryInfoCreator
	implements Parcelable.Creator{
    public final Object createFromParcel(Parcel in) {
        return new QueryInfo(in);
    }
    
    /**
     * Returns an array of nulls of the requested size, as unparceling of arrays expects.
     */
    public final Object[] newArray(int size) {
        return new QueryInfo[size];
    }	   
}
