/*
 * Holds one air conditioner's settings and readings in package-private fields that CmdApplianceAir
 * reads and writes directly, while other packages go through the accessors. The copy constructor
 * takes every field across, and temp starts at 26, so a blank error answer reads 26 there rather
 * than 0.
 */
package com.idelan.api.appliance;

/**
 * Stand-in for the SDK's air-conditioner state: what the app sets, and what the unit reports
 * (indoor and outdoor temperature, faults). The copy constructor and the setters of the reported
 * values are for the stand-in's own device state.
 */
public class ModelAir {

	int timingIsValid, humidity, switchPower, dustFlow, mode, tempMode, wind, timerMode;
	String timerOnTime, timerOffTime;
	boolean timerOn, timerOff;
	double temp = 26, tempOut, tempIn;
	String cosySleepCurve, cosySleepRunTime;
	int cosySleepTime, controlSource, failure, faultShutdownState, turboState;
	int leftLeftRightWind, rightLeftRightWind, leftUpDownWind, rightUpDownWind;
	int nonPolarWind, elecHeat, elecHeatForced, economicMode, naturalWind, diyFunc, cleanUpFunc,
			keyTone;
	double[] sleepValue;
	int cosySleepMode, chgComfortSleep;

	public ModelAir() {
	}

	public ModelAir(ModelAir o) {
		timingIsValid = o.timingIsValid;
		humidity = o.humidity;
		switchPower = o.switchPower;
		dustFlow = o.dustFlow;
		mode = o.mode;
		tempMode = o.tempMode;
		wind = o.wind;
		timerMode = o.timerMode;
		timerOnTime = o.timerOnTime;
		timerOffTime = o.timerOffTime;
		timerOn = o.timerOn;
		timerOff = o.timerOff;
		temp = o.temp;
		tempOut = o.tempOut;
		tempIn = o.tempIn;
		cosySleepCurve = o.cosySleepCurve;
		cosySleepRunTime = o.cosySleepRunTime;
		cosySleepTime = o.cosySleepTime;
		controlSource = o.controlSource;
		failure = o.failure;
		faultShutdownState = o.faultShutdownState;
		turboState = o.turboState;
		leftLeftRightWind = o.leftLeftRightWind;
		rightLeftRightWind = o.rightLeftRightWind;
		leftUpDownWind = o.leftUpDownWind;
		rightUpDownWind = o.rightUpDownWind;
		nonPolarWind = o.nonPolarWind;
		elecHeat = o.elecHeat;
		elecHeatForced = o.elecHeatForced;
		economicMode = o.economicMode;
		naturalWind = o.naturalWind;
		diyFunc = o.diyFunc;
		cleanUpFunc = o.cleanUpFunc;
		keyTone = o.keyTone;
		// A fresh array, so a caller can change the sleep curve in an answer built from the unit's
		// state without changing the unit's own; setSleepValue, unlike this, keeps the caller's
		// array.
		sleepValue = o.sleepValue == null ? null : o.sleepValue.clone();
		cosySleepMode = o.cosySleepMode;
		chgComfortSleep = o.chgComfortSleep;
	}

	public int getTimingIsValid() { return timingIsValid; }
	public void setTimingIsValid(int v) { timingIsValid = v; }
	public int getHumidity() { return humidity; }
	public void setHumidity(int v) { humidity = v; }
	public String getTimerOnTime() { return timerOnTime; }
	public void setTimerOnTime(String v) { timerOnTime = v; }
	public String getTimerOffTime() { return timerOffTime; }
	public void setTimerOffTime(String v) { timerOffTime = v; }
	public boolean isTimerOn() { return timerOn; }
	public void setTimerOn(boolean v) { timerOn = v; }
	public boolean isTimerOff() { return timerOff; }
	public void setTimerOff(boolean v) { timerOff = v; }
	public int getSwitchPower() { return switchPower; }
	public void setSwitchPower(int v) { switchPower = v; }
	public void setDustFlow(int v) { dustFlow = v; }
	public int getMode() { return mode; }
	public void setMode(int v) { mode = v; }
	public int getTempMode() { return tempMode; }
	public void setTempMode(int v) { tempMode = v; }
	public double getTemp() { return temp; }
	public void setTemp(double v) { temp = v; }
	public double getTempOut() { return tempOut; }
	public void setTempOut(double v) { tempOut = v; }
	public double getTempIn() { return tempIn; }
	public void setTempIn(double v) { tempIn = v; }
	public void setWind(int v) { wind = v; }
	public int getTimerMode() { return timerMode; }
	public void setTimerMode(int v) { timerMode = v; }
	public String getCosySleepCurve() { return cosySleepCurve; }
	public void setCosySleepCurve(String v) { cosySleepCurve = v; }
	public String getCosySleepRunTime() { return cosySleepRunTime; }
	public void setCosySleepRunTime(String v) { cosySleepRunTime = v; }
	public int getCosySleepTime() { return cosySleepTime; }
	public void setCosySleepTime(int v) { cosySleepTime = v; }
	public int getControlSource() { return controlSource; }
	public void setControlSource(int v) { controlSource = v; }
	public int getFailure() { return failure; }
	public void setFailure(int v) { failure = v; }
	public int getFaultShutdownState() { return faultShutdownState; }
	public void setFaultShutdownState(int v) { faultShutdownState = v; }
	public void setTurboState(int v) { turboState = v; }
	public int getLeftLeftRightWind() { return leftLeftRightWind; }
	public void setLeftLeftRightWind(int v) { leftLeftRightWind = v; }
	public void setRightLeftRightWind(int v) { rightLeftRightWind = v; }
	public int getLeftUpDownWind() { return leftUpDownWind; }
	public void setLeftUpDownWind(int v) { leftUpDownWind = v; }
	public void setRightUpDownWind(int v) { rightUpDownWind = v; }
	public int getNonPolarWind() { return nonPolarWind; }
	public void setNonPolarWind(int v) { nonPolarWind = v; }
	public int getElecHeat() { return elecHeat; }
	public void setElecHeat(int v) { elecHeat = v; }
	public void setElecHeatForced(int v) { elecHeatForced = v; }
	public int getEconomicMode() { return economicMode; }
	public void setEconomicMode(int v) { economicMode = v; }
	public int getNaturalWind() { return naturalWind; }
	public void setNaturalWind(int v) { naturalWind = v; }
	public int getDiyFunc() { return diyFunc; }
	public void setDiyFunc(int v) { diyFunc = v; }
	public int getCleanUpFunc() { return cleanUpFunc; }
	public void setCleanUpFunc(int v) { cleanUpFunc = v; }
	public int getKeyTone() { return keyTone; }
	public void setKeyTone(int v) { keyTone = v; }
	public void setSleepValue(double[] v) { sleepValue = v; }
	public int getCosySleepMode() { return cosySleepMode; }
	public void setCosySleepMode(int v) { cosySleepMode = v; }
	public void setChgComfortSleep(int v) { chgComfortSleep = v; }
}
