/*
 * Looks up MTimer rows by their DeviceSubId column through the orman query builder, and inserts a
 * timer only when that lookup finds no row. Both finders build the same equality criterion and
 * share one single-row fetch.
 */
package com.velrotro.mideachina.dao.timer;

import com.velrotro.mideachina.bean.timer.MTimer;

import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Criterion;
import org.orman.sql.Query;

public class TimerDao {

	
	public boolean insertTimer(MTimer timer){
		boolean result=false;
		// A null result means no match; any existing row with the same DeviceSubId makes this
		// return false without inserting.
		MTimer temp=findByTimerDeviceSubId(timer.getDeviceSubId());
		if(temp==null){
			timer.insert();
			result=true;
		}
		return result;
	}
	public MTimer findByDeviceSubId(String DeviceSubId){
		Criterion limit=C.eq(MTimer.class, "DeviceSubId", DeviceSubId);
		return sqlOneProcess(limit);
	}
	private MTimer findByTimerDeviceSubId(String DeviceSubId){
		Criterion limit=C.eq(MTimer.class, "DeviceSubId", DeviceSubId);
		return sqlOneProcess(limit);
	}
	
	
	private MTimer sqlOneProcess(Criterion limit){
		Query query=ModelQuery.select()
				.from(MTimer.class)
				.where(limit)
				.getQuery();
		
		return Model.fetchSingle(query, MTimer.class);
		
	}
}
