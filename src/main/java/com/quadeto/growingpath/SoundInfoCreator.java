package com.quadeto.growingpath;

import android.os.Parcel;
import android.os.Parcelable;

final class SoundInfoCreator implements Parcelable.Creator {

	SoundInfoCreator() {
	}

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields must be read in exactly the order they were written: id, noteId, filePath,
        // duration, fileName, recordTime, fileSize, state, personId.
        SoundInfo info = new SoundInfo();
        info.id = parcel.readInt();
        info.noteId = parcel.readInt();
        info.filePath = parcel.readString();
        info.duration = parcel.readInt();
        info.fileName = parcel.readString();
        info.recordTime = parcel.readString();
        info.fileSize = parcel.readInt();
        info.state = parcel.readInt();
        info.personId = parcel.readInt();
        return info;
    }

    @Override
    public final Object[] newArray(int size) {
        return new SoundInfo[size];
    }
}
