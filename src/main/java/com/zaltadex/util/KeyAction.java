package com.zaltadex.util;

import android.content.Context;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.lang.reflect.Method;

public class KeyAction
{
	private static final String TAG = "KeyAction";

	/**
	 * Shared by every caller. sendEvent reads both fields, so doKeyAction must set them before
	 * building either event.
	 */
	private static int mCode = 0;
	private static long mDownTime = 0;

	public static void doHomeAction(Context anCxt)
	{  
		doKeyAction(KeyEvent.KEYCODE_HOME, anCxt);
	}

	public static void doBackAction(Context anCxt)
	{  
		doKeyAction(KeyEvent.KEYCODE_BACK, anCxt);
	}

	public static void doRecentAction(Context anCxt)
	{  
		try {
			final Class serviceManagerClass = Class.forName("android.os.ServiceManager");
			final Method getServiceMethod = serviceManagerClass.getMethod("getService", new Class[]{String.class});
			// getService is static, so the receiver passed to invoke is ignored. A missing service
			// yields null, which asInterface receives as it is.
			final IBinder sbinder = (IBinder)getServiceMethod.invoke(serviceManagerClass, new Object[]{"statusbar"});

			// Takes the first nested class of IStatusBarService, which must expose asInterface and
			// toggleRecentApps. Any lookup or invoke failure lands in the catch below.
			final Class statusBarClass =  Class.forName("com.android.internal.statusbar.IStatusBarService").getClasses()[0]; 
			final Method asInterface = statusBarClass.getMethod("asInterface", IBinder.class);
			final Object statusBarObject = asInterface.invoke(null, sbinder);

			final Method toggleRecentAppsMethod = statusBarClass.getMethod("toggleRecentApps");
			toggleRecentAppsMethod.invoke(statusBarObject);
		} catch (Exception e) {
			// Fall back to the app switch key when the status bar service is not reachable
			doKeyAction(KeyEvent.KEYCODE_APP_SWITCH, anCxt);
		}
	}

	public static void doMenuAction(Context anCxt)
	{  
       doKeyAction(KeyEvent.KEYCODE_MENU, anCxt);    
    }
    	
	public static void doSearchAction(Context anCxt)
	{  
		doKeyAction(KeyEvent.KEYCODE_SEARCH, anCxt);    	
	}
    	
	public static void doPowerAction(Context anCxt)
	{  
		doKeyAction(KeyEvent.KEYCODE_POWER, anCxt);    	
	}
    	
	public static void doLeftKeyAction(Context anCxt)
	{  
		doKeyAction(KeyEvent.KEYCODE_DPAD_LEFT, anCxt);    	
	}
    	
	public static void doRightKeyAction(Context anCxt)
	{  
		doKeyAction(KeyEvent.KEYCODE_DPAD_RIGHT, anCxt);    	
	}
    	
	public static void doUpKeyAction(Context anCxt)
	{  
		doKeyAction(KeyEvent.KEYCODE_DPAD_UP, anCxt);    	
	}

	public static void doDownKeyAction(Context anCxt)
	{  
		doKeyAction(KeyEvent.KEYCODE_DPAD_DOWN, anCxt);    	
	}
    	
	public static void doCenterKeyAction(Context anCxt)
	{  
		doKeyAction(KeyEvent.KEYCODE_DPAD_CENTER, anCxt);    	
	}
    	
    /**
     * Every do*Action method funnels here with a KeyEvent key code; the code is not range-checked.
     */
    public static void doKeyAction(int anKey, Context anCxt) {
    	System.out.println("-----doKeyAction-----" + anKey);
        Log.d(TAG, "sst sendCommand cmd " + anKey);

		// The down and up events share this down time, so they form one press.
		mDownTime = SystemClock.uptimeMillis();
		mCode = anKey;
		
		// Key down event
		sendEvent(KeyEvent.ACTION_DOWN, 0);
		
		// Key up event
		sendEvent(KeyEvent.ACTION_UP, 0);
	}
    
    public static void sendEvent(int action, int flags) {
        // The event time is taken at call time, so it is never earlier than mDownTime when called
        // after doKeyAction.
        sendEvent(action, flags, SystemClock.uptimeMillis());
    }
    
    // Builds the key event and injects it through the hidden InputManager
    public static void sendEvent(int action, int flags, long when) {
		// The repeat count is 1 only when FLAG_LONG_PRESS is set in flags, otherwise 0.
		final int repeatCount = (flags & KeyEvent.FLAG_LONG_PRESS) != 0 ? 1 : 0;
		final KeyEvent ev = new KeyEvent(mDownTime, when, action, mCode, repeatCount,
										0,
										KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
										flags | KeyEvent.FLAG_FROM_SYSTEM
										| KeyEvent.FLAG_VIRTUAL_HARD_KEY,
										InputDevice.SOURCE_KEYBOARD);
		try {
			final Class inputManagerClass = Class.forName("android.hardware.input.InputManager");
			final Object inputManager = inputManagerClass.getMethod("getInstance").invoke(null);
			final Method injectMethod = inputManagerClass.getMethod("injectInputEvent", InputEvent.class, int.class);
			// mode 0: INJECT_INPUT_EVENT_MODE_ASYNC
			injectMethod.invoke(inputManager, ev, 0);
		} catch (Exception e) {
			Log.e(TAG, "injectInputEvent failed", e);
		}
	}
}
