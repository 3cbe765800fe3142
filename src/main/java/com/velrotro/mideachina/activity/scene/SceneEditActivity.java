/*
 * Edits one air-conditioner scene loaded by id from SceneDao. Each control writes its value
 * straight into currScene as the user changes it, and the confirm button calls update() and
 * leaves. initData reads which swing directions the current device supports before updateData
 * fills the controls. updatewind downgrades a stored direction the device lacks, and
 * updateFengXiang rejects such a choice later. Choosing a mode through moshiCheck enables or
 * disables the speed and temperature controls.
 */
package com.velrotro.mideachina.activity.scene;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MScene;
import com.velrotro.mideachina.dao.SceneDao;
import com.velrotro.mideachina.manager.AirFunCheckManager;
import com.velrotro.mideachina.util.MTextUtils;

import net.simonvt.numberpicker.NumberPicker;

public class SceneEditActivity extends SimpleActivity {
	private TextView fengsu,tempTV;
	private ToggleButton openSwithc;
	private RadioButton cool,hot,auto,wind,wet;
	private RadioGroup modeGroup,fengXiangGroup;
	/**
	 * The temperature last shown or picked. It seeds the picker and is raised to 17 before the
	 * picker opens.
	 */
	private int temperature;
	private RadioButton shangXia,zuoYou,quanXiang,guanBi;
	private SeekBar seek_fengsu;
	/**
	 * Id of the last accepted wind-direction button, used to restore the selection after an
	 * unsupported choice.
	 */
	private int lastCheckId;
	/**
	 * Direction code saved to the scene: 1 guanbi, 2 shangxia, 3 zuoyou, 4 quanxiang, matching the
	 * button mapping below.
	 */
	private int windXiang;
	private ViewGroup tempLayout;
	private MScene currScene;
	private SceneDao sceneDao;
	/**
	 * quanxiang is allowed only when both other swing directions are supported.
	 */
	private boolean isShangxia,isZuoyou,isQuanXiang;
	/**
	 * Each message's what field is the new temperature, and it is written into tempTV as text.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			tempTV.setText(String.valueOf(msg.what));
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A missing extra gives -1.
		long targetScene = getIntent().getLongExtra("SCENE_ID", -1l);
		sceneDao = new SceneDao();
		// Looked up before super.onCreate, so currScene is already set when any base-class setup
		// runs.
		currScene = sceneDao.findById(targetScene);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		// 设置标题
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.title_scene_edit)));
			// 设置左按钮功能
			initLeftBtn(null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SceneEditActivity.this.onBackPressed();
				}
			});
		// 隐藏右文字按钮，显示右图片按钮
		rightBtn.setVisibility(View.GONE);
		rightImgBtn.setVisibility(View.VISIBLE);
		rightImgBtn.setBackgroundDrawable(null);
		rightImgBtn.setImageResource(R.drawable.yes_icon_selector);
		
		rightImgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveChange();
			}
		});
		setCenterViewLayout(R.layout.center_layout_scene_edit);
		//开关控件
		openSwithc = (ToggleButton)findViewById(R.id.scene_air_open);
		//温度显示
		tempTV = (TextView)findViewById(R.id.scene_edit_wendu_tv);
		//温度设置按钮
		tempLayout = (ViewGroup) findViewById(R.id.scene_temp_layout);
		//工作模式
		modeGroup = (RadioGroup)findViewById(R.id.scene_mode_group);
		//风向
		fengXiangGroup = (RadioGroup)findViewById(R.id.scene_fangxiang_group);
		//制冷模式
		cool = (RadioButton)findViewById(R.id.scene_model_cool);
		//制热模式
		hot = (RadioButton)findViewById(R.id.scene_model_hot);
		//自动模式
		auto = (RadioButton)findViewById(R.id.scene_model_auto);
		//送风模式
		wind = (RadioButton)findViewById(R.id.scene_model_wind);
		//除湿模式
		wet = (RadioButton)findViewById(R.id.scene_model_wet);
		//上下扫风
		shangXia = (RadioButton)findViewById(R.id.scene_fangxiang_shangxiafeng);
		//左右扫风
		zuoYou = (RadioButton)findViewById(R.id.scene_fangxiang_zuoyoufeng);
		//全向扫风
		quanXiang = (RadioButton)findViewById(R.id.scene_fangxiang_quanxiangfeng);
		//关闭风向
		guanBi = (RadioButton)findViewById(R.id.scene_fangxiang_guanbi);
		
		//风速显示
		fengsu = (TextView) findViewById(R.id.scene_speed_value);
		//风速设置拖动条
		seek_fengsu = (SeekBar) findViewById(R.id.seekBar_fengsu);
	}

	protected void saveChange() {
		// Changes were already written into currScene by the listeners, so only update() is needed
		// before leaving.
		currScene.update();
		Log.i("SceneUpdate", "currScene: " + currScene.toString());
		onBackPressed();
	}
	@Override
	protected void initData() {
		super.initData();
		//判断摆风机型
		AirFunCheckManager.getInstance().setTargetSN(application.getCurrDevice().getDeviceSubCode());
		isShangxia = AirFunCheckManager.getInstance().checkCanUser("shangxiabaifeng");
		isZuoyou = AirFunCheckManager.getInstance().checkCanUser("zuoyoubaifeng");
		isQuanXiang = (isShangxia && isZuoyou);
		//刷新场景信息
		updateData();
	}

	/**
	 * 根据当前场景更新界面数据
	 */
	private void updateData() {
		setTopTitle(currScene.getName());
		int openStatus = currScene.getOpenStatus();
		int mode = currScene.getMode();
		int speed = currScene.getSpeed();
		int temperature = currScene.getTemperature();
		windXiang = currScene.getWind();
		//检查 开关状态
		boolean isOpen = openStatus == 1;
		openSwithc.setChecked(isOpen);
		//温度
		tempTV.setText(String.valueOf(temperature));
		// Kept in the field so the picker opens at the scene's temperature.
		this.temperature = temperature;
		//工作模式
		updateMode(mode);
		//风速
		updateSpeed(speed);
		//风向
		updatewind(windXiang);
	}

	/**
	 * Maps the stored code to a supported button, falling back in order. For example, stored 4 on
	 * a device with only zuoyou yields the zuoyou button and windXiang 3. A device with neither
	 * swing, or any unknown code, falls back to guanbi and 1.
	 */
	private void updatewind(int wind) {
		int res;
		switch (wind) {
		case 1:
			res = R.id.scene_fangxiang_guanbi;
			windXiang = 1;
			break;
		case 2:
			if (isShangxia) {
				res = R.id.scene_fangxiang_shangxiafeng;
				windXiang = 2;
			} else if (isZuoyou){
				res = R.id.scene_fangxiang_zuoyoufeng;
				windXiang = 3;
			} else {
				res = R.id.scene_fangxiang_guanbi;
				windXiang = 1;
			}
			break;
		case 3:
			if (isZuoyou) {
				res = R.id.scene_fangxiang_zuoyoufeng;
				windXiang = 3;
			} else if (isShangxia) {
				res = R.id.scene_fangxiang_shangxiafeng;
				windXiang = 2;
			} else {
				res = R.id.scene_fangxiang_guanbi;
				windXiang = 1;
			}
			break;
		case 4:
			if (isQuanXiang) {
				res = R.id.scene_fangxiang_quanxiangfeng;
				windXiang = 4;
			} else if (isShangxia) {
				res = R.id.scene_fangxiang_shangxiafeng;
				windXiang = 2;
			} else if (isZuoyou) {
				res = R.id.scene_fangxiang_zuoyoufeng;
				windXiang = 3;
			} else {
				res = R.id.scene_fangxiang_guanbi;
				windXiang = 1;
			}
			break;
		default:
			res = R.id.scene_fangxiang_guanbi;
			windXiang = 1;
			break;
		}
		fengXiangGroup.check(res);
		lastCheckId = res;
		// Writes the possibly downgraded code back into currScene, so saving stores a direction
		// the device supports.
		updateFengXiang(res);
	}

	/**
	 * 更新风速
	 * @param speed
	 */
	private void updateSpeed(int speed) {
		String text = String.valueOf(speed)+"%";
		// Speed 0 means automatic and is shown as a label instead of "0%".
		if(speed == 0){
			text = getString(R.string.scene_speed_auto);
		}
		fengsu.setText(text);
		//进度条更新
		seek_fengsu.setProgress(speed);
	}

	private void updateMode(int mode) {
		// A mode outside 1 to 5 leaves -1. check(-1) clears the group, and moshiCheck then stores
		// mode -1.
		int btnId = -1;
		switch (mode) {
		case 1:
			//自动
			btnId = R.id.scene_model_auto;
			break;
		case 2:
			//制冷
			btnId = R.id.scene_model_cool;
			break;
		case 3:
			//除湿
			btnId = R.id.scene_model_wet;
			break;
		case 4:
			//制热
			btnId = R.id.scene_model_hot;
			break;
		case 5:
			//送风
			btnId = R.id.scene_model_wind;
			break;
		}
		//更新模式选择
		modeGroup.check(btnId);
		moshiCheck(btnId);
	}
	

	@Override
	protected void initListener() {
		super.initListener();
		openSwithc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Open status is stored as 1 for on and 0 for off.
				if (openSwithc.isChecked()) {
					currScene.setOpenStatus(1);
				} else {
					currScene.setOpenStatus(0);
				}
			}
		});
		modeGroup = (RadioGroup)findViewById(R.id.scene_mode_group);
		fengXiangGroup = (RadioGroup)findViewById(R.id.scene_fangxiang_group);

		modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				moshiCheck(checkedId);
			}
		});
		
		fengXiangGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				updateFengXiang(checkedId);
			}
		});
		
		tempLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(SceneEditActivity.this);
				View view = inflater.inflate(R.layout.dialog_numberpicker, null);
				Dialog dialog = new Dialog(SceneEditActivity.this, R.style.yaoyiyaodialog);
				NumberPicker picker = (NumberPicker) view.findViewById(R.id.numberPicker_dialog);
				// Range is 17 to 30. Values below 17 are lifted so the starting value falls inside
				// that range.
				picker.setMaxValue(30);
				picker.setMinValue(17);
				picker.setFocusable(true);
				picker.setFocusableInTouchMode(true);
				if (temperature < 17) {
					temperature = 17;
				}
				picker.setValue(temperature);
				picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						// Every scroll step updates currScene immediately; closing the dialog does
						// not undo it.
						temperature = newVal;
						currScene.setTemperature(temperature);
						//更新温度数据
						handler.sendEmptyMessage(newVal);
					}
				});
				dialog.show();
				// The window attributes are changed after show(), pinning the dialog full width at
				// the bottom of the screen.
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				
				params.gravity = Gravity.BOTTOM;
				params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(params);
				dialog.getWindow().setContentView(view);
			}
		});
		
		//风速控制
		seek_fengsu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				String text = String.valueOf(progress)+"%";
				if(progress != 0){
					fengsu.setText(text);
				}else{
					fengsu.setText(R.string.scene_speed_auto);
				}
				// Progress 0 is stored as the automatic speed.
				currScene.setSpeed(progress);
			}
		});

	}

	/**
	 * Recolours the direction buttons and stores the chosen code. An unsupported choice unchecks
	 * that button and shows a toast. windXiang and lastCheckId then stay unchanged, so the check
	 * at the end re-selects the previous button.
	 */
	private void updateFengXiang(int checkedId) {
		//全部置为黑色
		shangXia.setTextColor(Color.BLACK);
		zuoYou.setTextColor(Color.BLACK);
		quanXiang.setTextColor(Color.BLACK);
		guanBi.setTextColor(Color.BLACK);
		
		switch (checkedId) {
		case R.id.scene_fangxiang_shangxiafeng:
			if (isShangxia) {
				shangXia.setTextColor(getResources().getColor(R.color.ac_blue));
				windXiang = 2;
				lastCheckId = checkedId;
			} else {
				shangXia.setChecked(false);
				Toast.makeText(getApplicationContext(), R.string.toast_air_not_support, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.scene_fangxiang_zuoyoufeng:
			if (isZuoyou) {
				zuoYou.setTextColor(getResources().getColor(R.color.ac_blue));
				windXiang = 3;
				lastCheckId = checkedId;
			} else {
				zuoYou.setChecked(false);
				Toast.makeText(getApplicationContext(), R.string.toast_air_not_support, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.scene_fangxiang_quanxiangfeng:
			if (isQuanXiang) {
				windXiang = 4;
				quanXiang.setTextColor(getResources().getColor(R.color.ac_blue));
				lastCheckId = checkedId;
			} else {
				quanXiang.setChecked(false);
				Toast.makeText(getApplicationContext(), R.string.toast_air_not_support, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.scene_fangxiang_guanbi:
			windXiang = 1;
			guanBi.setTextColor(getResources().getColor(R.color.ac_blue));
			lastCheckId = checkedId;
			break;
		default:
			break;
		}
		Log.i("WindDirceter", "wind: " + windXiang);
		fengXiangGroup.check(lastCheckId);
		currScene.setWind(windXiang);
	}

	/**
	 * Mode codes are auto 1, cool 2, dry 3, heat 4 and fan 5. Auto and dry reset speed to
	 * automatic and lock the speed bar. Fan locks the temperature control.
	 */
	private void moshiCheck(int checkedId) {
		int mode = -1;
		boolean isWindChange = true;
		boolean isTempChage = true;
		//全部设置为黑色，然后根据状态单独设置颜色
		cool.setTextColor(Color.BLACK);
		hot.setTextColor(Color.BLACK);
		auto.setTextColor(Color.BLACK);
		wind.setTextColor(Color.BLACK);
		wet.setTextColor(Color.BLACK);
		
		switch (checkedId) {
		case R.id.scene_model_auto:
			mode = 1;
			auto.setTextColor(getResources().getColor(R.color.ac_blue));
			isWindChange = false;
			// Sets the bar to 0. If that changes the progress while the seek bar listener is
			// attached, speed 0 is also written into currScene.
			updateSpeed(0);
			break;
		case R.id.scene_model_cool:
			mode = 2;
			cool.setTextColor(getResources().getColor(R.color.ac_blue));
			break;
		case R.id.scene_model_hot:
			mode = 4;
			hot.setTextColor(getResources().getColor(R.color.ac_blue));
			break;
		case R.id.scene_model_wet:
			mode = 3;
			wet.setTextColor(getResources().getColor(R.color.ac_blue));
			isWindChange = false;
			updateSpeed(0);
			break;
		case R.id.scene_model_wind:
			mode = 5;
			wind.setTextColor(getResources().getColor(R.color.ac_blue));
			isTempChage = false;
			break;
		}
		Log.i("OnCheckChange", "on check");
		//设置风速和温度是否可调
		seek_fengsu.setEnabled(isWindChange);
		tempLayout.setEnabled(isTempChage);
		// An id that matches no mode button stores -1.
		currScene.setMode(mode);
	}
}
