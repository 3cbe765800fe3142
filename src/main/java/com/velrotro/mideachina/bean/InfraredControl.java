/*
 * Holds one infrared remote and its last air-conditioner settings as an Orman entity mapped to the
 * tInfraredDevice table. It also keeps a countdown timer made of two fields: irDate, when a
 * command was sent, and timeCount, a number of 15-minute units. getCurrTimer combines those two
 * fields with the current clock to give the units still left, so callers set irDate and timeCount
 * together before reading the timer back.
 */
package com.velrotro.mideachina.bean;

import com.velrotro.mideachina.util.DateUtil;

import java.util.Date;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.PrimaryKey;

@Entity(table = "tInfraredDevice")
public class InfraredControl extends Model<InfraredControl>{

	/**
	 * Codes to store in irType, one per kind of remote.
	 */
	public static final transient int Remote_Type_Air = 1;
	public static final transient int Remote_Type_Wash = 2;
	public static final transient int Remote_Type_ChuangLian = 3;
	public static final transient int Remote_Type_Fan = 4;
	public static final transient int Remote_Timer_TurnOff = 0;//定时关机
	public static final transient int Remote_Timer_OnTimer = 1;//定时开机
	public static final transient int Remote_Timer_OffTimer = 2;//几点关
	
	@PrimaryKey(autoIncrement=true)
	private long id;//id
	private String name;//名称
	private String devcieType;
	private int irType;//红外设备类型
	/**
	 * A newly built control starts from these defaults: on, 26 degrees, mode 1, speed 50 and wind
	 * 1.
	 */
	private int openStatus = 1;//空调开关机状态 1=开 0=关 空调专用
	private double temperature = 26;//温度 空调专用
	private int mode = 1;//模式（自动、除湿等）空调专用
	private int speed = 50;//档位 空调专用
	private int wind = 1;//风向 空调专用
	private boolean eco;//节能设置 空调专用
	private boolean ziRanFeng;//自然风设置 空调专用
	private boolean ganZao;//干燥设置 空调专用
	private boolean jingHua;//净化设置 空调专用
	private boolean pingXian;//屏显设置 空调专用
	private boolean dianFuRe;//电辅热设置 空调专用
	private boolean yaoYiYao;//摇一摇设置 空调专用
	private int timeCount;//时间计数，每增加一单位计时15分钟
	private String Date = "";
	private String irTargetTime = "";
	/**
	 * Only set and read through its accessors here; getCurrTimer does not look at it.
	 */
	private int Timer_Flag;//定时的标志位

	private String irDate = "";//发送遥控指令的时间
	
	public InfraredControl(){
		
	}
	
	public InfraredControl(String name){
		this.name = name;
	}
	
	public InfraredControl(String name,String type){
		this.name = name;
		this.devcieType = type;
	}
	
	
	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getIrTargetTime() {
		return irTargetTime;
	}

	public void setIrTargetTime(String irTargetTime) {
		this.irTargetTime = irTargetTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDevcieType() {
		return devcieType;
	}

	public void setDevcieType(String devcieType) {
		this.devcieType = devcieType;
	}

	public int getIrType() {
		return irType;
	}

	public void setIrType(int irType) {
		this.irType = irType;
	}

	public int getOpenStatus() {
		return openStatus;
	}

	public void setOpenStatus(int openStatus) {
		this.openStatus = openStatus;
	}

	public double getTemperature() {
		return temperature;
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getWind() {
		return wind;
	}

	public void setWind(int wind) {
		this.wind = wind;
	}

	public boolean isEco() {
		return eco;
	}

	public void setEco(boolean eco) {
		this.eco = eco;
	}

	public boolean isZiRanFeng() {
		return ziRanFeng;
	}

	public void setZiRanFeng(boolean ziRanFeng) {
		this.ziRanFeng = ziRanFeng;
	}

	public boolean isGanZao() {
		return ganZao;
	}

	public void setGanZao(boolean ganZao) {
		this.ganZao = ganZao;
	}

	public boolean isJingHua() {
		return jingHua;
	}

	public void setJingHua(boolean jingHua) {
		this.jingHua = jingHua;
	}

	public boolean isPingXian() {
		return pingXian;
	}

	public void setPingXian(boolean pingXian) {
		this.pingXian = pingXian;
	}

	public boolean isDianFuRe() {
		return dianFuRe;
	}

	public void setDianFuRe(boolean dianFuRe) {
		this.dianFuRe = dianFuRe;
	}

	public boolean isYaoYiYao() {
		return yaoYiYao;
	}

	public void setYaoYiYao(boolean yaoYiYao) {
		this.yaoYiYao = yaoYiYao;
	}

	@Override
	public String toString() {
		// Leaves out timeCount, Timer_Flag and all three date strings.
		return "InfraredControl [id=" + id + ", name=" + name
				+ ", devcieType=" + devcieType + ", irType=" + irType
				+ ", openStatus=" + openStatus + ", temperature="
				+ temperature + ", mode=" + mode + ", speed=" + speed
				+ ", wind=" + wind + ", eco=" + eco + ", ziRanFeng="
				+ ziRanFeng + ", ganZao=" + ganZao + ", jingHua=" + jingHua
				+ ", pingXian=" + pingXian + ", dianFuRe=" + dianFuRe
				+ ", yaoYiYao=" + yaoYiYao + "]";
	}
	
	
	public int getTimeCount() {
		return timeCount;
	}

	public void setTimeCount(int timeCount) {
		this.timeCount = timeCount;
	}
	
	//剩余的定时时间，以15分钟为单位
	public int getCurrTimer(){
		// The timer starts at irDate as converted by DateUtil.getTargetTime and ends timeCount
		// quarter-hours later.
		Date targetDate = DateUtil.getTargetTime(irDate);
        Long value=targetDate.getTime();                                 
		// Quarter-hours to milliseconds: a timeCount of 4 gives 4 × 900000 = 3600000 ms, one hour.
		long countMils = timeCount * 1000 * 60 * 15;
		long target = value+countMils;
		long currDate = System.currentTimeMillis();
		// Remaining milliseconds; zero or less means the timer has run out, and ret then stays 0.
		target = target - currDate;
		float ret = 0;
		if(target > 0)
			ret = target/(1000*60*15.0F);
		
		// The string form of the float is only used to see whether it holds a fractional part.
		String reg = String.valueOf(ret);
		// A fractional value is rounded up. For example, 20 minutes left gives 1.333, which
		// becomes 2.333 and is later cast to 2. Exactly 30 minutes gives 2.0, whose text ends in
		// ".0", so it stays 2.
		int destStr = reg.indexOf(".");
		if(ret > 0 && destStr != -1 && !reg.substring(destStr).equals(".0"))
			ret = ret + 1;
		
		// The cast drops the fraction, so with the step above the result is the remaining
		// quarter-hours rounded up.
		return (int)ret;
	}

	public String getIrDate() {
		return irDate;
	}

	public void setIrDate(String irDate) {
		this.irDate = irDate;
	}

	
	public int getTimer_Flag() {
		return Timer_Flag;
	}

	public void setTimer_Flag(int timer_Flag) {
		Timer_Flag = timer_Flag;
	}
	
	
}
