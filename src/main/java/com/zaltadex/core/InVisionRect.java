/*
 * Integer rectangle stored as its minimum and maximum corners, parcelled as four ints in the order
 * xMin, yMin, xMax, yMax. Nothing here checks that each min is below its max, and the default is
 * the all-zero rectangle.
 */
package com.zaltadex.core;

import android.os.Parcel;
import android.os.Parcelable;

/* integer rectangle given by its min and max corners. */
public class InVisionRect implements Parcelable {
	public int xMin;
	public int yMin;
	public int xMax;
	public int yMax;

	public InVisionRect() {
		xMin = 0;
		yMin = 0;
		xMax = 0;
		yMax = 0;
	}

	public InVisionRect(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Order matches writeToParcel; both must change together.
	 */
	private void readFromParcel(Parcel source) {
		xMin = source.readInt();
		yMin = source.readInt();
		xMax = source.readInt();
		yMax = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		dest.writeInt(xMin);
		dest.writeInt(yMin);
		dest.writeInt(xMax);
		dest.writeInt(yMax);
	}

	public static final Parcelable.Creator<InVisionRect> CREATOR = new Creator<InVisionRect>() {

		@Override
		public InVisionRect[] newArray(int size) {
			return new InVisionRect[size];
		}

		@Override
		public InVisionRect createFromParcel(Parcel source) {
			return new InVisionRect(source);
		}
	};
}
