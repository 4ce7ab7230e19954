package com.zaltadex.dot;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltadex.service.R;

/**
 * LinearLayout that inflates invision_dot_view and reports touches on the dot: down and up as
 * touched and released, and each move as the window's new top-left corner.
 */
public class DotView extends LinearLayout {
	private Context mContext;
	/** Where the touch fell inside the dot, so the dot keeps that point under the finger. */
	private int mTouchX, mTouchY;
	private OnTouchDotViewListener mListener = null;

	public DotView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		inflate(mContext, R.layout.invision_dot_view, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = (int) event.getX();
			mTouchY = (int) event.getY();
			// A listener must be set before the first touch, because mListener starts null and
			// every touch action except the default case calls it.
			mListener.onTouchDot(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen position minus the down point inside the dot gives the window's new
			// top-left corner. A down at 10,10 followed by a move to raw 110,60 gives 100,50.
			mListener.onScrollTo(this, (int) event.getRawX() - mTouchX, (int) event.getRawY() - mTouchY);
			break;
		case MotionEvent.ACTION_UP:
			mListener.onTouchDot(false);
			break;
		default:
			break;
		}
		// Returning true for every action keeps this view as the gesture's target, so MOVE and UP
		// keep arriving after DOWN.
		return true;
	}

	public interface OnTouchDotViewListener {
		void onScrollTo(View view, int x, int y);
		void onTouchDot(boolean mTouched);
	}

	public void setOnTouchDotViewListener(OnTouchDotViewListener listener) {
		mListener = listener;
	}
}
