/*
 * ORM entity stored in table tMTimer. It holds one sub-device's scheduled on and off times, a run
 * flag for each, and whether the sub-device has any timer at all. Access is through plain getters
 * and setters, and the mapper assigns id as an auto-increment key.
 */
package com.velrotro.mideachina.bean.timer;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.PrimaryKey;

@Entity(table = "tMTimer")
public class MTimer extends Model<MTimer>{

	@PrimaryKey(autoIncrement = true)
	private int id;
	//设备子类型SN+设备子类型
	private String DeviceSubId;
	//定时开时间
	private String TimerOn;
	//定时关时间
	private String TimerOff;
	//定时开是否运行
	private boolean TimerOn_flag;
	//定时关是否运行
	private boolean TimerOff_flag;
	
	//该子设备备是否有定时
	private boolean hasTimer;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDeviceSubId() {
		return DeviceSubId;
	}
	public void setDeviceSubId(String deviceSubId) {
		DeviceSubId = deviceSubId;
	}
	public String getTimerOn() {
		return TimerOn;
	}
	public void setTimerOn(String timerOn) {
		TimerOn = timerOn;
	}
	public String getTimerOff() {
		return TimerOff;
	}
	public void setTimerOff(String timerOff) {
		TimerOff = timerOff;
	}
	
	public boolean isTimerOn_flag() {
		return TimerOn_flag;
	}
	public void setTimerOn_flag(boolean timerOn_flag) {
		TimerOn_flag = timerOn_flag;
	}
	public boolean isTimerOff_flag() {
		return TimerOff_flag;
	}
	public void setTimerOff_flag(boolean timerOff_flag) {
		TimerOff_flag = timerOff_flag;
	}
	public boolean isHasTimer() {
		return hasTimer;
	}
	public void setHasTimer(boolean hasTimer) {
		this.hasTimer = hasTimer;
	}
	@Override
	public String toString() {
		// Only the sub-device id and the two times are shown; the three flags are left out.
		return "设备id= "+getDeviceSubId()+"  定时开 = "+getTimerOn()+"  定时关 = "+getTimerOff();
	}
	
	
}
