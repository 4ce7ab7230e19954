/*
 * A second screen that listens for service gesture callbacks only while it is in front, between
 * onResume and onPause, and logs MOVE_PREV and MOVE_NEXT codes.
 */
package com.zaltadex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.zaltadex.service.IYCServiceCallback;
import com.zaltadex.service.IYCServiceCallbackListener;
import com.zaltadex.service.R;
import com.zaltadex.service.YCServerManager;

public class TestActivity extends Activity {
	
	private YCServerManager mYCServiceClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity_main);
		 // Created in onCreate so that it already exists when onResume registers the listener.
		 mYCServiceClient = new YCServerManager(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mYCServiceClient.registerYCServiceCallback(mListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the listener is held only while this screen
		// is visible.
		mYCServiceClient.unregisterYCServiceCallback(mListener);
	}
	

	private IYCServiceCallback mListener = new IYCServiceCallbackListener() {

		@Override
		public void onGestureEvent(int gestureAction) {
			// MOVE_PREV and MOVE_NEXT are only logged here; no other code has any effect.
			switch(gestureAction) {
			case MOVE_PREV:
				Log.e("@@@", "MOVE_PREV");
				break;
			case MOVE_NEXT:
				Log.e("@@@", "MOVE_NEXT");
				break;
			}
		}
	};
	
}
