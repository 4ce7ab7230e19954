/*
 * Builds float ValueAnimators that apply each frame's value to a group of views, and plays several
 * of them as one AnimatorSet. createAnimator picks the view property from an exact type constant.
 * startAnimation anchors the first animator and adds each later one either WITH it or
 * BEFORE-ordered after it. It then applies one duration and interpolator to the whole set and
 * reports the caller's number to an AnimatorEndListener when the set ends.
 */
package com.zaltadex.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class AnimatorFactory {
	
	// Type of animator
	public static final int ANIMATOR_TYPE_SCALE = 1;
	public static final int ANIMATOR_TYPE_ALPHA = 2;
	public static final int ANIMATOR_TYPE_LAYOUT = 4;
	public static final int ANIMATOR_TYPE_TRANSLATE_X = 8;
	public static final int ANIMATOR_TYPE_TRANSLATE_Y = 16;
	public static final int ANIMATOR_TYPE_SCALE_ARRAY = 32;
	public static final int ANIMATOR_TYPE_ALPHA_ARRAY = 64;
	
	// AnimatorOrder
	public enum AnimatorOrder {
		/**
		 * The order is relative to the first animator: WITH starts alongside it, while BEFORE
		 * plays after the first one ends.
		 */
		WITH, BEFORE,
	}
	
	// Animation type
	public static final int ANIMATION_DEFAULT = 0;
	public static final int ANIMATION_ALBUM_CHANGE_ALBUM = 1;
	public static final int ANIMATION_ALBUM_RAISE_DROP = 2;
	public static final int ANIMATION_ALBUM_HIDE_TITLE = 3;
	public static final int ANIMATION_MUSIC_SHOW_ALBUM = 4;
	public static final int ANIMATION_CENTER_MUSIC_CONTAINER_SHOW = 5;
	
	public static ValueAnimator createAnimator(final int type, 
			final View[] viewArray, float ... params) {
		// the layout animator also needs the initial top and bottom in params[2] and params[3]
		if (viewArray == null 
				|| params == null
				|| params.length < 2
				|| ((type & ANIMATOR_TYPE_LAYOUT) != 0 && params.length < 4)) {
			// With too few values, for example a LAYOUT type given only (0, 50) and no top and
			// bottom, no animator is built and null is returned.
			return null;
		}
		final float fromVal = params[0];
		final float toVal = params[1];
		
		ValueAnimator animator = ValueAnimator.ofFloat(fromVal, toVal);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// On each frame this is the value interpolated between fromVal and toVal.
				float curVal = (Float)animation.getAnimatedValue();
				switch (type) {
				case ANIMATOR_TYPE_SCALE:
					for (View curView : viewArray) {
						if (curView != null) {
							curView.setScaleX(curVal);
							curView.setScaleY(curVal);
						}
					}
					break;
				case ANIMATOR_TYPE_ALPHA:
					for (View curView : viewArray) {
						if (curView != null) {
							curView.setAlpha(curVal);
						}
					}
					break;
				case ANIMATOR_TYPE_LAYOUT:
					for (View curView : viewArray) {
						// Offsets the starting top and bottom by the frame value and keeps left
						// and right; for example, top 100, bottom 300 and curVal 20 lay the view
						// out from 120 to 320.
						int initTop = (int)params[2];
						int initBottom = (int)params[3];
						if (curView != null) {
							curView.layout(curView.getLeft(), 
									(int)(initTop + curVal),
									curView.getRight(),
									(int)(initBottom + curVal));
						}
					}
					break;
				case ANIMATOR_TYPE_TRANSLATE_X:
					for (View curView : viewArray) {
						if (curView != null) {
							curView.setTranslationX(curVal);
						}
					}
					break;
				case ANIMATOR_TYPE_TRANSLATE_Y:
					for (View curView : viewArray) {
						if (curView != null) {
							curView.setTranslationY(curVal);
						}
					}
					break;
				default:
					break;
				}
			}
		});
		return animator;
	}
	
	public static boolean startAnimation(final int animationNo, 
			ValueAnimator[] valueAnimators, 
			AnimatorOrder[] orderArray, 
			int duration, 
			TimeInterpolator interpolator,
			final AnimatorEndListener animatorEndListener) {
		if (valueAnimators == null 
				|| valueAnimators.length == 0
				|| valueAnimators[0] == null ) {
			// Without a first animator there is nothing to anchor the set, so nothing starts.
			return false;
		}
		
		AnimatorSet animatorSet = new AnimatorSet();
		AnimatorSet.Builder builder = animatorSet.play(valueAnimators[0]);
		for (int idx = 1; idx != valueAnimators.length; idx ++) {
			// orderArray is read at the same index, so it must be at least as long as
			// valueAnimators, and entry 0 is ignored; a null order entry leaves that animator out
			// of the set.
			AnimatorOrder curOrder = orderArray[idx];
			if (valueAnimators[idx] == null) {
				continue;
			}
			if (AnimatorOrder.WITH == curOrder) {
				builder.with(valueAnimators[idx]);
			} else if (AnimatorOrder.BEFORE == curOrder) {
				builder.before(valueAnimators[idx]);
			}
		}
		// AnimatorSet applies this duration to each of its child animators, which replaces
		// whatever durations they had.
		animatorSet.setDuration(duration);
		if (interpolator == null) {
			interpolator = new AccelerateDecelerateInterpolator();
		}
		animatorSet.setInterpolator(interpolator);
		animatorSet.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
				
			}
			
			public void onAnimationEnd(Animator animation) {
				// The listener is optional; because Animator also calls onAnimationEnd after a
				// cancel, a cancelled set still reports its number.
				if (animatorEndListener != null) {
					animatorEndListener.onAnimationEnd(animationNo);
				}
			}
			
			public void onAnimationCancel(Animator animation) {
			}

			public void onAnimationRepeat(Animator animation) {
			}
		});
		animatorSet.start();
		// true means the set was started, not that it has finished.
		return true;
	}
}
