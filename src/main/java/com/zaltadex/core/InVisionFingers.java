/*
 * Describes one finger by an id, a length, a width and an InVisionBone, and parcels it. Fields go
 * out and come back in the same order, id, length, width, then the nested bone, and both methods
 * must change together. The default constructor gives zeros and a fresh bone with zeroed nodes.
 */
package com.zaltadex.core;

import android.os.Parcel;
import android.os.Parcelable;

public class InVisionFingers implements Parcelable {
	/* finger id. */
	public int id;
	/* finger length. */
	public float length;
	/* finger width. */
	public float width;
	/* each finger bone. */
	public InVisionBone bone;

	public InVisionFingers() {
		id = 0;
		length = 0.f;
		width = 0.f;
		bone = new InVisionBone();
	}

	public InVisionFingers(Parcel source) {
		readFromParcel(source);
	}

	private void readFromParcel(Parcel source) {
		id = source.readInt();
		length = source.readFloat();
		width = source.readFloat();
		bone = source.readParcelable(InVisionBone.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		dest.writeInt(id);
		dest.writeFloat(length);
		dest.writeFloat(width);
		dest.writeParcelable(bone, parcelableFlags);
	}

	public static final Parcelable.Creator<InVisionFingers> CREATOR = new Creator<InVisionFingers>() {

		@Override
		public InVisionFingers[] newArray(int size) {
			return new InVisionFingers[size];
		}

		@Override
		public InVisionFingers createFromParcel(Parcel source) {
			return new InVisionFingers(source);
		}
	};
}
