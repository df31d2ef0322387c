/*
 * Rebuilds a TrackInfo from a Parcel by reading ten fields in a fixed order, from id and person id
 * through remark, weight and height to note id.
 */
package com.quadeto.growingpath;

import android.os.Parcel;
import android.os.Parcelable;

final class TrackInfoCreator implements Parcelable.Creator<TrackInfo>
{
	@Override
	public final TrackInfo createFromParcel(Parcel source)
	{
		// The writer must use this exact order and the same int, String and long types, or each
		// later field is misread.
		TrackInfo result = new TrackInfo();
		result.id = source.readInt();
		result.personId = source.readInt();
		result.trackTime = source.readString();
		result.trackType = source.readInt();
		result.picturePath = source.readString();
		result.pictureTime = source.readLong();
		result.remark = source.readString();
		result.weight = source.readInt();
		result.height = source.readInt();
		result.noteId = source.readInt();
		return result;
	}

	@Override
	public final TrackInfo[] newArray(int size)
	{
		return new TrackInfo[size];
	}
}
