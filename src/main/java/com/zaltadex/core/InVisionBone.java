/*
 * Groups four InVisionNode entries, each a position and a direction, and passes them through a
 * Parcel. writeToParcel and readFromParcel handle the nodes in the same order, which must be kept,
 * since a Parcel is read back by position. The default constructor fills every slot with a zeroed
 * node, while the Parcel constructor takes whatever was written.
 */
package com.zaltadex.core;

import android.os.Parcel;
import android.os.Parcelable;

public class InVisionBone implements Parcelable {
	/* distal bone. */
	public InVisionNode distal;
	public InVisionNode middle;
	public InVisionNode proximal;
	public InVisionNode metacarpal;

	public InVisionBone() {
		distal = new InVisionNode();
		middle = new InVisionNode();
		proximal = new InVisionNode();
		metacarpal = new InVisionNode();
	}

	public InVisionBone(Parcel source) {
		readFromParcel(source);
	}

	private void readFromParcel(Parcel source) {
		// Each node is read with InVisionNode's class loader so its CREATOR can be found.
		distal = source.readParcelable(InVisionNode.class.getClassLoader());
		middle = source.readParcelable(InVisionNode.class.getClassLoader());
		proximal = source.readParcelable(InVisionNode.class.getClassLoader());
		metacarpal = source.readParcelable(InVisionNode.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		dest.writeParcelable(distal, parcelableFlags);
		dest.writeParcelable(middle, parcelableFlags);
		dest.writeParcelable(proximal, parcelableFlags);
		dest.writeParcelable(metacarpal, parcelableFlags);
	}

	public static final Parcelable.Creator<InVisionBone> CREATOR = new Creator<InVisionBone>() {

		@Override
		public InVisionBone[] newArray(int size) {
			return new InVisionBone[size];
		}

		@Override
		public InVisionBone createFromParcel(Parcel source) {
			return new InVisionBone(source);
		}
	};
}
