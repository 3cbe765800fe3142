package com.velrotro.mideachina.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.idelan.api.StandInState;
import com.idelan.api.command.UserInfo;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.MApplication;
import com.velrotro.mideachina.MainActivity;
import com.velrotro.mideachina.activity.LoginDeviceListActivity;
import com.velrotro.mideachina.activity.user.LoginActivity;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.view.ArcDrawing;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * What the job tests do on a screen: open it as Android does, type, click, let the main looper run, read; and the shared
 * ways there: a cloud account on the SDK stand-in, the login, a device tile, the arc menu.
 */
final class Screens {
	/** The password of the tests' cloud accounts. */
	static final String PASSWORD = "abc12345";
	/** The middle angle of each arc-menu segment 1-5, as ArcDrawing measures angles (atan2(y - cy, cx - x), degrees). */
	private static final double[] ARC_SEGMENTS = { 0, 30, -30, -90, -150, 150 };
	private static final Random RANDOM = new Random();

	private Screens() {
	}

	static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs the main looper, with its delayed messages up to the given time from now. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String lastToast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** The activity that this one started last, or null. */
	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The running application, as the manifest names it. */
	static MApplication app() {
		return (MApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper, 50 ms of its clock a step, until the condition holds (the SDK answers from its own
	 * thread); fails after 300 steps or 10 s, whichever comes first.
	 */
	static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		for (int step = 0; step < 300 && System.currentTimeMillis() <= end; step++) {
			idle(50);
			try {
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out; last toast: " + lastToast());
	}

	/** Waits (running the main looper) until this activity has started another; the intent it started. */
	static Intent awaitStart(Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = started(activity)) != null);
		return next[0];
	}

	/** Asserts that the intent was started and opens this activity class. */
	static void assertOpens(Class<?> cls, Intent intent) {
		assertNotNull(cls.getSimpleName() + " not started; last toast: " + lastToast(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/** A fresh phone number for a new account. */
	static String newPhone() {
		return "13" + (100000000 + RANDOM.nextInt(899999999));
	}

	/**
	 * An account made at the stand-in's cloud as the register screen makes it (SMS code, register; user name = mobile =
	 * phone, password PASSWORD), then logged in to bind the given boxes under the box name (null keeps the box's name),
	 * and logged out.
	 */
	static void cloudAccount(String phone, String boxName, String... boxes) {
		StandInState cloud = StandInState.get();
		assertEquals(StandInState.OK, cloud.sms(1, phone));
		UserInfo info = new UserInfo();
		info.setUser(phone);
		info.setPass(PASSWORD);
		info.setMobile(phone);
		assertEquals(StandInState.OK, cloud.register(cloud.smsSentTo(phone), info));
		assertEquals(StandInState.OK, cloud.login(phone, PASSWORD).getErrCode());
		for (String box : boxes) {
			assertEquals(StandInState.OK, cloud.bind(box, boxName, "12345678"));
		}
		cloud.logout();
	}

	/** The login screen's cloud login with this name and password; the intent of the screen it starts. */
	static Intent logIn(LoginActivity login, String name, String password) {
		type(login, R.id.login_name_et, name);
		type(login, R.id.login_password_et, password);
		click(login, R.id.remote_login_btn);
		return awaitStart(login);
	}

	/** A new login screen, the account's cloud login (password PASSWORD) and the device list it opens. */
	static LoginDeviceListActivity toDeviceList(String phone) {
		Intent next = logIn(open(LoginActivity.class), phone, PASSWORD);
		assertOpens(LoginDeviceListActivity.class, next);
		return open(LoginDeviceListActivity.class, next);
	}

	/** Taps the tile of the air conditioner with this sub SN in the device list, once it shows; the main screen it opens. */
	static MainActivity tapTile(LoginDeviceListActivity list, String subSN) {
		final GridView[] grid = new GridView[1];
		final int[] position = { -1 };
		waitFor(() -> {
			View root = list.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			for (GridView g : findAll(root, GridView.class)) {
				ListAdapter a = g.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					Object item = a.getItem(i);
					if (item instanceof MDevice && subSN.equals(((MDevice) item).getDeviceSubCode())) {
						grid[0] = g;
						position[0] = i;
					}
				}
			}
			return position[0] >= 0;
		});
		grid[0].performItemClick(null, position[0], position[0]);
		Intent toMain = awaitStart(list);
		assertOpens(MainActivity.class, toMain);
		assertEquals(subSN, toMain.getStringExtra("Curr_Manager_Device"));
		return open(MainActivity.class, toMain);
	}

	/**
	 * Opens Main's arc menu with a tap on its centre, then taps segment 1-5 (1 at the lower left, 4 at the upper
	 * right); the intent Main starts.
	 */
	static Intent arc(MainActivity main, int segment) {
		ArcDrawing arc = (ArcDrawing) main.findViewById(R.id.arc_menu);
		idle(600); // the menu takes touches 500 ms after the screen shows
		touchArc(arc, 0, 0);
		touchArc(arc, ARC_SEGMENTS[segment], 1);
		idle(300);
		return awaitStart(main);
	}

	/** Touches the arc menu at its centre (ring 0) or in its outer ring (ring 1) at an angle. */
	static void touchArc(ArcDrawing arc, double degrees, int ring) {
		float cx = ((Number) ReflectionHelpers.getField(arc, "cx")).floatValue();
		float cy = ((Number) ReflectionHelpers.getField(arc, "cy")).floatValue();
		float inner = ((Number) ReflectionHelpers.getField(arc, "center_button_height")).floatValue() / 2;
		float outer = (((Number) ReflectionHelpers.getField(arc, "background_height")).floatValue() - 5) / 2;
		float r = ring == 0 ? 0 : (inner + outer) / 2;
		double a = Math.toRadians(degrees);
		touch(arc, (float) (cx - r * Math.cos(a)), (float) (cy + r * Math.sin(a)));
	}

	/** A finger down and up at (x, y) of the view. */
	static void touch(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		view.dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		idle();
	}

	/** The first view of the class in the tree, depth first, or null. */
	static <T extends View> T find(View view, Class<T> cls) {
		List<T> all = findAll(view, cls);
		return all.isEmpty() ? null : all.get(0);
	}

	/** Every view of the class in the tree, depth first. */
	static <T extends View> List<T> findAll(View view, Class<T> cls) {
		List<T> found = new ArrayList<T>();
		if (cls.isInstance(view)) {
			found.add(cls.cast(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(findAll(((ViewGroup) view).getChildAt(i), cls));
			}
		}
		return found;
	}

	/** The phone is on a Wi-Fi network. */
	static void wifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/** A picture of a QR code (240 x 240) holding the text, as the camera would see it. */
	static Bitmap qr(String text) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap image = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return image;
	}

	/** The phone's gallery holds one photo (80 x 60 PNG), written to the app's cache under this name. */
	static void galleryPhoto(String name) throws IOException {
		File photo = new File(app().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Gallery.path = photo.getAbsolutePath();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/** The phone's gallery: one photo, at the path set. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { uri.getLastPathSegment(), path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
