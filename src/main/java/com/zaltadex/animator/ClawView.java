/*
 * Custom View that draws an optional background drawable and a foreground drawable, both scaled
 * about the view centre to fit inside a padding, and animates the foreground in two handler-driven
 * ways: a pie-shaped sweep that reveals the foreground bitmap through a shader, and a stepwise
 * alpha fade that ends by hiding it. init must run before the view is laid out, since
 * onSizeChanged uses the Rect, Matrix and shader it creates. Both animations tick every 30 ms
 * through mHandler, which redraws the view and reports ends to the AnimatorEndListener given to
 * init. Scale and fade effects on the whole view are handed to AnimatorFactory.
 */
package com.zaltadex.animator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ClawView extends View {
	private static final String TAG = "willie";
	private static final String TAG_FILE = "ClawView.java ";

	/**
	 * Message codes for mHandler: one sweep tick, one fade step, and the end notice.
	 */
	private static final int MSG_DRAW_ARC = 1;
	private static final int MSG_CHANGE_FG_ALPHA = 2;
	private static final int MSG_ANIMATION_FINISH = 3;

	public static final int TYPE_WITH_ARC = 0;
	public static final int TYPE_NO_ARC = 1;

	/**
	 * Values for mStatus; onDraw paints the foreground only for STATUS_SHOW_FG, and mStatus starts
	 * at 0, which is neither, so nothing shows until init or setStatus sets it.
	 */
	public static final int STATUS_SHOW_FG = 1;
	public static final int STATUS_HIDE_FG = 2;

	private static final int START_ARC_DEGREE = -90;
	private static final int REFRESH_TIME = 30; // ms
	private static final int DRAW_ARC_DURATION = 360; // ms
	/**
	 * Default sweep speed: 360 degrees over 360 ms is 1.0 degree per ms, so each 30 ms tick adds
	 * 30 degrees.
	 */
	private static final float DEGREE_PER_MILLIS = 360 * 1.0f / DRAW_ARC_DURATION;

	private static final int FULL_ALPHA = 255;
	/**
	 * The fade lowers alpha by 15 per tick, so 255 reaches exactly 0 after 17 ticks (about 510
	 * ms); updateFgDrawableAlpha tests for equality with 0, so 255 must stay a multiple of this
	 * step.
	 */
	private static final int ALPHA_SUB_UNIT = 15;

	private boolean mBInitialized = false;
	private Drawable mFgDrawable;
	private Drawable mBgDrawable;
	private int mType = TYPE_WITH_ARC;
	private int mStatus = 0;

	/**
	 * Intrinsic foreground size from init; onSizeChanged uses it both for the fit scale and for
	 * mRect.
	 */
	private int mFgDrawableWidth = 1;
	private int mFgDrawableHeight = 1;
	private Rect mRect = null;

	private Paint mPaint;
	private Matrix mMatrix;
	private BitmapShader mBmpShader;

	private int mPivotX = 0;
	private int mPivotY = 0;
	private float mScale = 1.0f;
	/**
	 * While true, paintDrawable reapplies mRect as bounds on every drawable it draws; onDraw
	 * clears it only after a STATUS_SHOW_FG draw.
	 */
	private boolean mIsSizeChange = true;

	private boolean mBDrawingArc = false;
	private float mSweepDegree = 0;
	private RectF mRectF;
	private int mFgDrawableAlpha = FULL_ALPHA;

	private boolean mBChosen = false;
	private boolean mBHide = false;
	
	/**
	 * Degrees added per ms during the sweep, set by startShowArcAnimation from the requested
	 * duration.
	 */
	private float mDegreePerMillis = DEGREE_PER_MILLIS;
	
	private int mPadding;
	
	private AnimatorEndListener mListener = null;

	// constructor
	public ClawView(Context context) {
		this(context, null);
	}

	public ClawView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * drawableIds[0] is the foreground and drawableIds[1] the background, which is loaded only
	 * when exactly two ids are given. With no ids it logs and returns, leaving the view
	 * uninitialised. For TYPE_WITH_ARC the foreground must be a BitmapDrawable, as initPaint casts
	 * it.
	 */
	public void init(int type, int status, int padding, AnimatorEndListener listener, int... drawableIds) {
		if (drawableIds == null || drawableIds.length < 1) {
			Log.e(TAG, TAG_FILE + "init() failed because drawableIds = " + drawableIds);
			return;
		}
		mType = type;
		mStatus = status;
		
		mPadding = padding;
		
		mListener = listener;
		
		// foreground
		mFgDrawable = getResources().getDrawable(drawableIds[0]);
		mFgDrawableWidth = mFgDrawable.getIntrinsicWidth();
		mFgDrawableHeight = mFgDrawable.getIntrinsicHeight();

		mRect = new Rect();

		// background
		if (2 == drawableIds.length) {
			mBgDrawable = getResources().getDrawable(drawableIds[1]);
		}
		if (mType == TYPE_WITH_ARC) {
			initPaint();
		}

		mBInitialized = true;
	}

	/**
	 * The shader fills the pie wedge with the foreground bitmap, and CLAMP repeats edge pixels
	 * outside it; its placement matrix is set later in onSizeChanged.
	 */
	private void initPaint() {
		mPaint = new Paint();
		mMatrix = new Matrix();
		Bitmap bmp = ((BitmapDrawable) mFgDrawable).getBitmap();
		mBmpShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		mPaint.setAntiAlias(true);
		mPaint.setShader(mBmpShader);

		mRectF = new RectF();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		mPivotX = w / 2;
		mPivotY = h / 2;
		
		// Fit scale that makes foreground plus padding on both sides fill the smaller dimension.
		// Example: a 200x200 view, an 80x80 foreground and padding 10 give min(200/100, 200/100) =
		// 2.0.
		mScale = Math.min(w * 1.0f / (mFgDrawableWidth + mPadding * 2), h * 1.0f / (mFgDrawableHeight + mPadding * 2));

		// mRect is the unscaled foreground centred on the pivot; in the example it is
		// (60,60,140,140), which scaling by 2.0 about (100,100) turns into (20,20,180,180) on
		// screen, a margin of padding times scale.
		mRect.set(mPivotX - mFgDrawableWidth / 2, mPivotY - mFgDrawableHeight / 2, mPivotX + mFgDrawableWidth / 2, mPivotY + mFgDrawableHeight / 2);

		if (mType == TYPE_WITH_ARC) {
			// The arc's oval is inset by the raw padding in view pixels, not scaled:
			// (10,10,190,190) in the example.
			mRectF.set(mPadding, mPadding, w - mPadding, h - mPadding);

			mMatrix.reset();
			// The bitmap goes where paintDrawable draws the plain foreground: at mRect, scaled
			// around the view's center.
			mMatrix.postTranslate(mRect.left, mRect.top);
			mMatrix.postScale(mScale, mScale, mPivotX, mPivotY);
			mBmpShader.setLocalMatrix(mMatrix);
		}

		// Makes the next draws reapply mRect as drawable bounds.
		mIsSizeChange = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Background goes first so the arc or foreground covers it.
		paintDrawable(canvas, mBgDrawable);

		if (mBDrawingArc) {
			canvas.save();
			// Wedge from 12 o'clock (-90 degrees) clockwise by mSweepDegree; useCenter true closes
			// it through the oval's centre, and the shader paints the foreground bitmap inside.
			// While the sweep runs the plain foreground is not drawn.
			canvas.drawArc(mRectF, START_ARC_DEGREE, mSweepDegree, true, mPaint);
			canvas.restore();
		} else if (STATUS_SHOW_FG == mStatus) {
			paintDrawable(canvas, mFgDrawable);
			// Cleared only after the foreground has taken the new bounds; the background took them
			// earlier in the same pass.
			if (mIsSizeChange) {
				mIsSizeChange = false;
			}
		}
	}
	
	private void paintDrawable(Canvas canvas, Drawable drawable) {
		if (null == drawable) {
			return;
		}
		
		// Once sizes settle, bounds set elsewhere, as in updateFgDrawable, are left in effect.
		if (mIsSizeChange) {
			drawable.setBounds(mRect);
		}
		
		canvas.save();
		// Scaling the canvas about the view centre keeps mRect in intrinsic units.
		canvas.scale(mScale, mScale, mPivotX, mPivotY);
		drawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * Starts the reveal sweep; a duration of 0 keeps the 360 ms default. Example: duration 720
	 * gives 0.5 degree per ms, so 15 degrees per 30 ms tick. Only TYPE_WITH_ARC views have the
	 * paint and shader it draws with.
	 */
	public void startShowArcAnimation(int duration) {
		if (mType != TYPE_WITH_ARC) {
			Log.e(TAG, TAG_FILE + "startShowColorAnimation() mType is TYPE_NO_ARC, fail to call this");
			return;
		}
		
		if (0 == duration) {
			mDegreePerMillis = DEGREE_PER_MILLIS;
		} else {
			mDegreePerMillis = 360.0f / duration;
		}

		mBDrawingArc = true;
		mSweepDegree = 0;
		invalidate();

		sendDrawArcMessage();
	}

	private void sendDrawArcMessage() {
		mHandler.sendEmptyMessageDelayed(MSG_DRAW_ARC, REFRESH_TIME);
	}
	
	private void sendAnimateFinishMessage() {
		mHandler.sendEmptyMessageDelayed(MSG_ANIMATION_FINISH, 0);
	}

	private void updateDegreeAndRedraw() {
		// The test comes before the increment, so the tick that reaches 360 still draws a full
		// circle and the next one ends it: at default speed the sweep goes 30, 60, up to 360 over
		// 12 ticks and the 13th posts the finish message. Comparing with 359.99 lets a sum that
		// lands just under 360 still end.
		if (mSweepDegree > 359.99f) {
			mBDrawingArc = false;
			// With the sweep off, onDraw falls back to the plain foreground when status is
			// STATUS_SHOW_FG.
			sendAnimateFinishMessage();
		} else {
			mSweepDegree += REFRESH_TIME * mDegreePerMillis;
			sendDrawArcMessage();
		}

		invalidate();
	}

	/**
	 * The first fade step runs one 30 ms tick after this call.
	 */
	public void startChangeFgDrawableAlpha() {
		sendFgDrawableAlphaMsg();
	}

	private void sendFgDrawableAlphaMsg() {
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_FG_ALPHA, REFRESH_TIME);
	}

	private void updateFgDrawableAlpha() {
		mFgDrawableAlpha -= ALPHA_SUB_UNIT;

		// At zero the foreground is hidden through mStatus and alpha goes back to 255, so a later
		// STATUS_SHOW_FG draw shows it opaque.
		if (mFgDrawableAlpha == 0) {
			mStatus = STATUS_HIDE_FG;
			mFgDrawableAlpha = FULL_ALPHA;
		} else {
			sendFgDrawableAlphaMsg();
		}

		invalidate();
		// Setting alpha after invalidate still counts, because the redraw runs later on the
		// handler's thread.
		mFgDrawable.setAlpha(mFgDrawableAlpha);
	}
	
	
	/**
	 * Forces the view visible and opaque, then builds one scale from initRatio to enlargeRatio and
	 * one from enlargeRatio to finalRatio, passed to AnimatorFactory with WITH and BEFORE orders;
	 * only the first gets its own duration here.
	 */
	public void startEnlargeShrinkAnimation(int animationNo, float initRatio, float enlargeRatio, float finalRatio, 
			int enlargeDuration, int totalDuration, AnimatorEndListener animatorEndListener) {
		if (this.getVisibility() == View.GONE || this.getVisibility() == View.INVISIBLE) {
			this.setVisibility(View.VISIBLE);
		}
		setAlpha(1.0f);
		
		View[] views = new View[] { this };
		
		/* first enlarge animator */
		ValueAnimator enlargeAnimator = AnimatorFactory.createAnimator(AnimatorFactory.ANIMATOR_TYPE_SCALE, 
				views, initRatio, enlargeRatio);
		enlargeAnimator.setDuration(enlargeDuration);
		
		/* second shrink animator */
		ValueAnimator shrinkAnimator = AnimatorFactory.createAnimator(AnimatorFactory.ANIMATOR_TYPE_SCALE, 
				views, enlargeRatio, finalRatio);
		
		ValueAnimator[] animators = new ValueAnimator[] { enlargeAnimator, shrinkAnimator };
		AnimatorFactory.AnimatorOrder[] orders = new AnimatorFactory.AnimatorOrder[] { AnimatorFactory.AnimatorOrder.WITH, AnimatorFactory.AnimatorOrder.BEFORE };
		
		AnimatorFactory.startAnimation(animationNo, animators, orders, totalDuration, null, animatorEndListener);
	}
	
	
	/**
	 * Scales from startRatio to endRatio while fading alpha from 1 to 0, both given WITH order;
	 * unlike startEnlargeShrinkAnimation it does not reset visibility or alpha first.
	 */
	public void startScaleAndDismissAnimation(int animationNo, float startRatio, float endRatio, int duration, 
			AnimatorEndListener animatorEndListener) {
		View[] views = new View[] { this };
		
		ValueAnimator enlargeAnimator = AnimatorFactory.createAnimator(AnimatorFactory.ANIMATOR_TYPE_SCALE, 
				views, startRatio, endRatio);
		
		ValueAnimator fadeAnimator = AnimatorFactory.createAnimator(AnimatorFactory.ANIMATOR_TYPE_ALPHA, 
				views, 1.0f, 0.0f);
		
		ValueAnimator[] animators = new ValueAnimator[] { enlargeAnimator, fadeAnimator};
		AnimatorFactory.AnimatorOrder[] orders = new AnimatorFactory.AnimatorOrder[] { AnimatorFactory.AnimatorOrder.WITH, AnimatorFactory.AnimatorOrder.WITH };
		
		AnimatorFactory.startAnimation(animationNo, animators, orders, duration, null, animatorEndListener);
	}
	
	
	/**
	 * A single scale animator from startRatio to endRatio, run with the given duration and
	 * listener.
	 */
	public void startScaleAnimation(int animationNo, float startRatio, float endRatio, int duration,
			AnimatorEndListener animatorEndListener) {
		View[] views = new View[] { this };
		
		/* enlarge animator */
		ValueAnimator enlargeAnimator = AnimatorFactory.createAnimator(AnimatorFactory.ANIMATOR_TYPE_SCALE, 
				views, startRatio, endRatio);
		
		ValueAnimator[] animators = new ValueAnimator[] { enlargeAnimator };
		AnimatorFactory.AnimatorOrder[] orders = new AnimatorFactory.AnimatorOrder[] { AnimatorFactory.AnimatorOrder.WITH };
		AnimatorFactory.startAnimation(animationNo, animators, orders, duration, null, animatorEndListener);
	}
	
	
	/**
	 * The chosen and hide flags are only stored and read back; nothing in this class acts on them.
	 */
	public boolean isChosen() {
		return mBChosen;
	}

	public void setIsChosen(boolean bChosen) {
		mBChosen = bChosen;
	}

	public boolean isHide() {
		return mBHide;
	}

	public void setIsHide(boolean bHide) {
		mBHide = bHide;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public int getStatus() {
		return mStatus;
	}

	/**
	 * Always returns true and ignores its argument; onReset does nothing.
	 */
	public boolean onChosen(int[] newMainResId) {
		return true;
	}

	public void onReset() {
	}

	/**
	 * Needs init to have run, since it uses mRect and, for TYPE_WITH_ARC, a BitmapDrawable plus
	 * the existing mPaint and mMatrix. Bounds are set here because paintDrawable sets them only
	 * after a size change, and reusing mMatrix puts the new bitmap where the old one was.
	 */
	public void updateFgDrawable(int resId) {
		mFgDrawable = getResources().getDrawable(resId);
		mFgDrawable.setBounds(mRect);
		
		if (mType == TYPE_WITH_ARC) {
			Bitmap bmp = ((BitmapDrawable) mFgDrawable).getBitmap();
			mBmpShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mBmpShader.setLocalMatrix(mMatrix);
			mPaint.setShader(mBmpShader);
		}
		
		invalidate();
	}

	/**
	 * Cancels pending sweep ticks and zeroes the sweep; mBDrawingArc and any pending fade or
	 * finish message are left as they are.
	 */
	public void stopAnimation() {
		mSweepDegree = 0;
		mHandler.removeMessages(MSG_DRAW_ARC);
	}

	/**
	 * Built with no Looper, so messages run on the looper of the thread that created the view,
	 * normally the UI thread, which lets the update methods change view state and call invalidate
	 * directly.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DRAW_ARC:
				updateDegreeAndRedraw();
				break;
			case MSG_CHANGE_FG_ALPHA:
				updateFgDrawableAlpha();
				// falls through: every alpha step also notifies the listener
			case MSG_ANIMATION_FINISH:
				if (mListener != null) {
					mListener.onAnimationEnd(AnimatorFactory.ANIMATION_DEFAULT);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
