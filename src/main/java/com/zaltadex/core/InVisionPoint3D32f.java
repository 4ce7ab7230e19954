/*
 * A 3D point of three floats, parcelled as three consecutive floats in x, y, z order. The default
 * constructor gives the origin.
 */
package com.zaltadex.core;

import android.os.Parcel;
import android.os.Parcelable;

public class InVisionPoint3D32f implements Parcelable {
	public float x;
	public float y;
	public float z;

	public InVisionPoint3D32f() {
		x = 0.f;
		y = 0.f;
		z = 0.f;
	}

	public InVisionPoint3D32f(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * The Parcel stores bare floats without names, so reading in any other order than
	 * writeToParcel would swap coordinates without error.
	 */
	private void readFromParcel(Parcel source) {
		x = source.readFloat();
		y = source.readFloat();
		z = source.readFloat();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		dest.writeFloat(x);
		dest.writeFloat(y);
		dest.writeFloat(z);
	}

	public static final Parcelable.Creator<InVisionPoint3D32f> CREATOR = new Creator<InVisionPoint3D32f>() {

		@Override
		public InVisionPoint3D32f[] newArray(int size) {
			return new InVisionPoint3D32f[size];
		}

		@Override
		public InVisionPoint3D32f createFromParcel(Parcel source) {
			return new InVisionPoint3D32f(source);
		}
	};

}
