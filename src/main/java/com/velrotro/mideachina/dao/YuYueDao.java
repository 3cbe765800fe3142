/*
 * Looks up MYuYue rows through the Orman mapper by id, sid, device serial number, or device serial
 * number together with box serial number. Each finder builds a Criterion and fetches a single
 * object through sqlOneProcess.
 */
package com.velrotro.mideachina.dao;

import com.velrotro.mideachina.bean.MYuYue;

import java.util.List;

import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Criterion;
import org.orman.sql.Query;

public class YuYueDao {
	/***
	 * 
	 * @param id
	 * @return  根据id 返回查询对象
	 */
	public MYuYue findById(long id){
		
		Criterion limit=C.eq(MYuYue.class, "id", id);
		MYuYue result = sqlOneProcess(limit);
		return result;
	}
	
	public MYuYue findBySid(String sid){
		
		// Here sid is matched as a String, unlike the long ids used by findById.
		Criterion limit=C.eq(MYuYue.class, "sid", sid);
		MYuYue result = sqlOneProcess(limit);
		return result;
		
	}
	
	public MYuYue findByDevcieSN(String sn){
		
		// Filters on the deviceSn column and returns one object.
		Criterion limit=C.eq(MYuYue.class, "deviceSn", sn);
		MYuYue result = sqlOneProcess(limit);
		return result;
		
	}
	
	public MYuYue findByDevcieSNAndBoxSn(String devcieSn,String boxSn){
		
		// The criteria are joined with C.and, so both deviceSn and boxSn must equal the given
		// values for a row to match.
		Criterion limit=C.eq(MYuYue.class, "deviceSn", devcieSn);
		Criterion limit2=C.eq(MYuYue.class, "boxSn", boxSn);
		C.and(limit,limit2);
		MYuYue result = sqlOneProcess(C.and(limit,limit2));
		return result;
	}	
	
	private List<MYuYue> sqlProcess(Criterion limit){
		
		Query query =  ModelQuery.select().from(MYuYue.class).where(limit).getQuery();
		List<MYuYue> result = Model.fetchQuery(query,MYuYue.class);
		return result;
		
	}
	
	private MYuYue sqlOneProcess(Criterion limit){
		Query query =  ModelQuery.select().from(MYuYue.class).where(limit).getQuery();
		MYuYue result = Model.fetchSingle(query,MYuYue.class);
		return result;
		
	}
	

}
