// Stand-in for the QR scanner's capture handler (part of the scanner helpers, not in any
// served artifact). It runs the preview, decodes each frame on a background thread with the
// served zxing core (RGBLuminanceSource + MultiFormatReader), and reports to the scanning
// screen: R.id.decode_succeeded calls handleDecode(Result, Bitmap); R.id.decode_failed (from
// the decoder or the screen) asks for the next frame; R.id.restart_preview starts again.
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.device.QRCodePairActivity;
import com.zxing.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * State gates the loop: construction sets SUCCESS so that restartPreviewAndDecode asks
 * CameraManager for a first frame, and a restart_preview is acted on only after a success. The
 * reader is reset after every frame. quitSynchronously sets DONE, after which handleMessage
 * ignores everything; it also quits the decode looper, waits at most 500 ms for it, and drops
 * queued results. CameraManager.init must have run first, since get() is used at once.
 */
public final class CaptureActivityHandler extends Handler {
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final QRCodePairActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private State state;

	public CaptureActivityHandler(QRCodePairActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		final MultiFormatReader reader = new MultiFormatReader();
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode(reader, (Bitmap) msg.obj);
				} else if (msg.what == R.id.quit) {
					Looper.myLooper().quit();
				}
			}
		};
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	/** Runs on the decode thread. */
	private void decode(MultiFormatReader reader, Bitmap frame) {
		int w = frame.getWidth();
		int h = frame.getHeight();
		int[] pixels = new int[w * h];
		frame.getPixels(pixels, 0, w, 0, 0, w, h);
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(w, h, pixels))));
		} catch (ReaderException e) {
			// nothing readable in this frame
		} finally {
			reader.reset();
		}
		if (result != null) {
			obtainMessage(R.id.decode_succeeded, new Object[] { result, frame }).sendToTarget();
		} else {
			obtainMessage(R.id.decode_failed).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (state == State.DONE) {
			return;
		}
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			Object[] found = (Object[]) message.obj;
			activity.handleDecode((Result) found[0], (Bitmap) found[1]);
		} else if (message.what == R.id.decode_failed) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		decodeHandler.obtainMessage(R.id.quit).sendToTarget();
		try {
			decodeThread.join(500);
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
			activity.drawViewfinder();
		}
	}
}
