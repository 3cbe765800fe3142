/*
 * Base screen for pages that share one layout: a top bar with left and right buttons, an icon
 * button and a title, above a center area that each subclass fills. The subclasses shown override
 * initUI and call super.initUI() first, so the bar and center fields are bound before they use
 * them. The helpers below use those fields without null checks, so they may run only after initUI.
 * Helpers set the bar buttons, the title and the center content, color the bar from the saved
 * theme name, and show short messages through one shared Toast. The class also holds the intent
 * extra keys and result codes that its subclasses use.
 */
package com.velrotro.mideachina.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.MAirBaseActivity;

public class SimpleActivity extends MAirBaseActivity{
    /**
     * The two codes, 300 and 200, differ from each other and from 11 and 22 below, so a screen
     * that gets a result can switch on the code alone.
     */
    protected static final int RESULT_CODE_BIND_SMART_BOX = 300;
	protected static final int RESULT_CODE_ADD_DEVICE = 200;
	protected RelativeLayout baseLayout,topLayout,centerLayout;
	protected Button leftBtn,rightBtn;
	protected ImageButton rightImgBtn;
	private TextView titleTV;
	/**
	 * showTip reuses this one Toast for every message instead of building a new one each time.
	 */
	private Toast mToast;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_activity_layout); 
		// The toast is created here with empty text, and showTip sets the real text before each
		// show.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		init();
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Each lookup expects its id to exist in simple_activity_layout, because the helpers below
		// dereference these fields directly.
		baseLayout = (RelativeLayout) findViewById(R.id.simple_layout_base_layout);
		//----------------------top布局区域begin----------------------
		topLayout = (RelativeLayout) findViewById(R.id.simple_layout_top);
		//左上角按钮
		leftBtn = (Button) findViewById(R.id.simple_layout_top_btn_left);
		//右上角按钮
		rightBtn = (Button) findViewById(R.id.simple_layout_top_btn_right);
		//右上角图标按钮
		rightImgBtn = (ImageButton) findViewById(R.id.simple_layout_top_btn_right_img_btn);
		//title文字
		titleTV = (TextView) findViewById(R.id.simple_layout_top_title);
		//----------------------top布局区域end----------------------
		//----------------------center布局区域begin----------------------
		centerLayout = (RelativeLayout) findViewById(R.id.simple_layout_center_layout);
		//----------------------center布局区域end----------------------
		rightBtn.setPadding(15, 15, 15, 15);
	}
	
	/**
	 * Turns off the click sound on the left button, then hands text and listener to the inherited
	 * setButtonProcess. TempCopyActivity and ZhinengActivity pass null text with a listener that
	 * leaves the screen.
	 */
	public void initLeftBtn(Object text,android.view.View.OnClickListener listener){
		leftBtn.setSoundEffectsEnabled(false);
		super.setButtonProcess(leftBtn, text, listener);
	}
	
	public void initRightBtn(Object text,android.view.View.OnClickListener listener){
		rightBtn.setSoundEffectsEnabled(false);
		super.setButtonProcess(rightBtn, text, listener);
	}
	
	/**
	 * A resId of -1 keeps the current background. Any other value is set as the button's
	 * background resource before the text and listener are applied.
	 */
	public void initRightBtn(Object text,int resId,android.view.View.OnClickListener listener){
		if(resId != -1)
			rightBtn.setBackgroundResource(resId);
		super.setButtonProcess(rightBtn, text, listener);
	}
	public void setTopTitle(Object text){
		// Takes the same Object form as the button helpers and resolves it through getTextRes
		// before setting it on the title.
		titleTV.setText(this.getTextRes(text));
	}
	/**
	 * An Integer is taken as a layout resource and inflated, and a View is added as it is. Each
	 * call appends another child that fills the whole center area and does not remove earlier
	 * ones, so calling it twice stacks two views.
	 */
	public void setCenterViewLayout(Object targetView){
		View centerView = null;
		if(targetView instanceof Integer){
			LayoutInflater layoutInflater = getLayoutInflater();
			// Inflating with a null root drops the root element's own layout attributes, which is
			// why MATCH_PARENT params are supplied when the view is added below.
			centerView = layoutInflater.inflate((Integer)targetView, null);
		}else if(targetView instanceof View || targetView instanceof ViewGroup){
			centerView = (View) targetView;
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		centerLayout.addView(centerView,layoutParams);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	protected void changeTitleColor(){
	    // The stored theme name must match exactly; for example "Theme_Blue" gives ac_blue. Any
	    // other name, including null, leaves the top bar's current background in place.
	    String themeName = mSharePreferences.getTheme();
        if("Theme_Black".equals(themeName)){
            topLayout.setBackgroundColor(getResources().getColor(R.color.ac_black));
        }else if("Theme_Blue".equals(themeName)){
            topLayout.setBackgroundColor(getResources().getColor(R.color.ac_blue));
        }else if("Theme_Green".equals(themeName)){
            topLayout.setBackgroundColor(getResources().getColor(R.color.ac_green));
        }else if("Theme_Yellow".equals(themeName)){
            topLayout.setBackgroundColor(getResources().getColor(R.color.ac_yellow));
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * 新增的变量进行统一管理
	 */
	protected static final String EXTRA_SHI_YONG_GONG_JU_URL = "EXTRA_SHI_YONG_GONG_JU_URL";
	protected static final String EXTRA_WIFI_CONFIGER_SN = "EXTRA_WIFI_CONFIGER_SN";
	protected static final String EXTRA_LAST_CONNECT_WIFI = "EXTRA_LAST_CONNECT_WIFI";
	protected static final String Extra_Current_Manager_Device_SN = "Curr_Manager_Device";
	protected static final String Extra_Current_Manager_Device_Smart_Box_SN = "Curr_Manager_Device_Box_SN";
	protected static final String Extra_Add_Remote_Index = "ADD_Remote_Control";
	protected static final String Extra_SCENE_ID = "SCENE_ID";
	protected static final String Extra_Bind_SMARTBOX = "Extra_Bind_SMARTBOX";
	protected static final String Extra_Bind_BOX_TYPE = "Extra_Bind_BOX_TYPE";
	//遥控器状态码日志返回字段
	protected static final String EXTRA_CODE_RESULT_CODE = "code";
	protected static final String EXTRA_CODE_RESULT_XINGHAO = "xinghao";
	protected static final String EXTRA_CODE_RESULT_XILIE = "xilie";
	protected static final String EXTRA_CODE_RESULT_LIEXING = "liexing";
	protected static final String EXTRA_DECIVE_LEI_BIE = "decive_leiBie";
	protected static final String EXTRA_LEIBEI_REQUEST_CODE = "leibei_request_code";
    protected static final String EXTRA_SHI_YONG_SHUO_MING = "Extra_SHI_YONG_SHUO_MING";
    protected static final String EXTRA_SETTING_LIST_SHUO_MING_SHU = "Extra_Setting_List_Shuo_Ming_Shu";
    /**
     * APP注册
     */
    protected static final String Extra_DEVCIE_CODE = "IS_FROM_REGISTER";
    /**
     * APP注册完成
     */
    protected static final String Extra_Register_Finish = "REGISTER_FINISH";
    /**
     * 保修
     */
    protected static final String Extra_BAO_XIU = "IS_FROM_XIU";
    protected static final int RESULT_SN_BAOXIU = 11;
    /**
     * 报装
     */
    protected static final String Extra_BAO_ZHUANG = "IS_FROM_BAOZHUANG";
    protected static final int RESULT_SN_BAOZHUANG = 22;
    
    /**
     * 遥控器红外设备类型
     */
    protected static final String EXTRAR_INFRARED_DEVCIE_TYPE = "INFRARED_DEVCIE_TYPE";
    protected static final String EXTRAR_INFRARED_DEVCIE_TYPE_INT = "INFRARED_DEVCIE_TYPE_INT";
    protected static final String EXTRA_IR_HAVE_REMOTE_TYPE = "IR_HAVE_REMOTE_TYPE";
    /**
     * 从登录的时候过来的SMARTBOX的Activity
     */
    protected static final String  EXTRA_SMART_BOX_FROM_LOGIN_DEVICE_LIST = "EXTRA_SMART_BOX_FROM_LOGIN_DEVICE_LIST";
    /**
     * SMART_BOX 管理
     */
    protected static final String EXTRA_SMART_BOX_MANAGER = "EXTRA_SMART_BOX_MANAGER";
    /**
     * 本地控制
     */
    protected static final String EXTRA_LOCAL_CONTROL = "LOCAL_CONTROL";
    /**
     * 本地控制SMARTBOX
     */
    protected static final String EXTRA_LOCAL_CONTROL_SMARTBOX = "LOCAL_CONTROL_SMARTBOX";
    /**
     * 修改密码与用户名
     */
    protected static final String EXTRA_FROM_UPDATEPWD = "FROM_UPDATEPWD";
    protected static final String EXTRA_FROM_UPDATEUSERNAME = "FROM_UPDATEUSERNAME";
    protected static final String EXTRA_UPDATE_USER_NAME = "UPDATE_USER_NAME";
    
    /**
     * 地址选择界面
     */
    protected static final String EXTRA_CITY_NAME = "cityName";
	protected static final String EXTRA_PROVINCE_NAME = "provinceName";
	protected static final String EXTRA_DISTRICT_NAME = "districtName";
	
	protected static final String EXTRA_FENG_GU_ID = "EXTRA_FENG_GU_ID";
	
    protected static final String EXTRA_YuYue_SSID = "EXTRA_YuYue_SSID";
    protected static final String EXTRA_YuYue_ACTION = "EXTRA_YuYue_ACTION";
    
    protected static final String EXTRA_ZhiLing_SSID = "EXTRA_ZhiLing_SSID";
    protected static final String EXTRA_ZhiLing_ACTION = "EXTRA_ZhiLing_ACTION";

	protected void showTip(String msgStr){
		// A null or empty message is ignored and leaves the toast as it was.
		if(!TextUtils.isEmpty(msgStr)){
			mToast.setText(msgStr);
			mToast.show();
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
