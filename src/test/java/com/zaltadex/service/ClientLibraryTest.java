package com.zaltadex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.zaltadex.Host;
import com.zaltadex.gesture.GestureView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ClientLibraryTest {
	private final Host host = new Host();

	@After
	public void close() throws Exception {
		host.close();
	}

	/** Touches the pad's left half away from its keys: the client gets touch down and up. */
	private void poke() {
		GestureView pad = host.window(GestureView.class);
		// Down and up are sent at the same clock time, so this is a tap and never a long press.
		Host.touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
		Host.touch(pad, MotionEvent.ACTION_UP, 10, 10);
		Host.idle(0);
	}

	@Test
	public void keyguardThenTheLatestRegistrationGetsTheEvents() throws Exception {
		// A client created with the "Keyguard" name gets events ahead of the clients registered
		// after it.
		Host.Recorder keyguard = new Host.Recorder(new YCServerManager(host.app, "Keyguard"));
		Host.Recorder first = new Host.Recorder(new YCServerManager(host.app));
		Host.Recorder second = new Host.Recorder(new YCServerManager(host.app));
		YCServerManager silent = new YCServerManager(host.app);
		silent.setNeedServerRequest(false);
		// With setNeedServerRequest(false), this client registers nothing, so it must never get an
		// event.
		Host.Recorder unregistered = new Host.Recorder(silent);
		first.client.serviceEnableGesture(true);
		Host.idle(0);

		poke();
		// Only keyguard gets the first poke.
		assertEquals(Arrays.asList("touch 0", "touch 1"), keyguard.events);
		keyguard.client.keyguardUnregisterYCServiceCallback();
		poke();
		// Once keyguard has unregistered, it gets nothing more, and the latest registration,
		// second, gets the events.
		assertEquals(2, keyguard.events.size());
		assertEquals(Arrays.asList("touch 0", "touch 1"), second.events);
		second.client.unregisterYCServiceCallback(null);
		poke();
		// After second unregisters, first gets events, and only from this poke.
		assertEquals(Arrays.asList("touch 0", "touch 1"), first.events);
		assertEquals(Collections.emptyList(), unregistered.events);
	}

	@Test
	public void controlModeGoesThroughTheNodeAndThePad() throws Exception {
		// The path is relative to the working directory. Its folder must exist before the mode is
		// set. Gesture mode writes "0" to the file and mouse mode writes "1".
		File node = new File("sys/class/ycnode/ycdev/mouseon");
		node.getParentFile().mkdirs();
		try {
			YCServerManager probe = host.probe();
			probe.setYcControlMode(YCServerManager.YC_CONTROL_MODE_GESTURE);
			Host.idle(0);
			assertEquals("0", new String(Files.readAllBytes(node.toPath())));
			assertNotNull(host.window(GestureView.class));
			assertEquals(YCServerManager.YC_CONTROL_MODE_GESTURE, probe.getYcControlMode());

			probe.setYcControlMode(YCServerManager.YC_CONTROL_MODE_MOUSE);
			Host.idle(0);
			assertEquals("1", new String(Files.readAllBytes(node.toPath())));
			assertNull(host.window(GestureView.class));
			assertEquals(YCServerManager.YC_CONTROL_MODE_MOUSE, probe.getYcControlMode());

			probe.setYcControlMode(YCServerManager.YC_CONTROL_MODE_TP);
			assertFalse(probe.getGestureState());
			assertEquals(YCServerManager.YC_CONTROL_MODE_TP, probe.getYcControlMode());
		} finally {
			node.delete();
			// Removes the folders made above, walking upward. delete fails on a folder that is not
			// empty, which ends the loop, and so does the null parent above "sys".
			for (File dir = node.getParentFile(); dir != null && dir.delete(); dir = dir.getParentFile()) {
			}
		}
	}
}
