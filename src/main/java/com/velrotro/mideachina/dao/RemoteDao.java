/*
 * Looks up InfraredControl rows by id through the Orman mapper. findById builds an equality
 * Criterion on id, and sqlOneProcess runs it as a select-from-where query that fetches a single
 * object.
 */
package com.velrotro.mideachina.dao;

import com.velrotro.mideachina.bean.InfraredControl;

import java.util.List;

import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Criterion;
import org.orman.sql.Query;

public class RemoteDao {
	/***
	 * 
	 * @param id
	 * @return  根据id 返回查询对象
	 */
	public InfraredControl findById(long id){
		
		Criterion limit=C.eq(InfraredControl.class, "id", id);
		InfraredControl result = sqlOneProcess(limit);
		return result;
	}
	
	private List<InfraredControl> sqlProcess(Criterion limit){
		
		Query query =  ModelQuery.select().from(InfraredControl.class).where(limit).getQuery();
		List<InfraredControl> result = Model.fetchQuery(query,InfraredControl.class);
		return result;
		
	}
	
	/**
	 * Uses fetchSingle on the same query shape that sqlProcess uses, so it yields one
	 * InfraredControl object instead of a list.
	 */
	private InfraredControl sqlOneProcess(Criterion limit){
		Query query =  ModelQuery.select().from(InfraredControl.class).where(limit).getQuery();
		InfraredControl result = Model.fetchSingle(query,InfraredControl.class);
		return result;
		
	}
	
	

}
