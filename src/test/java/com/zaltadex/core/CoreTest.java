package com.zaltadex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.view.View;

import com.zaltadex.Host;
import com.zaltadex.animator.AnimatorFactory;
import com.zaltadex.animator.ClawView;
import com.zaltadex.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Test
	public void handSurvivesAParcelRoundTrip() {
		// Fields are set at several nesting depths, so a nested object that is written or read out
		// of step fails one of the checks.
		InVisionHand hand = new InVisionHand();
		hand.id = 3;
		hand.gesture = 30;
		hand.palmSize = 1.5;
		hand.regionRect.xMin = 10;
		hand.regionRect.yMax = 240;
		hand.direction.z = -1f;
		hand.little.width = 0.25f;
		hand.index.bone.distal.position.y = 7f;
		hand.thumb.bone.metacarpal.direction.x = 2f;
		hand.handType = 1;

		Parcel parcel = Parcel.obtain();
		hand.writeToParcel(parcel, 0);
		// Rewinds the parcel so createFromParcel reads from the first written byte.
		parcel.setDataPosition(0);
		InVisionHand copy = InVisionHand.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals(3, copy.id);
		assertEquals(30, copy.gesture);
		assertEquals(1.5, copy.palmSize, 0);
		assertEquals(10, copy.regionRect.xMin);
		assertEquals(240, copy.regionRect.yMax);
		assertEquals(-1f, copy.direction.z, 0);
		assertEquals(0.25f, copy.little.width, 0);
		assertEquals(7f, copy.index.bone.distal.position.y, 0);
		assertEquals(2f, copy.thumb.bone.metacarpal.direction.x, 0);
		assertEquals(1, copy.handType);
	}

	@Test
	public void scaleAnimationEndsByTellingItsNumber() {
		ClawView view = new ClawView(RuntimeEnvironment.getApplication());
		List<Integer> ended = new ArrayList<>();
		view.startScaleAnimation(7, 1f, 2f, 100, ended::add);
		// 200 ms covers the 100 ms animation. The end callback gets the number passed in, which is
		// 7.
		Host.idle(200);
		assertEquals(List.of(7), ended);
		assertEquals(2f, view.getScaleX(), 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void arcShowsTheForegroundWhereThePlainDrawPutsIt() {
		ClawView view = new ClawView(RuntimeEnvironment.getApplication());
		// NATIVE graphics mode is needed here so that draw produces real pixels.
		view.init(ClawView.TYPE_WITH_ARC, ClawView.STATUS_SHOW_FG, 0, null, R.drawable.iv_return_dot_bg);
		view.layout(0, 0, 160, 80);
		view.startShowArcAnimation(1000);
		// Captures the arc partway, at 700 ms of its 1000 ms. The later 1000 ms idle lets it
		// finish before the plain draw.
		Host.idle(700);
		Bitmap arc = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(arc));
		Host.idle(1000);
		Bitmap plain = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(plain));

		// The pixel must be opaque, so the next check cannot pass on two empty pixels.
		assertEquals(0xff, plain.getPixel(100, 10) >>> 24);
		assertEquals(plain.getPixel(100, 10), arc.getPixel(100, 10));
	}

	@Test
	public void createAnimatorRefusesTooFewValues() {
		View[] views = { new View(RuntimeEnvironment.getApplication()) };
		// Scale with one value and layout with two values both give null.
		assertNull(AnimatorFactory.createAnimator(AnimatorFactory.ANIMATOR_TYPE_SCALE, views, 1f));
		assertNull(AnimatorFactory.createAnimator(AnimatorFactory.ANIMATOR_TYPE_LAYOUT, views, 0f, 1f));
	}
}
