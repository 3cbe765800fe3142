/*
 * Binds a mobile number to the current user, or replaces it, by means of an SMS code. Tapping send
 * (or the resend text) runs sendMessageProcess, which checks the number, Wi-Fi and network and
 * then asks smartBoxManager for an SMS. Action 19 arriving in dataReceive reveals the code field
 * and starts a 120-second countdown on the shared timer. The next button checks code and password
 * and submits updateUserMobile. Action 16 then writes the new number to the stored user and the
 * session user and closes the screen.
 */
package com.velrotro.mideachina.activity.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.dao.UserDao;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.wifidemo.XPGWifiAdmin;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneMessageActivity extends SimpleActivity
{
    /**
     * phoneEdt is made read-only while the countdown runs, so the number submitted matches the one
     * the code was sent to until the countdown ends.
     */
    private EditText phoneEdt;
    private EditText pwdEdt;
    private Button sendMsgBtn;
    private RelativeLayout inputCheckSumLayout;
    private TextView showTimeTv;
    private EditText checkSumEdt;
    private Button nextBtn;
    private TextView mediaInfoTV;//提醒 美的云信息
    
    /**
     * Read from the intent extra EXTRA_UPDATE_PHONE; it only changes the title and the hint text.
     */
    private boolean isFromUpdatePhone;//是否来自修改手机流程
    
    /**
     * One Timer thread is shared by every countdown task and is cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Non-null exactly while a countdown is scheduled; isSendMessage relies on this.
     */
    private TimerTask sendOverTimeTask;
    /**
     * Countdown length in ticks; with the one-second period in startMessageSendOverTimer this is
     * 120 seconds.
     */
    private static final int Send_Message_OverTime = 120;
    private XPGWifiAdmin xpgWifiAdmin;
    
    /**
     * A message whose what is 10001 closes the screen through nextStep; every other message is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
        	switch(msg.what){
        	case 10001:
        		nextStep();
        		break;
        	default:
        		break;
        	}
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// These are assigned before super.onCreate, so they are already set if that call runs
    	// initUI or initListener, which read them.
    	isFromUpdatePhone = getIntent().getBooleanExtra("EXTRA_UPDATE_PHONE", false);
    	timer = new Timer();
    	xpgWifiAdmin = XPGWifiAdmin.getInstance(getApplicationContext());
        super.onCreate(savedInstanceState);
        
        // 延迟弹出软键盘
        final Timer timer = new Timer();
        timer.schedule(new TimerTask(){
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager)phoneEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(phoneEdt, 0);
					}
				});
				// Cancelling from inside its own task ends this one-shot timer's thread.
				timer.cancel();
			}	
        }, 500);
    }

    @Override
    protected void initUI() {
        super.initUI();
        initLeftBtn(null, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        setViewGone(rightBtn);
        setCenterViewLayout(R.layout.center_layout_phone_message);
        phoneEdt=(EditText) findViewById(R.id.register_phone_edt);
        pwdEdt=(EditText) findViewById(R.id.register_pwd_edt);
        phoneEdt.setFocusableInTouchMode(true);
        phoneEdt.requestFocus();
        sendMsgBtn=(Button) findViewById(R.id.register_send_msg_btn);
        inputCheckSumLayout=(RelativeLayout) findViewById(R.id.input_check_sum_layout);
        showTimeTv=(TextView) findViewById(R.id.register_show_time_tv);
        checkSumEdt=(EditText) findViewById(R.id.register_checksum_edt);
        nextBtn=(Button) findViewById(R.id.register_next_btn);
        mediaInfoTV = (TextView) findViewById(R.id.register_show_midea_info_tc);
        // Only the title and the hint differ between binding and changing a number; both flows use
        // the same requests.
        if(isFromUpdatePhone){
        	setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.new_update_phone)));
        	phoneEdt.setHint(R.string.new_new_phone);
        }
        else{
        	setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.new_bind_phone)));
        	phoneEdt.setHint(R.string.hint_input_phone);
        }
    }
    
    @Override
    protected void initData() {
        super.initData();
    }
    
    @Override
    protected void initListener() {
        super.initListener();
        sendMsgBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //1 判断输入是否合法
                sendMessageProcess();
            }
        });
        
        showTimeTv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(!isSendMessage()){//如果不在倒数中，则可以确定发送短信
                   sendMessageProcess();
                }else{
                    Toast.makeText(getApplicationContext(), R.string.register_show_wait_msg, Toast.LENGTH_SHORT).show();
                }
                
            }

        });
        
        nextBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure: code empty, password
                // empty, password differs from the current user's, bad code format, and code too
                // short.
                String phoneMumber=phoneEdt.getText().toString().trim();
                String pwdMumber=pwdEdt.getText().toString().trim();
                String checkCode=checkSumEdt.getText().toString().trim();
                if(TextUtils.isEmpty(checkCode)){
                    Toast.makeText(getApplicationContext(), R.string.check_checkma_input_null_error, Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(pwdMumber)){
                	Toast.makeText(getApplicationContext(), R.string.check_pwd_input_null_error, Toast.LENGTH_SHORT).show();
                }else if(!application.getCurrUser().getPassword().equals(pwdMumber)){
                	Toast.makeText(getApplicationContext(), R.string.pwd_error, Toast.LENGTH_SHORT).show();
                }else if(InputVerifyUtil.checkYanZhengMa(checkCode)!=InputVerifyUtil.Check_Result_Pass){//格式不对
                    Toast.makeText(getApplicationContext(), R.string.check_checkma_input_type_error, Toast.LENGTH_SHORT).show();
                }else if(InputVerifyUtil.checkYanZhengMaLength(checkCode)!=InputVerifyUtil.Check_Result_Pass){ //长度不足
                    Toast.makeText(getApplicationContext(), R.string.check_checkma_input_length_error, Toast.LENGTH_SHORT).show();
                }    
                else{
                	// The request carries the phone text and the code; the reply arrives as action
                	// 16 in dataReceive or in error.
                	startOverTimer();
                	showLoadingDialog(PhoneMessageActivity.this,R.string.info_dialog_password);
                	smartBoxManager.updateUserMobile(phoneMumber,checkCode);
                }
            }
            
		  });
   }
    /**
     * 校验手机号和网络后请求发送短信验证码
     */
    private void sendMessageProcess(){
		String phoneMumber=phoneEdt.getText().toString().trim();
        //1 判断输入是否合法
        if(TextUtils.isEmpty(phoneMumber)){
             Toast.makeText(getApplicationContext(), R.string.check_phone_input_null_error, Toast.LENGTH_SHORT).show();
        }else if(InputVerifyUtil.checkPhoneNumber(phoneMumber)!=InputVerifyUtil.Check_Result_Pass){
            Toast.makeText(getApplicationContext(), R.string.check_phone_input_type_error, Toast.LENGTH_SHORT).show();
        }else if(!xpgWifiAdmin.getmWifiManager().isWifiEnabled()){
        	new AlertDialog.Builder(PhoneMessageActivity.this)
		     .setTitle(getString(R.string.setting_wifi))
		     .setMessage(getString(R.string.open_wifi))
		     .setPositiveButton(getString(R.string.open), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					xpgWifiAdmin.openWifi();
				}
		     })
		     .setNegativeButton(getString(R.string.quxiao), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
		     })
		     .show();
        }else  if(!isConnectInternet()){
        	 Toast.makeText(getApplicationContext(), R.string.net_disable, Toast.LENGTH_SHORT).show();
        }
        else{
           showLoadingDialog(PhoneMessageActivity.this,R.string.dialog_do_action);
           // 3: 绑定手机短信类型
           smartBoxManager.sendSMSRequest(3,phoneMumber);
        }
		
    }
    
    
    /**
     * 显示计时的UI
     */
    private void showSMSTimerView(){
        setViewVisable(inputCheckSumLayout);
        setEditTextReadOnly(phoneEdt);
        //开启计时器
        sendMsgBtn.setEnabled(false);
        sendMsgBtn.setClickable(false);
        startMessageSendOverTimer();
    }
    
    
    /**
     * 开启短信发送  计时器
     */
    private void startMessageSendOverTimer() {
        // The first run happens at once, so the count shown goes 119, 118 … 1. On the 120th tick,
        // about 119 seconds in, timeCount reaches 0 and overTime runs. timeCount lives inside this
        // task, so each new task starts again at 120.
        sendOverTimeTask = new TimerTask() {
            int timeCount = Send_Message_OverTime;
                @Override
                public  void run() {
                    timeCount --;
                    if(timeCount > 0){
                            changeTimeText();
                    }else{//计时结束
                        overTime();
                    }
                }
                
                //计时结束
                private void overTime(){
                    // Cancelling and nulling the task first makes isSendMessage false, so a tap on
                    // the resend text is accepted.
                    stopSendOverTimer();
                    runOnUiThread(new Runnable(){
                         @Override
                         public void run() {
                             String resend = "<font color='blue'>"+getString(R.string.register_resend)+"</font>";
                             showTimeTv.setText(Html.fromHtml(resend));
                             showTimeTv.setClickable(true);
                             setEditTextWrite(phoneEdt);  
                         }
                    });
                    
                }
                
                private void changeTimeText() {
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                        	// The "##" placeholder in the resource text becomes bold blue markup
                        	// containing "%". Every "%" is then replaced with the count, so 57
                        	// shows as a bold blue 57 within the sentence.
                        	String showTimeText = getString(R.string.register_show_send_time).replace("##", "<font color='blue'><b>%</b></font>");
                        	showTimeText = showTimeText.replace("%", Integer.toString(timeCount));
                        	String s = showTimeText;
                        	Log.i("HtmlContent",s);
                            showTimeTv.setText(Html.fromHtml(s));
                            showTimeTv.setClickable(false);
                            sendMsgBtn.setBackgroundResource(R.drawable.grey_btn_bg);;
                        }
               });
               
           }
            
        };
        // Delay 0 and period 1000 ms give one tick per second on the timer thread, which is why
        // the UI changes are posted through runOnUiThread.
        timer.schedule(sendOverTimeTask, 0, 1000);
    }

    
    /**
     * Lets showTimeTv refuse a resend while a countdown is running.
     */
    public boolean isSendMessage(){
        return sendOverTimeTask != null;
    }
    
    public void stopSendOverTimer(){
        if(sendOverTimeTask !=null){
            sendOverTimeTask.cancel();
            sendOverTimeTask = null;
        }
    }
    
    @Override
    protected void onDestroy() {
        // Cancelling the Timer also drops any countdown task still scheduled, so no tick can touch
        // the views after the activity is gone.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        super.onDestroy();
    }
    
    
    
    /**
     * 填入收到的验证码并提交
     */
    public void receiveMessage(String code){
        if(!TextUtils.isEmpty(code)){
            checkSumEdt.setText(code.trim());
            nextBtn.performClick();
        }
    }
    
    
    public void nextStep(){
    	finish();
    }
    
    
   

    @Override
    public void dataReceive(MMessage msg) {
        super.dataReceive(msg);
        switch(msg.getAction()){
            case 16: // 修改手机号响应
            	Toast.makeText(getApplicationContext(), R.string.change_no_success, Toast.LENGTH_SHORT).show();
            	Log.i("USERINFO", application.getCurrUser().toString());
            	stopTimerAndLoadingDialog();
            	UserDao userDao = new UserDao();
            	// The stored record is looked up by the session user's server id, so its mobile
            	// field and the session user's are set to the same value.
            	MUser targetUser = userDao.findByUserServerId(application.getCurrUser().getSid());
            	// arg1 is taken as the new mobile number; the stored user is updated first, then
            	// the current user (which keeps its plain password) before the screen closes.
            	targetUser.setMobile((String) msg.getArg1());
            	targetUser.update();
            	application.getCurrUser().setMobile((String) msg.getArg1());
            	nextStep();
            	break;
            case 19: // 发送短信响应
            	stopTimerAndLoadingDialog();
            	// A countdown starts only after the server has confirmed the SMS request; a failed
            	// request leaves the send button active.
            	showSMSTimerView();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void error(MError msg) {
        super.error(msg);
        // For both requests a failure only ends the loading state. The inputs stay as they were,
        // so the user can try again.
        switch (msg.getAction()) {
        case 16:
        case 19:
            //bind 手机失败
            stopTimerAndLoadingDialog();
            break;

        default:
            break;
        }
    }
    /**
     * Returns false when there is no active network; otherwise it returns whether that network
     * reports itself available.
     */
    public boolean isConnectInternet() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo=conManager.getActiveNetworkInfo();
		return networkInfo!=null?networkInfo.isAvailable():false;
	}
}
