/*
 * Maps one device failure record to a row of table tMFailureInfo through the ORMan Model base
 * class, holding a device identifier, a time kept as text and an int failure code.
 */
package com.velrotro.mideachina.bean;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.PrimaryKey;

@Entity(table = "tMFailureInfo")
public class MFailureInfo extends Model<MFailureInfo> {

    /**
     * Filled by auto-increment on insert, so a new record leaves it at its default of 0.
     */
    @PrimaryKey(autoIncrement = true)
    public long id;

    public String deviceSN;

    public String time;

    public int failureCode;


    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFailureCode() {
        return failureCode;
    }

    public void setFailureCode(int failureCode) {
        this.failureCode = failureCode;
    }

    @Override
    public String toString() {
        // Joins the fields with no separators between them, e.g. deviceSN X1, time t and code 5
        // give "deviceSN = X1time = tfailureCode = 5".
        return "deviceSN = " + getDeviceSN() + "time = " + getTime()
                + "failureCode = " + getFailureCode();
    }

}
