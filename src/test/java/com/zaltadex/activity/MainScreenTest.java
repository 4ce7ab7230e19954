package com.zaltadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.zaltadex.Host;
import com.zaltadex.service.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final Host host = new Host();

	@After
	public void close() throws Exception {
		host.close();
	}

	@Test
	public void itemButtonsMoveAndMarkTheHighlightAndStopAtBothEnds() {
		InVisionActivity activity = host.launch();
		// Launching binds the activity to the service.
		assertFalse(shadowOf(host.app).getBoundServiceConnections().isEmpty());

		host.click(R.id.nextitem_btn);
		host.click(R.id.nextitem_btn);
		// The highlight starts at image 0: two nexts put it on 2, and one pre brings it back to 1.
		assertEquals(2, Host.highlight(activity));
		host.click(R.id.preitem_btn);
		assertEquals(1, Host.highlight(activity));
		host.click(R.id.click_btn);
		// A click marks the highlighted image 1 with touch_dot_1_bg.
		assertEquals(R.drawable.touch_dot_1_bg, Host.images(activity)[1]);

		host.click(R.id.nextpage_btn);
		host.click(R.id.nextitem_btn);
		assertEquals(4, Host.highlight(activity));
		host.click(R.id.pre_btn);
		host.click(R.id.preitem_btn);
		assertEquals(0, Host.highlight(activity));
		// Image 4 shows normal again once the highlight has left it.
		assertEquals(R.drawable.normal, Host.images(activity)[4]);
	}
}
