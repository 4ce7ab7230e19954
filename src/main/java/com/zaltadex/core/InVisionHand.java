/*
 * Holds the data for one tracked hand, an id, a gesture code, palm size, region rectangle, palm
 * position and direction, five InVisionFingers and a hand type, and parcels the whole tree.
 * writeToParcel writes three primitives, eight nested parcelables and a final int, and
 * readFromParcel reads them back in that same order, so a new field must go in at the same point
 * in both. Nested objects are written through their own writeToParcel and rebuilt through their
 * own CREATORs, so a hand carries every finger's bone and node points.
 */
package com.zaltadex.core;

import android.os.Parcel;
import android.os.Parcelable;

public class InVisionHand implements Parcelable {
	/* hand id. */
	public int id;
	/* hand gesture */
	public int gesture;
	/* palm size. */
	public double palmSize;
	/* hand region rectangle. */
	public InVisionRect regionRect;
	/* palm position. */
	public InVisionPoint3D32f position;
	/* palm direction. */
	public InVisionPoint3D32f direction;
	/* thumb finger. */
	public InVisionFingers thumb;
	/* index finger. */
	public InVisionFingers index;
	/* middle finger. */
	public InVisionFingers middle;
	/* ring finger. */
	public InVisionFingers ring;
	/* little finger. */
	public InVisionFingers little;
	/* hand type, -1 until set. */
	public int handType;

	public InVisionHand() {
		id = 0;
		gesture = 0;
		palmSize = 0.;
		regionRect = new InVisionRect();
		position = new InVisionPoint3D32f();
		direction = new InVisionPoint3D32f();
		thumb = new InVisionFingers();
		index = new InVisionFingers();
		middle = new InVisionFingers();
		ring = new InVisionFingers();
		little = new InVisionFingers();
		// -1 marks a hand whose type has not been set; a parcelled hand carries whatever int was
		// written.
		handType = -1;
	}

	public InVisionHand(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Each nested read names the class loader of the expected type; a null written by
	 * writeParcelable comes back as null here.
	 */
	private void readFromParcel(Parcel source) {
		id = source.readInt();
		gesture = source.readInt();
		palmSize = source.readDouble();
		regionRect = source.readParcelable(InVisionRect.class.getClassLoader());
		position = source.readParcelable(InVisionPoint3D32f.class.getClassLoader());
		direction = source.readParcelable(InVisionPoint3D32f.class.getClassLoader());
		thumb = source.readParcelable(InVisionFingers.class.getClassLoader());
		index = source.readParcelable(InVisionFingers.class.getClassLoader());
		middle = source.readParcelable(InVisionFingers.class.getClassLoader());
		ring = source.readParcelable(InVisionFingers.class.getClassLoader());
		little = source.readParcelable(InVisionFingers.class.getClassLoader());
		// handType is last in the stream, after all five fingers.
		handType = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		dest.writeInt(id);
		dest.writeInt(gesture);
		dest.writeDouble(palmSize);
		dest.writeParcelable(regionRect, parcelableFlags);
		dest.writeParcelable(position, parcelableFlags);
		dest.writeParcelable(direction, parcelableFlags);
		dest.writeParcelable(thumb, parcelableFlags);
		dest.writeParcelable(index, parcelableFlags);
		dest.writeParcelable(middle, parcelableFlags);
		dest.writeParcelable(ring, parcelableFlags);
		dest.writeParcelable(little, parcelableFlags);
		dest.writeInt(handType);
	}

	public static final Parcelable.Creator<InVisionHand> CREATOR = new Creator<InVisionHand>() {

		@Override
		public InVisionHand[] newArray(int size) {
			return new InVisionHand[size];
		}

		@Override
		public InVisionHand createFromParcel(Parcel source) {
			return new InVisionHand(source);
		}
	};
}
