/*
 * Holds a unit's louvre angles, their limits and a sound flag; the copy constructor copies every
 * field, and setWindDeflector changes only angles and sound, never these limits.
 */
package com.idelan.api.appliance;

/**
 * Stand-in for the SDK's louvre (wind deflector) state of an air conditioner. In a request, an axis
 * whose Stat is 1 is the one to move to its CurAngle.
 */
public class ModelAirWind {

	int ltRtStat, ltRtCurAngle, ltRtUpperLimit, ltRtLowerLimit;
	int topStat, topCurAngle, topUpperLimit, topLowerLimit;
	int upDnStat, upDnCurAngle, upDnCoolLowerLimit, upDnCoolUpperLimit, upDnHeatLowerLimit,
			upDnHeatUpperLimit;
	int sound;

	public ModelAirWind() {
	}

	ModelAirWind(ModelAirWind o) {
		ltRtStat = o.ltRtStat;
		ltRtCurAngle = o.ltRtCurAngle;
		ltRtUpperLimit = o.ltRtUpperLimit;
		ltRtLowerLimit = o.ltRtLowerLimit;
		topStat = o.topStat;
		topCurAngle = o.topCurAngle;
		topUpperLimit = o.topUpperLimit;
		topLowerLimit = o.topLowerLimit;
		upDnStat = o.upDnStat;
		upDnCurAngle = o.upDnCurAngle;
		upDnCoolLowerLimit = o.upDnCoolLowerLimit;
		upDnCoolUpperLimit = o.upDnCoolUpperLimit;
		upDnHeatLowerLimit = o.upDnHeatLowerLimit;
		upDnHeatUpperLimit = o.upDnHeatUpperLimit;
		sound = o.sound;
	}

	public void setLtRtDaoFengTiaoStat(int v) {
		ltRtStat = v;
	}

	public void setLtRtDaoFengTiaoCurAngle(int v) {
		ltRtCurAngle = v;
	}

	public int getLtRtDaoFengTiaoCurAngle() {
		return ltRtCurAngle;
	}

	public void setLtRtDaoFengTiaoUpperLimit(int v) {
		ltRtUpperLimit = v;
	}

	public void setLtRtDaoFengTiaoLowerLimit(int v) {
		ltRtLowerLimit = v;
	}

	public void setTopDaoFengTiaoStat(int v) {
		topStat = v;
	}

	public void setTopDaoFengTiaoCurAngle(int v) {
		topCurAngle = v;
	}

	public void setTopDaoFengTiaoUpperLimit(int v) {
		topUpperLimit = v;
	}

	public void setTopDaoFengTiaoLowerLimit(int v) {
		topLowerLimit = v;
	}

	public void setUpDnDaoFengTiaoStat(int v) {
		upDnStat = v;
	}

	public void setUpDnDaoFengTiaoCurAngle(int v) {
		upDnCurAngle = v;
	}

	public int getUpDnDaoFengTiaoCurAngle() {
		return upDnCurAngle;
	}

	public void setUpDnDaoFengTiaoCoolLowerLimit(int v) {
		upDnCoolLowerLimit = v;
	}

	public void setUpDnDaoFengTiaoCoolUpperLimit(int v) {
		upDnCoolUpperLimit = v;
	}

	public void setUpDnDaoFengTiaoHeatLowerLimit(int v) {
		upDnHeatLowerLimit = v;
	}

	public void setUpDnDaoFengTiaoHeatUpperLimit(int v) {
		upDnHeatUpperLimit = v;
	}

	public void setSound(int v) {
		sound = v;
	}
}
