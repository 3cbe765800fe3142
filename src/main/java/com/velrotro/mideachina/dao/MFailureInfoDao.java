/*
 * Reads MFailureInfo rows through the Orman mapper. findByDeviceSN fetches one object with an
 * equality filter; findAllDevices fetches the whole table through a query that has no where
 * clause.
 */
package com.velrotro.mideachina.dao;

import com.velrotro.mideachina.bean.MFailureInfo;

import java.util.List;

import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Criterion;
import org.orman.sql.Query;

public class MFailureInfoDao {
	
	public MFailureInfo findByDeviceSN(String deviceSN){
		
		// Filters on the deviceSN column and returns a single object through sqlOneProcess.
		Criterion limit=C.eq(MFailureInfo.class, "deviceSN", deviceSN);
		MFailureInfo result = sqlOneProcess(limit);
		return result;
	}
	
	public List<MFailureInfo> findAllDevices(){
		
		List<MFailureInfo> result = sqlProcess();
		return result;
	}
	
	private List<MFailureInfo> sqlProcess(){
		
		// No where clause is added here, so every MFailureInfo row is returned.
		Query query =  ModelQuery.select().from(MFailureInfo.class).getQuery();
		List<MFailureInfo> result = Model.fetchQuery(query,MFailureInfo.class);
		return result;
		
	}
	
	private MFailureInfo sqlOneProcess(Criterion limit){
		Query query =  ModelQuery.select().from(MFailureInfo.class).where(limit).getQuery();
		MFailureInfo result = Model.fetchSingle(query,MFailureInfo.class);
		return result;
		
	}
	
	

}
