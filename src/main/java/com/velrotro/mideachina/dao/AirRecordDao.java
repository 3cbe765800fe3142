/*
 * Looks up MAirCheckRecord rows by id, user id or device serial number through the Orman mapper.
 * The finders build an equality Criterion and delegate to sqlProcess for lists or sqlOneProcess
 * for one object. getLastRecord builds its own ordered query so that it can pick out the newest
 * record for a device.
 */
package com.velrotro.mideachina.dao;

import com.velrotro.mideachina.bean.MAirCheckRecord;

import java.util.List;

import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Criterion;
import org.orman.sql.Query;

public class AirRecordDao {
	/***
	 * 
	 * @param id
	 * @return  根据id 返回查询对象
	 */
	public MAirCheckRecord findById(long id){
		
		Criterion limit=C.eq(MAirCheckRecord.class, "id", id);
		MAirCheckRecord result = sqlOneProcess(limit);
		return result;
	}
	
	public  List<MAirCheckRecord> findByUserId(long id){
		
		// Filters on userId, so one user's records come back as a list.
		Criterion limit=C.eq(MAirCheckRecord.class, "userId", id);
		List<MAirCheckRecord> result = sqlProcess(limit);
		return result;
	}
	
	public  List<MAirCheckRecord> findByDeviceSn(String deviceSN){
		
		// The column name is spelled devcieSn here and in getLastRecord; it must match the mapped
		// field exactly or the criterion will not line up with it.
		Criterion limit=C.eq(MAirCheckRecord.class, "devcieSn", deviceSN);
		List<MAirCheckRecord> result = sqlProcess(limit);
		return result;
	}
	
	
	private List<MAirCheckRecord> sqlProcess(Criterion limit){
		
		Query query =  ModelQuery.select().from(MAirCheckRecord.class).where(limit).getQuery();
		List<MAirCheckRecord> result = Model.fetchQuery(query,MAirCheckRecord.class);
		return result;
		
	}
	
	private MAirCheckRecord sqlOneProcess(Criterion limit){
		Query query =  ModelQuery.select().from(MAirCheckRecord.class).where(limit).getQuery();
		MAirCheckRecord result = Model.fetchSingle(query,MAirCheckRecord.class);
		return result;
		
	}

	/**
	 * Returns null when the device has no records, so callers must check for null before using the
	 * result.
	 */
	public MAirCheckRecord getLastRecord(String deviceSN) {
		 // The leading minus on the order key sorts by id in descending order, so the highest id,
		 // which is the newest record, comes first. For example, ids 3, 7 and 5 are returned as 7,
		 // 5, 3.
		 Query query =  ModelQuery.select().from(MAirCheckRecord.class).where(C.eq(MAirCheckRecord.class, "devcieSn", deviceSN)).orderBy("-MAirCheckRecord.id").getQuery();
		List<MAirCheckRecord> reslutList = Model.fetchQuery(query, MAirCheckRecord.class);
		
		MAirCheckRecord mAirCheckRecord = null;
		// Checking for an empty list guards get(0) against an index error when nothing matches.
		if(!reslutList.isEmpty()){
			
			mAirCheckRecord = reslutList.get(0);
			
		}
		
		return mAirCheckRecord;
	}
}
