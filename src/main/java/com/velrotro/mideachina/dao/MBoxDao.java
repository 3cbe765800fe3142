/*
 * Looks up MBox rows through the Orman mapper by id or by box serial number. Both finders build
 * one equality Criterion and fetch a single object through sqlOneProcess.
 */
package com.velrotro.mideachina.dao;

import com.velrotro.mideachina.bean.MBox;

import java.util.List;

import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Criterion;
import org.orman.sql.Query;

public class MBoxDao {
	/***
	 * 
	 * @param id
	 * @return  根据id 返回查询对象
	 */
	public MBox findById(long id){
		
		Criterion limit=C.eq(MBox.class, "id", id);
		MBox result = sqlOneProcess(limit);
		return result;
	}
	
	public MBox findBySN(String sn){
		
		// Filters on the boxSN column, so a box is found by its serial number instead of its row
		// id.
		Criterion limit=C.eq(MBox.class, "boxSN", sn);
		MBox result = sqlOneProcess(limit);
		return result;
	}
	
	private List<MBox> sqlProcess(Criterion limit){
		
		Query query =  ModelQuery.select().from(MBox.class).where(limit).getQuery();
		List<MBox> result = Model.fetchQuery(query,MBox.class);
		return result;
		
	}
	
	private MBox sqlOneProcess(Criterion limit){
		
		Query query =  ModelQuery.select().from(MBox.class).where(limit).getQuery();
		MBox result = Model.fetchSingle(query,MBox.class);
		return result;
		
	}
	
	

}
