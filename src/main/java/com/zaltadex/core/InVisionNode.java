/*
 * Pairs a position and a direction, both 3D float points, and parcels them as two nested
 * Parcelables, position first. The default constructor gives zeroed points; the Parcel constructor
 * replaces both with the read values.
 */
package com.zaltadex.core;

import android.os.Parcel;
import android.os.Parcelable;

public class InVisionNode implements Parcelable {
	/* position. */
	public InVisionPoint3D32f position;
	/* direction */
	public InVisionPoint3D32f direction;

	public InVisionNode() {
		position = new InVisionPoint3D32f();
		direction = new InVisionPoint3D32f();
	}

	public InVisionNode(Parcel source) {
		readFromParcel(source);
	}

	private void readFromParcel(Parcel source) {
		// Order must match writeToParcel: position, then direction.
		position = source.readParcelable(InVisionPoint3D32f.class.getClassLoader());
		direction = source.readParcelable(InVisionPoint3D32f.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		dest.writeParcelable(position, parcelableFlags);
		dest.writeParcelable(direction, parcelableFlags);
	}

	public static final Parcelable.Creator<InVisionNode> CREATOR = new Creator<InVisionNode>() {

		@Override
		public InVisionNode[] newArray(int size) {
			return new InVisionNode[size];
		}

		@Override
		public InVisionNode createFromParcel(Parcel source) {
			return new InVisionNode(source);
		}
	};
}
