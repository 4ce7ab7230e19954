/*
 * Runs a hand-tracking engine inside a bound Android service and turns its tracker updates into
 * gesture, position and hand-detected callbacks for a single client binder. A client binds,
 * registers an IYCServiceBinder under a package name, then calls serviceStart, which creates and
 * starts the engine with this service as its callback. onTrackerUpdate then drives the floating
 * dot, return view and camera preview, and sends events through getCallbackBinder, which picks
 * "Keyguard" if registered and otherwise the newest registration. serviceStop and onUnbind tear
 * the engine down. Most state is static, so it is shared by every instance of the class.
 */
package com.zaltadex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.zaltadex.animator.AnimatorEndListener;
import com.zaltadex.core.InVisionEngine;
import com.zaltadex.core.InVisionGesture;
import com.zaltadex.core.InVisionHand;
import com.zaltadex.core.SilhouetteData;
import com.zaltadex.dot.InVisionDotView;
import com.zaltadex.gesture.InVisionGestureView;
import com.zaltadex.preview.InVisionCameraPreview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

 public class  YCService extends Service implements InVisionEngine.InVisionEngineCallback{
    private final static String LOG_TAG="YCService";
    /**
     * Gates every showLog call; when false, nothing is written to logcat.
     */
    private static boolean mbShowLog = true;

    
    
    /**
     * True only while this service has shown the return view, so removeReturnView acts only on a
     * view it put up itself.
     */
    private static  boolean mShowReturnView=false;
    /**
     * Set by startInVisionGestureService and cleared by stopInVisionGestureService; clients read
     * it through getGestureState.
     */
    private static boolean mGestureState = false;
    private static InVisionEngine mInVisionEngine = null;
    private static InVisionDotView mInVisionDotView = null;
    private static InVisionCameraPreview mCameraPreview = null;
    private static InVisionGestureView mInVisionGesture = null;


    public static final int YC_START_CAMERA_FAILED      = 12;
    /**
     * Scales the 160x120 camera constants to the 320x240 silhouette buffer that onTrackerUpdate
     * requests for the preview.
     */
    public static final int SIZE_MULTIPLE               = 2;
    


    /**
     * Every onBind returns this one stub instance.
     */
    private IYCService.Stub mYCServiceImpl = new YCServiceImpl();

    
    
    /**
     * Cached preview buffer, reused while its size matches the request. onStart, onBind, onDestroy
     * and releaseInVisionEngine null it so the next read allocates a fresh one.
     */
    public static SilhouetteData mSilhouetteData = null;

    
    /**
     * While true, tracker updates refresh the preview and move the dot. serviceEnableTracker sets
     * it and onStopCamera clears it.
     */
    private boolean mbEnableTrackerUpdate = false;
    
    public static final int CAMERA_WIDTH = 160;
    public static final int CAMERA_HEIGHT = 120;
    
/**
 * Binder stub handed to clients. Its synchronized(this) blocks lock the stub object, not the
 * enclosing service that getSilhoutteData and onStartCamera lock.
 */
public class YCServiceImpl extends IYCService.Stub {


        @Override
        public void serviceRegisterCallback(String pkgname,
                IYCServiceBinder cb) throws RemoteException {
            
            // A null callback is ignored and registers nothing.
            if (cb != null) {
                // A second "Keyguard" registration is dropped while one exists. Any other repeated
                // name is stored under a ".sub" suffix by addNameToList.
                if(mCallbackList.containsKey("Keyguard")&& pkgname.equals("Keyguard")){
                    return;
                }
                addNameToList(pkgname,cb);
            }
        }

        @Override
        public void serviceUnregisterCallback(String pkgname, IYCServiceBinder cb)
                throws RemoteException {
            if (cb != null) {
                removeNameFromList(pkgname,cb);
            
            }
}
    
        @Override
        public int serviceStart() throws RemoteException {
            
            int res = -1;
            // Starting an already started service returns 0 without touching the engine.
            if (serviceState == SERVICE_STARTED) {
                showLog("Service already started");
                return 0;
            }
            showLog("serviceStart");
            
            // Only a 0 result marks the service started. Any other code tears down the partly
            // built engine, so a later start begins from scratch.
            if ((res = onStartCamera()) == 0) {
                serviceState = SERVICE_STARTED;
            } else {
                onStopCamera();
                serviceState = SERVICE_STOPED;
            }
            
            return res;
        }

    @Override
        public void serviceStop() throws RemoteException {
            
            // Stopping a stopped service is a logged no-op.
            if (serviceState == SERVICE_STOPED) {
                showLog("Service already stoped");
                return;
            }
            showLog("serviceStop");
            
            onStopCamera();
            serviceState = SERVICE_STOPED;
        }

    @Override
        public void serviceEnableTracker(boolean enable)
                throws RemoteException {
            
            synchronized(this) {
                mbEnableTrackerUpdate = enable;
                
                if (null != mInVisionEngine) {
                    mInVisionEngine.IVSrvEngEnableTracker(enable);
                }
                
                // The preview window follows the tracker flag: enabling tracking shows it and
                // disabling removes it.
                showCameraPreview(mbEnableTrackerUpdate);

            }
        }

        /**
         * Returns the pBuffer of the shared SilhouetteData, so a caller's array is the same object
         * that later reads overwrite.
         */
        public int[] serviceGetSilhoutteData(int width, int height, int widthsep,int mode, boolean orignal) throws RemoteException {
            synchronized (this) {
                return getSilhoutteData(width, height, widthsep, mode, orignal);
            }

        }
        
        public boolean getServiceState() throws RemoteException {
            if (serviceState == SERVICE_STARTED) {
                return true;
            }
            return false;
            
        }

        /**
         * Shows or removes the touch gesture view; getGestureState reports the last choice.
         */
        public void serviceEnableGesture(boolean enable) throws RemoteException {
            if (enable) {
                startInVisionGestureService();
            } else {
                stopInVisionGestureService();
            }
        }
        public boolean getGestureState() throws RemoteException {
            return mGestureState;
            
        }
     
}
    /**
     * Each view comes from its class's getInstance(this) and is released in onDestroy.
     */
    @Override
    public void onCreate() {
        showLog("onCreate");
        super.onCreate();
        
        initInVisionDoteView();
        initInvisionGestureView();
        initCameraPreView();
        
        
    }
    
    @Override
    public void onDestroy() {
        showLog("onDestroy");
        
        mSilhouetteData = null;
        releaseInVisionDoteView();
        releaseInVisionGestureView();
        releaseCameraPreView();
        super.onDestroy();
    }
    
    /**
     * Clears the cached silhouette so the next read allocates a fresh buffer.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        showLog("onStart");
        mSilhouetteData = null;
        super.onStart(intent, startId);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        showLog("onBind");
        mSilhouetteData = null;
        return mYCServiceImpl;
    }
    
    /**
     * Unbinding stops the engine and marks the service stopped, so a client that binds again must
     * call serviceStart again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        showLog("onUnbind");
        onStopCamera();
        serviceState = SERVICE_STOPED;
        return super.onUnbind(intent);
    }
    
    /**
     * Waits 500 ms before building the engine and ignores interruption of that wait. It then
     * registers the callback, creates the heart, initializes with 640, 480 and 2, and returns
     * IVSrvEngStart's code, which serviceStart treats as success only when it is 0.
     */
    private int onStartCamera() {
        synchronized(this) {
            showLog("onStartCamera");
            try{
                Thread.sleep(500);
            }catch(InterruptedException ie){
                
            }
            int res = YC_START_CAMERA_FAILED;
            
            initInVisionEngine();
            // Create heart
            mInVisionEngine.IVSrvEngHeartCreate();
            // Camera input
            mInVisionEngine.initInVisionEngine(640, 480, 2);
            // Start camera engine
            res = mInVisionEngine.IVSrvEngStart();
            
            return res;
        }
    }
    /**
     * Registering this service as the engine callback is what routes tracker output into
     * onTrackerUpdate.
     */
    private void initInVisionEngine() {
        mInVisionEngine =  InVisionEngine.getInstance();
        mInVisionEngine.inVisionEngineSetCallback( this);
    }
    
    private void releaseInVisionEngine() {
        mInVisionEngine.releaseInstance();
        mInVisionEngine = null;
        mSilhouetteData = null;
    }
    /**
     * Whether a hand is currently tracked. It changes only on the first hand seen (set) or error
     * -9992 (cleared).
     */
    private boolean mDetectHands = false;
    /**
     * Center x of the hand in the previous frame, used as the baseline for per-frame movement.
     */
    private int mDetectX;
    private static final int SERVICE_STARTED = 1;
    private static final int SERVICE_STOPED = 0;
    private static int serviceState = SERVICE_STOPED;
    /**
     * Edge state sent as the second argument of onPositionChangedExt: 2 at the right edge, 1 at
     * the left edge, 0 otherwise.
     */
    private static int moveToward= 0;

    /**
     * Flipped on each tracker update so the preview silhouette is fetched on every other update.
     */
    private boolean isNeedPreviewShow=false;

    @Override
    public  void onTrackerUpdate(int InVision_ERROR_CODE, int numHands, InVisionHand[] mInVisionHand,InVisionGesture[] mGesture) {

        // Updates that arrive after the engine has been released are dropped.
        if (mInVisionEngine == null) {
            return;
        }

        // X:0-320 Y:0-240
        if (InVision_ERROR_CODE == -9999 || InVision_ERROR_CODE == -9998 || InVision_ERROR_CODE == -9997) {
            // these error codes are ignored
            return;
        }
       

        // first detection of a hand shows the dot, losing it (-9992) removes the dot
        if (!mDetectHands && InVision_ERROR_CODE == 0 && numHands > 0) {
            // The first frame with a hand only shows the dot, reports detection and records the
            // baseline x. It returns early, so no gesture is sent for that frame.
            mDetectHands = true;
            startInVisionService();
            doBoardCastHandDetected(mDetectHands);
            mDetectX = (mInVisionHand[0].regionRect.xMin + mInVisionHand[0].regionRect.xMax)/2;
            return;
        } else if (mDetectHands && InVision_ERROR_CODE == -9992) {
            // On losing the hand, the dot and any return view are removed and the baseline is
            // reset, so the next detection starts fresh.
            mDetectHands = false;
            mInVisionDotView.removeView();
            doBoardCastHandDetected(mDetectHands);
            if (mInVisionDotView.hasReturnView()) {
                removeReturnView();
            }            
            mDetectX = 0;
            return;
        }

        if (mbEnableTrackerUpdate) {

            // preview is refreshed on every second update
            isNeedPreviewShow=!isNeedPreviewShow;
            if(isNeedPreviewShow){
                // Requests 320x240 with widthstep 320, so the buffer holds 240*320 = 76800
                // entries.
                int[] silData = getSilhoutteData(CAMERA_WIDTH*SIZE_MULTIPLE, CAMERA_HEIGHT*SIZE_MULTIPLE, CAMERA_WIDTH*SIZE_MULTIPLE,0 ,false);
                mCameraPreview.onIndicatorDataUpdate(silData);
            }
            // Hand rectangles go to the preview on every update, unlike the silhouette above.
            mCameraPreview.onIvHandUpdate(mInVisionHand, numHands);

            if (InVision_ERROR_CODE == 0) {
                // The dot follows the top-left corner of the hand rectangle.
                mInVisionDotView.onPositionChanged(mInVisionHand[0].regionRect.xMin, mInVisionHand[0].regionRect.yMin);
            }
        }

        // if found hands
        if ((InVision_ERROR_CODE == 0 && numHands > 0) && mDetectHands) {
            // The return view appears only when the rectangle reaches the bottom-right corner
            // (yMax 240 and xMax 320). Any other position removes it.
            if (mInVisionHand[0].regionRect.yMax == 240 && mInVisionHand[0].regionRect.xMax == 320) {
                showReturnView();
            } else {
                removeReturnView();
            }
            // Gesture code 30 sends SINGLE_TAP and skips edge and movement handling for that
            // frame.
            if (mInVisionHand[0].gesture == 30) {
                doBoardCastonGestureEvent(IYCServiceCallback.SINGLE_TAP);
            } else {
                    // hand touches the right or left edge of the frame
                    if(mInVisionHand[0].regionRect.xMax==320){
                        doBoardCastonGestureEvent(IYCServiceCallback.MOVE_NEXT_PAGE);
                        moveToward=2;
                        doBoardCastonPositionChangedExt(0,moveToward);
                    } else if(mInVisionHand[0].regionRect.xMin==0){
                        doBoardCastonGestureEvent(IYCServiceCallback.MOVE_PREV_PAGE);
                        moveToward=1;
                        doBoardCastonPositionChangedExt(0,moveToward);
                    }else {
                        moveToward=0;
                        // Dispatch event according to hands status
                        
                        int mCurrentX = (mInVisionHand[0].regionRect.xMin + mInVisionHand[0].regionRect.xMax)/2;
                        // Per-frame movement, for example baseline 100 and current 103 gives
                        // offsetX 3. Two consecutive frames above 1 send MOVE_NEXT with the
                        // offset. The counter keeps growing, so the event repeats every frame
                        // while motion continues. Offsets within ±1 reset both counters.
                        int offsetX = mCurrentX - mDetectX;
                        if (offsetX > 1) {
                            synchronized (this) {
                                rightCount++;
                                leftCount = 0;
                                if (rightCount >= 2) {
                                    doBoardCastonGestureEvent(IYCServiceCallback.MOVE_NEXT);
                                    doBoardCastonPositionChangedExt(offsetX,moveToward);
                                }
                            }
                        } else if (offsetX < -1) {
                            synchronized (this) {
                                leftCount++;
                                rightCount = 0;
                                if (leftCount >= 2) {
                                    doBoardCastonGestureEvent(IYCServiceCallback.MOVE_PREV);
                                    doBoardCastonPositionChangedExt(offsetX,moveToward);
                                }
                            }
                        } else {
                            synchronized (this) {
                                leftCount = 0;
                                rightCount = 0;
                            }
                        }
                        
                        // A second, faster threshold. Three consecutive frames with offsetX above
                        // 2 also send MOVE_NEXT, so a fast sweep can send two MOVE_NEXT events in
                        // one frame.
                        if (offsetX > 2) {
                            synchronized (this) {
                                fastrightCount++;
                                fastleftCount = 0;
                                if (fastrightCount >= 3) {
                                    doBoardCastonGestureEvent(IYCServiceCallback.MOVE_NEXT);
                                }
                            }
                        } else if (offsetX < -2) {
                            synchronized (this) {
                                fastleftCount++;
                                fastrightCount = 0;
                                if (fastleftCount >= 3) {
                                    doBoardCastonGestureEvent(IYCServiceCallback.MOVE_PREV);
                                }
                            }
                        } else {
                            synchronized (this) {
                                fastleftCount = 0;
                                fastrightCount = 0;
                            }
                        }
                        
                        // Moving the baseline each frame makes offsetX a frame-to-frame delta, not
                        // the distance from the first detection.
                        mDetectX = mCurrentX;
                        // Reports the rectangle's left x and vertical center.
                        int mPosX = mInVisionHand[0].regionRect.xMin;
                        int mPosY = (mInVisionHand[0].regionRect.yMin + mInVisionHand[0].regionRect.yMax)/2;
                        doBoardCastonPositionChanged(mPosX,mPosY);
                    }
            }
        }
    }

    /**
     * Reallocates only when height*widthstep differs from the current buffersize, for example
     * 240*320 = 76800. When no engine exists, the buffer is returned unfilled. A failed fetch is
     * only logged, and the previous contents are returned.
     */
    private synchronized int[] getSilhoutteData(int width, int height, int widthstep,
            int mode, boolean original) {
        if (mSilhouetteData == null) {
            mSilhouetteData = new SilhouetteData(width, height, widthstep,
                    mode, original);
        } else {
            int size = height * widthstep;
            if (mSilhouetteData.buffersize != size) {
                mSilhouetteData = null;
                // Asks for the old buffer to be collected before the replacement is allocated.
                System.gc();
                mSilhouetteData = new SilhouetteData(width, height, widthstep,
                        mode, original);
            }
        }
        
        if (null != mInVisionEngine) {
            mSilhouetteData.bOrigin = original;
            int res = mInVisionEngine.IVSrvEngGetPreviewData(mSilhouetteData);
            if (res != 0) {
                showLog("Get silhoutteData failed [" + res + "]");
            }
        }
        return mSilhouetteData.pBuffer;
    }
 /**
  * Hides the preview, then releases the heart, stops the engine and releases the instance, in that
  * order. With no engine present, the call does nothing, so repeated stops have no effect.
  */
 private void onStopCamera()
    {
        synchronized(this) {
            showLog("onStopCamera");
            
            if (null != mInVisionEngine) {
                mbEnableTrackerUpdate = false;
                showCameraPreview(mbEnableTrackerUpdate);

                mInVisionEngine.IVSrvEngHeartRelease();
                mInVisionEngine.IVSrvEngStop();
                releaseInVisionEngine();
                mInVisionEngine = null;
            }
        }
    }
 
 /**
  * Hit-tests a screen point against a view's on-screen bounds using strict inequalities. A view at
  * (10,20) with width 100 accepts x from 11 to 109. On a hit it performs the view's click and
  * returns true.
  */
 public static boolean checkTouchedView(int x,int y,View mView){
     int []mLocation = new int[2];     
     mView.getLocationOnScreen(mLocation);
     int l=mLocation[0];
     int  r=l+ mView.getWidth();
     int t=mLocation[1];
     int b=t+mView.getHeight();  
     if (((x>l) && (x<r) && (y>t) && (y<b)) ) {      
         mView.performClick();
         return true;
     }
     return false;
 
 }
 
 private boolean isDotInReturnArea=false;   
private boolean sendReturnMessage=false;
/**
 * Consecutive-frame movement counters, static and updated under the service lock.
 */
private static int leftCount = 0;
private static int rightCount = 0;
private static int fastleftCount = 0;
private static int fastrightCount = 0;


    /**
     * Each doBoardCast method sends to the single binder chosen by getCallbackBinder. With none
     * registered, nothing is sent, and a RemoteException is logged and swallowed.
     */
    private void doBoardCastonGestureEvent(int gestureAction){
        try{
            IYCServiceBinder cb = getCallbackBinder();
            if (cb != null) {
                cb.onGestureEvent(gestureAction);
            }
        }catch(RemoteException e){
            showLog(e.toString());
        }
    }
    private void doBoardCastonTouchScroll(int action,float x,float y){
        try{
            IYCServiceBinder cb = getCallbackBinder();
            if (cb != null) {
                cb.onTouchScroll(action,x,y);
            }
        }catch(RemoteException e){
            showLog(e.toString());
        }
    }
    private void doBoardCastonTouchFling(float x,float y){
        try{
            IYCServiceBinder cb = getCallbackBinder();
            if (cb != null) {
                cb.onTouchFling(x,y);
            }
        }catch(RemoteException e){
            showLog(e.toString());
        }
    }
    private void doBoardCastonTouchGesture(int action,float x,float y){
        try{
            IYCServiceBinder cb = getCallbackBinder();
            if (cb != null) {
                cb.onTouchGesture(action,x,y);
            }
        }catch(RemoteException e){
            showLog(e.toString());
        }
    }
    private void doBoardCastonPositionChanged(int centerX,int centerY){
        try{
            IYCServiceBinder cb = getCallbackBinder();
            if (cb != null) {
                cb.onPositionChanged(centerX, centerY);
            }
        }catch(RemoteException e){
            showLog(e.toString());
        }
    }
    private void doBoardCastonPositionChangedExt(int x, int isEdged){
        try{
            IYCServiceBinder cb = getCallbackBinder();
            if (cb != null) {
                cb.onPositionChangedExt(x,isEdged);
            }
        }catch(RemoteException e){
            showLog(e.toString());
        }
    }
    /**
     * Used both for tracker hand presence and for touches on the dot.
     */
    private void doBoardCastHandDetected(boolean mDetected){
        try{
            IYCServiceBinder cb = getCallbackBinder();
            if (cb != null) {
                cb.onHandsDetected(mDetected);
            }
        }catch(RemoteException e){
            showLog(e.toString());
        }
    }
    

    /**
     * Writes a debug-level entry under LOG_TAG when logging is enabled.
     */
    private static void showLog(String str) {
        if (mbShowLog) {
            Log.d(LOG_TAG, str);
        }
    }
    /**
     * Maps each registered name, including ".sub" variants, to its binder. mPackageNameList keeps
     * registration order for getCallbackBinder.
     */
    private HashMap<String,IYCServiceBinder> mCallbackList = new HashMap<String,IYCServiceBinder>();
    private List<String> mPackageNameList = new ArrayList<String>();
    // "Keyguard" takes precedence, otherwise the most recently registered callback
    private synchronized IYCServiceBinder getCallbackBinder(){
        if(mCallbackList.containsKey("Keyguard")){
            return mCallbackList.get("Keyguard");
        }
        if(mPackageNameList.size()>0){
            return mCallbackList.get(mPackageNameList.get(mPackageNameList.size()-1));
        }
     return  null;
    }
    /**
     * Follows the ".sub" chain to its deepest name and removes that entry. If "app" was registered
     * twice ("app", "app.sub"), the first unregister removes "app.sub".
     */
    public synchronized void removeNameFromList(String pkgname,IYCServiceBinder cb){
        if(mCallbackList.containsKey(pkgname+".sub")){
            removeNameFromList(pkgname+".sub",cb);
        }else{
            mCallbackList.remove(pkgname);
            mPackageNameList.remove(pkgname);
            showLog("tracer---- rm name :"+pkgname);
            showLog("tracer---- binder size:"+mCallbackList.size());
        }
    }
    /**
     * A repeated name gets ".sub" appended, recursively: "app", then "app.sub", then
     * "app.sub.sub". Appending to the list makes the newest registration the dispatch target
     * unless "Keyguard" is present.
     */
    public synchronized void addNameToList(String pkgname,IYCServiceBinder cb){
        if(mCallbackList.containsKey(pkgname)){
            addNameToList(pkgname+".sub",cb);
        }else{
            mCallbackList.put(pkgname,cb);
            mPackageNameList.add(pkgname);
            showLog("tracer---- add name "+pkgname);
            showLog("tracer---- binder size:"+mCallbackList.size());
        }
    }
    

    
    /** For gesture*/
    private void initInvisionGestureView() {
        mInVisionGesture=InVisionGestureView.getInstance(this);
        
    }
    /**
     * Reports true when the gesture view's mCurrentShowing is 0.
     */
    private boolean isGestureViewInit() {
        if (mInVisionGesture.mCurrentShowing == 0) {
            return true;
        }
        
        return false;
    }
    /**
     * Shows the gesture view and routes its events to the client through mGestureListener.
     */
    private  void startInVisionGestureService(){
       
        mInVisionGesture.showView();
        mInVisionGesture.setGestureListener(mGestureListener);
        mGestureState = true;
    }
    /**
     * Forwards every touch-gesture view event unchanged to the client callback.
     */
    private  IYCServiceCallbackListener mGestureListener=new IYCServiceCallbackListener(){
        @Override
        public void onGestureEvent(int gestureAction){
            doBoardCastonGestureEvent(gestureAction);
        }
        @Override
        public void onTouchScroll(int action,float x,float y){
            doBoardCastonTouchScroll(action,x,y);
        }
        @Override
        public void onTouchFling(float x,float y){
            doBoardCastonTouchFling(x,y);
        }
        @Override
        public void onTouchGesture(int action,float x,float y){
            doBoardCastonTouchGesture(action,x,y);
        }
    };
    private  void stopInVisionGestureService( ){
        mInVisionGesture.removeView();
        mGestureState = false;
    }
    private void releaseInVisionGestureView(){
        mInVisionGesture.releaseInstance();
    }  
    
    /** For Dot*/
    
    private void initInVisionDoteView() {
        mInVisionDotView=InVisionDotView.getInstance(this);
        
    }
    /**
     * Reports true when the dot view's mCurrentShowing is 0.
     */
    private boolean isNeedInit() {
        if (mInVisionDotView.mCurrentShowing == 0) {
            return true;
        }
        
        return false;
    }
    /**
     * Shows the dot and attaches the listener that relays dragging and touching of the dot.
     */
    private  void startInVisionService(){
       
        mInVisionDotView.showView();
        mInVisionDotView.setDotViewListener(mOnUserScrollListener);
    }
      
    private void showReturnView() {
        // Both this service's flag and the view's own state must say no return view is shown, so
        // only one is ever added.
        if(!mShowReturnView && !mInVisionDotView.hasReturnView()){//需要判断是否有了返回按钮
            mInVisionDotView.showReturnView(mListener);
            mShowReturnView=true;
            
        }
    }

    /**
     * When the return view's animation ends, the client receives MOVE_CANCEL.
     */
    private AnimatorEndListener mListener = new AnimatorEndListener() {
        @Override
        public void onAnimationEnd(int animationNo) {
            doBoardCastonGestureEvent(IYCServiceCallback.MOVE_CANCEL);
        }
    };
    /**
     * Only removes a return view that showReturnView put up.
     */
    private void removeReturnView() {
        if(mShowReturnView){
            mInVisionDotView.removeReturnView();
            mShowReturnView=false;
        } 

    }
    
 
    /**
     * Dragging the dot reports a position change, and touching it reports hand detection with the
     * touched flag.
     */
    private InVisionDotView.DotViewListener mOnUserScrollListener = new InVisionDotView.DotViewListener() {
        @Override
            public void onUserScrollTo(int x, int y) {
                doBoardCastonPositionChanged(x,y);
            }
            
            
            @Override
            public void onTouchDot(boolean touched) {
                doBoardCastHandDetected(touched);
            }
    };
    
    private  void stopInVisionService( ){
        mInVisionDotView.removeView();
    }
   /**
    * The dot is removed from the screen before its instance is released.
    */
   private void releaseInVisionDoteView(){
        mInVisionDotView.removeView();
        mInVisionDotView.releaseInstance();
    }   
   
   private void initCameraPreView() {
        mCameraPreview=InVisionCameraPreview.getInstance(this);
    }
   /**
    * True shows the camera preview and false removes it; both tracker toggling and onStopCamera go
    * through here.
    */
   private void showCameraPreview(boolean show){
       if(show){
           mCameraPreview.showCameraPreview();
       }else{
           mCameraPreview.removeCameraPreview();
       }
   
   }
   /**
    * Releases the preview instance obtained in initCameraPreView.
    */
   private void releaseCameraPreView(){
       mCameraPreview.releaseInstance();
   }   
   
   
}
