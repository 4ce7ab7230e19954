package com.zaltadex.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zaltadex.Host;
import com.zaltadex.activity.InVisionActivity;
import com.zaltadex.activity.TestActivity;
import com.zaltadex.service.R;
import com.zaltadex.service.YCServerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pad's key areas and centre fit a 1024x768 landscape screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land", shadows = GesturePadTest.RecordingInputManager.class)
public class GesturePadTest {
	private final Host host = new Host();

	/** Records the key events injected into the system's input, which Robolectric drops. */
	@Implements(InputManager.class)
	public static class RecordingInputManager extends ShadowInputManager {
		/**
		 * The list is static and shared by all tests, so a test clears it before it counts.
		 */
		static final List<String> injected = new ArrayList<>();

		@Implementation
		@Override
		protected boolean injectInputEvent(InputEvent event, int mode) {
			// Only key events are expected here. Any other event injected would throw
			// ClassCastException.
			KeyEvent key = (KeyEvent) event;
			injected.add(key.getKeyCode() + (key.getAction() == KeyEvent.ACTION_DOWN ? " down" : " up"));
			return true;
		}
	}

	@After
	public void close() throws Exception {
		host.close();
	}

	/**
	 * The first point is sent as DOWN, the last as UP, and those between as MOVE. Two points make
	 * a tap with no move. Events are 10 ms apart, and the 400 ms after UP lets delayed handling
	 * run.
	 */
	private static void stroke(GestureView pad, float[]... points) {
		Host.touch(pad, MotionEvent.ACTION_DOWN, points[0][0], points[0][1]);
		for (int i = 1; i < points.length - 1; i++) {
			Host.idle(10);
			Host.touch(pad, MotionEvent.ACTION_MOVE, points[i][0], points[i][1]);
		}
		Host.idle(10);
		Host.touch(pad, MotionEvent.ACTION_UP, points[points.length - 1][0], points[points.length - 1][1]);
		Host.idle(400);
	}

	/** A quarter turn on the left half around the pad centre (250, 384), clockwise or not. */
	private static void circle(GestureView pad, boolean clockwise) {
		float[][] points = new float[9][];
		for (int i = 0; i < 9; i++) {
			// The angle runs 5° to 85° counter-clockwise, or 85° to 5° clockwise, on radius 100. y
			// is subtracted because screen y grows downward. Point 0 counter-clockwise is about
			// (349.6, 375.3).
			double a = Math.toRadians(clockwise ? 85 - 10 * i : 5 + 10 * i);
			points[i] = new float[] { (float) (250 + 100 * Math.cos(a)), (float) (384 - 100 * Math.sin(a)) };
		}
		stroke(pad, points);
	}

	private static void longPress(GestureView pad) {
		Host.touch(pad, MotionEvent.ACTION_DOWN, 800, 300);
		// Holds 800 ms between down and up.
		Host.idle(800);
		Host.touch(pad, MotionEvent.ACTION_UP, 800, 300);
		Host.idle(400);
	}

	private static long logged(String msg) {
		// Counts lines with the tag "@@@" whose message equals msg exactly.
		return ShadowLog.getLogsForTag("@@@").stream().filter(l -> l.msg.equals(msg)).count();
	}

	@Test
	public void rightHalfGesturesDriveTheMainScreen() throws Exception {
		InVisionActivity activity = host.launch();
		YCServerManager probe = host.probe();
		host.click(R.id.btnGestureStart);
		GestureView pad = host.window(GestureView.class);
		assertTrue(probe.getGestureState());

		// A tap on the right half marks image 0.
		stroke(pad, new float[] { 800, 300 }, new float[] { 800, 300 });
		assertEquals(R.drawable.touch_dot_1_bg, Host.images(activity)[0]);

		longPress(pad);
		assertEquals(TestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A right-to-left stroke and then a left-to-right stroke each log their own toWard exactly
		// once.
		stroke(pad, new float[] { 900, 300 }, new float[] { 750, 300 }, new float[] { 600, 300 });
		stroke(pad, new float[] { 600, 300 }, new float[] { 750, 300 }, new float[] { 900, 300 });
		assertEquals(1, logged("onGestureEvent toWard 8"));
		assertEquals(1, logged("onGestureEvent toWard 3"));
		// A top-to-bottom stroke moves the highlight to image 4.
		stroke(pad, new float[] { 800, 100 }, new float[] { 800, 300 }, new float[] { 800, 500 });
		assertEquals(4, Host.highlight(activity));

		host.click(R.id.btnGestureStop);
		assertNull(host.window(GestureView.class));
		assertFalse(probe.getGestureState());
	}

	@Test
	public void leftHalfTurnsScrollsPressesKeysAndReportsTouches() throws Exception {
		Host.Recorder client = new Host.Recorder(new YCServerManager(host.app));
		// Enabling gestures through the client library opens the pad without any activity.
		client.client.serviceEnableGesture(true);
		Host.idle(0);
		GestureView pad = host.window(GestureView.class);

		circle(pad, false);
		// The stroke's down arrives first as touch 0, and its up arrives last as touch 1.
		assertEquals("touch 0", client.events.get(0));
		assertEquals("touch 1", client.events.get(client.events.size() - 1));
		assertTrue(client.events.containsAll(Arrays.asList("gesture 1", "scroll -")));
		assertFalse(client.events.contains("gesture 2"));
		client.events.clear();
		circle(pad, true);
		assertTrue(client.events.containsAll(Arrays.asList("gesture 2", "scroll +")));
		assertFalse(client.events.contains("gesture 1"));

		RecordingInputManager.injected.clear();
		// A tap at the key at (60, 384) injects DPAD_UP, and a tap at the centre (250, 384)
		// injects DPAD_CENTER, each as down and then up.
		stroke(pad, new float[] { 60, 384 }, new float[] { 60, 384 });
		stroke(pad, new float[] { 250, 384 }, new float[] { 250, 384 });
		assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_UP + " down", KeyEvent.KEYCODE_DPAD_UP + " up",
				KeyEvent.KEYCODE_DPAD_CENTER + " down", KeyEvent.KEYCODE_DPAD_CENTER + " up"),
				RecordingInputManager.injected);
	}

	@Test
	public void onlyTheScreenInFrontGetsGestures() throws Exception {
		host.launch();
		host.click(R.id.btnGestureStart);
		GestureView pad = host.window(GestureView.class);
		// With the main screen paused, TestActivity is in front.
		host.activity.pause();
		ActivityController<TestActivity> test = Robolectric.buildActivity(TestActivity.class).setup();
		Host.idle(0);

		circle(pad, true);
		// The clockwise turn reaches TestActivity, which logs MOVE_NEXT, and not the main screen.
		assertTrue(logged("MOVE_NEXT") > 0);
		assertEquals(0, logged("onGestureEvent toWard 2"));

		test.pause();
		// Clears the log so that only lines written from here on are counted, including the
		// MOVE_NEXT check after resume.
		ShadowLog.clear();
		longPress(pad);
		// With both screens paused, a long press reaches neither of them.
		assertEquals(0, logged("onGestureEvent toWard 4"));

		host.activity.resume();
		circle(pad, true);
		assertEquals(0, logged("MOVE_NEXT"));
		assertTrue(logged("onGestureEvent toWard 2") > 0);
		test.stop().destroy();
	}
}
