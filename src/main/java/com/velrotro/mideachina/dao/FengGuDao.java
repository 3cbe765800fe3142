/*
 * Looks up MFengGuJieDian rows through the Orman mapper by id, by device serial number, or by
 * device serial number together with device id. Each finder builds its Criterion and reads a
 * single object through sqlOneProcess, which issues a select-from-where query and fetches one row.
 */
package com.velrotro.mideachina.dao;

import com.velrotro.mideachina.bean.MFengGuJieDian;

import java.util.List;

import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Criterion;
import org.orman.sql.Query;

public class FengGuDao {
	/***
	 * 
	 * @param id
	 * @return  根据id 返回查询对象
	 */
	public MFengGuJieDian findById(long id){
		
		Criterion limit=C.eq(MFengGuJieDian.class, "id", id);
		MFengGuJieDian result = sqlOneProcess(limit);
		return result;
	}
	//通过deviceSn 查询
	public MFengGuJieDian findByDevcieSN(String sn){
		
		// Filters on the deviceSn column and returns a single object.
		Criterion limit=C.eq(MFengGuJieDian.class, "deviceSn", sn);
		MFengGuJieDian result = sqlOneProcess(limit);
		return result;
		
	}
	
	public MFengGuJieDian findByDevcieSNAndBoxSn(String devcieSn,String deviceId){
		
		// Two equality criteria are joined with C.and, so a row matches only when deviceSn and
		// deviceId both equal the given values. Note that the second argument, deviceId, is
		// matched against the deviceId column.
		Criterion limit=C.eq(MFengGuJieDian.class, "deviceSn", devcieSn);
		Criterion limit2=C.eq(MFengGuJieDian.class, "deviceId", deviceId);
		C.and(limit,limit2);
		MFengGuJieDian result = sqlOneProcess(C.and(limit,limit2));
		return result;
	}	
	
	private List<MFengGuJieDian> sqlProcess(Criterion limit){
		
		Query query =  ModelQuery.select().from(MFengGuJieDian.class).where(limit).getQuery();
		List<MFengGuJieDian> result = Model.fetchQuery(query,MFengGuJieDian.class);
		return result;
		
	}
	
	private MFengGuJieDian sqlOneProcess(Criterion limit){
		
		Query query =  ModelQuery.select().from(MFengGuJieDian.class).where(limit).getQuery();
		MFengGuJieDian result = Model.fetchSingle(query,MFengGuJieDian.class);
		return result;
		
	}

	
}
