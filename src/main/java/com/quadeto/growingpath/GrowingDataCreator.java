/*
 * Rebuilds GrowingData objects from a Parcel by reading id, person id, record time, remark, weight
 * and height in that fixed order.
 */
package com.quadeto.growingpath;

import android.os.Parcel;
import android.os.Parcelable;

final class GrowingDataCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel source)
	{
		GrowingData data = new GrowingData();
		// Reads must follow the order the fields were written; swapping two would shift every
		// later field.
		data.id = source.readInt();
		data.personId = source.readInt();
		data.recordTime = source.readString();
		data.remark = source.readString();
		data.weight = source.readInt();
		data.height = source.readInt();

		return data;
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new GrowingData[size];
	}
}
