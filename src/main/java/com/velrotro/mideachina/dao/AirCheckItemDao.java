/*
 * Looks up MAirCheckItem rows through the Orman mapper. Each public finder builds one equality
 * Criterion on a single column and passes it to sqlProcess, which returns a list, or to
 * sqlOneProcess, which returns one object. Both helpers build the same select-from-where query and
 * differ only in the fetch call they make.
 */
package com.velrotro.mideachina.dao;

import com.velrotro.mideachina.bean.MAirCheckItem;

import java.util.List;

import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Criterion;
import org.orman.sql.Query;

public class AirCheckItemDao {
	/***
	 * 
	 * @param id
	 * @return  根据id 返回查询对象
	 */
	public MAirCheckItem findById(long id){
		
		Criterion limit=C.eq(MAirCheckItem.class, "id", id);
		MAirCheckItem result = sqlOneProcess(limit);
		return result;
	}
	
	public  List<MAirCheckItem> findByRecord(long id){
		
		// Filters on the rid column rather than id, so all items sharing one record id come back
		// together as a list.
		Criterion limit=C.eq(MAirCheckItem.class, "rid", id);
		List<MAirCheckItem> result = sqlProcess(limit);
		return result;
	}
	
	
	
	private List<MAirCheckItem> sqlProcess(Criterion limit){
		
		Query query =  ModelQuery.select().from(MAirCheckItem.class).where(limit).getQuery();
		List<MAirCheckItem> result = Model.fetchQuery(query,MAirCheckItem.class);
		return result;
		
	}
	
	/**
	 * Uses fetchSingle, so callers get one MAirCheckItem object instead of a list.
	 */
	private MAirCheckItem sqlOneProcess(Criterion limit){
		Query query =  ModelQuery.select().from(MAirCheckItem.class).where(limit).getQuery();
		MAirCheckItem result = Model.fetchSingle(query,MAirCheckItem.class);
		return result;
		
	}
}
