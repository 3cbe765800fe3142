package com.velrotro.mideachina;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velrotro.mideachina.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start under Robolectric (not one of the tests): creates MApplication, launches the launcher
 * activity, runs the main looper through the splash, follows each started activity, prints each screen's class
 * and writes a PNG of it under target/screens. With -Dactivity=CLASS it opens that activity after the start.
 * Run: mvn -B test -Dtest=AppStart [-Dactivity=com.velrotro.mideachina.activity.setting.AboutActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private int shown;

	@Test
	public void start() throws Exception {
		Activity activity = follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		String extra = System.getProperty("activity", "");
		if (!extra.isEmpty()) {
			Intent intent = new Intent(activity, Class.forName(extra));
			follow(Robolectric.buildActivity(Class.forName(extra).asSubclass(Activity.class), intent).setup().get());
		}
	}

	/** Shows an activity, then each activity it starts in turn, and returns the last one. */
	private Activity follow(Activity activity) throws Exception {
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			show(activity);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null || next.getComponent() == null || shown > 20) {
				return activity;
			}
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
		}
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("screen " + (++shown) + ": " + activity.getClass().getName());
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, shown + "-" + activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
