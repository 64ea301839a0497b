/*
 * Lets Android rebuild MemoryParameters objects, singly or as typed arrays, when they are read
 * back from a Parcel.
 */
package com.dorreza.memoryonline.memory;

import android.os.Parcel;
import android.os.Parcelable;

final class ParametersCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new MemoryParameters(parcel);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new MemoryParameters[size];
    }
}
