package com.zaltadex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zaltadex.Host;
import com.zaltadex.activity.InVisionActivity;
import com.zaltadex.animator.ClawView;
import com.zaltadex.dot.DotView;
import com.zaltadex.preview.PreView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
	private final Host host = new Host();

	@After
	public void close() throws Exception {
		host.close();
	}

	private static long taps() {
		// Counts lines with the tag "@@@" whose message ends in "toWard 5".
		return ShadowLog.getLogsForTag("@@@").stream().filter(l -> l.msg.endsWith("toWard 5")).count();
	}

	@Test
	public void startServiceNeedsTheCameraAndCloseServiceStopsAndUnbinds() throws Exception {
		host.launch();
		YCServerManager probe = host.probe();
		host.click(R.id.btInitService);
		// With no camera property set, the engine cannot start and the service stays off.
		assertFalse(probe.getServiceState());

		// A frame is "xMin yMin xMax yMax gesture": here one hand box with gesture 0.
		Host.camera("200 160 280 320 0");
		host.click(R.id.btInitService);
		assertTrue(probe.getServiceState());

		host.click(R.id.btDisconnect);
		assertFalse(probe.getServiceState());
		// Exactly one connection has been unbound, the activity's.
		assertEquals(1, shadowOf(host.app).getUnboundServiceConnections().size());
	}

	@Test
	public void startAfterTheLastClientLeftRestartsTheCamera() throws Exception {
		Host.camera("200 160 280 320 0");
		Host.Recorder client = new Host.Recorder(new YCServerManager(host.app));
		client.client.startYCService();
		// No looper time passes between the first start and the unbind. The single "hands true"
		// below therefore comes from the camera after the restart.
		host.service.unbind();

		client.client.startYCService();
		Host.idle(150);
		assertEquals(Arrays.asList("hands true"), client.events);
	}

	@Test
	public void handMovesTheHighlightAndTapsMarkIt() throws Exception {
		// The box moves 20 px right for three frames, then back to 200. The last two frames carry
		// gesture 30.
		Host.camera("200 160 280 320 0", "220 160 300 320 0", "240 160 320 320 0", "260 160 340 320 0",
				"240 160 320 320 0", "220 160 300 320 0", "200 160 280 320 0",
				"200 160 280 320 30", "200 160 280 320 30");
		InVisionActivity activity = host.launch();
		host.click(R.id.btInitService);

		// At one frame every 100 ms, 450 ms has read the four frames moving right.
		Host.idle(450);
		int right = Host.highlight(activity);
		assertTrue(right >= 2);
		Host.idle(300);
		int left = Host.highlight(activity);
		assertTrue(left < right);

		Host.idle(100);
		// The first gesture-30 frame marks the highlighted image, and the second one is logged as
		// a tap.
		assertEquals(R.drawable.touch_dot_1_bg, Host.images(activity)[left]);
		Host.idle(100);
		assertEquals(1, taps());
	}

	@Test
	public void handShowsTheDotAndReportsEdgesAndSilhouette() throws Exception {
		// Frames: a hand in the middle, at the left edge, at the right edge, then none.
		Host.camera("200 160 280 320 0", "0 160 80 320 0", "560 160 640 320 0", "-");
		Host.Recorder client = new Host.Recorder(new YCServerManager(host.app));
		client.client.startYCService();

		Host.idle(150);
		assertNotNull(host.window(DotView.class));
		Host.idle(200);
		// This is read while the right-edge frame is current. Column 30 of 32 falls inside its
		// box, and column 20 falls outside.
		int[] sil = host.binder.serviceGetSilhoutteData(32, 24, 32, 0, false);
		assertEquals(0xffffffff, sil[12 * 32 + 30]);
		assertEquals(0xff000000, sil[12 * 32 + 20]);
		Host.idle(100);
		// After the frame with no hand, the dot window is gone.
		assertNull(host.window(DotView.class));
		assertEquals(Arrays.asList("hands true", "gesture 6", "ext 0 1", "gesture 7", "ext 0 2", "hands false"),
				client.events);
	}

	@Test
	public void handInTheCornerShowsTheReturnButtonWhoseArcCancels() throws Exception {
		String[] frames = new String[16];
		Arrays.fill(frames, "560 320 640 480 0");
		frames[15] = "-";
		Host.camera(frames);
		Host.Recorder client = new Host.Recorder(new YCServerManager(host.app));
		client.client.startYCService();

		// Fifteen frames in the corner box come before the frame with no hand. The button and
		// gesture 8 show up by 1450 ms.
		Host.idle(1450);
		assertNotNull(host.window(ClawView.class));
		assertTrue(client.events.contains("gesture 8"));
		Host.idle(300);
		assertNull(host.window(ClawView.class));
	}

	@Test
	public void draggingTheDotReportsItsPositionAndTouch() throws Exception {
		Host.camera("200 160 280 320 0", "200 160 280 320 0");
		Host.Recorder client = new Host.Recorder(new YCServerManager(host.app));
		client.client.startYCService();
		Host.idle(300);
		// Keeps only the events from the drag.
		client.events.clear();

		DotView dot = host.window(DotView.class);
		Host.touch(dot, MotionEvent.ACTION_DOWN, 10, 10);
		Host.touch(dot, MotionEvent.ACTION_MOVE, 110, 60);
		Host.touch(dot, MotionEvent.ACTION_UP, 110, 60);
		Host.idle(0);
		// The dot's down and up reach the client as hands true and false. The move from 10,10 to
		// 110,60 reports 100,50.
		assertEquals(Arrays.asList("hands true", "position 100 50", "hands false"), client.events);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void previewShowsTheSilhouetteAndHandUntilHidden() throws Exception {
		String[] frames = new String[10];
		Arrays.fill(frames, "200 160 280 320 0");
		frames[9] = "-";
		Host.camera(frames);
		host.launch();
		host.click(R.id.btInitService);
		// Releases first, so no preview is left from an earlier request.
		host.click(R.id.btReleaseBitmap);
		assertNull(host.window(PreView.class));
		host.click(R.id.btGetBitmap);
		PreView preview = host.window(PreView.class);
		assertNotNull(preview);

		Host.idle(650);
		Bitmap shown = ((BitmapDrawable) preview.getmCameraPreview().getDrawable()).getBitmap();
		assertEquals(0xffffffff, shown.getPixel(120, 120));
		assertEquals(0xff000000, shown.getPixel(20, 120));
		assertEquals(0xff00ff00, shown.getPixel(100, 120));
		// the box is drawn on every update, a new frame on every second one: each shows
		ImageView image = preview.getmCameraPreview();
		for (int update = 0; update < 2; update++) {
			shadowOf(image).clearWasInvalidated();
			Host.idle(100);
			assertTrue(shadowOf(image).wasInvalidated());
		}

		host.click(R.id.btReleaseBitmap);
		assertNull(host.window(PreView.class));
		// The dot is back 500 ms after the preview is released, while the camera still has hand
		// frames.
		Host.idle(500);
		assertNotNull(host.window(DotView.class));
	}
}
