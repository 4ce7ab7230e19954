/*
 * Binds to a remote Android service by intent action and package, hands it a binder stub, and
 * relays the service's callbacks to one client callback on a Handler thread.
 * registerYCServiceCallback stores the client callback and then either registers the stub at once
 * or starts binding through connectYCService. onServiceConnected then converts the binder to
 * IYCService, registers the stub when isNeedServerRequest is set, and notifies the client. Each
 * stub method wraps its event in a Message, and EventHandler passes it to
 * processYCServiceClientCallback, which calls the matching client method. The control mode is
 * derived from a node file plus the service's gesture state.
 */
package com.zaltadex.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class YCServerManager {
	private static final String TAG = "YCServiceClient";
	
	/**
	 * Intent action that connectYCService pairs with setPackage to bind the service.
	 */
	private static final String YC_TRACKERSERVICE = "com.zaltadex.YC_TRACKERSERVICE";
	
	private Context mContext = null;
	private String activityName;
	private EventHandler mEventHandler = null;
	/**
	 * Static, so this one switch controls showLog output for every instance.
	 */
	private static boolean mbShowLog = true;
	/**
	 * The same stub instance is passed to every serviceRegisterCallback and
	 * serviceUnregisterCallback call.
	 */
	private IYCServiceBinder.Stub mIYCServiceBinderImpl = null;	
	private IYCServiceCallback mServiceClientCallback = null;
	
	/**
	 * Null until onServiceConnected runs, and set back to null on disconnect; each service call
	 * checks it first and otherwise logs or returns a default.
	 */
	private IYCService mService = null;
	private ServiceConnection mConnection = null;
	/**
	 * When false, neither onServiceConnected nor registerYCServiceCallback registers the stub, and
	 * unregisterYCServiceCallback skips unregistering; disconnectYCService unregisters regardless.
	 */
	private boolean isNeedServerRequest = true;

	private static final int YC_SERVICE_SUCCESS = 1;
	private static final int YC_SERVICE_EXIST = 0;
	private static final int YC_SERVICE_FAIL = -1;

	/**
	 * The "what" codes the stub puts on Messages and processYCServiceClientCallback switches on.
	 */
	private static final int MSG_POSITION_CHANGED = 0;
	private static final int MSG_TRACKER_UPDATED = 1;
	private static final int MSG_IVHAND_UPDATED = 2;
	private static final int MSG_IVHAND_DETECT = 3;
	private static final int MSG_GESTURE_EVENT = 4;
	private static final int MSG_POSITION_EXT_EVENT = 5;
	private static final int MSG_TP_TOUCH_SCROLL = 6;
	private static final int MSG_TP_TOUCH_FLING	= 7;
	private static final int MSG_TP_TOUCH_GESTURE = 8;
	
	/**
	 * Message code that reopens the SINGLE_TAP gate; EventHandler handles it itself.
	 */
	private static final int MSG_DELAY_EVENT = 10;
	/**
	 * Static, so one open or closed gate is shared by all instances.
	 */
	private static boolean mHandleEnable = true;
	
	
	/**
     * control mode gesture
     * */
	public static final int YC_CONTROL_MODE_GESTURE = 0;
	
	/**
     * control mode mouse
     * */
	public static final int YC_CONTROL_MODE_MOUSE = 1;
	
	/**
     * control mode touch panel
     * */
	public static final int YC_CONTROL_MODE_TP = 2;
	
	
	/**
	 * set this when connected, if false, the callback is not registered with the service
	 *
	 *@param  isNeed true or false of servicd request
	 * 
	 */
	public void setNeedServerRequest(boolean isNeed){
		isNeedServerRequest = isNeed;
	}
	
	/**
	 * get the ycservice enable 
	 *
	 * 
	 */
	public boolean getServiceState(){
		// Returns false both when unbound and on RemoteException, so false does not tell those
		// cases apart.
		if (mService != null) {
			try{
			    return mService.getServiceState();
			}
			catch (RemoteException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * get the YCServerManager 
	 *
	 * @param   mcontext  mcontext a parameter to the method
	 * 
	 */
	public static YCServerManager getServerManager(Context mcontext){
		// Builds a new manager on each call; nothing is cached.
		return new YCServerManager(mcontext);
	}
	
	/**
	 * get the gesture state 
	 *
	 * @return    boolean:true:on  false:off
	 * 
	 */
	public boolean getGestureState(){
		if (mService != null) {
			try{
			    return mService.getGestureState();
			}
			catch (RemoteException e) {
				return false;
			}
		}
		return false;
	}
	
	private String getRunningActivityName(Context context) {
		// Relies on the default Object.toString form "class@hash", e.g.
		// "com.example.MainActivity@1a2b" gives "com.example.MainActivity"; a toString with no '@'
		// makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
		String cxtStr = context.toString();
		return cxtStr.substring(0, cxtStr.indexOf("@"));
	}
	
	/**
	 * set up the context YCServerManager 
	 *
	 * @param   mcontext  mcontext a parameter to the method
	 * 
	 */
	
	public YCServerManager(Context mcontext) {
		super();
		mContext = mcontext;    //get the context ; getapplicationcontext ,acticity context;base context
		showLog("new YCServerManager");
		// Key used to register and unregister the stub with the service.
		activityName = getRunningActivityName(mContext);
		// The handler must exist before the stub is created, because every stub method posts to
		// it.
		initializeHandler();
		mIYCServiceBinderImpl = new IYCServiceBinderImpl();

		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName className,
					android.os.IBinder service) {
				showLog("YCService connected");
				// asInterface returns a local object or a proxy for the binder.
				mService = IYCService.Stub.asInterface(service);
				if (mService == null) {
					showLog("Out of service - service is null");
					return;
				}
					
				if(isNeedServerRequest) {
					try {
						mService.serviceRegisterCallback(activityName,
								mIYCServiceBinderImpl);
					} catch (RemoteException ex) {
						showLog("Can not register callback: " + ex.getMessage());
					}
				}
				if (mServiceClientCallback != null) {
					mServiceClientCallback.onServiceConnected();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName className) {
				showLog("Service disconnected");
				if (mServiceClientCallback != null) {
					mServiceClientCallback.onServiceDisconnected();
				}
				// Runs before mService is cleared because stopYCService returns early when
				// mService is null.
				stopYCService();
				mService = null;
			}
		};
	}
	
	/**
	 * Same as the other constructor, but onServiceConnected registers the stub under appName; the
	 * unregister methods still pass activityName.
	 */
	public YCServerManager(Context mcontext,final String appName) {
		super();
		mContext = mcontext;    //get the context ; getapplicationcontext ,acticity context;base context
		showLog("new YCServerManager");
		activityName = getRunningActivityName(mContext);
		initializeHandler();
		mIYCServiceBinderImpl = new IYCServiceBinderImpl();

		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName className,
					android.os.IBinder service) {
				showLog("YCService connected");
				mService = IYCService.Stub.asInterface(service);
				if (mService == null) {
					showLog("Out of service - service is null");
					return;
				}
					
				if(isNeedServerRequest) {
					try {
						mService.serviceRegisterCallback(appName,
								mIYCServiceBinderImpl);
					} catch (RemoteException ex) {
						showLog("Can not register callback: " + ex.getMessage());
					}
				}
				if (mServiceClientCallback != null) {
					mServiceClientCallback.onServiceConnected();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName className) {
				showLog("Service disconnected");
				if (mServiceClientCallback != null) {
					mServiceClientCallback.onServiceDisconnected();
				}
				stopYCService();
				mService = null;
			}
		};
	}

	
	/**
	 * The calling thread's looper is preferred, so client callbacks run on the thread that built
	 * the manager; the main looper is the fallback.
	 */
	private void initializeHandler() {
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
			showLog("Initialized handler");
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
			showLog("Initialized handler");
		} else {
			mEventHandler = null;
			showLog("Can not create Handler - out of service");
		}
	}
	
	private static void showLog(final String msg) {
		if (mbShowLog) {
			Log.d(TAG, msg);
		}
	}
	
	/**
	 * Runs on the looper picked in initializeHandler and forwards each message to the owning
	 * manager.
	 */
	private class EventHandler extends Handler {
		private YCServerManager mServiceClient = null;
		public EventHandler(YCServerManager client, Looper looper) {
			super(looper);
			mServiceClient = client;
		}

		public void handleMessage(Message msg) {
			synchronized (this) {
				
				// Handled before the client check, so the tap gate reopens even with no manager
				// attached.
				if(msg.what == MSG_DELAY_EVENT){
					mHandleEnable = true;
					return;
				}
				
				if (mServiceClient == null) {
					return;
				}
				mServiceClient.processYCServiceClientCallback(msg.what, msg.obj, msg.arg1, msg.arg2);
			}
		}
	};
	
	/**
	 * Maps a message code to the client method it calls. Position and fling events carry
	 * coordinates in arg1/arg2, and gesture and touch actions carry a boxed Integer in data. Hands
	 * detection carries a Boolean.
	 */
	private void processYCServiceClientCallback(int msgType, final Object data, int arg1, int arg2) {
		switch (msgType) {
			case MSG_POSITION_CHANGED:
				synchronized (this) {
					if(mServiceClientCallback != null){
						mServiceClientCallback.onPositionChanged(arg1, arg2);
					}
				}
				break;
			case MSG_TRACKER_UPDATED:
				synchronized (this) {

				}
				break;
			case MSG_IVHAND_UPDATED:
				synchronized (this) {

				}
				break;
			case MSG_IVHAND_DETECT:
				synchronized (this) {
					// data is unboxed, so a null would throw; the check prevents that.
					if(data != null && mServiceClientCallback != null){
						mServiceClientCallback.onHandsDetected((Boolean) data);
					}
				}
				break;
			case MSG_POSITION_EXT_EVENT:
				synchronized (this) {
					if(mServiceClientCallback != null){
						mServiceClientCallback.onPositionChangedExt(arg1, arg2);
					}
				}
				break;
			case MSG_GESTURE_EVENT:
				synchronized (this) {
					if(data != null && mServiceClientCallback != null){
						mServiceClientCallback.onGestureEvent((Integer) data);
					}
				}
				break;
			case MSG_TP_TOUCH_SCROLL:
				synchronized (this) {
					if(mServiceClientCallback != null){
						mServiceClientCallback.onTouchScroll((Integer)data, arg1, arg2);
					}
				}
				break;
			case MSG_TP_TOUCH_FLING:
				synchronized (this) {
					if(mServiceClientCallback != null){
						mServiceClientCallback. onTouchFling(arg1, arg2);
					}
				}
				break;
			case MSG_TP_TOUCH_GESTURE:
				synchronized (this) {
					if(mServiceClientCallback != null){
						mServiceClientCallback.onTouchGesture((Integer)data, arg1, arg2);
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Binding is asynchronous: this returns YC_SERVICE_SUCCESS without checking bindService's
	 * result, and mService is set only later, in onServiceConnected.
	 */
	public int connectYCService() {
		synchronized (this) {
			// setPackage makes the intent explicit, which bindService needs for service intents on
			// current Android versions.
			Intent intent = new Intent(YC_TRACKERSERVICE).setPackage("com.zaltadex.service");
			if(mContext != null){
				mContext.bindService(intent, mConnection,Context.BIND_AUTO_CREATE);
			}
		}
		return YC_SERVICE_SUCCESS;
	}

	/**
	 * Returns YC_SERVICE_FAIL when not yet connected, or when the start call fails with a
	 * RemoteException.
	 */
	public int startYCService() {
		// Needs a bound service, so it must be called after onServiceConnected.
		synchronized (this) {
			int code = YC_SERVICE_FAIL;
			if (mService == null) {
				return YC_SERVICE_FAIL;
			}
			try {
				code = mService.serviceStart();
	
	            /*
	             * enable Tracker for Ycservice
	             * */
				serviceEnableTracker(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			showLog("YC Service start with code:" + code);
			return code;
		}
	}

	/**
	 * Order matters: stop and unregister need mService, so both run before unbinding and clearing
	 * it. unbindService does not trigger onServiceDisconnected, so the client is not told about
	 * this disconnect.
	 */
	public void disconnectYCService() {
		synchronized (this) {
			showLog("disconnectYCService");
			stopYCService();

			try {
				if (mService != null) {
					mService.serviceUnregisterCallback(activityName,
							mIYCServiceBinderImpl);
					
					
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if(mContext != null) {
				mContext.unbindService(mConnection);
			}
			mService = null;
			System.gc();
		}
	}

	/**
	 * The tracker is disabled first; both calls share one try block, so if serviceEnableTracker
	 * throws, serviceStop is skipped.
	 */
	public void stopYCService() {
		synchronized (this) {
			if (mService == null) {
				showLog("stopYCService YC Service not initialized.");
				return;
			}
			try {
                /*
                 * disable Tracker for Ycservice
                 * */
				serviceEnableTracker(false);
				mService.serviceStop();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			showLog("YC Service stoped.");
		}
	}

	/**
	 * When unbound it only logs; a RemoteException from the service call propagates to the caller.
	 */
	public void serviceEnableTracker(boolean enabled) throws RemoteException {
		synchronized (this) {
			if (mService == null) {
				showLog("serviceEnableTracker YC Service not initialized.");
				return;
			}
			mService.serviceEnableTracker(enabled);
		}
	}

	/**
	 * Same rule as serviceEnableTracker: it silently skips when unbound and throws RemoteException
	 * otherwise.
	 */
	public void serviceEnableGesture(boolean enabled) throws RemoteException {
		synchronized (this) {
			if (mService == null) {
				showLog("serviceEnableGesture YC Service not initialized.");
				return;
			}	
			mService.serviceEnableGesture(enabled);
		}
	}
	
	private static final String YCNODE_MOUSE_CONTROL_PATH = "sys/class/ycnode/ycdev/mouseon";
	
	/**
	 * Writes "1" to turn mouse control on and "0" to turn it off; on errors it prints the stack
	 * trace and goes on.
	 */
	private void setYcMouseControl(boolean mMouse){
        try (FileOutputStream fops = new FileOutputStream(YCNODE_MOUSE_CONTROL_PATH)) {
    		if(mMouse){
    			fops.write("1".getBytes());
            }else{
            	fops.write("0".getBytes());
            }
    		fops.flush();
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Joins every line with "\r\n" and returns true only when the file holds exactly one line "1".
     * For example, "1\n" or "1" gives "1\r\n" and returns true, while "1\n\n" gives "1\r\n\r\n"
     * and returns false. A missing or unreadable file returns false.
     */
    private boolean getYcMouseControl() {
    	try (FileInputStream fis = new FileInputStream(YCNODE_MOUSE_CONTROL_PATH)) {
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr, 4096); 
			StringBuilder buffer = new StringBuilder();
			String line = null;
			while ((line = br.readLine()) != null) {				
					buffer.append(line);
					buffer.append("\r\n");
			}
            br.close();
			if(buffer.toString().equals("1\r\n")){
				return true;
			}
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		return false;
	}
	

	/**
	 * Gesture mode turns mouse off and gesture on, mouse mode turns mouse on and gesture off, and
	 * touch-panel mode turns both off. Other values are only logged. The node file is written even
	 * when the service is unbound and the gesture call is skipped.
	 */
	public void setYcControlMode(int mode){
		showLog("setYcControlMode "+mode);
		switch(mode){
		case YC_CONTROL_MODE_GESTURE: //0
			setYcMouseControl(false);
			try {
				serviceEnableGesture(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case YC_CONTROL_MODE_MOUSE: //1
			setYcMouseControl(true);
			try {
				serviceEnableGesture(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case YC_CONTROL_MODE_TP: //2
			setYcMouseControl(false);
			try {
				serviceEnableGesture(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Checks the mouse node first, then the service's gesture state. With no bound service
	 * getGestureState is false, so the result can only be mouse or touch panel.
	 */
	public int getYcControlMode(){
		if(getYcMouseControl()){
			return YC_CONTROL_MODE_MOUSE;
		}else if(getGestureState()){
			return YC_CONTROL_MODE_GESTURE;
		}else{
			return YC_CONTROL_MODE_TP;
		}
	}


	

	/**
	 * Replaces any earlier client callback and logs an error when one was set. If already bound,
	 * it registers the stub and notifies the client at once; otherwise onServiceConnected does
	 * both after binding finishes.
	 */
	public void registerYCServiceCallback(IYCServiceCallback cb) {
		synchronized (this) {
			showLog("Registered callback");
			if (mServiceClientCallback != null) {
				Log.e(TAG, "YCServiceCallback has already registered !!!");
			}
			
			mServiceClientCallback = cb;

			if (mService != null) {
				showLog("YCService is already connected");
				
				if(isNeedServerRequest){
					try {
						mService.serviceRegisterCallback(activityName,
								mIYCServiceBinderImpl);
					} catch (RemoteException e) {
						showLog("Can not register callback: " + e.getMessage());
					}
				}
				

				if (mServiceClientCallback != null) {
					mServiceClientCallback.onServiceConnected();
				}
			} else {
				connectYCService();
			}	
		}
		
	}

	/**
	 * Only the service-side registration under activityName is removed; the cb argument is not
	 * read and the local client callback field is left as it is.
	 */
	public void unregisterYCServiceCallback(IYCServiceCallback cb) {
		synchronized (this) {
			showLog("UnRegistered callback");
			try {
				if (mService != null && isNeedServerRequest) {
					mService.serviceUnregisterCallback(activityName,
					mIYCServiceBinderImpl);
				}
			
			} catch (RemoteException e) {
				e.printStackTrace();
			}
				
		}
	}
	
	/**
	 * unregisters the callback registered under the "Keyguard" name
	 */
	public void keyguardUnregisterYCServiceCallback(){
		// Passes the same stub instance, under a fixed name, and obeys the same bound and
		// isNeedServerRequest checks as unregisterYCServiceCallback.
		synchronized (this) {
			showLog("keyguardUnregisterYCServiceCallback");
			try {
				if (mService != null && isNeedServerRequest) {
					mService.serviceUnregisterCallback("Keyguard",
					mIYCServiceBinderImpl);
				}
			
			} catch (RemoteException e) {
				e.printStackTrace();
			}
				
		}
	}
	

	/**
	 * Receives the service's calls and turns each into a Message on mEventHandler, so the client
	 * callback runs on the handler's looper thread rather than the calling thread.
	 */
	public class IYCServiceBinderImpl extends IYCServiceBinder.Stub {
		
		public IYCServiceBinderImpl() {
			super();
		}
		
		@Override
		public void onPositionChanged(int x, int y) throws RemoteException {
			if (mEventHandler == null)
				return;
			Message m = mEventHandler.obtainMessage(MSG_POSITION_CHANGED, x, y);
			mEventHandler.sendMessage(m);
		}
		
		@Override
		public void onTrackerUpdate(byte[] silData) throws RemoteException {
			// Kept in a local variable so that a disconnect clearing mService between the null
			// check and the call cannot cause a NullPointerException.
			IYCService service = mService;
			if (mEventHandler == null || service == null)
				return;
			int[] silNewData = service
					.serviceGetSilhoutteData(320, 240, 320, 0, false);
			Message m = mEventHandler
					.obtainMessage(MSG_TRACKER_UPDATED, silNewData);
			mEventHandler.sendMessage(m);
		}
		
		@Override
		public void onHandsDetected(boolean mDetected) throws RemoteException {
			
			if (mEventHandler == null)
				return;
			Message m = mEventHandler.obtainMessage(MSG_IVHAND_DETECT,
					mDetected);
			mEventHandler.sendMessage(m);
		}
		
		@Override
		public void onGestureEvent(int gestureAction) throws RemoteException {
			if(mEventHandler==null)
				return;
			// SINGLE_TAP is forwarded at most once per second
			if(gestureAction == IYCServiceCallback.SINGLE_TAP){
				if(mHandleEnable){
					mHandleEnable = false;
					Message m = mEventHandler.obtainMessage(MSG_GESTURE_EVENT, IYCServiceCallback.SINGLE_TAP);
					mEventHandler.sendMessage(m);
					// Posted after the gesture message on the same handler, so the gesture is
					// delivered first; 1000 ms later the gate opens and the next SINGLE_TAP can
					// pass.
					mEventHandler.sendEmptyMessageDelayed(MSG_DELAY_EVENT, 1000);
				}	
			}else{
				Message m = mEventHandler.obtainMessage(MSG_GESTURE_EVENT, gestureAction);
				mEventHandler.sendMessage(m);
			}
		}
		
		@Override
		public void onPositionChangedExt(int x, int isEdged)
				throws RemoteException {
			if (mEventHandler == null)
				return;
			Message m = mEventHandler.obtainMessage(MSG_POSITION_EXT_EVENT, x, isEdged);
			mEventHandler.sendMessage(m);
			
		}
		
		@Override
		public void onTouchScroll(int action, float x, float y)
				throws RemoteException {
			if(mEventHandler==null)
				return;	
			// Message is built directly instead of obtained; sendMessage sets its target handler.
			// The casts truncate toward zero, so 12.7 becomes 12 and -3.9 becomes -3.
			Message m = new Message(); 
			m.what = MSG_TP_TOUCH_SCROLL;
			// Autoboxed to Integer; processYCServiceClientCallback casts it back.
			m.obj = action;
			m.arg1 = (int)x;
			m.arg2 = (int)y;		
			mEventHandler.sendMessage(m);
		}
		
		@Override
		public void onTouchGesture(int action, float x, float y)
				throws RemoteException {			
			if(mEventHandler==null)
				return;
			Message m = new Message(); 
			m.what = MSG_TP_TOUCH_GESTURE;
			m.obj = action;
			m.arg1 = (int)x;
			m.arg2 = (int)y;		
			mEventHandler.sendMessage(m);
		}
		
		@Override
		public void onTouchFling(float x, float y) throws RemoteException {
			if(mEventHandler==null)
				return;
			// A fling has no action, so only arg1 and arg2 are set and obj stays null.
			Message m = new Message(); 
			m.what = MSG_TP_TOUCH_FLING;
			m.arg1 = (int)x;
			m.arg2 = (int)y;		
			mEventHandler.sendMessage(m);
		}

		
	}
}
