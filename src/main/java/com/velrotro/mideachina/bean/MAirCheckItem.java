/*
 * Stores one inspection item of the tMAirCheckItem table: a measured value kept as text plus one
 * or two allowed integer ranges. check() parses the value and tests it against the first range,
 * and then against the second when have2Rang is set, writing result and status as it goes.
 * getStatusContent turns status codes 2 and 4 into string resources for display.
 */
package com.velrotro.mideachina.bean;

import android.text.TextUtils;
import android.util.Log;

import com.midea.ac.iotapp.R;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.PrimaryKey;

@Entity(table = "tMAirCheckItem")
public class MAirCheckItem extends Model<MAirCheckItem>{
	@PrimaryKey(autoIncrement = true)
	private long id;
	private long rid;
	private String name;
	private String checkKey;//检测项的key
	private int min;
	private int max;
	private int min2 = 0;
	private int max2 = 0;
	private boolean have2Rang = false;
	private boolean result;
	private int status;
	private String value;
	
	private int itemIndex;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getRid() {
		return rid;
	}
	public void setRid(long rid) {
		this.rid = rid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getMin() {
		return min;
	}
	public void setMin(int min) {
		this.min = min;
	}
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public boolean check(){
		boolean checked = false;
		// With no value, check returns false and leaves result and status as they were; a value
		// that is not an integer makes Integer.parseInt throw NumberFormatException.
		if(!TextUtils.isEmpty(value)){
			int checkValue = Integer.parseInt(value);
			result = false;
			if(have2Rang){
				// Status ends as set by the last range tried. A value inside range 2 but below
				// range 1 first gets status 4 from range 1, then passes range 2, and is reset to 0
				// at the pass step.
				result = checkRang(1);
				if(!result)
					result = checkRang(2);
			}else{
				// Equal bounds mean an exact match: with min = max = 5, only "5" passes, and a
				// failure here does not touch status.
				if(min == max)
					result = checkValue == min ? true : false;
				else
					result = checkRang(1);
			}
			// Only a pass resets status; a failure keeps whatever status was last set.
			if(result)
				status = 0;
			checked = result;
		}
		return checked;
	}
	/**
	 * Sets status to 4 below min and 2 above max but never clears it; check() clears it when the
	 * item passes. With ranges 0–10 and 20–30, a value of 15 ends with
	 * status 4, set by range 2.
	 */
	private boolean checkRang(int type){
		int checkValue = Integer.parseInt(value); 
		int min = 0;
		int max = 0;
		boolean reslutTemp = false;
		// Any type other than 1 or 2 checks against the range 0 to 0.
		switch (type) {
		case 1:
			min = this.min;
			max = this.max;
			break;
		case 2:
			min = this.min2;
			max = this.max2;
			break;
		default:
			break;
		}
		if(checkValue < min)//偏低
			status = 4;
		else if(checkValue > max)//过量
			status = 2;
		
		if((min <= checkValue) && (checkValue <= max))
			reslutTemp = true;
		else
			reslutTemp = false;
		Log.i("TijinaItem", "result:"+result+" value: "+checkValue + " min: "+min + " max: " + max + " key: " + checkKey);
		return reslutTemp;
	}
	@Override
	public String toString() {
		return "MAirCheckItem [index=" + itemIndex + ", name=" + name + ", min="
				+ min + ", max=" + max + "]";
	}
	
	/**
	 * Returns -1 for any status without a message, including 0 after a pass.
	 */
	public static int getStatusContent(int status){
		int res = -1;
		switch (status) {
		case 2:
			res = R.string.guoliang;
			break;
		case 4:
			res = R.string.low;
			break;
		}
		return res;
	}
	public int getItemIndex() {
		return itemIndex;
	}
	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public int getMin2() {
		return min2;
	}
	public void setMin2(int min2) {
		this.min2 = min2;
	}
	public int getMax2() {
		return max2;
	}
	public void setMax2(int max2) {
		this.max2 = max2;
	}
	/**
	 * Returns the same field as getCheckKey.
	 */
	public String getKey() {
		return checkKey;
	}
	
	public boolean isHave2Rang() {
		return have2Rang;
	}
	public void setHave2Rang(boolean have2Rang) {
		this.have2Rang = have2Rang;
	}
	public String getCheckKey() {
		return checkKey;
	}
	public void setCheckKey(String checkKey) {
		this.checkKey = checkKey;
	}
}
