package com.zaltadex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zaltadex.activity.InVisionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric: binds YCService as the system would, opens InVisionActivity
 * and saves its window as target/screenshot.png. The plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		InVisionActivity activity = host.launch();
		View window = activity.getWindow().getDecorView();
		// The decor view has a size only after setup() laid it out. A zero width or height makes
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// The path is relative to the working directory, and the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("InVisionActivity started, screenshot saved to target/screenshot.png");
		host.close();
	}
}
