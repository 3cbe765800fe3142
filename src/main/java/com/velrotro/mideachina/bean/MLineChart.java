package com.velrotro.mideachina.bean;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.PrimaryKey;

/**
 * A comfortable-sleep temperature curve, stored in tMLineChart. shushuiType is 0 for cooling and
 * 1 for heating. The points are stored as text in tem_str ("26.0,27.0,"), as PowerUsed does, and
 * tem is rebuilt from it.
 */
@Entity(table = "tMLineChart")
public class MLineChart extends Model<MLineChart> {

	@PrimaryKey(autoIncrement = true)
	private long id;
	private long sid;
	private String name;
	private int shushuiType;
	private String deviceSubCode;
	private String tem_str;
	private transient double[] tem;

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

	public int getShushuiType() {
		return shushuiType;
	}

	public void setShushuiType(int shushuiType) {
		this.shushuiType = shushuiType;
	}

	public String getDeviceSubCode() {
		return deviceSubCode;
	}

	public void setDeviceSubCode(String deviceSubCode) {
		this.deviceSubCode = deviceSubCode;
	}
	/**
	 * Null while no points were set.
	 */
	public double[] getTem() {
		if (tem == null && tem_str != null) {
			String[] parts = tem_str.split(",");
			double[] values = new double[parts.length];
			for (int i = 0; i < parts.length; i++) {
				values[i] = Double.parseDouble(parts[i]);
			}
			tem = values;
		}
		return tem;
	}

	public void setTem(double[] tem) {
		this.tem = tem;
		if (tem == null) {
			tem_str = null;
		} else {
			StringBuilder sb = new StringBuilder();
			for (double value : tem) {
				sb.append(value).append(',');
			}
			tem_str = sb.toString();
		}
	}
}
