/*
 * Runs a two-step password reset inside one activity. In the first step the user enters a phone
 * number, asks for an SMS code and types it in. In the second step the user enters a new password
 * twice, which is passed to smartBoxManager.forgetPassword together with that code. Replies arrive
 * in dataReceive (action 19 for the SMS request, 17 for the reset) or in error, and both paths
 * close the loading dialog. A successful SMS reply locks the phone field and starts a 120-second
 * countdown on the shared field timer. On a successful reset the matching locally stored password
 * is cleared and the login screen opens with the number filled in.
 */
package com.velrotro.mideachina.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.wifidemo.XPGWifiAdmin;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends SimpleActivity {

    private RelativeLayout inputUserLayout;

    private EditText phoneEdt;

    private Button sendMessageBtn;

    private RelativeLayout checkSumLayout;

    private EditText et_forgetpwd_checksum;// 验证码

    private TextView tv_forgetpwd_show_time;// 短信倒计时提示

    private LinearLayout newPtLayout;// 重设密码

    private EditText et_newPwd;

    private EditText et_2newPwd;

    private Button bt_next2;// 下一步

    private Button bt_ok;

    private String phoneMumber;

    private XPGWifiAdmin xpgWifiAdmin; // Wifi 管理器

    private Button forgetPwSendBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Wifi admin is used here only for checkNetStatus, which is checked before each
        // request is sent.
        xpgWifiAdmin = XPGWifiAdmin.getInstance(getApplicationContext());
        // This field timer runs the per-second SMS countdown and is cancelled in onDestroy, so it
        // must exist before startMessageSendOverTimer is called.
        timer = new Timer();
        // This local timer fires once after 500 ms to show the soft keyboard for phoneEdt. It shows
        // it on the UI thread and needs phoneEdt to be assigned by then.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) phoneEdt.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            inputManager.showSoftInput(phoneEdt, 0);
                        }
                    }
                });
                // Cancelling from inside run ends the local timer's thread after its single
                // keyboard attempt.
                timer.cancel();
            }
        }, 500);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // 显示顶部标题栏
        setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.title_wangjimima)));
        initLeftBtn(null, new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setViewGone(rightBtn);

        setCenterViewLayout(R.layout.foregetpwd_step);

        inputUserLayout = (RelativeLayout) findViewById(R.id.rlt_step1);
        checkSumLayout = (RelativeLayout) findViewById(R.id.input_check_sum_layout);
        newPtLayout = (LinearLayout) findViewById(R.id.forgetpw_inout_new_layout);

        phoneEdt = (EditText) findViewById(R.id.forgetpw_phone_edt);

        et_forgetpwd_checksum = (EditText) findViewById(R.id.forgetpw_checksum_edt);

        tv_forgetpwd_show_time = (TextView) findViewById(R.id.forget_show_time_tv);

        et_newPwd = (EditText) findViewById(R.id.forget_pw_npw_edt);
        et_2newPwd = (EditText) findViewById(R.id.forget_pw_npw_confirm_edt);
        sendMessageBtn = (Button) findViewById(R.id.forgetpw_send_msg_btn);

        bt_ok = (Button) findViewById(R.id.forgetpw_next_btn);
        forgetPwSendBtn = (Button) findViewById(R.id.forgetpw_reset_pwd_btn);

    }

    @Override
    protected void initListener() {
        super.initListener();

        sendMessageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 发送短信操作
                sendMessageProcess();

            }
        });
        tv_forgetpwd_show_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // isSendMessage is true while a countdown task exists, so a tap on the countdown
                // text only asks for a new code after the countdown has ended; a tap during the
                // countdown shows a wait message instead.
                if (!isSendMessage()) {
                    sendMessageProcess();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.register_show_wait_msg, Toast.LENGTH_SHORT).show();
                }

            }
        });

        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The code is checked in order for being empty, then its format, then its length,
                // and each failure shows one toast. Only a code that passes all three switches to
                // the password step; the code is not sent here but read again at reset.
                String checksum = et_forgetpwd_checksum.getText().toString().trim();
                if (TextUtils.isEmpty(checksum)) {
                    Toast.makeText(getApplicationContext(), R.string.check_checkma_input_null_error,
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (InputVerifyUtil.checkYanZhengMa(checksum) != InputVerifyUtil.Check_Result_Pass) {
                        Toast.makeText(getApplicationContext(), R.string.check_checkma_input_type_error,Toast.LENGTH_SHORT).show();
                    } else {
                        if(InputVerifyUtil.checkYanZhengMaLength(checksum) != InputVerifyUtil.Check_Result_Pass){
                            Toast.makeText(getApplicationContext(), R.string.check_checkma_input_length_error,Toast.LENGTH_SHORT).show();
                        }else{
                            changeModel();
                        }
                    }
                }
            }
        });

        forgetPwSendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 重置密码
                String pwd1 = et_newPwd.getText().toString().trim();
                String pwd2 = et_2newPwd.getText().toString().trim();
                // Password mode only hides the checksum field and never clears it, so the code
                // typed in the first step can still be read here.
                String checkoutCode = et_forgetpwd_checksum.getText().toString().trim();

                // The checks run in order: first password empty, second empty, first password
                // format, first password length, then equality. Only pwd1 is checked for format
                // and length, because pwd2 has to equal it anyway.
                if (TextUtils.isEmpty(pwd1)) {
                    Toast.makeText(getApplicationContext(), R.string.check_pwd_input_null_error, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (TextUtils.isEmpty(pwd2)) {
                        Toast.makeText(getApplicationContext(), R.string.check_2pwd_input_null_error,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (InputVerifyUtil.checkPassword(pwd1) != InputVerifyUtil.Check_Result_Pass) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_pwd_input_type_error),Toast.LENGTH_SHORT).show();
                        } else {

                            if (InputVerifyUtil.checkPasswordLength(pwd1) != InputVerifyUtil.Check_Result_Pass) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_pwd_input_length_error),Toast.LENGTH_SHORT).show();
                            } else {
                                if (!pwd1.equals(pwd2)) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_pwd_input_same_error),Toast.LENGTH_SHORT).show();
                                } else {
                                    if (!xpgWifiAdmin.checkNetStatus(getApplicationContext())) {
                                        Toast.makeText(getApplicationContext(), R.string.error_check_network,
                                                Toast.LENGTH_SHORT).show();
                                    } else {

                                        // 向服务器发送新密码
                                        MUser user = new MUser();
                                        // phoneMumber is the number of the last code request
                                        // sent, not the current field text. It is used as both
                                        // name and mobile.
                                        user.setName(phoneMumber);
                                        user.setPassword(pwd1);
                                        user.setMobile(phoneMumber);
                                        user.setVerifyCode(checkoutCode);
                                        showLoadingDialog(ForgetPwdActivity.this,
                                                R.string.info_dialog_updateDeviceName_addDevice);
                                        // The reply comes back as action 17 in dataReceive on
                                        // success or in error on failure, and either one closes
                                        // the loading dialog.
                                        smartBoxManager.forgetPassword(user);
                                    }
                                }
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * False means the phone and code step and true means the new password step; it starts false.
     */
    private boolean isInputPwdModel;

    public void changeModel() {
        // The flag is flipped rather than set, so each call switches to the other step.
        // onBackPressed calls it only in password mode, which always leads back to the code step.
        isInputPwdModel = !isInputPwdModel;
        if (isInputPwdModel) {
            setTopTitle(R.string.title_resetmima);
            inputUserLayout.setVisibility(View.GONE);
            checkSumLayout.setVisibility(View.GONE);
            tv_forgetpwd_show_time.setVisibility(View.GONE);
            newPtLayout.setVisibility(View.VISIBLE);
        } else {
            setTopTitle(R.string.title_wangjimima);
            inputUserLayout.setVisibility(View.VISIBLE);
            checkSumLayout.setVisibility(View.VISIBLE);
            tv_forgetpwd_show_time.setVisibility(View.VISIBLE);
            newPtLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 启动定时器
     * 
     * @Title: startMessageSendOverTimer
     * @return: void
     */
    private void startMessageSendOverTimer() {

        sendOverTimeTask = new TimerTask() {
            // The count starts at 120. The first run happens at once and shows 119, and each later
            // run one second apart shows one less. The 120th run, about 119 s later, reaches 0 and
            // calls overTime.
            int timeCount = Send_Message_OverTime;

            @Override
            public void run() {
                timeCount--;
                if (timeCount > 0) {
                    changeTimeText();
                } else {
                    overTime();
                }
            }

            private void overTime() {
                // Clearing the task first makes isSendMessage false, so the next tap on the
                // countdown text sends a new request.
                stopSendOverTimer();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 可以点击发送按钮
                        String resend = "<font color='blue'>" + getString(R.string.register_resend) + "</font>";
                        tv_forgetpwd_show_time.setText(Html.fromHtml(resend));
                        // Only the countdown text becomes clickable again. sendMessageBtn is left
                        // disabled, so a new request goes through this text.
                        tv_forgetpwd_show_time.setClickable(true);

                        // 可编辑
                        setEditTextWrite(phoneEdt);
                    }
                });
            }

            private void changeTimeText() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String showTimeText = getString(R.string.register_show_send_time);
                        // The "##" in the resource becomes a blue bold "%", and then every "%" is
                        // replaced by the count. For example, with 45 left, "##" ends up as "<font
                        // color='blue'><b>45</b></font>".
                        showTimeText = showTimeText.replace("##", "<font color='blue'><b>%</b></font>");
                        showTimeText = showTimeText.replace("%", Integer.toString(timeCount));
                        String source = showTimeText;
                        Log.i("HtmlContent", source);
                        tv_forgetpwd_show_time.setText(Html.fromHtml(source));
                        tv_forgetpwd_show_time.setClickable(false);
                        sendMessageBtn.setBackgroundResource(R.drawable.grey_btn_bg);
                    }
                });
            }
        };
        // A delay of 0 and a period of 1000 ms give one tick per second. A fresh TimerTask is
        // built on every call because a TimerTask cannot be scheduled twice.
        timer.schedule(sendOverTimeTask, 0, 1000);
    }

    /**
     * This returns true from the start of a countdown until overTime or stopSendOverTimer clears
     * the task.
     */
    public boolean isSendMessage() {
        return sendOverTimeTask != null;
    }

    public void stopSendOverTimer() {
        // The null check makes repeated calls harmless. Calls come from overTime, the action 17
        // reply and onDestroy.
        if (sendOverTimeTask != null) {
            sendOverTimeTask.cancel();
            sendOverTimeTask = null;
        }
    }

    /**
     * 发送短信请求
     * 
     * @Title: sendMessageProcess
     * @return: void
     */
    private void sendMessageProcess() {
        // Stored only when a request is actually sent. The reset step and
        // cleanUserPwd use whatever was stored last.
        String phone = phoneEdt.getText().toString().trim();
        // The order is empty check, then format check, then network check. phoneMumber changes and
        // the loading dialog appears only when all three pass.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), R.string.check_phone_input_null_error, Toast.LENGTH_SHORT).show();
        } else {
            if (InputVerifyUtil.checkPhoneNumber(phone) != InputVerifyUtil.Check_Result_Pass) {
                Toast.makeText(getApplicationContext(), R.string.check_phone_input_type_error, Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (!xpgWifiAdmin.checkNetStatus(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), R.string.net_disable, Toast.LENGTH_SHORT).show();
                }else{
                    phoneMumber = phone;
                    showLoadingDialog(this, R.string.dialog_do_action);
                    // The reply arrives in dataReceive as action 19, which starts the countdown,
                    // or in error, which only closes the dialog.
                    smartBoxManager.sendSMSRequest(2, phoneMumber);
                }
            }
        }
    }

    private void showSMSTimerView() {
        checkSumLayout.setVisibility(View.VISIBLE);
        setViewVisable(checkSumLayout);
        setViewVisable(tv_forgetpwd_show_time);
        // The phone field is locked while the countdown runs, and overTime makes it editable
        // again.
        setEditTextReadOnly(phoneEdt);
        // Disabling the button here stops repeat requests through it for the rest of this screen's
        // life.
        sendMessageBtn.setEnabled(false);
        sendMessageBtn.setClickable(false);

        // 启动定时器
        startMessageSendOverTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both the task and the timer are stopped so that no later tick posts UI updates to a
        // destroyed activity.
        stopSendOverTimer();
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In the password step, back returns to the code step instead of closing the screen.
        if (isInputPwdModel) {
            changeModel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void dataReceive(MMessage msg) {
        super.dataReceive(msg);

        switch (msg.getAction()) {
            // 重置密码响应
            case 17: {
                // The steps run in order: close the dialog, stop the countdown, clear the stored
                // password, then open login.
                stopTimerAndLoadingDialog();
                stopSendOverTimer();
                cleanUserPwd();
                Intent intent = new Intent(this, LoginActivity.class);
                // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it
                // are finished and it is brought to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("AUTO_LOGIN", false);
                // The number from the last code request is passed on as the user name. AUTO_LOGIN
                // is false, so the user signs in with the new password themselves.
                intent.putExtra("userName", phoneMumber);
                startActivity(intent);
            }
                break;
            case 19: { // 请求发送短信报文响应

                stopTimerAndLoadingDialog();
                // Only a successful SMS request shows the code area and starts the countdown.
                showSMSTimerView();
            }
                break;

            default:
                break;
        }
    }

    /**
     * This clears the password of the first stored user whose name or mobile equals phoneMumber,
     * then stops looking. The saved auto-login password is cleared only when the saved user name
     * equals the number. If no user matches, nothing changes.
     */
    private void cleanUserPwd() {
        String autoLoginName = mSharePreferences.getUserName();
        List<MUser> allUser = MUser.fetchAll(MUser.class);
        for (MUser mUser : allUser) {
            if (phoneMumber.equals(mUser.getName()) || phoneMumber.equals(mUser.getMobile())) {
                mUser.setPassword("");
                mUser.update();
                if (phoneMumber.equals(autoLoginName)) {
                    mSharePreferences.setUserPwd("");
                }
                break;
            }
        }
    }

    @Override
    public void error(MError msg) {
        super.error(msg);
        // Both failures only close the loading dialog. The current step and any countdown stay as
        // they are, so the user can try again.
        switch (msg.getAction()) {

            // 重置密码响应
            case 17:
            case 19:
                stopTimerAndLoadingDialog();
                break;

            default:
                break;
        }
    }

    private Timer timer;

    private TimerTask sendOverTimeTask;

    /**
     * This is the countdown length in one-second ticks.
     */
    private static final int Send_Message_OverTime = 120;
}
