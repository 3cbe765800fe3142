// Stand-in for the QR scanner's camera helper (drives the camera hardware; not in any served
// artifact). There is no camera: the preview "sees" the image set with setFrame (e.g. by a
// test), and each requested preview frame is that image, handed to the requester about ten
// times a second while the preview runs. Without an image, a request waits for one.
package com.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
	private static final long FRAME_INTERVAL_MS = 100;
	private static CameraManager cameraManager;
	private static Bitmap frame;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean open;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	private CameraManager() {
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** The image in front of the camera (null: nothing to see). */
	public static void setFrame(Bitmap bitmap) {
		frame = bitmap;
		if (cameraManager != null) {
			cameraManager.serveFrame();
		}
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		open = true;
	}

	public void closeDriver() {
		stopPreview();
		open = false;
	}

	public void startPreview() {
		previewing = open;
	}

	public void stopPreview() {
		previewing = false;
		previewHandler = null;
	}

	/** Sends the next frame (a Bitmap) to handler as message what. */
	public void requestPreviewFrame(Handler handler, int what) {
		if (previewing) {
			previewHandler = handler;
			previewMessage = what;
			serveFrame();
		}
	}

	private void serveFrame() {
		if (!previewing || previewHandler == null || frame == null) {
			return;
		}
		final Handler target = previewHandler;
		final int what = previewMessage;
		previewHandler = null;
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (previewing && frame != null) {
					target.obtainMessage(what, frame).sendToTarget();
				} else if (previewing) {
					previewHandler = target;
				}
			}
		}, FRAME_INTERVAL_MS);
	}
}
