/*
 * Holds the summary of one inspection run in tMAirCheckRecord: counts of passed and failed items,
 * a status text, the date and the device serial. The individual MAirCheckItem objects travel with
 * it in recordItem. That field is marked transient and is only set and returned here, never filled
 * or counted by this class.
 */
package com.velrotro.mideachina.bean;

import java.util.List;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.PrimaryKey;

@Entity(table = "tMAirCheckRecord")
public class MAirCheckRecord extends Model<MAirCheckRecord>{
	
	@PrimaryKey(autoIncrement = true)
	private long id;
	
	/**
	 * Kept exactly as set by callers; nothing here derives these counts from recordItem.
	 */
	private int okCount;
	private int errorCount;
	
	private String status;
	private String date;//记录点检的日期。
	
	private String devcieSn;
	
	private transient List<MAirCheckItem> recordItem;
					
	
	public int getOkCount() {
		return okCount;
	}

	public void setOkCount(int okCount) {
		this.okCount = okCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<MAirCheckItem> getRecordItem() {
		return recordItem;
	}

	public void setRecordItem(List<MAirCheckItem> recordItem) {
		this.recordItem = recordItem;
	}

	
	public String getDevcieSn() {
		return devcieSn;
	}

	public void setDevcieSn(String devcieSn) {
		this.devcieSn = devcieSn;
	}

	@Override
	public String toString() {
		// recordItem is left out of the text.
		return "MAirCheckRecord [id=" + id + ", okCount=" + okCount
				+ ", errorCount=" + errorCount + ", status=" + status
				+ ", date=" + date + ", devcieSn=" + devcieSn + "]";
	}

	
}
