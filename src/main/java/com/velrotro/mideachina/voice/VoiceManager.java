/*
 * Turns spoken commands into air-conditioner control codes for a voice callback, driving a dialog,
 * a speech recognizer and a speech player that are shared through one instance. initManager must
 * run first; it sets up the listeners, recognizer, player, keyword tables and the text reader, but
 * when the application's control model is 4 it creates only the dialog and toast. showVoiceManager
 * opens the dialog and starts listening. In the recognizer listener, onResults parses the text
 * into an MSCObject, maps its fields to typed strings, turns each into an int triple and sends the
 * list to the callback. onEnd and onCancel then report completion and close the session, and
 * several boolean flags pass state between these listener methods.
 */
package com.velrotro.mideachina.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.iflytek.record.PcmPlayer;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUser;
import com.iflytek.speech.SynthesizerPlayer;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.MApplication;
import com.velrotro.mideachina.util.SoundEffectManager;
import com.velrotro.mideachina.util.VoiceDialog;
import com.velrotro.mideachina.voice.callbacks.VoiceCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Each method that touches the recognizer or player checks for control model 4 first, because in
 * that model initManager never creates them.
 */
public class VoiceManager {
	/*
	 * 开关，模式，风速，温度，风向 对应数据下标
	 */
	public static final int AIR_SOUND_mode = 0;
	public static final int AIR_SOUND_fan_speed = 1;
	public static final int AIR_SOUND_temperature = 2;
	public static final int AIR_SOUND_airFlow_Direction = 3;
	public static final int AIR_SOUND_air_status = 4;
	public static final int AIR_SOUND_value = 11;

	private Context ctx;

	private VoiceCallBack voiceCallBack;

	private static VoiceManager manager;

	private XProtocolReader tr;
	/**
	 * Holds the last recognized text, with full stops removed, before it is parsed.
	 */
	public static String xmlText;

	private Context context;

	private SpeechRecognizer mRecognizer;
	// 本地語法文件
	private String mGrammarId;
	private SharedPreferences mSharedPreferences;
	private static final String KEY_GRAMMAR_ID = "isr_grammar_id";

	protected Toast mToast;
	private RecognizerListener recognizerListener;
	private SpeechListener loginListener;

	private VoiceDialog voiceDialog;
	private MApplication application;

	private String openOrClose;
	private String mode;
	private String speed;
	private String temperature;
	private String direction;
	private String keys;
	private String[] openOrCloseArray;
	private String[] modeArray;
	private String[] speedArray;
	private String[] temperatureArray;
	private String[] directionArray;
	private String[] allKey;
	private String[][] allKeyArray;
	
	// 播放器
	private SynthesizerPlayer player;
	/**
	 * Set when the user cancels, so that onEnd skips the "not recognized" tip and then clears the
	 * flag.
	 */
	private boolean isCancel = false;

	/**
	 * Raised by onResults when there were no results, when the raw text was the one sleep phrase,
	 * or when the object has dialog content; onEnd reads it to show the tip.
	 */
	private boolean shouldToast = false;
	/**
	 * Set by onEnd so the onCancel that follows keeps the dialog open; onCancel always clears it
	 * again.
	 */
	private boolean cancelOnly = false;
	/**
	 * While true, onResults and onEnd do not call the voice callback; onCancel sets it, and only
	 * setHasCallback clears it in this class.
	 */
	private boolean hasCallback = false;
	
	public boolean isHasCallback() {
		return hasCallback;
	}

	public void setHasCallback(boolean hasCallback) {
		this.hasCallback = hasCallback;
	}

	private static final String REPLACE_STRING = "。";
	private static final String REPLACE_STRING_1 = "";

	public static final int VOICE_PLAY_RECOGNIZER = 565;

	/**
	 * Reuses the single toast built in initManager, so a new tip replaces the text on screen;
	 * empty or null text is ignored.
	 */
	void showTip(String str) {
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}

	/**
	 * Creates the shared instance on the first call; initManager must still be called before most
	 * methods, since they use application and voiceDialog.
	 */
	public static VoiceManager getInstance() {
		if (manager == null) {
			manager = new VoiceManager();
		}
		return manager;
	}

	public void cancel() {
		if (application.getControlModel() == 4) {
			return;
		}
		mRecognizer.cancel();
	}

	/**
	 * The listeners must exist before the recognizer is created, because loginListener is passed
	 * to the login call. The grammar ID may be null when nothing is stored under KEY_GRAMMAR_ID.
	 */
	public void initManager(Context context) {
		this.ctx = context;
		application = (MApplication) ctx.getApplicationContext();
		voiceDialog = new VoiceDialog(context);
		mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);

		// 取出SharedPreferences中的语法ID
		mSharedPreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		mGrammarId = mSharedPreferences.getString(KEY_GRAMMAR_ID, null);

		// 初始化监听器handle
		initListener();
		// 初始化识别引擎
		String params = "appid=" + context.getString(R.string.voice_appid)
				+ ",server_url=http://hf.voicecloud.cn:1028/index.htm,,"
				+ "search_best_url=false,plain_result=1";
		
		if (application.getControlModel() != 4) {
			mRecognizer = SpeechRecognizer.createRecognizer(context, params);
			// 登录到语音平台
			SpeechUser.getUser().login(context, null, null, params,
					loginListener);

			// If the player cannot be created, the error is logged and a toast asks the user to
			// check permissions, and setup goes on without a player.
			try {
				player = SynthesizerPlayer.createSynthesizerPlayer(context,
						params);
				player.setVoiceName("vixq");
				player.setVolume(90);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "录音初始化出错，请检查系统权限", Toast.LENGTH_SHORT)
						.show();
			}

			// 初始化语义字典
			initKeysWords(context);
			// 初始化文本解释器
			tr = new XProtocolReader();

		}

	}

	private void initListener() {
		loginListener = new SpeechListener() {
			public void onData(byte[] arg0) {

			}

			public void onEnd(SpeechError arg0) {
			}

			public void onEvent(int arg0, Bundle arg1) {

			}

		};

		recognizerListener = new RecognizerListener() {

			public void onBeginOfSpeech() {
			}

			// Resets the dialog image for the current unit mode (modes 1, 2 and 5 give image 1,
			// mode 4 gives 2, others 3), disables the left button and makes the right button do
			// nothing.
			public void onEndOfSpeech() {
				if (application.getCurrMAir().getMode() != 1
						&& application.getCurrMAir().getMode() != 2
						&& application.getCurrMAir().getMode() != 5) {
					if (application.getCurrMAir().getMode() == 4) {
						voiceDialog.setImageDialog(R.string.vd_title_pleasespeak,
								R.string.vd_btn_finish, R.string.vd_btn_cancle, 2);
					} else {
						voiceDialog.setImageDialog(R.string.vd_title_pleasespeak,
								R.string.vd_btn_finish, R.string.vd_btn_cancle, 3);
					}
				} else {
					voiceDialog.setImageDialog(R.string.vd_title_pleasespeak,
							R.string.vd_btn_finish, R.string.vd_btn_cancle, 1);
				}
				voiceDialog.setLeftEnable(false);
				voiceDialog.setRightListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}

			// Integer division scales the level down, for example 30 becomes 5 and 5 becomes 0.
			public void onVolumeChanged(int arg0) {
				voiceDialog.setVolume(arg0 / 6);
			}

			// Only the first result is used. The sleep phrase "睡觉" skips command extraction and
			// just raises shouldToast.
			public void onResults(ArrayList<RecognizerResult> results,
					boolean isLastResult) {
				if (results != null && results.size() >= 1) {
					RecognizerResult recognizerResult = results.get(0);
					String text = recognizerResult.text;
					// 去除句号
					if (text.contains(REPLACE_STRING)) {
						text = text.replaceAll(REPLACE_STRING, REPLACE_STRING_1)
								.trim();
					}
					xmlText = text;
					MSCObject obj = tr.read(text);

					if (!obj.getRawText().toString().equals("睡觉")) {
						// 提取出言中的命令参数
						Map<Integer, String> map = getCMDStringFromMSCObj(obj); 
						// 将参数解成int数组
						ArrayList<int[]> voiceList = new ArrayList<int[]>();
						Set<Integer> key = map.keySet();
						for (Iterator<Integer> it = key.iterator(); it
								.hasNext();) {
							Integer type = it.next();
							String value = map.get(type);
							// Null or empty slots are skipped, and so is any value that
							// analyzeVoiceResult cannot convert (it returns null).
							if (value == null || "".equals(value)) {
								continue;
							} else {
								int[] intValue = analyzeVoiceResult(type, value);
								if (intValue != null) {
									voiceList.add(intValue);
								}
							}
						}
						if (voiceCallBack != null && (voiceList.size() > 0)
								&& (!hasCallback)) {
							voiceCallBack.voiceResultCommand(handler,
									voiceList, obj.toString());
						}
					}else{
						shouldToast = true;
					}
					// String.valueOf turns a null content into "null", so any real content, such
					// as a dialog reply, raises shouldToast.
					if (!String.valueOf(obj.getContent()).equals("null")) {
						shouldToast = true;
					}
				} else {
					shouldToast = true;
				}
			}

			// An error shows its description and clears both flags. Otherwise the tip appears only
			// for an unrecognized result the user did not cancel. The callback gets code 0 unless
			// hasCallback is set.
			public void onEnd(SpeechError error) {
				if (error != null) {
					showTip(error.getErrorDesc());
					shouldToast = false;
					isCancel = false;
				} else {
					if (shouldToast && !isCancel) {
						showTip("语音无法识别");
						shouldToast = false;
					} else if (isCancel) {
						isCancel = false;
					}
					cancelOnly = true;
				}
				if (voiceCallBack != null && (!hasCallback)) {
					voiceCallBack.OnVoiceEnd(0); // 结束
				}
				if (application.getControlModel() != 4) {
					mRecognizer.cancel();
				}
			}

			// Reports code 3 to the callback even when hasCallback is set, then marks recognition
			// as stopped and resets the dialog.
			@Override
			public void onCancel() {
				hasCallback = true;
				if (voiceCallBack != null) {
					voiceCallBack.OnVoiceEnd(3); // 结束
				}
				startRecognizer = false;
				stopRecorder();
				if (!cancelOnly) {
					voiceDialog.dismiss();
				}
				cancelOnly = false;
			}
		};

	}

	/**
	 * Returns true while the player is buffering or playing; under control model 4 it always
	 * returns false.
	 */
	public boolean isPlayer() {
		boolean status = false;
		if (application.getControlModel() == 4) {
			return status;
		} else {
			if ((player.getState() == PcmPlayer.PLAY_STATE.BUFFERING)
					|| (player.getState() == PcmPlayer.PLAY_STATE.PLAYING)) {
				status = true;
			}
			return status;
		}

	}

	public void stopPlayer() {
		if (application.getControlModel() == 4) {
			return;
		} else {
			player.cancel();
		}
	}

	/**
	 * Builds a map from the object's focus. "cmd" yields the command name, except the help name,
	 * which fills voice5. "air_control" yields mode, fan speed, temperature and direction.
	 * "dialog" yields the content as voice5.
	 */
	protected Map<Integer, String> getCMDStringFromMSCObj(MSCObject obj) {
		Map<Integer, String> poolList = new HashMap<Integer, String>();
		String operationStr = null;
		String AirFlow_Direction = null;
		String Mode = null;
		String Fan_speed = null;
		String controlViewStr = null;
		String voice5 = null;
		String info = obj.getFocus();

		if (info.equals("cmd")) {
			if (obj.getName().equals("帮助")) {
				voice5 = "我可以听懂您的语音指令，比如：打开空调或关闭空调。您也可以问我：“如何设置模式？”、“如何设置温度？”、“如何设置风速？”、“如何设置扫风？”等帮助指令，了解更多操作说明。请吩咐！叮——";
			} else {
				operationStr = obj.getName();
			}
		} else if (info.equals("air_control")) {
			AirFlow_Direction = obj.getAirFlow_Direction();
			Mode = obj.getMode();
			Fan_speed = obj.getFan_speed();
			controlViewStr = obj.getTemperature();
		} else if (info.equals("dialog")) {
			voice5 = obj.getContent();
		}

		// Any voice5 text posts a request to repeat and returns the map empty, so no command
		// reaches the callback.
		if (voice5 != null && !"".equals(voice5)) {
			Message msg = new Message();
			msg.what = VOICE_PLAY_RECOGNIZER;
			String callSpeak = "请您重说一遍";
			msg.obj = callSpeak;
			handler.sendMessage(msg);
			return poolList;
		}

		// The array order matches the AIR_SOUND indices. Index 5 (voice5) falls to default and is
		// never stored, so the map holds keys 0 to 4, some with null values.
		String[] valueList = { Mode, Fan_speed, controlViewStr,
				AirFlow_Direction, operationStr, voice5 };
		for (int i = 0; i < valueList.length; i++) {
			String value = valueList[i];

			switch (i) {

			case AIR_SOUND_mode:
				poolList.put(AIR_SOUND_mode, value);
				break;
			case AIR_SOUND_fan_speed:
				poolList.put(AIR_SOUND_fan_speed, value);
				break;
			case AIR_SOUND_temperature:
				poolList.put(AIR_SOUND_temperature, value);
				break;
			case AIR_SOUND_airFlow_Direction:
				poolList.put(AIR_SOUND_airFlow_Direction, value);
				break;
			case AIR_SOUND_air_status:
				poolList.put(AIR_SOUND_air_status, value);
				break;

			default:
				break;
			}
		}

		return poolList;

	}

	/**
	 * The handler only logs the text of VOICE_PLAY_RECOGNIZER messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == VOICE_PLAY_RECOGNIZER) {
				String value = (String) msg.obj;

				Log.i("voiceSpeak", "speak call: " + value);
			}
		}

	};

	/**
	 * Each resource string is a comma-separated keyword list. allKeyArray rows follow the
	 * AIR_SOUND order: mode, speed, temperature, direction, then open/close at index 4.
	 */
	public void initKeysWords(Context context) {
		StringBuffer sb = new StringBuffer();
		String compart = ",";
		openOrClose = context.getString(R.string.voice_keys_openOrClose);
		mode = context.getString(R.string.voice_keys_mode);
		speed = context.getString(R.string.voice_keys_speed);
		temperature = context.getString(R.string.voice_keys_temperature);
		direction = context.getString(R.string.voice_keys_direction);
		keys = sb.append(openOrClose).append(compart).append(mode)
				.append(compart).append(speed).append(compart)
				.append(temperature).append(compart).append(direction)
				.append(compart).toString();
		// 转换为字符串数组
		openOrCloseArray = openOrClose.split(compart);
		modeArray = mode.split(compart);
		speedArray = speed.split(compart);
		temperatureArray = temperature.split(compart);
		directionArray = direction.split(compart);
		allKey = new String[] { mode, speed, temperature, direction,
				openOrClose };
		allKeyArray = new String[][] { modeArray, speedArray, temperatureArray,
				directionArray, openOrCloseArray };

	}

	/**
	 * Stops any current playback first, so the new text does not overlap it.
	 */
	private void playRecognizerResult(String value) {
		if (isPlayer()) {
			stopPlayer();
		}
		getInstance().getPlayer().playText(value, "ent=vivi21,bft=5", null);
	}

	protected void soundRecognizerResult(String value) {
		Message msg = new Message();
		msg.what = VOICE_PLAY_RECOGNIZER;
		msg.obj = value;
		handler.sendMessage(msg);
	}

	private boolean startRecognizer;

	/**
	 * 
	 * 显示对话框
	 * 
	 * @param context
	 */
	public void showVoiceManager(Context context) {
		// startRecognizer is set only after the dialog is shown and listening has started.
		this.context = context;
		showRecognDialog(context);
		startRecognizer = true;
	}

	public void showRecognDialog(Context context) {

		if (application.getCurrMAir().getMode() != 1
				&& application.getCurrMAir().getMode() != 2
				&& application.getCurrMAir().getMode() != 5) {
			if (application.getCurrMAir().getMode() == 4) {
				voiceDialog.setImageDialog(R.string.vd_title_pleasespeak,
						R.string.vd_btn_finish, R.string.vd_btn_cancle, 2);
			} else {
				voiceDialog.setImageDialog(R.string.vd_title_pleasespeak,
						R.string.vd_btn_finish, R.string.vd_btn_cancle, 3);
			}
		} else {
			voiceDialog.setImageDialog(R.string.vd_title_pleasespeak,
					R.string.vd_btn_finish, R.string.vd_btn_cancle, 1);
		}
		voiceDialog.setLeftEnable(true);
		// In the normal model the left button ends speech input and plays a click. The sound
		// setting is saved to the application before sound effects are turned off, and the
		// callback is told that analysis has begun.
		voiceDialog.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (application.getControlModel() == 4) {
					cancle_recognize();
				} else {
					stopRecorder();// 说完
					// 播放点击声音
					application.setDeviceSoundOn(SoundEffectManager
							.getInstance().isSoundStatus());
					SoundEffectManager.getInstance().playButtonSound();
					SoundEffectManager.getInstance().setSoundStatus(false);
					if (voiceCallBack != null) {
						voiceCallBack.OnAnalysing();
					}
				}
			}
		});

		voiceDialog.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancle_recognize();

			}

		});

		// Listening uses the grammar ID loaded in initManager; under control model 4 only the
		// dialog is shown.
		voiceDialog.show();
		if (application.getControlModel() == 4) {
			return;
		} else {
			mRecognizer.startListening(recognizerListener, "ac",
					"plain_result=1,asr_sch=1", mGrammarId);
		}

	}

	/**
	 * Sets isCancel before cancelling, so onEnd does not show the "not recognized" tip. Under
	 * control model 4 there is no recognizer, so the dialog is closed here and the callback gets
	 * code 0 directly.
	 */
	private void cancle_recognize() {
		// 播放点击声音
		application.setDeviceSoundOn(SoundEffectManager.getInstance()
				.isSoundStatus());
		SoundEffectManager.getInstance().playButtonSound();
		SoundEffectManager.getInstance().setSoundStatus(false);
		isCancel = true;

		if (application.getControlModel() == 4) {
			voiceDialog.dismiss();
			voiceCallBack.OnVoiceEnd(0);
		} else {
			mRecognizer.cancel();
			mRecognizer.stopListening();
		}

	}

	/**
	 * Releases the engine objects and drops the references. The shared instance stays, so
	 * initManager must run again before further use.
	 */
	public void distroy() {
		if (mRecognizer != null) {
			mRecognizer.Destory();
		}
		if (voiceDialog != null) {
			voiceDialog = null;
		}
		if (tr != null) {
			tr = null;
		}
		if (player != null) {
			player.Destory();
		}
		if (loginListener != null) {
			loginListener = null;
		}
		if (recognizerListener != null) {
			recognizerListener = null;
		}
	}

	/**
	 * Ends listening and puts the dialog back in its idle state, with the left button disabled and
	 * the right button doing nothing.
	 */
	public void stopRecorder() {
		if (application.getControlModel() == 4) {
		} else {
			mRecognizer.stopListening();
		}
		if (application.getCurrMAir().getMode() != 1
				&& application.getCurrMAir().getMode() != 2
				&& application.getCurrMAir().getMode() != 5) {
			if (application.getCurrMAir().getMode() == 4) {
				voiceDialog.setImageDialog(R.string.vd_title_pleasespeak,
						R.string.vd_btn_finish, R.string.vd_btn_cancle, 2);
			} else {
				voiceDialog.setImageDialog(R.string.vd_title_pleasespeak,
						R.string.vd_btn_finish, R.string.vd_btn_cancle, 3);
			}
		} else {
			voiceDialog.setImageDialog(R.string.vd_title_pleasespeak,
					R.string.vd_btn_finish, R.string.vd_btn_cancle, 1);
		}
		voiceDialog.setLeftEnable(false);
		voiceDialog.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

	}

	public void dissmissDialog() {
		voiceDialog.dismiss();
	}

	/**
	 * Returns {type, keyword index, step}. Index and step default to -1. If anything throws, e.g.
	 * a non-numeric temperature, null is returned and the caller skips it.
	 */
	private int[] analyzeVoiceResult(int type, String result) {
		// Returns {type, keyword index, step}, with index and step set to -1 until a match or a
		// temperature value fills them.
		int[] reusltValue = new int[3];
		try {
			int param1 = -1;
			int param2 = -1;
			String[] sp = null;
			if (type != -1) {
				sp = allKeyArray[type];
				for (int i = 0; i < sp.length; i++) {
					// The match works both ways, so the result may contain the keyword or be part
					// of it; the first match in table order wins.
					if (result.contains(sp[i]) || sp[i].contains(result)) {
						param1 = i;
						break;
					}
				}
			}
			// 处理温度
			if (type == 2) {
				// Keyword indices 14 and 15 take a signed step: "+2" gives step 2, and a bare sign
				// leaves an empty string, which gives step 1.
				if (param1 == 14 || param1 == 15) {
					String temp = null;
					if (result.contains("+")) {
						temp = result.replace("+", "").trim();
					} else if (result.contains("-")) {
						temp = result.replace("-", "").trim();
					}
					if (!"".equals(temp)) {
						param2 = Integer.parseInt(temp);
					} else {
						param2 = 1;
					}
				} else {
					// Plain temperatures are clamped to the table ends, for example "16" gives
					// index 0 and "31" gives 13. Values from 17 to 30 keep the index found by the
					// keyword match.
					int temperture = Integer.parseInt(result);
					if (temperture < 17) {
						param1 = 0;
					} else if (temperture > 30) {
						param1 = 13;
					}
				}
			}
			reusltValue[0] = type;
			reusltValue[1] = param1;
			reusltValue[2] = param2;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return reusltValue;
	}

	/**
	 * The pattern allows zero or more digits, so "25" and "" match but "-3" and "2.5" do not.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public VoiceCallBack getVoiceCallBack() {
		return voiceCallBack;
	}

	public void setVoiceCallBack(VoiceCallBack voiceCallBack) {
		this.voiceCallBack = voiceCallBack;
	}

	public SynthesizerPlayer getPlayer() {
		return player;
	}

	public void setPlayer(SynthesizerPlayer player) {
		this.player = player;
	}

	public String[] getAllKey() {
		return allKey;
	}

	public void setAllKey(String[] allKey) {
		this.allKey = allKey;
	}

	public String[][] getAllKeyArray() {
		return allKeyArray;
	}

	public void setAllKeyArray(String[][] allKeyArray) {
		this.allKeyArray = allKeyArray;
	}

	public boolean isStartRecognizer() {
		return startRecognizer;
	}

	public void setStartRecognizer(boolean startRecognizer) {
		this.startRecognizer = startRecognizer;
	}

}
