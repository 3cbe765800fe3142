/*
 * Provides a shared base for activities: a cancelable loading dialog, a one-shot timeout timer,
 * and muting and restoring the system volume stream around resume and pause. One Handler, created
 * on the main thread with the activity, takes messages from the timer thread, the lifecycle
 * callbacks and the cancel and back paths. UI and SDK-flag changes therefore happen on the main
 * thread. A timeout acts only while the activity is resumed and SmartBoxSDKManager reports it is
 * dealing with a receive; it then clears that flag and closes the dialog and timer. Subclasses
 * fill in initUI, initData and initListener, which init() runs in that order.
 */
package com.velrotro.mideachina.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.mideachina.MApplication;
import com.velrotro.mideachina.manager.MSharePreferences;
import com.velrotro.mideachina.manager.SmartBoxSDKManager;
import com.velrotro.mideachina.util.LanguageUtil;
import com.velrotro.xbox.util.XPGThemeUtil;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {

    protected static final String EXTRA_IR_CONTROL_TYPE_ID = "EXTRA_IR_CONTROL_TYPE";
    public static final String EXTRA_IS_FROM_ADD_NEW_DEVICE = "IS_FROM_ADD_NEW_DEVICE";
    public static final String Extra_Show_Demo = "SHOW_DEMO_MODE";
    /**
     * Message codes for baseHandler; each value selects one case in dispatchMessage.
     */
    private static final int SEND_OVER_TIME_HANDLE = 101;
    private static final int SEND_DISS_DIALOG = 102;
    private static final int SEND_DO_NOT_DO_ACTION = 103;
    private static final int SEND_CHANGE_SOUND_VALUE = 104;
    private static final int Send_DISS_DIALOG_DELAY = 1000;
    /**
     * Fallback delay in ms (10 000), used only when the varargs startOverTimer receives no values.
     */
    private static final int Send_Over_Time = 10 * 1000;
    private static final String XIAOMI = "Xiaomi";
    protected MApplication application;
    /** 系统设置参数的实例 */
    protected MSharePreferences mSharePreferences;
    private ProgressDialog progressDialog;
    private AlertDialog toastDialog;
    private Timer baseTimer;
    /**
     * Built with the default constructor while the activity is being created, so it runs on the
     * main looper.
     */
    private Handler baseHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case SEND_OVER_TIME_HANDLE:
                    // A timeout that arrives after onPause, or after the SDK stopped dealing with
                    // a receive, is dropped.
                    if (isOnResume && SmartBoxSDKManager.getInstance().isDealReceive()) {
                        overTimer();
                    }
                    break;
                case SEND_DISS_DIALOG:
                    if (toastDialog != null) {
                        toastDialog.dismiss();
                        toastDialog = null;
                    }
                    break;
                case SEND_DO_NOT_DO_ACTION:
                    // Clears the SDK deal-receive flag. Callers post this instead of calling it
                    // directly, so it runs on the main thread after the current callback returns.
                    SmartBoxSDKManager.getInstance().setDealReceive(false);
                    break;
                // 声音更改
                case SEND_CHANGE_SOUND_VALUE:
                    // arg1 is 0 when posted from onResume and 1 when posted from onPause.
                    int model = msg.arg1;
                    AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                    try {
                        if (model==0) {// on resume
                            //get System value；
                            int soundValue = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
                            Log.i("MSettingSound", "on resume system: " + soundValue);
                            MSharePreferences.getInstance().setSystemOSVoValue(soundValue);
                            // Devices whose manufacturer equals the XIAOMI constant are not muted,
                            // but their volume is still saved.
                            if (!XIAOMI.equals(Build.MANUFACTURER)) {
                                am.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
                            }
                            soundValue = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
                            Log.i("MSettingSound", "after setting on resume system: " + soundValue);
                        } else {//on pause
                            // Restores whatever value preferences hold; if the resume message
                            // never ran, this is the last value saved earlier.
                            int systemOsSoundVo = MSharePreferences.getInstance().getSystemOSVoValue();
                            Log.d("MSettingSound", "on pause setting value: " + systemOsSoundVo);
                            am.setStreamVolume(AudioManager.STREAM_SYSTEM, systemOsSoundVo, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private TimerTask baseOverTimeTask;
    private boolean isOnResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XPGThemeUtil.initActivityTheme(this);
        application = (MApplication) this.getApplication();
        mSharePreferences = MSharePreferences.getInstance();
        // One Timer per activity; onDestroy cancels it and sets it to null, after which
        // startOverTimer schedules nothing.
        baseTimer = new Timer();
    }

    /**
     * Logs the display metrics and returns densityDpi, e.g. 240 on a screen with density 1.5.
     */
    public int showDisplay() {
        String TAG = "DISPLAYINFO";
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDPI = dm.densityDpi; // 屏幕密度DPI（120 / 160 / 240）

        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        Log.e(TAG, "xdpi=" + xdpi + "; ydpi=" + ydpi);
        Log.e(TAG, "density=" + density + "; densityDPI=" + densityDPI);
        Log.e(TAG, "Build.MANUFACTURER: " + Build.MANUFACTURER);
        Log.e(TAG, "Build.MODEL: " + Build.MODEL);

        int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
        int screenHeight = dm.heightPixels; // 屏幕高（像素，如：800px）
        Log.e(TAG, "screenWidth=" + screenWidth + "; screenHeight=" + screenHeight);
        return densityDPI;
    }

    /**
     * Builds the same values that showDisplay logs, as a five-line string, without logging them.
     */
    public String showDisplayinfo() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDPI = dm.densityDpi; // 屏幕密度DPI（120 / 160 / 240）

        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
        int screenHeight = dm.heightPixels; // 屏幕高（像素，如：800px）

        String infostring = "xdpi=" + xdpi + "; ydpi=" + ydpi + "\n";
        infostring += "density=" + density + "; densityDPI=" + densityDPI + "\n";
        infostring += "Build.MANUFACTURER: " + Build.MANUFACTURER + "\n";
        infostring += "Build.MODEL: " + Build.MODEL + "\n";
        infostring += "screenWidth=" + screenWidth + "; screenHeight=" + screenHeight;

        return infostring;
    }

    /**
     * Subclasses call this themselves; the order lets listeners attach to views made in initUI and
     * filled in initData.
     */
    protected void init() {
        this.initUI();
        this.initData();
        this.initListener();
    }

    /**
     * 检查是否有虚拟按键
     */
    protected boolean checkNavigationBar() {
        // Returns true when the device reports a hardware back key, which the log treats as having
        // no virtual keys.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasBackKey) {
            Log.d("虚拟按键", "有虚拟按键");
        } else {
            // 不考虑菜单键等非系统键虚拟
            Log.d("虚拟按键", "没有虚拟按键");
        }
        return hasBackKey;
    }

    protected void initListener() {
    }

    protected void initUI() {
    }

    protected void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        isOnResume = true;

        // Mutes the system stream 500 ms after resuming; isOnResume is already true, so a pending
        // timeout can act.
        Message changeValue = baseHandler.obtainMessage(SEND_CHANGE_SOUND_VALUE, 0, 0);
        baseHandler.sendMessageDelayed(changeValue, 500);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
        isOnResume = false;
        // Pausing closes the loading dialog and cancels any pending timeout.
        stopTimerAndLoadingDialog();

        // Restores the saved system volume 500 ms after pausing.
        Message changeValue = baseHandler.obtainMessage(SEND_CHANGE_SOUND_VALUE, 1, 0);
        baseHandler.sendMessageDelayed(changeValue, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer thread and any task still scheduled on it.
        if (baseTimer != null) {
            baseTimer.cancel();
            baseTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The deal-receive flag is cleared on every back press. When a dialog reference exists,
        // only the dialog and timer close and the activity stays.
        sendNotDoAction();
        if (isShowingLoadingDialog()) {
            stopTimerAndLoadingDialog();
        } else {
            super.onBackPressed();
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                // getCurrentFocus() can be null when nothing has focus; the resulting exception is
                // caught and printed.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 处理超时
     * */
    protected void overTimer() {
        // Protected so subclasses can extend the timeout handling; by default it clears the SDK
        // flag, then closes the dialog and timer.
        sendNotDoAction();
        stopTimerAndLoadingDialog();
    }

    /**
     * 停止计时器，与加载框
     * */
    public void stopTimerAndLoadingDialog() {
        dissLoadingDialog();
        stopOverTimer();
    }

    public void showProDialog(Activity activity) {
        showLoadingDialog(activity, "");
    }

    /**
     * show loading dialog
     */
    public void showLoadingDialog(Activity activity, int content) {
        showLoadingDialog(activity, getString(content));
    }

    /**
     * show loading dialog
     */
    public void showLoadingDialog(Activity activity, String message) {
        // Dismisses any earlier dialog first, so the field holds at most one dialog.
        dissLoadingDialog();
        try {
            progressDialog = null;
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(message);
            // Cancelling with the back key reaches onCancel below; touching outside does not
            // cancel.
            progressDialog.setOnCancelListener(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * True whenever the field is set, even if the dialog is hidden; isLoadingDialogShow checks
     * actual visibility instead.
     */
    public boolean isShowingLoadingDialog() {
        boolean isShow = false;
        if (progressDialog != null) {
            isShow = true;
        }
        return isShow;
    }

    public void dissLoadingDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public boolean isLoadingDialogShow() {
        boolean result = false;
        try {
            if (progressDialog != null) {
                result = progressDialog.isShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling dismisses the dialog but leaves progressDialog set, so isShowingLoadingDialog
        // still returns true until dissLoadingDialog runs.
        sendNotDoAction();
        stopOverTimer();
    }

    /**
     * 发送空采取任何动作
     * */
    protected void sendNotDoAction() {
        if (baseHandler != null) {
            baseHandler.sendEmptyMessage(SEND_DO_NOT_DO_ACTION);
        }
    }

    public void setViewGone(View view) {
        view.setVisibility(View.GONE);
    }

    public void setViewVisable(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 获取资源文件string
     * */
    protected String getTextRes(Object obj) {
        // A String is returned as is and an Integer is treated as a string resource id. Any other
        // type, a null, or an unknown id yields an empty string.
        String targetText = new String("");
        try {
            if (obj instanceof String) {
                targetText = (String) obj;
            } else if (obj instanceof Integer) {
                targetText = getString(((Integer) obj).intValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetText;
    }

    /**
     * 设置textviews,不可编辑
     * */
    protected void setEditTextReadOnly(TextView editTextItem) {
        // Every TextView turns gray; only an EditText also loses its cursor and focusability.
        editTextItem.setTextColor(Color.GRAY);
        if (editTextItem instanceof EditText) {
            editTextItem.setCursorVisible(false);
            editTextItem.setFocusable(false);
            editTextItem.setFocusableInTouchMode(false);
        }
    }

    /** 设置textviews可编辑状态 */
    protected void setEditTextWrite(TextView editTextItem) {
        // Reverses setEditTextReadOnly: black text, and for an EditText the cursor and focus come
        // back.
        editTextItem.setTextColor(Color.BLACK);
        if (editTextItem instanceof EditText) {
            editTextItem.setCursorVisible(true);
            editTextItem.setFocusable(true);
            editTextItem.setFocusableInTouchMode(true);
        }
    }

    protected void nextAcitivty(Class activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    protected void nextAcitivty(Class activity, long irId) {
        Intent intent = new Intent(this, activity);
        // The id travels under the "Flag" key, and the result comes back with request code 99.
        intent.putExtra("Flag", irId);
        startActivityForResult(intent, 99);
    }

    /**
     * 设置按钮属性
     * */
    protected void setButtonProcess(Button button, Object obj, View.OnClickListener listener) {
        // obj can be a String or a string resource id, resolved by getTextRes; a null obj leaves
        // the button without text.
        String targetText = null;
        if (obj != null) {
            targetText = getTextRes(obj);
        } else {
            button.setText("");
        }
        button.setText(targetText);
        button.setOnClickListener(listener);
    }

    /**
     * 开启计时器
     * */
    public void startOverTimer() {
        // Default timeout of 15 s.
        startOverTimer(15000, 0);
    }

    public void startOverTimer(int overTime) {
        startOverTimer(overTime, 0);
    }

    /**
     * 开启计时器
     * */
    private void startOverTimer(Integer... obs) {
        // The first value is the delay in ms, e.g. startOverTimer(5000) waits 5 s.
        int overTimes = Send_Over_Time;
        if (obs.length > 0) {
            overTimes = obs[0];
            obs[1].intValue();
        }
        // Only one task is pending at a time: calling start(15000) and then start(5000) 3 s later
        // still fires at 15 s.
        if (baseOverTimeTask == null) {
            baseOverTimeTask = new TimerTask() {
                @Override
                public void run() {
                    if (baseHandler != null) {
                        // Runs on the Timer thread, so it only posts to the handler.
                        baseHandler.obtainMessage(SEND_OVER_TIME_HANDLE).sendToTarget();
                    }
                }
            };
            if (baseTimer != null) {
                baseTimer.schedule(baseOverTimeTask, overTimes);
            }
        }
    }

    /**
     * 停止倒计时
     * */
    public void stopOverTimer() {
        if (baseOverTimeTask != null) {
            try {
                // Clearing the field lets the next startOverTimer schedule a fresh task.
                baseOverTimeTask.cancel();
                baseOverTimeTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新语言
     * */
    private void updateLanguage() {
        // Code 0 selects English and 1 selects Chinese; any other code passes a null locale to
        // LanguageUtil.
        int langCode = mSharePreferences.getLanguage();
        Locale targetLocal = null;
        switch (langCode) {
            case 0:
                targetLocal = Locale.ENGLISH;
                break;
            case 1:
                targetLocal = Locale.CHINESE;
                break;
            default:

                break;
        }
        LanguageUtil.ChangeLanguage(BaseActivity.this, targetLocal);
    }

}
