/*
 * Shows a small overlay window on top of other apps with camera frames and hand-tracking outlines.
 * Calls from any thread (frame updates, tracker updates, show and remove requests) only post
 * messages to mEventHandler, so bitmap drawing and window add/remove run in order on the handler's
 * thread. One shared instance holds the window manager, a 320x240 RGB_565 bitmap, its canvas and a
 * pixel buffer. These are built on the first handled show, so frame and tracker updates need a
 * show to have run first. mCurrentShowing keeps the view from being added or removed twice.
 */
package com.zaltadex.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.zaltadex.core.InVisionHand;

public class InVisionCameraPreview {
	
private static final String TAG = "InVisionDotView";

    /**
     * Created lazily by getInstance and cleared by releaseInstance, both under mLock.
     */
    private static InVisionCameraPreview instance = null;
	private static Object mLock = new Object();
	
	private Context mContext;
	private WindowManager.LayoutParams mInVisionCamPreViewParams = null;
	private WindowManager mWindowManager = null;
	
	/**
	 * Read once from the default display in the constructor.
	 */
	private int screenWidth, screenHeight;
	
	/**
	 * SHOWING_HIDE or SHOWING_PREVIEW; only the handler changes it after adding or removing the
	 * view.
	 */
	public int mCurrentShowing = 0;
	public static int SHOWING_HIDE = 0;
	public static int SHOWING_PREVIEW = 1;
	
	private Canvas mCanvas;
	private Bitmap mBitmap = null;
	private Paint paint = new Paint();

	/**
	 * Frame size in pixels: each frame holds 320 * 240 = 76800 ints.
	 */
	private static final int CAM_WIDTH = 320;
	private static final int CAM_HEIGHT = 240;
	
	private int[] mFrame = null;
	
    private PreView mPreviewFrame = null;
    
	private static final int MSG_PREVIEWBUFF_CHANGE = 0;
	private static final int MSG_TRACKER_CHANGE = 1;
	private static final int MSG_SHOW_CAMERAPREVIEW=2;
	private static final int MSG_HIDE_CAMERAPREVIEW=3;
	
	/**
	 * Only the first caller's context is kept; later calls return the same instance and ignore
	 * their context.
	 */
	public static InVisionCameraPreview getInstance(Context context) {
		synchronized (mLock) {
			if (instance == null) {
				instance = new InVisionCameraPreview(context);
			}
			return instance;
		}
	}

	/**
	 * Removal is only queued, so the view leaves the window after this returns; the next
	 * getInstance builds a fresh instance.
	 */
	public void releaseInstance() {
		synchronized (mLock) {
			if (instance != null) {
				removeCameraPreview();
				instance = null;
			}
		}
	}
	
	private InVisionCameraPreview(Context context){
		this.mContext=context;
		mInVisionCamPreViewParams = new WindowManager.LayoutParams();
        // The window manager comes from the application context rather than the passed context.
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();  
        mWindowManager.getDefaultDisplay().getMetrics(dm);  
        screenWidth = dm.widthPixels;  
        screenHeight = dm.heightPixels;  
	}
	
 
	/**
	 * Posting instead of adding directly keeps window changes on the handler's thread; a repeat
	 * while showing is ignored there.
	 */
	public void showCameraPreview(){
		Message msgShow=mEventHandler.obtainMessage(MSG_SHOW_CAMERAPREVIEW);
		mEventHandler.sendMessage(msgShow);
	}
	
	public void removeCameraPreview(){
		Message msgHide=mEventHandler.obtainMessage(MSG_HIDE_CAMERAPREVIEW);
		mEventHandler.sendMessage(msgHide);
	}
	
	
	/**
	 * A 60x60 px overlay at the top-left corner; not focusable and not touch-modal, so touches
	 * outside it reach the windows behind.
	 */
	private void setupPreviewParams(){
        mInVisionCamPreViewParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        mInVisionCamPreViewParams.format = PixelFormat.RGBA_8888;
        mInVisionCamPreViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mInVisionCamPreViewParams.gravity = Gravity.LEFT | Gravity.TOP;
        mInVisionCamPreViewParams.x = 0;
        mInVisionCamPreViewParams.y = 0;
        mInVisionCamPreViewParams.width = 60;
        mInVisionCamPreViewParams.height = 60;
	}
	
	
	/**
	 * Creates the view on first use and adds it to the window manager.
	 */
	private void showCameraPreView(){
		
		// The view, bitmap and canvas are built once and reused across later hide/show cycles.
		if(mPreviewFrame == null){
			createCameraPreView();
		}
		mWindowManager.addView(mPreviewFrame, mInVisionCamPreViewParams);
		
		mCurrentShowing = SHOWING_PREVIEW;
	}
	
	private void createCameraPreView(){
		mPreviewFrame = new PreView(mContext);
		
		mFrame = new int[CAM_WIDTH * CAM_HEIGHT];
		
		mBitmap = Bitmap.createBitmap(CAM_WIDTH, CAM_HEIGHT, Bitmap.Config.RGB_565);
		// RGB_565 has no alpha channel, so this clear leaves black pixels, not transparent ones.
		mBitmap.eraseColor(android.graphics.Color.argb(0, 0, 0, 0));
		mCanvas = new Canvas(mBitmap);	
		// The paint starts transparent; showTrackingResult sets it to green before drawing.
		paint.setColor(Color.TRANSPARENT);
		paint.setStrokeWidth(5.0f);
		
		
	}
	
	/**
	 * Draws one rectangle outline onto the preview bitmap using the first hand's region and
	 * refreshes the view. A count of zero, or more than one, draws nothing.
	 */
	private void showTrackingResult(Canvas canvas , InVisionHand[] mIVhand, int numHands) {
		
		if(numHands == 0)
			return ;
		else if(numHands == 1)
		{
			paint.setColor(Color.rgb(0, 255, 0));
			
			// For xMin=10, yMin=20, xMax=110, yMax=120 the box runs from (10,20) to (110,120) in
			// the 320x240 bitmap, drawn with a 5 px stroke.
			int leftX = mIVhand[0].regionRect.xMin; 
			int topY  = mIVhand[0].regionRect.yMin;
			
			int rightX= mIVhand[0].regionRect.xMax; 
			int bottomY= mIVhand[0].regionRect.yMax;
	
	        canvas.drawLine(leftX, topY, rightX, topY, paint); // top
	        canvas.drawLine(rightX, topY, rightX, bottomY, paint); // right
	        canvas.drawLine(leftX, topY, leftX, bottomY, paint); //left
	        canvas.drawLine(leftX, bottomY, rightX, bottomY, paint); // bottom
	        // The lines go into the bitmap the ImageView shows, so invalidating shows them; the
	        // next refreshPreview overwrites every pixel and erases the box.
	        mPreviewFrame.getmCameraPreview().invalidate();
	        
		}	
	}
	
	public void refreshPreview(int[] data){
		
		// Copies 240 rows of 320 ints with stride 320; an array shorter than 76800 makes setPixels
		// throw.
		mBitmap.setPixels(data, 0, CAM_WIDTH, 0, 0, CAM_WIDTH, CAM_HEIGHT);
		mPreviewFrame.getmCameraPreview().setImageBitmap(mBitmap); 
		mPreviewFrame.getmCameraPreview().invalidate() ;
	}
	
	  /**
	   * A Handler built without a Looper binds to the Looper of the thread that constructs the
	   * instance, so that thread needs one.
	   */
	  private Handler mEventHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            synchronized (this) {
	                switch (msg.what) {
	                    case MSG_PREVIEWBUFF_CHANGE: {
	                        int[] data = (int[]) msg.obj;
	                        refreshPreview(data);
	                        break;
	                    }
	                    case MSG_TRACKER_CHANGE: {
	                        InVisionHand[] mIVhand=(InVisionHand[])msg.obj;
	                        // The hand count travels in arg1 because obj already carries the
	                        // array.
	                        int numHands =msg.arg1;
	                        showTrackingResult(mCanvas,mIVhand,numHands);
	                        break;
	                      
	                    }
	                    case MSG_SHOW_CAMERAPREVIEW:
	                    	// Both state checks make repeated show or hide requests do nothing.
	                    	if(mCurrentShowing == SHOWING_HIDE){
	                    		setupPreviewParams();
	                    		showCameraPreView();
	                    	}
	                    	break;
	                    case MSG_HIDE_CAMERAPREVIEW:
	                    	if(mCurrentShowing == SHOWING_PREVIEW){	
	                    		mWindowManager.removeView(mPreviewFrame);
	                    		mCurrentShowing=SHOWING_HIDE;
	                    	}
	                    	break;
	                    default:
	                    	break;
	                }
	            }
	        }
	    };
	    
	    public void onIndicatorDataUpdate(int[]data){
			if(mEventHandler!=null){
				Message m=mEventHandler.obtainMessage(MSG_PREVIEWBUFF_CHANGE, data);
				mEventHandler.sendMessage(m);
			}
		}
	    
	    public void onIvHandUpdate(InVisionHand[] mInVisionHand , int numHands){
	
			if(mEventHandler!=null){
				Message m=mEventHandler.obtainMessage(MSG_TRACKER_CHANGE, mInVisionHand);
				m.arg1 = numHands;
				mEventHandler.sendMessage(m);
			}
	    }
	
	
}
