/*
 * Runs a camera preview that scans QR codes and acts on the decoded text according to the intent
 * flags. The text is either opened as a URL in DianZiShuActivity or returned to the caller as a
 * serial of at most 22 characters. The camera opens once both onResume has run and the surface
 * exists, whichever comes last; onPause stops the decode handler and closes the driver.
 * handleDecode receives each decoded result. A repeat of the last text is kept quiet (no beep,
 * vibration or toast) until mhandler clears it 3 seconds after an error toast.
 */
package com.velrotro.mideachina.activity.device;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.activity.setting.DianZiShuActivity;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class QRCodePairActivity extends SimpleActivity implements
		SurfaceHolder.Callback {

	/**
	 * Created in initCamera only while null, and set to null in onPause; it stays null if the
	 * camera failed to open.
	 */
	private CaptureActivityHandler handler;

	private ViewfinderView viewfinderView;

	private boolean hasSurface;

	private Vector<BarcodeFormat> decodeFormats;

	private String characterSet;

	private InactivityTimer inactivityTimer;

	private MediaPlayer mediaPlayer;

	private boolean playBeep;

	private boolean vibrate;

	private TextView showInfoTv;

	/**
	 * With box binding, isType 1 or 2 picks the prompt text; any other type leaves the prompt
	 * unchanged.
	 */
	private boolean isBindSmartBox;

	private int isType;

	/**
	 * Holds the last decoded text, trimmed to 22 characters outside manual mode, so the same code
	 * read again does not beep or toast twice.
	 */
	private String resultString;

	private boolean isShiYongGongJu;

	private boolean isBaoXiu;

	private boolean isBaoZhuang;

	private static final long VIBRATE_DURATION = 200L;

	private static final float BEEP_VOLUME = 0.10f;

	private Handler mhandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// Message 101, posted 3000 ms after an error toast, forgets the last text so the same
			// code can beep and toast again.
			switch (msg.what) {
			case 101:
				resultString = null;
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// A failure to start the camera manager is reported with a toast, and the screen still
			// opens.
			CameraManager.init(this.getApplication());
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), R.string.pemission_check,
					Toast.LENGTH_SHORT).show();
		}
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		Intent intent = getIntent();
		isBindSmartBox = intent.getBooleanExtra("Extra_Bind_SMARTBOX", false);
		isType = intent.getIntExtra("Extra_Bind_BOX_TYPE", 1);
		isShiYongGongJu = intent.getBooleanExtra(
				"Extra_Setting_List_Shuo_Ming_Shu", false);
		isBaoXiu = intent.getBooleanExtra("IS_FROM_XIU", false);
		isBaoZhuang = intent.getBooleanExtra("IS_FROM_BAOZHUANG", false);

		super.onCreate(savedInstanceState);
	}

	/** 初始化界面主要控件加载 */
	@Override
	protected void initUI() {
		super.initUI();
		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		setViewGone(rightBtn);
		setCenterViewLayout(R.layout.center_layout_camera);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		showInfoTv = (TextView) findViewById(R.id.show_info_tv);
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.title_scan_qr)));

		if (isBindSmartBox) {
			if (isType == 1) {
				showInfoTv.setText(getString(R.string.scan_add_sb));
			} else if (isType == 2) {
				showInfoTv.setText(getString(R.string.scan_add_device));
			}
		} else if (isShiYongGongJu) {
			setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.title_dianzishu)));

			showInfoTv.setText(R.string.qr_txt_show_info);
		} else {
			showInfoTv.setText(getString(R.string.scan_add_device));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause the camera opens now; otherwise surfaceCreated opens
		// it once the surface is ready.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is turned off unless the ringer is in normal mode, so silent and vibrate modes
		// stay quiet.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	public void onBackPressed() {
		// Finishes without setting a result, so the caller gets the default cancelled result.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// The decode handler is stopped before the driver closes, and onResume rebuilds it
			// through initCamera.
			handler.quitSynchronously();
			handler = null;
		}
		try {
			CameraManager.get().closeDriver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void netStatusChange(NetworkInfo currentNetwork, WifiInfo currentWifi) {

	}

	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		boolean isFinish = true;
		String currText = result.getText();
		boolean isShowToast = false;
		Log.i("QRTest", "currText: " + currText + " resultString: "
				+ resultString);
		// Outside manual mode only the last 22 characters count, for example a 30-character text
		// keeps characters 8 to 29.
		if (!isShiYongGongJu && currText.length() >= 22) {
			currText = currText.substring(currText.length() - 22);
		}
		// Only a text different from the last one gives feedback; the feedback flag also decides
		// below whether an error toast is shown.
		if (!currText.equals(resultString)) {
			isShowToast = true;
			playBeepSoundAndVibrate();
			resultString = currText;
		}

		if (!isShiYongGongJu) {
			boolean isRightSN = false;
			try {
				if (resultString.length() >= 22) {
					resultString = resultString.substring(
							resultString.length() - 22, resultString.length());
				}
				isRightSN = InputVerifyUtil.checkSN(resultString) == InputVerifyUtil.Check_Result_Pass;
			} catch (Exception e) {
				e.printStackTrace();
				isRightSN = false;
			}
			if (!isRightSN) {
				// An invalid serial restarts decoding. For example, an invalid code read twice
				// within 3 s gives one toast, since resultString was already updated above.
				handler.sendEmptyMessage(R.id.decode_failed);
				if (isShowToast) {
					Toast.makeText(getApplicationContext(),
							R.string.error_sn_worry,
							Toast.LENGTH_SHORT).show();
					mhandler.sendEmptyMessageDelayed(101, 3000);
				}
				return;
			}
		}
		// An empty text shows a toast and leaves the screen open, since finish is only reached in
		// the other branch.
		if (resultString.equals("")) {
			Toast.makeText(QRCodePairActivity.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		} else {
			if (isShiYongGongJu) {
				// In manual mode only a URL opens DianZiShuActivity and closes this screen; any
				// other text restarts decoding.
				isFinish = InputVerifyUtil.checkIsUrl(resultString);
				if (isFinish) {
					Intent intent = new Intent(getApplicationContext(),
							DianZiShuActivity.class);
					intent.putExtra("Extra_SHI_YONG_SHUO_MING", true);
					intent.putExtra("EXTRA_SHI_YONG_GONG_JU_URL", resultString);
					startActivity(intent);
				} else {
					handler.sendEmptyMessage(R.id.decode_failed);
					if (isShowToast) {
						Log.i("ShowQRError","toast error");
						Toast.makeText(getApplicationContext(),
								R.string.error_error_qr,
								Toast.LENGTH_SHORT).show();
						mhandler.sendEmptyMessageDelayed(101, 3000);
					}
				}
			} else if (isBaoXiu) {
				Log.e("QRCodePairActivity", resultString);
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("BaoXiuSN", resultString);
				resultIntent.putExtras(bundle);
				this.setResult(RESULT_SN_BAOXIU, resultIntent);
			} else if (isBaoZhuang) {
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("BaoZhuangSN", resultString);
				resultIntent.putExtras(bundle);
				this.setResult(RESULT_SN_BAOZHUANG, resultIntent);
			} else {
				if (resultString.length() >= 22) {
					resultString = resultString.substring(
							resultString.length() - 22, resultString.length());
				}
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				// The serial is returned under the same extra key that PairedDeviceActivity reads
				// as its device code.
				bundle.putString("IS_FROM_REGISTER", resultString);
				resultIntent.putExtras(bundle);
				// The result code depends on whether the caller asked to bind a box or to add a
				// device.
				if (isBindSmartBox) {
					this.setResult(RESULT_CODE_BIND_SMART_BOX, resultIntent);
				} else {
					this.setResult(RESULT_CODE_ADD_DEVICE, resultIntent);
				}
			}
			// Every path except a manual-mode text that is not a URL closes the screen once the
			// result or next screen is set.
			if (isFinish) {
				finish();
			}
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If the driver fails to open, no decode handler is created, so nothing is scanned
			// until the next onResume or surfaceCreated.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		try {
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats,
						characterSet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps initCamera from running twice for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume register the callback again instead of opening
		// the camera on a surface that is gone.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		// Returns null before the camera opens, after a failed open and after onPause.
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	private void initBeepSound() {
		// The player is built once; if the beep resource cannot be loaded it stays null, and
		// playBeepSoundAndVibrate then only vibrates.
		if (playBeep && mediaPlayer == null) {
			// The volume on STREAM_SYSTEM is not adjustable, and users found it
			// too loud,
			// so we now play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Both channels play at 10% volume.
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms on each new decoded text.
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

}
