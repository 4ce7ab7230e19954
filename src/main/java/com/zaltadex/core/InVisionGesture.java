/*
 * Empty class: it has no fields or methods and is not Parcelable.
 */
package com.zaltadex.core;

public class InVisionGesture {
}
