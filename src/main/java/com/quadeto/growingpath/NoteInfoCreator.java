/*
 * Rebuilds a NoteInfo from a Parcel by setting its fields directly, and gives typed NoteInfo
 * arrays for newArray.
 */
package com.quadeto.growingpath;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteInfoCreator implements Parcelable.Creator {

	NoteInfoCreator() {
	}

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Parcel values are read by position, so this order must match the order in which they
        // were written.
        NoteInfo info = new NoteInfo();
        info.id = parcel.readInt();
        info.personId = parcel.readInt();
        info.noteTime = parcel.readString();
        info.note = parcel.readString();
        info.trackCount = parcel.readInt();
        info.soundCount = parcel.readInt();
        info.weight = parcel.readInt();
        info.height = parcel.readInt();
        return info;
    }

    @Override
    public final Object[] newArray(int size) {
        return new NoteInfo[size];
    }
}
