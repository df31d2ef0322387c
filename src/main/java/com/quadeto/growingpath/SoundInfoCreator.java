package com.quadeto.growingpath;

import android.os.Parcel;
import android.os.Parcelable;

final class SoundInfoCreator implements Parcelable.Creator {

	SoundInfoCreator() {
	}

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields must be read in exactly the order SoundInfo.writeToParcel writes them: id,
        // personId, recordTime, durationTime, soundPath, remark, weight, height, noteId.
        SoundInfo info = new SoundInfo();
        info.id = parcel.readInt();
        info.personId = parcel.readInt();
        info.recordTime = parcel.readString();
        info.durationTime = parcel.readInt();
        info.soundPath = parcel.readString();
        info.remark = parcel.readString();
        info.weight = parcel.readInt();
        info.height = parcel.readInt();
        info.noteId = parcel.readInt();
        return info;
    }

    @Override
    public final Object[] newArray(int size) {
        return new SoundInfo[size];
    }
}
