package com.zaltadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaltadex.activity.InVisionActivity;
import com.zaltadex.service.IYCService;
import com.zaltadex.service.IYCServiceCallbackListener;
import com.zaltadex.service.R;
import com.zaltadex.service.YCServerManager;
import com.zaltadex.service.YCService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Does the system's part that Robolectric doesn't: creates YCService, hands its binder to the
 * intent that YCServerManager binds, launches InVisionActivity, and ends as a client and the
 * system would.
 */
public class Host {

	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each Host creates its own service, so every test starts with a fresh one.
	 */
	public final ServiceController<YCService> service = Robolectric.buildService(YCService.class).create();
	public final IYCService binder;
	public ActivityController<InVisionActivity> activity;
	private static long downTime;

	public Host() {
		// This must be the intent YCServerManager binds with. Otherwise its bindService gets no
		// binder from the shadow below.
		Intent bind = new Intent("com.zaltadex.YC_TRACKERSERVICE").setPackage("com.zaltadex.service");
		IBinder b = service.get().onBind(bind);
		binder = IYCService.Stub.asInterface(b);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, YCService.class), b);
	}

	/**
	 * Binds as a device does, where Robolectric connects on every call: binding a connection that
	 * is already bound connects it no second time. Given in robolectric.properties.
	 */
	@Implements(className = "android.app.ContextImpl")
	public static class DeviceBinding extends ShadowContextImpl {
		/**
		 * This set is static, so it is shared by every context and outlives a single test. A
		 * connection that is never unbound stays marked as bound.
		 */
		private static final Set<ServiceConnection> bound = new HashSet<>();

		@Implementation
		@Override
		protected boolean bindService(Intent intent, ServiceConnection conn, int flags) {
			// add returns false for a connection already in the set. A repeat bind then reports
			// success without calling super, so the connection gets no second onServiceConnected.
			return !bound.add(conn) || super.bindService(intent, conn, flags);
		}

		@Implementation
		@Override
		protected void unbindService(ServiceConnection conn) {
			bound.remove(conn);
			super.unbindService(conn);
		}
	}

	public InVisionActivity launch() {
		activity = Robolectric.buildActivity(InVisionActivity.class).setup();
		// Runs what setup posted to the main looper, such as the service connection, before the
		// activity is used.
		idle(0);
		return activity.get();
	}

	/** A client that only asks the service things, so it registers nothing. */
	public YCServerManager probe() {
		YCServerManager probe = new YCServerManager(app);
		probe.setNeedServerRequest(false);
		probe.connectYCService();
		idle(0);
		return probe;
	}

	public void click(int id) {
		activity.get().findViewById(id).performClick();
		idle(0);
	}

	private static final int[] IMAGES = { R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5 };
	/** The drawable that each of the five images shows, in order. */
	public static int[] images(InVisionActivity activity) {
		int[] res = new int[5];
		for (int i = 0; i < 5; i++) {
			ImageView image = activity.findViewById(IMAGES[i]);
			res[i] = shadowOf(image.getDrawable()).getCreatedFromResId();
		}
		return res;
	}

	/** The index of the one highlighted image. */
	public static int highlight(InVisionActivity activity) {
		int[] res = images(activity);
		for (int i = 0; i < 5; i++) {
			if (res[i] == R.drawable.preview_bg) {
				return i;
			}
		}
		// Returns -1 when no image shows preview_bg.
		return -1;
	}

	/** Runs the main looper for ms milliseconds of its clock; 0 runs what is due now. */
	public static void idle(long ms) {
		// Moves the looper's clock, and with it SystemClock, forward by ms. Posts that fall due
		// inside that span run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public List<View> windows() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	public <T extends View> T window(Class<T> type) {
		for (View v : windows()) {
			if (type.isInstance(v)) {
				// Returns the first matching window in the window manager's order, or null when
				// there is none.
				return type.cast(v);
			}
		}
		return null;
	}

	/** Points the engine's camera at a file holding these frames. */
	public static void camera(String... frames) throws IOException {
		File f = File.createTempFile("frames", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), Arrays.asList(frames));
		// The engine reads this property when it starts, so it must be set before the service
		// starts tracking. close clears it.
		System.setProperty("invision.camera", f.getPath());
	}

	/** Sends one touch event, timed by the looper's clock as on a device. */
	public static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			// downTime is static and set only by a DOWN. A stroke must therefore begin with a
			// DOWN, or its events carry the previous stroke's down time.
			downTime = now;
		}
		MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	public void close() throws RemoteException {
		// Stops the service through the binder while it is still bound, before the activity and
		// the binding are torn down.
		binder.serviceStop();
		binder.serviceEnableGesture(false);
		if (activity != null) {
			activity.pause().stop().destroy();
		}
		service.unbind().destroy();
		System.clearProperty("invision.camera");
		idle(1100);
	}

	/** A client of the library that records every event it gets, in order. */
	public static class Recorder extends IYCServiceCallbackListener {
		public final List<String> events = new ArrayList<>();
		public final YCServerManager client;

		public Recorder(YCServerManager client) {
			this.client = client;
			client.registerYCServiceCallback(this);
			// Lets the registration reach the service before the test goes on.
			idle(0);
		}

		@Override
		public void onGestureEvent(int action) {
			events.add("gesture " + action);
		}

		@Override
		public void onPositionChanged(int x, int y) {
			events.add("position " + x + " " + y);
		}

		@Override
		public void onPositionChangedExt(int x, int isEdged) {
			events.add("ext " + x + " " + isEdged);
		}

		@Override
		public void onTouchScroll(int type, float x, float y) {
			// Only the sign of x is recorded, and an x of 0 records as "-".
			events.add("scroll " + (x > 0 ? "+" : "-"));
		}

		@Override
		public void onTouchGesture(int type, float x, float y) {
			events.add("touch " + type);
		}

		@Override
		public void onHandsDetected(boolean isDetected) {
			events.add("hands " + isDetected);
		}
	}
}
