/*
 * Holds one shared overlay window that fills the screen and contains a GestureView. The show and
 * remove calls post messages to a Handler. The Handler sets up the layout, attaches or detaches
 * the view, and keeps mCurrentShowing at 1 while the view is attached and 0 otherwise. The
 * listener from setGestureListener and the screen size read in the constructor are copied into the
 * GestureView when it is first built, so the listener must be set before the first showView.
 */
package com.zaltadex.gesture;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.zaltadex.service.IYCServiceCallbackListener;

public class InVisionGestureView {
    private final static String TAG = "InVisionDotView";
    private Context mContext;

    private static InVisionGestureView instance;
    private static Object mLock = new Object();
    private static LayoutParams mInVisionGestureParams = null;

    private WindowManager mWindowManager = null;

    public int screenWidth, screenHeight;

    public int mCurrentShowing = 0;
    public static int SHOWING_GESTUREVIEW = 1;

    // Gesture view
    private GestureView mGestureView = null;
    
    private IYCServiceCallbackListener mListener = null;

    private static final int MSG_SHOW_GESTURE   = 1;
    private static final int MSG_HIDE_GESTURE   = 2;

    public static InVisionGestureView getInstance(Context context) {
        synchronized (mLock) {
            if (instance == null) {
                instance = new InVisionGestureView(context);
            }
            return instance;
        }
    }

    /**
     * Removal is only queued here. It runs later on this object's Handler, after instance is
     * already null.
     */
    public void releaseInstance() {
        synchronized (mLock) {
            if (instance != null) {
                removeView();
                instance = null;
            }
        }
    }

    private InVisionGestureView(Context context) {
        mContext = context;
        mInVisionGestureParams = new LayoutParams();

        // The screen size is read once here, from the application context's default display, and
        // later passed on to the GestureView.
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;

        mInVisionGestureParams = new LayoutParams();
    }
    
    @SuppressWarnings("unused")
    public int getShowingView() {
        return mCurrentShowing;
    }

    public void showView() {
        mEventHandler.sendEmptyMessage(MSG_SHOW_GESTURE);
    }

    public void removeView() {
        mEventHandler.sendEmptyMessage(MSG_HIDE_GESTURE);
    }

    private void setupLayoutParams() {
        mInVisionGestureParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
        mInVisionGestureParams.format = PixelFormat.RGBA_8888;
        // don't take input focus
        mInVisionGestureParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        // Anchored at the top-left and matching the parent in both directions, so the window
        // covers the screen and touches on the screen land on it.
        mInVisionGestureParams.gravity = Gravity.LEFT | Gravity.TOP;
        mInVisionGestureParams.x = 0;
        mInVisionGestureParams.y = 0;
        mInVisionGestureParams.width = LayoutParams.MATCH_PARENT;
        mInVisionGestureParams.height = LayoutParams.MATCH_PARENT;
    }

    private void showTouchGestureView() {
        // The equality test works because 1 is the only showing value. A second show while the
        // view is attached does nothing.
        if (mCurrentShowing == SHOWING_GESTUREVIEW) {
            return;
        }
        if (mGestureView == null) {
            createTouchGestureView();
        }
        mWindowManager.addView(mGestureView, mInVisionGestureParams);
        mCurrentShowing = SHOWING_GESTUREVIEW;
    }

    private void createTouchGestureView() {
        mGestureView = new GestureView(mContext);
        // mListener is copied only here, so a later setGestureListener does not reach an existing
        // GestureView.
        mGestureView.setGestureListener(mListener);
        mGestureView.setScreenWH(screenWidth, screenHeight);
    }

    public void setGestureListener(IYCServiceCallbackListener mGestureListener) {
        mListener = mGestureListener;
    }
    
    // event handler
    private Handler mEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages run on the Looper of the thread that created this instance, so adding and
            // removing happen there in posting order.
            switch (msg.what) {
                case MSG_SHOW_GESTURE:
                    setupLayoutParams();
                    showTouchGestureView();
                    break;
                case MSG_HIDE_GESTURE:
                    // A hide that arrives before any show is ignored, as is a second hide.
                    if (mCurrentShowing == SHOWING_GESTUREVIEW) {
                        mWindowManager.removeView(mGestureView);
                        mCurrentShowing = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
