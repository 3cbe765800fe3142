/*
 * Keeps left-right and up-down values plus a sound flag, and mirrors changes into the public
 * modelAirWind. Each axis setter first replaces modelAirWind with a fresh all-zero instance, then
 * marks only its own axis active with its angle. As a result, modelAirWind carries at most one
 * axis at a time while both int fields keep their values. setSoundOn writes into the current
 * modelAirWind without replacing it, so a later axis setter discards the sound value; set sound
 * after the axis.
 */
package com.velrotro.mideachina.bean;

import android.util.Log;

import com.idelan.api.appliance.ModelAirWind;

public class MGeXingDaoFeng {
	/** 左右 */
	private int leftRight;
	/** 上下  */
	private int upDown;
	private boolean isSoundOn;
	
	public ModelAirWind modelAirWind;
	/**
	 * Starts both axes at 50, with an all-zero modelAirWind in which no axis is active.
	 */
	public MGeXingDaoFeng() {
		this(50, 50);
		
	}
	/**
	 * Stores both values but runs cleanData last, so e.g. new MGeXingDaoFeng(30, 70) leaves both
	 * axis stat flags at 0 until a setter runs.
	 */
	public MGeXingDaoFeng(int leftRight, int upDown) {
		super();
		this.leftRight = leftRight;
		this.upDown = upDown;
		cleanData();
	}
	public int getLeftRight() {
		return leftRight;
	}
	public void setLeftRight(int leftRight) {
		this.leftRight = leftRight;
		cleanData();
		modelAirWind.setLtRtDaoFengTiaoStat(1);
		modelAirWind.setLtRtDaoFengTiaoCurAngle(this.leftRight);
		Log.i("SendGeXingDaoFeng", "set: " + leftRight);
	}
	/**
	 * Builds a new object rather than resetting the old one, so a reference taken earlier from the
	 * public field keeps its old values.
	 */
	private void cleanData() {
		modelAirWind = new ModelAirWind();
		modelAirWind.setLtRtDaoFengTiaoStat(0);
		modelAirWind.setLtRtDaoFengTiaoCurAngle(0);
		modelAirWind.setLtRtDaoFengTiaoUpperLimit(0);
		modelAirWind.setLtRtDaoFengTiaoLowerLimit(0);
		
		modelAirWind.setTopDaoFengTiaoCurAngle(0);
		modelAirWind.setTopDaoFengTiaoStat(0);
		modelAirWind.setTopDaoFengTiaoUpperLimit(0);
		modelAirWind.setTopDaoFengTiaoLowerLimit(0);
		
		modelAirWind.setUpDnDaoFengTiaoStat(0);
		modelAirWind.setUpDnDaoFengTiaoCurAngle(0);
		modelAirWind.setUpDnDaoFengTiaoCoolLowerLimit(0);
		modelAirWind.setUpDnDaoFengTiaoCoolUpperLimit(0);
		modelAirWind.setUpDnDaoFengTiaoHeatLowerLimit(0);
		modelAirWind.setUpDnDaoFengTiaoHeatUpperLimit(0);
	}
	public int getUpDown() {
		return upDown;
	}
	public void setUpDown(int upDown) {
		this.upDown = upDown;
		cleanData();
		modelAirWind.setUpDnDaoFengTiaoStat(1);
		modelAirWind.setUpDnDaoFengTiaoCurAngle(upDown);
	}
	public boolean isSoundOn() {
		return isSoundOn;
	}
	public void setSoundOn(boolean isSoundOn) {
		this.isSoundOn = isSoundOn;
		int sound = isSoundOn ? 1 : 0;
		modelAirWind.setSound(sound);
	}
	

}
