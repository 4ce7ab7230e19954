/*
 * A LinearLayout that inflates the invision_camera_preview layout into itself and keeps that
 * layout's camera_preview ImageView. The preview manager puts frame bitmaps into that ImageView.
 */
package com.zaltadex.preview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltadex.service.R;

public class PreView extends LinearLayout {
	private Context mContext;
	private ImageView mCameraPreview;
	
	public PreView(Context context) {
		super(context);
		mContext=context;
		init();
	}
	
	public PreView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext=context;
		init();
	}
	
	private void init(){
		inflate(mContext,R.layout.invision_camera_preview,this);
		// The layout must contain an ImageView with this id; a null result would make
		// setmCameraPreview throw.
		setmCameraPreview(findViewById(R.id.camera_preview));
	}

	public ImageView getmCameraPreview() {
		return mCameraPreview;
	}

	public void setmCameraPreview(ImageView mCameraPreview) {
		this.mCameraPreview = mCameraPreview;
		// A transparent background leaves only the set bitmap visible.
		mCameraPreview.setBackgroundColor(Color.TRANSPARENT);
	}
	
}
