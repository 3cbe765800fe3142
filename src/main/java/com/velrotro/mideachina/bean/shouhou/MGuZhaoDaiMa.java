package com.velrotro.mideachina.bean.shouhou;

/**
 * A fault-code query: the code shown by the unit and the unit's series, model and type.
 */
public class MGuZhaoDaiMa {

	public String code;
	public String series;
	public String model;
	public String type;
}
