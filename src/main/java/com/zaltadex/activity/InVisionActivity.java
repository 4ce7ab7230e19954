/*
 * A demo screen that drives a YCServerManager client and shows a strip of five images with one
 * selected item. Buttons connect, start, stop and disconnect the service and switch tracking and
 * gesture recognition through remote calls whose RemoteExceptions are only printed. The selection
 * index mIndex is shared by the navigation buttons and the service callback, which both call the
 * same click methods. Each move repaints every image as normal and then marks the selected one,
 * while a fling jumps to the first or last image depending on its horizontal direction.
 */
package com.zaltadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zaltadex.service.IYCServiceCallback;
import com.zaltadex.service.IYCServiceCallbackListener;
import com.zaltadex.service.R;
import com.zaltadex.service.YCServerManager;

public class InVisionActivity extends Activity
{
	private static String LOG_TAG = "InVisionActivity";
	private Button mBtInitService;
	private Button mBtDisService;
	
	private Button mBtGetPreview;
	private Button mBtReleasePreview;
	private Button mBtnStartGesture;
	private Button mBtnStopGesture;
	
	/** 命令行接口测试 */
	private Button mBtnPrePage;
	private Button mBtnPreItem;
	private Button mBtnClick;
	private Button mBtnNextItem;
	private Button mBtnNextPage;
	/**
	 * Filled with five views in onCreate and indexed by mIndex, so it must be populated before any
	 * navigation method or callback runs.
	 */
	private ImageView mImgList[];
	/**
	 * The selected position; the navigation methods keep it within 0..4 and it starts at the first
	 * image.
	 */
	private int mIndex = 0;
	
	private YCServerManager mYCServiceClient;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Every handler and lifecycle method below dereferences this client, so it has to exist
		// before any of them can run.
		mYCServiceClient = new YCServerManager(this);
		mYCServiceClient.registerYCServiceCallback(mListener);
		// Connects right away, before any button is wired, and does nothing if the client is
		// missing.
		onInitializeService();
		
		mBtInitService = findViewById(R.id.btInitService);
		mBtInitService.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//Hid Service Start
				onStartService();
			}
		});
		
		mBtDisService = findViewById(R.id.btDisconnect);
		mBtDisService.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//Hid Service Unbind、Stop
				mYCServiceClient.stopYCService();
				onDisconnectService();
			}
		});
		
		mBtGetPreview = findViewById(R.id.btGetBitmap);
		mBtGetPreview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//开启跟踪功能
				try {
					// A failed remote call is only printed, and the screen shows no change either
					// way.
					mYCServiceClient.serviceEnableTracker(true);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		
		mBtReleasePreview = findViewById(R.id.btReleaseBitmap);
		mBtReleasePreview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//关闭跟踪功能
				try {
					mYCServiceClient.serviceEnableTracker(false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		
		mBtnStartGesture = findViewById(R.id.btnGestureStart);
		mBtnStartGesture.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				try {
					mYCServiceClient.serviceEnableGesture(true);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		
		mBtnStopGesture = findViewById(R.id.btnGestureStop);
		mBtnStopGesture.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				try {
					mYCServiceClient.serviceEnableGesture(false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		
		/** 初始命令行测试 **/
		mImgList = new ImageView[5];
		mImgList[0] = findViewById(R.id.image1);
		mImgList[1] = findViewById(R.id.image2);
		mImgList[2] = findViewById(R.id.image3);
		mImgList[3] = findViewById(R.id.image4);
		mImgList[4] = findViewById(R.id.image5);
		
		mBtnPrePage = findViewById(R.id.pre_btn);
		mBtnPrePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPrePage();
			}
		});
		
		mBtnPreItem = findViewById(R.id.preitem_btn);
		mBtnPreItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPreItem();
			}
		});
		
		mBtnClick = findViewById(R.id.click_btn);
		mBtnClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickButton();
			}
		});
		
		mBtnNextItem = findViewById(R.id.nextitem_btn);
		mBtnNextItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickNextItem();
			}
		});
		
		mBtnNextPage = findViewById(R.id.nextpage_btn);
		mBtnNextPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickNextPage();
			}
		});
	}
	
	/**
	 * Opens TestActivity. It is reached through gesture code LONG_PRESS.
	 */
	protected void showTestActivity() {
		Intent intent = new Intent();
		intent.setClass(this, TestActivity.class);
		startActivity(intent);
	}
	
	protected void clickNextPage() {
		// Jumps to the last image, which is index 4 with five images.
		mIndex = 4;
		updateImageState() ;
	}
	
	protected void clickNextItem() {
		// Stops at index 4 so mImgList[mIndex] stays in range; another press at the end does
		// nothing and does not repaint.
		if (mIndex < 4) {
			mIndex ++ ;
			updateImageState() ;
		}
	}
	
	protected void clickButton() {
		// Marks the current item as pressed without resetting the others; the mark stays until the
		// next updateImageState repaints the strip.
		mImgList[mIndex].setImageResource(R.drawable.touch_dot_1_bg);
	}

	protected void clickPreItem() {
		// Stops at index 0; a further press at the start changes nothing.
		if (mIndex > 0) {
			mIndex -- ;
			updateImageState() ;
		}
	}
	
	protected void clickPrePage() {
		mIndex = 0;
		updateImageState() ;
	}
	
	private void updateImageState() {
		// Resets every image and then highlights one; with mIndex 2, images 0, 1, 3 and 4 show
		// normal and image 2 shows preview_bg.
		for (ImageView mImg : mImgList) {
			mImg.setImageResource(R.drawable.normal);
		}
		mImgList[mIndex].setImageResource(R.drawable.preview_bg);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Gestures reach this screen only while it is in front; onPause unregisters.
		mYCServiceClient.registerYCServiceCallback(mListener);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mYCServiceClient.unregisterYCServiceCallback(mListener);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Gesture recognition is switched off on the service before the client reference is
		// dropped.
		mYCServiceClient.unregisterYCServiceCallback(mListener);
		if(mYCServiceClient != null){
			try {
				mYCServiceClient.serviceEnableGesture(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mYCServiceClient = null;
		System.gc();
	}

	// Hid Service control
	private void onInitializeService() 
	{
		if (mYCServiceClient != null)
			mYCServiceClient.connectYCService();
	}
	
	private void onStartService()
	{
		if (mYCServiceClient != null)
			mYCServiceClient.startYCService();
	}
	
	private void onStopService()
	{
		mYCServiceClient.stopYCService();
	}

	private void onDisconnectService() 
	{
		// The service is stopped before it is unbound.
		onStopService();
		//Service解绑
		if (mYCServiceClient != null)
			mYCServiceClient.disconnectYCService();
	}
	
	//eventCallback event
	private Handler mEventHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			}
		}
	};
	
	/**
	 * Gesture codes map as follows: MOVE_PREV moves back one item, MOVE_NEXT moves forward one
	 * item, LONG_PRESS opens TestActivity and SINGLE_TAP presses the current item. Any other code is
	 * ignored.
	 */
	private IYCServiceCallback mListener = new IYCServiceCallbackListener() {

		@Override
		public void onGestureEvent(int gestureAction) {
			// Every code is logged, including codes that the switch ignores.
			Log.e("@@@", "onGestureEvent toWard " + gestureAction);
			// Uses the same methods as the buttons, so gesture and button navigation move one
			// shared mIndex.
			switch(gestureAction) {
			case MOVE_PREV:
				clickPreItem();
				break;
			case MOVE_NEXT:
				clickNextItem();
				break;
			case LONG_PRESS:
				showTestActivity();
				break;
			case SINGLE_TAP:
				clickButton();
				break;
			}
		}

		@Override
		public void onTouchGesture(int action, float x, float y) {
		}

		@Override
		public void onTouchFling(float velocityX, float velocityY) {
			// A negative velocityX selects the first image and zero or positive selects the last;
			// for example, -300 gives index 0 and 0 gives index 4.
			if (velocityX < 0)
				clickPrePage();
			else 
				clickNextPage();
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
