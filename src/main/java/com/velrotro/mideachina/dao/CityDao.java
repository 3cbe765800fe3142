/*
 * Looks up MCity rows through the Orman mapper. Single-object finders go through sqlOneProcess and
 * list finders go through sqlProcess; both build the same select-from-where query on MCity.
 */
package com.velrotro.mideachina.dao;

import com.velrotro.mideachina.bean.MCity;

import java.util.List;

import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Criterion;
import org.orman.sql.Query;

public class CityDao {
	/***
	 * 
	 * @param id
	 * @return  根据id 返回查询对象
	 */
	public MCity findById(long id){
		
		Criterion limit=C.eq(MCity.class, "id", id);
		MCity result = sqlOneProcess(limit);
		return result;
	}
	
	/**
	 * 
	 * 根据用户id 返回城市列表
	 * 
	 */
	public  List<MCity> findByUserId(long id){
		
		// Matches on the uid column, so every city linked to that user is returned.
		Criterion limit=C.eq(MCity.class, "uid", id);
		List<MCity> result = sqlProcess(limit);
		return result;
	}
	
	/**
	 * 
	 * 根据用户选择的城市 ，返回城市对象
	 */
	public  MCity findByUserChoose(long id){
		
		// Builds the same id criterion as findById, so for the same id both methods return the
		// same row.
		Criterion limit=C.eq(MCity.class, "id", id);
		MCity result = sqlOneProcess(limit);
		return result;
	}
	
	
	private List<MCity> sqlProcess(Criterion limit){
		
		Query query =  ModelQuery.select().from(MCity.class).where(limit).getQuery();
		List<MCity> result = Model.fetchQuery(query,MCity.class);
		return result;
		
	}
	
	private MCity sqlOneProcess(Criterion limit){
		Query query =  ModelQuery.select().from(MCity.class).where(limit).getQuery();
		MCity result = Model.fetchSingle(query,MCity.class);
		return result;
		
	}
	
	

}
