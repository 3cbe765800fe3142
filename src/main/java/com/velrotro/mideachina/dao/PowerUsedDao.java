/*
 * Reads PowerUsed rows through the Orman mapper. findByDevice fetches one object through
 * sqlOneProcess, and findByDeviceSN fetches a list through sqlProcess; both helpers issue the same
 * select-from-where query.
 */
package com.velrotro.mideachina.dao;

import com.velrotro.mideachina.listview.model.PowerUsed;

import java.util.List;

import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Criterion;
import org.orman.sql.Query;

public class PowerUsedDao {
	/**
	 * 
	 * 通过id，找到对应的用电量
	 */
	public PowerUsed findByDevice(long did){
		
		
		// The did argument is compared with the id column of PowerUsed, so it must be a PowerUsed
		// row id.
		Criterion limit=C.eq(PowerUsed.class, "id", did);
		PowerUsed result = sqlOneProcess(limit);
		return result;
		
	}
	
	//通过设备的sn，取出电量情况
	public List<PowerUsed> findByDeviceSN(String sn){
		
		// Filters on deviceSN, so all power-usage rows stored for one device are returned as a
		// list.
		Criterion limit=C.eq(PowerUsed.class, "deviceSN", sn);
		List<PowerUsed> result = sqlProcess(limit);
		return result;
		
	}

	private List<PowerUsed> sqlProcess(Criterion limit){
	
		Query query =  ModelQuery.select().from(PowerUsed.class).where(limit).getQuery();
		List<PowerUsed> result = Model.fetchQuery(query,PowerUsed.class);
		return result;
	
}

private PowerUsed sqlOneProcess(Criterion limit){
Query query =  ModelQuery.select().from(PowerUsed.class).where(limit).getQuery();
PowerUsed result = Model.fetchSingle(query,PowerUsed.class);
return result;

}
}
