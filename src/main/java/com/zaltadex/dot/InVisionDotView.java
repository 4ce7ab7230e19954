/*
 * Manages two overlay windows through the window manager: a draggable dot placed from the top-left
 * corner, and a fixed 80 by 80 return view anchored bottom-right. One shared instance is reached
 * through getInstance. The public show and remove calls only post messages, and the Handler does
 * the layout setup, adding and removing. The bitmask mCurrentShowing records which windows are
 * attached, so repeated shows or hides do nothing. Drags reported by DotView move the dot window
 * and are passed on to the DotViewListener.
 */
package com.zaltadex.dot;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.zaltadex.animator.AnimatorEndListener;
import com.zaltadex.animator.ClawView;
import com.zaltadex.service.R;

public class InVisionDotView {
    private final static String TAG = "InVisionDotView";
    private Context mContext;

    /**
     * Created lazily under mLock by getInstance, so the context of the first call is kept for the
     * life of the instance.
     */
    private static InVisionDotView instance;
    private static Object mLock = new Object();
    /**
     * Static, so each new instance replaces the params object that an earlier instance used.
     */
    private static LayoutParams mInVisionDotParams = null;

    private WindowManager mWindowManager = null;

    public int screenWidth, screenHeight;

    /**
     * Bitmask of attached windows, where SHOWING_DOTVIEW is bit value 1 and SHOWING_RETURNVIEW is
     * 2. It changes only inside the Handler, so it lags behind the public show and remove calls.
     */
    public int mCurrentShowing = 0;
    public static int SHOWING_DOTVIEW = 1;
    public static int SHOWING_RETURNVIEW = 1 << 1;

    // touch dot view
    private DotView mTouchDotView = null;

    // return view
    private static LayoutParams mInVisionReturnParams = null;
    public ClawView mReturnView;

    private static final int MSG_SHOW_DOT   = 1;
    private static final int MSG_HIDE_DOT   = 2;
    private static final int MSG_SHOW_RETURN= 3;
    private static final int MSG_HIDE_RETURN= 4;

    private AnimatorEndListener mAnimatorListener;

    public static InVisionDotView getInstance(Context context) {
        synchronized (mLock) {
            if (instance == null) {
                instance = new InVisionDotView(context);
            }
            return instance;
        }
    }

    /**
     * The hide messages are only queued here. They run later on this object's Handler, even though
     * instance is already null and a following getInstance builds a new object.
     */
    public void releaseInstance() {
        synchronized (mLock) {
            if (instance != null) {
                removeView();
                removeReturnView();
                instance = null;
            }
        }
    }

    private InVisionDotView(Context context) {
        mContext = context;
        mInVisionDotParams = new LayoutParams();

        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;

        mInVisionReturnParams = new LayoutParams();
    }

    @SuppressWarnings("unused")
    public int getShowingView() {
        return mCurrentShowing;
    }

    /**
     * True only once the Handler has attached the return view, so it can still be false right
     * after showReturnView.
     */
    public boolean hasReturnView() {
        if ((mCurrentShowing & SHOWING_RETURNVIEW) != 0) {
            return true;
        }
        return false;
    }

    public void showView() {
        mEventHandler.sendEmptyMessage(MSG_SHOW_DOT);
    }

    public void removeView() {
        mEventHandler.sendEmptyMessage(MSG_HIDE_DOT);
    }

    /**
     * The listener is used only when the ClawView is first built. Once the view exists, a later
     * listener is stored but never handed to it.
     */
    public void showReturnView(AnimatorEndListener mListener) {
        mAnimatorListener = mListener;
        mEventHandler.sendEmptyMessage(MSG_SHOW_RETURN);
    }

    public void removeReturnView() {
        mEventHandler.sendEmptyMessage(MSG_HIDE_RETURN);
    }

    private void setupLayoutParams() {
        mInVisionDotParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
        mInVisionDotParams.format = PixelFormat.RGBA_8888;
        // don't take input focus and let touches outside pass to the windows below
        mInVisionDotParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mInVisionDotParams.gravity = Gravity.LEFT | Gravity.TOP;
        // With left-top gravity this puts the dot's left edge at the screen width, at the top.
        // Every show resets the position, so a dragged position is not kept across a hide and
        // show.
        mInVisionDotParams.x = screenWidth;
        mInVisionDotParams.y = 0;
        mInVisionDotParams.width = LayoutParams.WRAP_CONTENT;
        mInVisionDotParams.height = LayoutParams.WRAP_CONTENT;
    }

    private void setupReturnLayoutParams() {
        mInVisionReturnParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
        mInVisionReturnParams.format = PixelFormat.RGBA_8888;
        // don't take input focus and let touches outside pass to the windows below
        mInVisionReturnParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mInVisionReturnParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mInVisionReturnParams.x = 0;
        mInVisionReturnParams.y = 0;
        // x and y are offsets from the bottom-right corner under this gravity, so the 80 by 80
        // pixel window sits in that corner.
        mInVisionReturnParams.width = 80;
        mInVisionReturnParams.height = 80;
    }

    private void showTouchDotView() {
        // When the dot is already attached, adding the same view to the window manager again is
        // skipped.
        if ((mCurrentShowing & SHOWING_DOTVIEW) != 0) {
            return;
        }
        if (mTouchDotView == null) {
            createTouchDotView();
        }
        mWindowManager.addView(mTouchDotView, mInVisionDotParams);
        mCurrentShowing |= SHOWING_DOTVIEW;
    }

    private void showReturnDotView() {
        if ((mCurrentShowing & SHOWING_RETURNVIEW) != 0) {
            return;
        }
        if (mReturnView == null) {
            createReturnDotView(mAnimatorListener);
        }

        mReturnView.startShowArcAnimation(1000);
        mWindowManager.addView(mReturnView, mInVisionReturnParams);
        mCurrentShowing |= SHOWING_RETURNVIEW;
    }

    private void createTouchDotView() {
        mTouchDotView = new DotView(mContext);
        mTouchDotView.setOnTouchDotViewListener(mScrollListener);
    }

    private void createReturnDotView(AnimatorEndListener mListener) {
        mReturnView = new ClawView(mContext);
        mReturnView.init(ClawView.TYPE_WITH_ARC, ClawView.STATUS_SHOW_FG, 0, mListener, R.drawable.iv_return_dot_bg);
    }

    /**
     * Bridges DotView touch callbacks to this class. onTouchDot goes straight to mDotViewListener,
     * so setDotViewListener must be called before the dot can be touched.
     */
    private DotView.OnTouchDotViewListener mScrollListener = new DotView.OnTouchDotViewListener() {
        @Override
        public void onScrollTo(View view, int x, int y) {
            onUserScrollTo(x, y);
        }
        @Override
        public void onTouchDot(boolean mTouched) {
            mDotViewListener.onTouchDot(mTouched);
        }
    };

    /**
     * x and y become the window's top-left offset. The update is ignored while the dot is not
     * attached, which keeps updateViewLayout away from a view the window manager does not hold.
     */
    private void onUserScrollTo(int x, int y) {
        if ((mCurrentShowing & SHOWING_DOTVIEW) != 0) {
            mInVisionDotParams.x = x;
            mInVisionDotParams.y = y;
            mWindowManager.updateViewLayout(mTouchDotView, mInVisionDotParams);
            mDotViewListener.onUserScrollTo(x, y);
        }
    }

    public interface DotViewListener {
        void onUserScrollTo(int x, int y);
        void onTouchDot(boolean mTouched);
    }

    private DotViewListener mDotViewListener;
    
    public void setDotViewListener(DotViewListener listener) {
        mDotViewListener = listener;
    }
    
    /**
     * Centers the dot on x, y, unlike onUserScrollTo, which uses them as the corner. For a 40
     * pixel wide dot and x = 300, the window x becomes 280.
     */
    public void onPositionChanged(int x, int y) {
        if ((mCurrentShowing & SHOWING_DOTVIEW) != 0) {
            mInVisionDotParams.x = x - mTouchDotView.getWidth() / 2;
            mInVisionDotParams.y = y - mTouchDotView.getHeight() / 2;
            mWindowManager.updateViewLayout(mTouchDotView, mInVisionDotParams);
        }
    }

    // event handler
    private Handler mEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built without a Looper argument, so messages run on the thread that
            // created this instance, in posting order. That thread must have a Looper.
            switch (msg.what) {
                case MSG_SHOW_DOT:
                    setupLayoutParams();
                    showTouchDotView();
                    break;
                case MSG_HIDE_DOT:
                    if ((mCurrentShowing & SHOWING_DOTVIEW) != 0) {
                        mWindowManager.removeView(mTouchDotView);
                        // Only the values 1 and 2 are ever set, so the mask 0xfe clears the dot
                        // bit and keeps the return bit. For example, 3 becomes 2.
                        mCurrentShowing &= 0xfe;
                    }
                    break;
                case MSG_SHOW_RETURN:
                    setupReturnLayoutParams();
                    showReturnDotView();
                    break;
                case MSG_HIDE_RETURN:
                    if ((mCurrentShowing & SHOWING_RETURNVIEW) != 0) {
                        // The animation is stopped before the view leaves the window manager. The
                        // ClawView object is kept and reused on the next show.
                        mReturnView.stopAnimation();
                        mWindowManager.removeView(mReturnView);
                        mCurrentShowing &= 0xfd;
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
