/*
 * Turns touches on a view into service callbacks. The right half of the screen produces tap,
 * long-press and fling events. The left half acts as a key pad with up, down, left, right and
 * center squares, plus a circular scroll around a fixed center. onTouchEvent tracks the circle
 * path before handing each event to a GestureDetector, whose scroll callback reads the direction
 * left in moveForward. setGestureListener and setScreenWH must be called before touches arrive,
 * since the callbacks use mListener and the half-screen tests use screenWidth.
 */
package com.zaltadex.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zaltadex.service.IYCServiceCallback;
import com.zaltadex.service.IYCServiceCallbackListener;
import com.zaltadex.service.R;
import com.zaltadex.util.KeyAction;

public class GestureView extends LinearLayout {

	private Context mContext;
	private GestureDetector mGestureDetector;
	public int screenWidth, screenHeight;

	/**
	 * Static, so these flags and moveForward are shared by every GestureView in the process.
	 */
	private static boolean isTouchUpHalf = false;
	private static boolean isTouchCircle = false;
	
	/**
	 * Last turn direction from calculatorCircle: 1 is clockwise, 2 is counterclockwise, and 0
	 * means the step crossed quadrants.
	 */
	private static int moveForward = 0;
	
	/**
	 * Arc length in pixels walked in one direction since the last step event. A turn the other way
	 * resets it to zero.
	 */
	private float mClockWiseCircumference = 0;
	private float mCountClockWiseCircumference = 0;
	private static final int DistanceMoveStep = 100;
	
	private scrollPosition mPrePos = new scrollPosition(0, 0);
	private scrollPosition mNextPos = new scrollPosition(0, 0);

	private scrollPosition circleCenter = new scrollPosition(0, 0);
	/**
	 * Fixed pad center in pixels. It is copied into circleCenter only by setScreenWH, so until that
	 * runs the center is 0,0.
	 */
	private static final int CIRCLE_CENTER_X = 250;
	private static final int CIRCLE_CENTER_Y = 384; 
	
	/**
	 * Centers of the four key squares. Each square reaches 50 pixels to either side of its point.
	 */
	private scrollPosition mUpPos = new scrollPosition(60f, 384f);
	private scrollPosition mDownPos = new scrollPosition(416f, 384f);
	private scrollPosition mLeftPos = new scrollPosition(250f, 600f);
	private scrollPosition mRightPos = new scrollPosition(250f, 200f);
	
	private static int circleRadius = 100;
	private scrollPosition [] mScrollPos = new scrollPosition[2];
	private int leftCount = 0;
	private int rightCount = 0;

	private class scrollPosition {
		float x;
		float y;

		public scrollPosition(float mX, float mY) {
			x = -1;
			y = -1;
			x = mX;
			y = mY;
		}
	}

    public GestureView(Context context) {
    	super(context);
    	mContext = context;
    	init();
    }

    public GestureView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext = context;
    	init();
    }

    private void init() {
    	mGestureDetector = new GestureDetector(mContext, mOnGestureListener);
    	inflate(mContext, R.layout.invision_gesture_view, this);
    }
	
	GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public void onLongPress(MotionEvent event) {
			// The half-screen test uses screenWidth, which stays 0 until setScreenWH runs. Before
			// that, any x above 0 counts as the right half.
			if (event.getX() > screenWidth/2.0f) {
				mListener.onGestureEvent(IYCServiceCallback.LONG_PRESS);
            }
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			// A tap ends any circle tracking started on ACTION_DOWN.
			isTouchCircle = false;
			
			if (event.getX() > screenWidth/2.0f) {
				mListener.onGestureEvent(IYCServiceCallback.SINGLE_TAP);
				return true;
			}
			
			// 1. tap on the up/down/left/right key areas
			if (event.getX() > mUpPos.x - 50 && event.getX() < mUpPos.x + 50 && event.getY() > mUpPos.y - 50 && event.getY() < mUpPos.y + 50) {
				KeyAction.doUpKeyAction(mContext);
				return true;
			} else if (event.getX() > mDownPos.x - 50 && event.getX() < mDownPos.x + 50 && event.getY() > mDownPos.y - 50 && event.getY() < mDownPos.y + 50) {
				KeyAction.doDownKeyAction(mContext);
				return true;
			} 
			
			if (event.getX() > mLeftPos.x - 50 && event.getX() < mLeftPos.x + 50 && event.getY() > mLeftPos.y - 50 && event.getY() < mLeftPos.y + 50) {
				KeyAction.doLeftKeyAction(mContext);
				return true;
			}
			
			if (event.getX() > mRightPos.x - 50 && event.getX() < mRightPos.x + 50 && event.getY() > mRightPos.y - 50 && event.getY() < mRightPos.y + 50) {
				KeyAction.doRightKeyAction(mContext);
				return true;
			}

			// 2. tap on the center key area
			if (event.getX() > circleCenter.x - 50 && event.getX() < circleCenter.x + 50 && event.getY() > circleCenter.y - 50 && event.getY() < circleCenter.y + 50) {
				KeyAction.doCenterKeyAction(mContext);
				return true;	
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// onTouchEvent set moveForward for this same move event before the event reached the
			// detector. Direction 1 sends positive distances, 2 sends negative ones, and 0 sends
			// nothing.
			if (isTouchCircle) {
				if (moveForward == 1) {
					mListener.onTouchScroll(e2.getAction(), Math.abs(distanceX), Math.abs(distanceY));
				}
				if (moveForward == 2) {
					mListener.onTouchScroll(e2.getAction(), -Math.abs(distanceX), -Math.abs(distanceY));
				}
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Only flings that start in the right half count. A horizontal speed over 2000 px/s
			// triggers MOVE_CANCEL (left) or FLING_DOWN (right). A mostly vertical fling passes
			// only its Y velocity.
			if (e1.getX() >= screenWidth/2.0f) {
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					if (velocityX < -2000) {  
						mListener.onGestureEvent(IYCServiceCallback.MOVE_CANCEL);
						return true;
					} else if (velocityX > 2000) { 
						mListener.onGestureEvent(IYCServiceCallback.FLING_DOWN);
						return true;
					}
				} else {
					// velocityY keeps its sign, which in screen coordinates is negative for an
					// upward fling.
					mListener.onTouchFling(0, velocityY);
				}
			}
			return true;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a press in the left half, where every point passes the ring test, the start point is
		// saved for circle tracking. The press is reported to the listener on either half.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (event.getX() <= screenWidth/2.0f) {
				isTouchUpHalf = true;
				if (isPoiontInSideRing(event.getX(), event.getY())) {
					mPrePos.x = event.getX();
		   			mPrePos.y = event.getY();
					isTouchCircle = true;
				} else {
					isTouchCircle = false;
				}
			} else {
				isTouchUpHalf = false;
				isTouchCircle = false;
			}
			mListener.onTouchGesture(event.getAction(), event.getX(), event.getY());
		} 

		if (event.getAction() == MotionEvent.ACTION_MOVE && isTouchCircle) {
			if (isPoiontInSideRing(event.getX(), event.getY())) {
				mNextPos.x = event.getX();
			  	mNextPos.y = event.getY();
				moveForward = calculatorCircle(mPrePos, mNextPos);
				mPrePos.x = mNextPos.x;
				mPrePos.y = mNextPos.y;
				
				// For example, a clockwise count of 95 plus a 12 pixel step gives 107, which is
				// over 100. MOVE_NEXT fires and 7 carries into the next step.
				if (mClockWiseCircumference > DistanceMoveStep) {
					mClockWiseCircumference %= DistanceMoveStep;
					mCountClockWiseCircumference = 0;
					mListener.onGestureEvent(IYCServiceCallback.MOVE_NEXT);
				} else if (mCountClockWiseCircumference > DistanceMoveStep) {
					mCountClockWiseCircumference %= DistanceMoveStep;
					mClockWiseCircumference = 0;
					mListener.onGestureEvent(IYCServiceCallback.MOVE_PREV);
				}
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			mListener.onTouchGesture(event.getAction(), event.getX(), event.getY());
		}

		// Every event also goes to the GestureDetector, and its result is what this view returns.
		return mGestureDetector.onTouchEvent(event);
	}
	
	// every point currently counts as inside the ring
	private boolean isPoiontInSideRing(float x, float y) {
		return true;
	}
	
	/**
	 * Works out the turn direction between two samples around circleCenter, with y flipped so that
	 * up is positive. It returns 1 or 2 when both points lie in the same quadrant, otherwise 0. The
	 * step length is added to the matching counter and the other counter is cleared.
	 */
	private int calculatorCircle(scrollPosition mPre, scrollPosition mNext) {
		int res = 0;
		// Offsets are taken from the center with y flipped, so y1 is positive above the center.
		float x1 = mPre.x - circleCenter.x;
		float y1 = circleCenter.y - mPre.y;
		float x2 = mNext.x - circleCenter.x;
		float y2 = circleCenter.y - mNext.y;
		double distance = Math.sqrt((x2 -x1)*(x2 -x1) + (y2 - y1)*(y2 - y1));
		// Within any one quadrant, the slope y/x grows as the angle turns counterclockwise, so k2
		// > k1 means counterclockwise. A point straight above or below the center gives an
		// infinite slope, and a point on the center gives NaN, for which k2 > k1 is false.
		float k1 = y1/x1;
		float k2 = y2/x2;
		int area1 = 0;
		int area2 = 0;
		
		if (x1 >= 0 && y1 >= 0) {
			area1 = 1;
		} else if (x1 >= 0 && y1 < 0) {
			area1 = 4;
		} else if (x1 < 0 && y1 >= 0) {
			area1 = 2;
		} else {
			area1 = 3;
		}
		
		if (x2 >= 0 && y2 >= 0) {
			area2 = 1;
		} else if (x2 >= 0 && y2 < 0) {
			area2 = 4;
		} else if (x2 < 0 && y2 >= 0) {
			area2 = 2;
		} else {
			area2 = 3;
		}
		
		// A step between quadrants leaves res at 0 and adds nothing to either counter.
		if (area1 == area2) {
			switch (area1) {
			case 1:
			case 3:
				// Example with center 250, 384: a move from 350, 384 to 350, 374 gives k1 = 0 and
				// k2 = 0.1. So res is 2, and 10 pixels go to the counterclockwise count.
				if (k2 > k1) {
					res = 2;
				} else {
					res = 1;
				}
				break;
			case 2:
			case 4:
				if (k2 > k1) {
					res = 2;
				} else {
					res = 1;
				}	
				break;
			default:
				break;
			}
		}
	
		if (res == 1) {
			mClockWiseCircumference +=distance;
			mCountClockWiseCircumference = 0;
		}
		if (res == 2) {
			mCountClockWiseCircumference +=distance;
			mClockWiseCircumference = 0;
		}
	
		return res;
	}
	
	private IYCServiceCallbackListener mListener = null;
	
	public void setGestureListener(IYCServiceCallbackListener mGestureListener) {
		mListener =  mGestureListener;
	}
	
	/**
	 * Must run before touches arrive, because the half-screen tests read screenWidth.
	 */
	public void setScreenWH(int mScreenWidth, int mScreenHeight) {
		screenWidth = mScreenWidth;
		screenHeight = mScreenHeight;
		
		circleCenter.x = CIRCLE_CENTER_X;
		circleCenter.y = CIRCLE_CENTER_Y;
	}
	
}
