/*
 * Stand-in for the native camera and hand-tracking engine, a device and an engine that can't run
 * here. Its camera is a text file named by the system property "invision.camera": each line is one
 * frame, "xMin yMin xMax yMax gesture" (the hand's box in camera pixels and the tracker's gesture
 * code, 30 a tap), or "-" for a frame with no hand. A heart on the creating thread's looper takes
 * one frame every 100 ms and reports it to the callback while the tracker is on.
 */
package com.zaltadex.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class InVisionEngine {

	public interface InVisionEngineCallback {
		void onTrackerUpdate(int InVision_ERROR_CODE, int numHands, InVisionHand[] mInVisionHand, InVisionGesture[] mGesture);
	}

	private static final String CAMERA_PROPERTY = "invision.camera";
	private static final int HEART_PERIOD = 100; // ms
	private static final int ERROR_NO_HAND = -9992;

	private static InVisionEngine instance = null;

	private InVisionEngineCallback mCallback = null;
	private BufferedReader mCamera = null;
	private Handler mHeart = null;
	private long mNextBeat;
	private boolean mTracker = false;
	private int mScale = 1;
	private int mFrameWidth, mFrameHeight;
	/** The current frame's hand in tracker pixels, null when the frame has no hand. */
	private InVisionHand mHand = null;
	private boolean mHasFrame = false;

	private final Runnable mBeat = new Runnable() {
		@Override
		public void run() {
			if (takeFrame()) {
				mNextBeat += HEART_PERIOD;
				mHeart.postAtTime(this, mNextBeat);
			}
		}
	};

	public static synchronized InVisionEngine getInstance() {
		if (instance == null) {
			instance = new InVisionEngine();
		}
		return instance;
	}

	public void releaseInstance() {
		synchronized (InVisionEngine.class) {
			instance = null;
		}
	}

	public void inVisionEngineSetCallback(InVisionEngineCallback cb) {
		mCallback = cb;
	}

	public void initInVisionEngine(int width, int height, int scale) {
		mScale = scale;
		mFrameWidth = width / scale;
		mFrameHeight = height / scale;
	}

	public int IVSrvEngStart() {
		String path = System.getProperty(CAMERA_PROPERTY);
		if (path == null) {
			return 1;
		}
		try {
			mCamera = new BufferedReader(new FileReader(path));
		} catch (IOException e) {
			return 2;
		}
		return 0;
	}

	public void IVSrvEngStop() {
		if (mCamera != null) {
			try {
				mCamera.close();
			} catch (IOException e) {
				// nothing more to read
			}
			mCamera = null;
		}
	}

	public void IVSrvEngHeartCreate() {
		IVSrvEngHeartRelease();
		mHeart = new Handler(Looper.myLooper());
		mNextBeat = SystemClock.uptimeMillis() + HEART_PERIOD;
		mHeart.postAtTime(mBeat, mNextBeat);
	}

	public void IVSrvEngHeartRelease() {
		if (mHeart != null) {
			mHeart.removeCallbacks(mBeat);
			mHeart = null;
		}
	}

	public void IVSrvEngEnableTracker(boolean enable) {
		mTracker = enable;
	}

	/** Reads and reports the next frame; false once the camera is closed or has no more frames. */
	private boolean takeFrame() {
		String line;
		try {
			line = mCamera == null ? null : mCamera.readLine();
		} catch (IOException e) {
			line = null;
		}
		if (line == null) {
			return false;
		}
		line = line.trim();
		mHand = null;
		if (!line.equals("-")) {
			String[] v = line.split("\\s+");
			mHand = new InVisionHand();
			mHand.regionRect.xMin = Integer.parseInt(v[0]) / mScale;
			mHand.regionRect.yMin = Integer.parseInt(v[1]) / mScale;
			mHand.regionRect.xMax = Integer.parseInt(v[2]) / mScale;
			mHand.regionRect.yMax = Integer.parseInt(v[3]) / mScale;
			mHand.gesture = Integer.parseInt(v[4]);
		}
		mHasFrame = true;
		if (mTracker && mCallback != null) {
			if (mHand != null) {
				mCallback.onTrackerUpdate(0, 1, new InVisionHand[] { mHand }, new InVisionGesture[0]);
			} else {
				mCallback.onTrackerUpdate(ERROR_NO_HAND, 0, new InVisionHand[0], new InVisionGesture[0]);
			}
		}
		return true;
	}

	/** The current frame's silhouette at data's size: white inside the hand's box, black elsewhere. */
	public int IVSrvEngGetPreviewData(SilhouetteData data) {
		if (!mHasFrame) {
			return 1;
		}
		for (int y = 0; y < data.height; y++) {
			int fy = y * mFrameHeight / data.height;
			for (int x = 0; x < data.width; x++) {
				int fx = x * mFrameWidth / data.width;
				boolean inside = mHand != null
						&& fx >= mHand.regionRect.xMin && fx < mHand.regionRect.xMax
						&& fy >= mHand.regionRect.yMin && fy < mHand.regionRect.yMax;
				data.pBuffer[y * data.widthstep + x] = inside ? 0xffffffff : 0xff000000;
			}
		}
		return 0;
	}
}
