package com.velrotro.mideachina.bean.shouhou;

/**
 * A peak/valley power-saving order for one device: box and device ids and the period.
 */
public class MFengGuJieDianRequest {

	public String devId;
	public String subId;
	public String startTime;
	public String endTime;
	public String startDate;
	public String endDate;
}
