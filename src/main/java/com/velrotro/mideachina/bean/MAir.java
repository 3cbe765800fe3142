/*
 * Holds the state of one air conditioner and sends each change to one of two back ends: a ModelAir
 * model, or an infrared path made of a MideaAirConditioner command builder and an IRSender, set up
 * by initIrControl. Most getters first refresh their cached field from ModelAir when one is
 * attached, so the fields keep the last known value. Most setters write to the infrared device
 * when isIRControl is set; otherwise they write to ModelAir, and some skip that write in DemoMode.
 * On the infrared path, setters only stage values on the device. A frame is built and transmitted
 * only when sendIRData, sendIRTimer, sendIRFuZhuData, sendIRFengXiang, shutDown or irTypeTest is
 * called.
 */
package com.velrotro.mideachina.bean;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.idelan.api.appliance.ModelAir;
import com.idelan.device.MideaAirConditioner;
import com.idelan.ir.IRSender;
import com.velrotro.mideachina.AContent;

/**
 * 空调属性类
 */
public class MAir {

	/**
	 * Power values. In IR mode, setStatus turns 1 into run_switch 1 and any other value into 0.
	 */
	public transient static final int Air_Status_Off = 0;
	public transient  static final int Air_Status_On = 1;

	//模式
	public transient static final int Air_Mode_Auto = 1;
	/**
	 * Mode codes. setMode copies them one-to-one into run_mode on the infrared device and turns
	 * any other value into 1 (auto).
	 */
	public transient static final int Air_Mode_Cool = 2;
	public transient static final int Air_Mode_Wet = 3;
	public transient static final int Air_Mode_Hot = 4;
	public transient static final int Air_Mode_Wind = 5;

	//风速
	public transient static final int Air_Wind_Auto = 6;
	/**
	 * Air_Wind_Auto and Air_Wind_Onehundred share the value 6, so a comparison against either one
	 * matches both.
	 */
	public transient static final int Air_Wind_Twenty = 2;
	public transient static final int Air_Wind_Forty = 3;
	public transient static final int Air_Wind_Sixty = 4;
	public transient static final int Air_Wind_Eighty = 5;
	public transient static final int Air_Wind_Onehundred = 6;

	//摆风全部关闭
	public transient static final int Air_FengXiang_OFF = 1;
	//上下摆动打开
	public transient static final int Air_FengXiang_UPDOWN = 2;
	//左右摆动打开
	public transient static final int Air_FengXiang_LEFTRIGNG = 3;
	//全部摆动打开
	public transient static final int Air_FengXiang_AROUND = 4;
	
	/**
	 * Temperature unit codes, as stored in temp_mode.
	 */
	public transient static final int Temp_Mode_SHESHI = 0;
	public transient static final int Temp_Mode_HUASHI = 1;

	//能效模式，自然风，干燥，净化
	public transient static final int Air_FUZHU_ECO = 1;
	/**
	 * Action codes for sendIRFuZhuData, which maps them to builder tags. Air_FUZHU_ZIRANFENG has
	 * no case there, so it reaches the builder as tag -1.
	 */
	public transient static final int Air_FUZHU_ZIRANFENG = 2;
	public transient static final int Air_FUZHU_GANZAO = 3;
	public transient static final int Air_FUZHU_JINGHUA = 4;
	public transient static final int Air_FUZHU_DIANFURE = 5;
	public transient static final int Air_FUZHU_PINGXIAN = 6;
	/**
	 * sendIRFengXiang passes this value to convertAtDataToIrData directly as the tag.
	 */
	public transient static final int Air_IR_FUZHU_FENGXIANG = 7;
	
	public transient static final int useless = 0;
	
	//定时模式，绝对或者相对
	public transient static final int Absolutely = 1;
	/**
	 * Timer modes passed through setTimerMode to ModelAir.
	 */
	public transient static final int Relatively = 0;

	/**
	 * Infrared variants for initIrControl: A gives keyType 0 and B gives keyType 1; windType is 0
	 * for both.
	 */
	public transient static final int IR_TYPE_A = 1;
	public transient static final int IR_TYPE_B = 2;
	
	/**
	 * Created only by a successful initIrControl. The send methods use it without a null check, so
	 * initIrControl must succeed first.
	 */
	private transient MideaAirConditioner airDevice;
	
	/**
	 * Source that the getters refresh from. Many methods check it for null, but the cosy-sleep,
	 * control-source, turbo and timing accessors do not.
	 */
	private transient ModelAir modelAir;
	/**
	 * When true, setStatus, setTemperature, setSpeed, setTimerOn, setTimerOff and setAirDirection
	 * skip their ModelAir write but still update their cached fields where they have one.
	 */
	private transient boolean DemoMode = false;
	
	/**
	 * Cached timer state, refreshed from ModelAir by the matching getters.
	 */
	private boolean TimerOff;
	private String TimerOffTime;
	private boolean TimerOn;
	private String TimerOnTime;
	private int TimerMode; //延时模式， 相对或者 绝对
	private int Failure;
	private int FaultShutdownState;
	//开关机状态，0：关机 1：开机
	private int status = Air_Status_On;
	//模式	  
	private int mode = Air_Mode_Auto;
	//温度
	private double temperature = 26d;
	private int humidity;
	//风速
	private int speed = Air_Wind_Onehundred;
	
    //温度模式 0:摄氏温度 1:华氏温度
	private int temp_mode;
	
	//摆风，1：关， 2：上下， 3：左右， 4：全部
	private int AirDirection;
	//风量，非极风，0-100
	private int windValue;
	//电辅热
	private boolean dianFuRe;
	//能效模式
	private boolean eco;
	//自然风
	private boolean ziRanFeng;
	//干燥
	private boolean ganZao;
	//净化
	private boolean jingHua;
	//系统提示音
	private transient boolean airSound;
	
	//是否平显
	private transient boolean pingXian;
	
	//是否摇一摇
	private boolean yaoYiYao;
	
	/**
	 * getTiming refreshes this from modelAir without a null check.
	 */
	private int Timing;
	
	/** 是否用红外控制*/
	private transient boolean isIRControl;
	/**
	 * Opened in initIrControl and used by every send method.
	 */
	private transient IRSender iraSender;
 
	/**
	 * Plain stored values with no link to either back end.
	 */
	private int gxdLR;
	private int gxdUD;
	
	public int getTiming() {
		Timing = modelAir.getTimingIsValid();
		return Timing;
	}
	
	public void setTiming(int timing){
		this.modelAir.setTimingIsValid(timing);
		this.Timing = timing;
	}
	
	public boolean isDemoMode() {
		return DemoMode;
	}

	public void setDemoMode(boolean demoMode) {
		DemoMode = demoMode;
	}

	/**
	 * Same pattern as the other getters: with no model attached, it returns the last value set or
	 * the default.
	 */
	public int getHumidity() {
		if(modelAir != null)
			humidity = modelAir.getHumidity();
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
		
		if(modelAir != null)
			modelAir.setHumidity(humidity);
	}

	/**
	 * Leaves modelAir null, so the getters return the field defaults: power on, auto mode, 26
	 * degrees.
	 */
	public MAir() {
		
	}
	
	/**
	 * Pulls the model's current state into the cached fields through setModelAir.
	 */
	public MAir(ModelAir modelAir) {
		setModelAir(modelAir);
	}
	
	/**
	 * 开机定时时间
	 */
	public String getTimerOnTime() {
		if(modelAir != null){
			TimerOnTime = modelAir.getTimerOnTime();
		}
		return TimerOnTime;
	}
	
	/**
	 * In IR mode, the text must be an integer string, because Integer.valueOf throws
	 * NumberFormatException otherwise (for example, "30" becomes timer_value 30). On and off times
	 * share timer_value, so the last one set wins.
	 */
	public void setTimerOnTime(String timerOnTime) {
		if(modelAir != null){
			modelAir.setTimerOnTime(timerOnTime);
		}
		if(isIRControl){
			airDevice.timer_value = Integer.valueOf(timerOnTime);
			Log.d("Timer", "MAir设置Timer 开机= " + timerOnTime);
		}
		TimerOnTime = timerOnTime;
	}
	
	/**
	 * 关机定时时间
	 */
	public String getTimerOffTime() {
		if(modelAir != null){
			TimerOffTime = modelAir.getTimerOffTime();
		}
		return TimerOffTime;
	}

	public boolean isTimerOn() {
		if(modelAir != null)
			TimerOn = modelAir.isTimerOn();
		return TimerOn;
	}

	/**
	 * Writes the same timer_value field as setTimerOnTime, with the same integer parsing rule.
	 */
	public void setTimerOffTime(String timerOffTime) {
		if(modelAir != null){
			modelAir.setTimerOffTime(timerOffTime);
		}
		if(isIRControl){
			airDevice.timer_value = Integer.valueOf(timerOffTime);
		}
		TimerOffTime = timerOffTime;
	}

	public int getStatus() {
		if(modelAir != null)
			status = modelAir.getSwitchPower();
		return status;
	}

	/**
	 * The cached status is updated in every branch, and sendIRData and sendIRTimer read it. On the
	 * ModelAir path, every power write also sets dust flow to 0.
	 */
	public void setStatus(int status) {
		if(isIRControl)
		{
		    airDevice.run_switch = (status==1)?1:0;
		}
		else
		{
			if(!DemoMode) {
				if(modelAir != null){
					modelAir.setSwitchPower(status);
					modelAir.setDustFlow(0);
				}
			}
		}
		this.status = status;
	}

	public int getMode() {
		if(modelAir != null)
			mode = modelAir.getMode();
		return mode;
	}

	/**
	 * Unlike several other setters, the ModelAir branch here ignores DemoMode.
	 */
	public void setMode(int mode) {
		if(isIRControl)
		{
		    switch(mode)
			{
			case Air_Mode_Auto:
				airDevice.run_mode = 1;
				break;
			case Air_Mode_Cool:
				airDevice.run_mode = 2;
				break;
			case Air_Mode_Wet:
				airDevice.run_mode = 3;
				break;
			case Air_Mode_Hot:
				airDevice.run_mode = 4;
				break;
			case Air_Mode_Wind:
				airDevice.run_mode = 5;
				break;
			default:
				airDevice.run_mode = 1;
				break;
			}
		}
		else
		{
			if(modelAir != null)
				modelAir.setMode(mode);
		}
		
		this.mode = mode;
	}

	public int getTemp_mode() {
		if(modelAir != null)
			temp_mode = modelAir.getTempMode();
		return temp_mode;
	}

	public void setTemp_mode(int temp_mode) {
		this.temp_mode = temp_mode;
		
		if(modelAir != null)
			modelAir.setTempMode(temp_mode);
	}

	public double getTemperature() {
		if(modelAir != null)
			temperature = modelAir.getTemp();
		return temperature;
	}

	/**
	 * In IR mode, the cast truncates the value, so 26.5 is sent as 26. Outside DemoMode, the
	 * ModelAir write has no null check.
	 */
	public void setTemperature(double temperature) {
		if(isIRControl)
		{
			airDevice.temperature = (int)temperature;
		}
		else
		{
			if(!DemoMode)
				modelAir.setTemp(temperature);
		}
		this.temperature = temperature;
	}

	/**
	 * Returns 0 when no model is attached, which cannot be told apart from a real reading of 0.
	 */
	public double getOutdoor_temperature() {
		double tempOut = 0;
		if(modelAir != null)
		{
			tempOut = modelAir.getTempOut();
			Log.e("Temperature", "室外温度 = " + tempOut);
		}
		return tempOut;
	}

	public double getIndoor_temperature() {
		double tempIn = 0;
		if(modelAir != null){
			tempIn = modelAir.getTempIn();
			Log.e("Temperature", "室内温度 = " + tempIn);
		}
		return tempIn;
	}


	/**
	 * Writes the speed code straight to the device or model; the speed field is left as it is.
	 */
	public void setSpeed(int speed) {
		if(isIRControl)
		{
			airDevice.wind_speed = speed;
		}
		else
		{
			if(!DemoMode)
				modelAir.setWind(speed);
		}
	}
	
	/**
	 * The IR branch sets funDingShi to 1 whatever the flag is. The ModelAir branch forwards the
	 * flag.
	 */
	public void setTimerOn(boolean isTimerOn)
	{
		if(isIRControl)
		{
			airDevice.funDingShi = 1;
		}
		else
		{
			if(!DemoMode)
				modelAir.setTimerOn(isTimerOn);
		}
	}

	public boolean isTimerOff() {
		if(modelAir != null)
			TimerOff = modelAir.isTimerOff();
		return TimerOff;
	}

	/**
	 * Same branching as setTimerOn: in IR mode the flag is not used.
	 */
	public void setTimerOff(boolean timerOff) {
		if(isIRControl)
		{
			airDevice.funDingShi = 1;
		}
		else
		{
			if(!DemoMode)
				modelAir.setTimerOff(timerOff);
		}
	}

	public int getTimerMode() {
		if(modelAir != null)
			TimerMode = modelAir.getTimerMode();
		return TimerMode;
	}

	/**
	 * 设置定时器绝对相对值
	 * @param timerMode 绝对/相对
	 */
	public void setTimerMode(int timerMode) {
		if(modelAir != null)
			modelAir.setTimerMode(timerMode);
		TimerMode = timerMode;
	}
	
	/**
	 * The cosy-sleep and control-source accessors delegate directly, so they need modelAir to be
	 * set.
	 */
	public String getCosySleepCurve() {
		return modelAir.getCosySleepCurve();
	}

	public void setCosySleepCurve(String cosySleepCurve) {
		modelAir.setCosySleepCurve(cosySleepCurve);
	}

	public String getCospySleepRunTime() {
		return modelAir.getCosySleepRunTime();
	}

	public void setCospySleepRunTime(String cospySleepRunTime) {
		modelAir.setCosySleepRunTime(cospySleepRunTime);
	}

	public int getCosySleepTime() {
		return modelAir.getCosySleepTime();
	}

	public void setCosySleepTime(int cosySleepTime) {
		if(modelAir != null)
			modelAir.setCosySleepTime(cosySleepTime);
	}

	public int getControlSource() {
		return modelAir.getControlSource();
	}

	public void setControlSource(int controlSource) {
		modelAir.setControlSource(controlSource);
	}

	public int getFailure() {
		if(modelAir != null)
			Failure = modelAir.getFailure();
		return Failure;
	}

	/**
	 * Only updates the cached value, and only while a model is attached; nothing is forwarded.
	 */
	public void setFailure(int failure) {
		if(modelAir != null)
			Failure = failure;
	}

	public int getFaultShutdownState() {
		if(modelAir != null)
			FaultShutdownState = modelAir.getFaultShutdownState();
		return FaultShutdownState;
	}
	
	public void setTurboState(int state) {
		modelAir.setTurboState(state);
	}
	
	public ModelAir getModelAir() {
		return modelAir;
	}

	/**
	 * The getters are called only for their side effect of refreshing the cached fields. Each of
	 * them checks for null, so passing null keeps the old cache. Humidity, unit, natural wind and
	 * key tone are not refreshed here.
	 */
	public void setModelAir(ModelAir modelAir) {
		this.modelAir = modelAir;
		
		getStatus();
		getMode();
		getTemperature();
		getWindValue();
		getAirDirection();
		getFailure();
		
		getTimerOffTime();
		getTimerOnTime();
		
		isEco();
		isGanZao();
		isDianFuRe();
		isJingHua();
		
		isTimerOff();
		isTimerOn();
	}
	
	/**
	 * 摆风状态
	 */
	public int getAirDirection() {
		// Reads only the left louvre flags. For example, up-down 1 and left-right 0 gives
		// Air_FengXiang_UPDOWN (2).
		if(modelAir != null)
		{
			boolean upDown = modelAir.getLeftUpDownWind()==1;
			boolean leftRigh = modelAir.getLeftLeftRightWind()==1;
			Log.i("ReceiveData", "upDown: " + upDown + "leftRigh: " + leftRigh);
			if(!upDown && !leftRigh)
			{
				AirDirection = Air_FengXiang_OFF;
			}else if(!upDown && leftRigh)
			{
				AirDirection = Air_FengXiang_LEFTRIGNG;
			}else if(upDown && !leftRigh)
			{
				AirDirection = Air_FengXiang_UPDOWN;
			}else if(upDown && leftRigh)
			{
				AirDirection = Air_FengXiang_AROUND;
			}
		}
		return AirDirection;
	}
	
	/**
	 * Any value outside 1 to 4 leaves both flags false, just like OFF, but that value is still
	 * stored in AirDirection. On the model, left and right louvres get the same flags. For
	 * example, LEFTRIGNG (3) gives left-right 1 and up-down 0.
	 */
	public void setAirDirection(int airDirection) {
		AirDirection = airDirection;
		boolean upDown = false;
		boolean leftRight = false;
		switch(airDirection){
		case Air_FengXiang_OFF:
			upDown = false;
			leftRight = false;
			break;
		case Air_FengXiang_UPDOWN:
			upDown = true;
			leftRight = false;
			break;
		case Air_FengXiang_LEFTRIGNG:
			upDown = false;
			leftRight = true;
			break;
		case Air_FengXiang_AROUND:
			upDown = true;
			leftRight = true;
			break;
		}
		int status = leftRight?1:0;
		int status2 = upDown?1:0;
		Log.i("SendData", "leftRight: "+leftRight+ " leftOpenInt: " + status + " upDown: " + upDown  + " upDownInt: " + status2 );
		if(isIRControl)
		{
			this.airDevice.funBaiFengSX = status2;
			this.airDevice.funBaiFengZY = status;
		}
		else
		{
			if(!DemoMode)
			{
				modelAir.setLeftLeftRightWind(status);
				modelAir.setRightLeftRightWind(status);
				modelAir.setLeftUpDownWind(status2);
				modelAir.setRightUpDownWind(status2);
			}
		}
	}
	
	/**
	 * @Title: initIrControl
	 * @Description: 初始化红外设置
	 * @param context
	 * @param type 红外类型
	 * @return boolean    
	 */
	public boolean initIrControl(Context context, int type)
	{
		// Only a return of 1 from open counts as success. isIRControl is set only then, but
		// iraSender is replaced on every call, even when open fails. A type other than A or B gets
		// keyType 0, like A.
		boolean isSuc = true;
		iraSender = new IRSender();
		if(iraSender.open(context)==1)
		{
			int windType = 0;
			int keyType = 0;
			switch(type){
			case IR_TYPE_A:
				windType = 0;
				keyType = 0;
				break;
			case IR_TYPE_B:
				windType = 0;
				keyType = 1;
				break;
			}
			Log.i("IRTYPE", "windType: " + windType + " keyType: " +keyType);
			airDevice = new MideaAirConditioner("name", "type", windType, keyType);
			isIRControl = true;
		}
		else
		{
			isSuc = false;
		}
		return isSuc;
	}
	
	/**
	 * @Title: testOpen
	 * @Description: 测试用方法
	 * @return void
	 */
	public void testOpen()
	{
		// Stages power on and cool mode, then sends a full frame; this needs infrared set up
		// first.
		this.setStatus(MAir.Air_Status_On);
		this.setMode(MAir.Air_Mode_Cool);
		this.sendIRData(false);
	}
	
	/**
	 * @Title: shutDown
	 * @Description: 关机
	 * @return void
	 */
	public void shutDown()
	{
		Log.i("SendData", "红外控制-关");
		// Builds a dedicated shutdown frame that does not depend on the staged fields.
		byte[] turnoff = airDevice.shutdown();
		int[] irdata = airDevice.makeData2IrData(turnoff);
		iraSender.send_ir_data(airDevice.frequency, irdata);
	}
	
	/**
	 * @Title: irTypeTest
	 * @Description: 红外B型测试 强劲
	 * @return void
	 */
	public void irTypeTest()
	{
		// Sets key_type to 1 on the shared device, so frames sent later are built with that key
		// type as well.
		airDevice.key_type = 1;
		airDevice.run_mode = 2;
		airDevice.funQiangJin = 1;
		byte[] sendDatal = airDevice.convertAtDataToIrData(2, airDevice.funQiangJin);
		int[] irdatal = airDevice.makeData2IrData(sendDatal);
		iraSender.send_ir_data(airDevice.frequency, irdatal);
	}
	
	public int getWindValue() {
		if(modelAir != null)
			windValue = modelAir.getNonPolarWind();
		return windValue;
	}

	/**
	 * Buckets in IR mode: 1 to 40 gives speed 2, 41 to 60 gives 3, 61 to 100 gives 4. For example,
	 * 55 gives wind_speed 3 and wind_value 55. Values of 0 or less and values above 100 give
	 * wind_value 0 and wind_speed 1.
	 */
	public void setWindValue(int windValue) {
		this.windValue = windValue;
		if(isIRControl)
		{
			if(windValue>0 && windValue <=100)
			{
			    if(windValue <= 40)
			    {
			    	airDevice.wind_speed = 2;
			    }
			    else if(windValue <=60)
			    {
			    	airDevice.wind_speed = 3;
			    }
			    else if(windValue <=100)
			    {
			    	airDevice.wind_speed = 4;
			    }
			    airDevice.wind_value = windValue;
			}
			else
			{
				airDevice.wind_value = 0;
				airDevice.wind_speed = 1;
			}
			Log.i("IRWINDVALUE", "airDevice.wind_speed: " +airDevice.wind_speed + " airDevice.wind_value: " + airDevice.wind_value);
		}
		else
		{
			if(modelAir != null)
				modelAir.setNonPolarWind(windValue);
		}
	}

	public boolean isDianFuRe() {
		if(modelAir != null)
			dianFuRe = modelAir.getElecHeat()== 1;
		return dianFuRe;
	}

	/**
	 * isStrong is used only on the ModelAir path. A strong request writes the heat flag and then
	 * sets forced to 1. A normal request clears forced first and then writes the heat flag.
	 */
	public void setDianFuRe(boolean isStrong, boolean dianFuRe) {
		this.dianFuRe = dianFuRe;
		int statue = dianFuRe?1:0;
		Log.i("DianFuRe", "isStrong: " +isStrong+" dianFuRe: " + dianFuRe);
		if(isIRControl)
		{
			airDevice.funDianFuRe = statue;
		}
		else {
			if (modelAir != null){
				if (isStrong){
					modelAir.setElecHeat(statue);
					modelAir.setElecHeatForced(1);
				} else {
					modelAir.setElecHeatForced(0);
					modelAir.setElecHeat(statue);
				}
			}
		}
	}

	public boolean isEco() {
		if(modelAir != null)
			eco = modelAir.getEconomicMode() == 1;
		return eco;
	}

	/**
	 * The same pattern is used for eco, natural wind, drying and purification: the boolean becomes
	 * 1 or 0 and goes to the active back end.
	 */
	public void setEco(boolean eco) {
		this.eco = eco;
		int statue = eco?1:0;
		if(isIRControl)
		{
			airDevice.funEco = statue;
		}
		else
		{
			if(modelAir != null)
				modelAir.setEconomicMode(statue);
		}
	}

	public boolean isZiRanFeng() {
		if(modelAir != null)
			ziRanFeng = modelAir.getNaturalWind()==1;
		return ziRanFeng;
	}

	public void setZiRanFeng(boolean ziRanFeng) {
		this.ziRanFeng = ziRanFeng;
		int status = ziRanFeng?1:0;
		if(isIRControl)
		{
			airDevice.funRuiFeng = status;
		}
		else
		{
			if(modelAir != null)
				modelAir.setNaturalWind(status);
		}
	}

	public boolean isGanZao() {
		if(modelAir != null)
			ganZao = modelAir.getDiyFunc() == 1;
		return ganZao;
	}

	public void setGanZao(boolean ganZao) {
		this.ganZao = ganZao;
		int status = ganZao?1:0;
		if(isIRControl)
		{
			airDevice.funGanZao = status;
		}
		else
		{
			if(modelAir != null)
				modelAir.setDiyFunc(status);
		}
	}

	public boolean isJingHua() {
		if(modelAir != null)
			jingHua = modelAir.getCleanUpFunc() == 1;
		return jingHua;
	}

	public void setJingHua(boolean jingHua) {
		this.jingHua = jingHua;
		int status = jingHua?1:0;
		if(isIRControl)
		{
			airDevice.funJingHua = status;
		}
		else
		{
			if(modelAir != null)
				modelAir.setCleanUpFunc(status);
		}
	}

	/**
	 * There is no infrared equivalent, so in IR mode only the cached flag changes.
	 */
	public void setAirSound(boolean isOn) {
		this.airSound = isOn;
		int status = isOn?1:0;
		if(!isIRControl)
		{
			if(modelAir != null)
				modelAir.setKeyTone(status);
		}
	}

	public boolean isAirSound() {
		if(modelAir != null)
			airSound = modelAir.getKeyTone() == 1;
		return airSound;
	}

	/**
	 * pingXian and yaoYiYao live only in this object and are never forwarded.
	 */
	public boolean isPingXian() {
		return pingXian;
	}

	public void setPingXian(boolean pingXian) {
		this.pingXian = pingXian;
	}

	public boolean isYaoYiYao() {
		return yaoYiYao;
	}

	public void setYaoYiYao(boolean yaoYiYao) {
		this.yaoYiYao = yaoYiYao;
	}

	public void setSleepValue(double[] data) {
		if(modelAir != null)
			modelAir.setSleepValue(data);
	}
	public void setSleepMode(int mode)
	{
		
		if(modelAir!=null)
		{
			modelAir.setCosySleepMode(mode);
		}
	}
	/**
	 * Returns -1 when no model is attached.
	 */
	public int getSleepMode()
	{
		if(modelAir!=null)	
		return	modelAir.getCosySleepMode();
		else
			return -1;
	}
	public void setChgComfortSleep(int i)
	{
		if(modelAir!=null)
		{
			modelAir.setChgComfortSleep(i);
		}
	}
	/**
	 * Reads the cached status, not the device. When the unit is on, a full frame of the staged
	 * fields is sent only if isFuZhu is false, and true sends nothing. When the unit is off, a
	 * shutdown frame is sent whatever isFuZhu is.
	 */
	public void sendIRData(boolean isFuZhu)
	{
		byte[] sendData = null;
		if(status == MAir.Air_Status_On)
		{
			if(!isFuZhu)
			{
				sendData = airDevice.convertAcDataToIrData();
				int[] irdata = airDevice.makeData2IrData(sendData);
				iraSender.send_ir_data(airDevice.frequency, irdata);
			}
		}
		else
		{
			shutDown();
		}
	}
	
	/**
	 * Copies the cached status into run_switch before encoding, so the frame carries the current
	 * power state.
	 */
	public void sendIRTimer()
	{
		airDevice.run_switch = (status==Air_Status_On)?1:0;
		byte[] sendData = airDevice.convertAcDataToIrData();
		int[] irdata = airDevice.makeData2IrData(sendData);
		iraSender.send_ir_data(airDevice.frequency, irdata);
	}
	/**
	 * Each supported action becomes a builder tag, with isoPEN giving 1 or 0. For example,
	 * Air_FUZHU_JINGHUA with true sends tag 1, value 1. An unmapped action is sent with tag -1.
	 */
	public void sendIRFuZhuData(int aciton, boolean isoPEN)
	{
		int status = isoPEN?1:0;
		int tag = -1;
		switch(aciton){
		case Air_FUZHU_ECO:
			tag = 0;
			break;
		case Air_FUZHU_GANZAO:
			tag = 5;
			break;
		case Air_FUZHU_JINGHUA:
			tag = 1;
			break;
		case Air_FUZHU_DIANFURE:
			tag = 4;
			break;
		case Air_FUZHU_PINGXIAN:
			tag = 6;
			break;
		}
		Log.i("FuZhu", "aciton: " +aciton + " isoPEN: " + isoPEN);
		byte[] sendData = airDevice.convertAtDataToIrData(tag, status);
		int[] irdata = airDevice.makeData2IrData(sendData);
		iraSender.send_ir_data(airDevice.frequency, irdata);
	}
	
	/**
	 * Sends two frames in a row on a new thread, each tagged Air_IR_FUZHU_FENGXIANG. The value
	 * pairs are OFF 2 then 0, AROUND 3 then 1, UPDOWN 1 then 2, and LEFTRIGNG 3 then 0. Any other
	 * value sends nothing.
	 */
	public void sendIRFengXiang(final int fengXiang)
	{
		new Thread()
		{
			public void run()
			{
				super.run();
				switch(fengXiang)
			    {
				case Air_FengXiang_OFF:
					byte[] sendDatau = airDevice.convertAtDataToIrData(Air_IR_FUZHU_FENGXIANG, 2);
					int[] irdatau = airDevice.makeData2IrData(sendDatau);
					iraSender.send_ir_data(airDevice.frequency, irdatau);
					byte[] sendData = airDevice.convertAtDataToIrData(Air_IR_FUZHU_FENGXIANG, 0);
					int[] irdata = airDevice.makeData2IrData(sendData);
					iraSender.send_ir_data(airDevice.frequency, irdata);
					break;
				case Air_FengXiang_AROUND:
					byte[] sendDataR = airDevice.convertAtDataToIrData(Air_IR_FUZHU_FENGXIANG, 3);
					int[] irdataR = airDevice.makeData2IrData(sendDataR);
					iraSender.send_ir_data(airDevice.frequency, irdataR);
					byte[] sendDataD = airDevice.convertAtDataToIrData(Air_IR_FUZHU_FENGXIANG, 1);
					int[] irdataD = airDevice.makeData2IrData(sendDataD);
					iraSender.send_ir_data(airDevice.frequency, irdataD);
					break;
				case Air_FengXiang_UPDOWN:
					byte[] sendDataud = airDevice.convertAtDataToIrData(Air_IR_FUZHU_FENGXIANG, 1);
					int[] irdataud = airDevice.makeData2IrData(sendDataud);
					iraSender.send_ir_data(airDevice.frequency, irdataud);
					byte[] sendData2 = airDevice.convertAtDataToIrData(Air_IR_FUZHU_FENGXIANG, 2);
					int[] irdata2 = airDevice.makeData2IrData(sendData2);
					iraSender.send_ir_data(airDevice.frequency, irdata2);
					break;
				case Air_FengXiang_LEFTRIGNG:
					byte[] sendDatalr = airDevice.convertAtDataToIrData(Air_IR_FUZHU_FENGXIANG, 3);
					int[] irdatalr = airDevice.makeData2IrData(sendDatalr);
					iraSender.send_ir_data(airDevice.frequency, irdatalr);
					byte[] sendData3 = airDevice.convertAtDataToIrData(Air_IR_FUZHU_FENGXIANG, 0);
					int[] irdata3 = airDevice.makeData2IrData(sendData3);
					iraSender.send_ir_data(airDevice.frequency, irdata3);
					break;
			    }
			}
		}.start();	
	}
	/**
	 * Returns true only when the infrared service opens with result 1 and the upper-cased, trimmed
	 * device model contains one of the listed names. For example, an entry "ab" matches the model
	 * "XAB1". An exception from open is logged and counts as no service.
	 */
	public static boolean isSupportIR(Context context)
	{
		boolean isHaveService = false;
		boolean isTargetPhone = false;
		try{
			IRSender irs = new IRSender();
			if(irs.open(context)==1)
				isHaveService = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		String currPhoneName =  Build.MODEL.toUpperCase().trim();
		String[] list = AContent.hongWaiShouJiList;
		for(int i=0; i<list.length;i++)
		{
			String tempPhoneName = list[i].toUpperCase().trim();
			Log.i("HongWaiList", "hongwai: " + tempPhoneName);
			if(currPhoneName.contains(tempPhoneName))
			{
				isTargetPhone = true;
				break;
			}
		}
		return (isHaveService&& isTargetPhone)?true:false;
	}
	
	public int getGxdLR() {
		return gxdLR;
	}

	public void setGxdLR(int gxdLR) {
		this.gxdLR = gxdLR;
	}

	public int getGxdUD() {
		return gxdUD;
	}

	public void setGxdUD(int gxdUD) {
		this.gxdUD = gxdUD;
	}

	/**
	 * Calls isTimerOn and isTimerOff, which refresh those two fields from the model. Every other
	 * value is printed as currently cached.
	 */
	@Override
	public String toString() {
		return "MAir [TimerOn=" + isTimerOn() + ", TimerOff=" + isTimerOff()
				+ ", TimerOnTime=" + TimerOnTime + ", TimerOffTime="
				+ TimerOffTime + ", TimerMode=" + TimerMode + ", Failure="
				+ Failure + ", FaultShutdownState=" + FaultShutdownState
				+ ", status=" + status + ", mode=" + mode + ", temperature="
				+ temperature + ", speed=" + speed + ", temp_mode=" + temp_mode
				+ ", AirDirection=" + AirDirection + ", windValue=" + windValue
				+ ", dianFuRe=" + dianFuRe + ", eco=" + eco + ", ziRanFeng="
				+ ziRanFeng + ", ganZao=" + ganZao + ", jingHua=" + jingHua
				+ ", airSound=" + airSound + ", pingXian=" + pingXian
				+ ", yaoYiYao=" + yaoYiYao + " ,humidity= " + humidity + "]";
	}
}
