/*
 * Looks up MScene rows through the Orman mapper by id, user id or device serial number. findById
 * uses sqlOneProcess to get one object; the other two finders use sqlProcess to get a list of
 * every matching scene.
 */
package com.velrotro.mideachina.dao;

import com.velrotro.mideachina.bean.MScene;

import java.util.List;

import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Criterion;
import org.orman.sql.Query;

public class SceneDao {
	/***
	 * 
	 * @param id
	 * @return  根据id 返回查询对象
	 */
	public MScene findById(long id){
		
		Criterion limit=C.eq(MScene.class, "id", id);
		MScene result = sqlOneProcess(limit);
		return result;
	}
	
	public  List<MScene> findByUserId(long uid){
		
		// Filters on the userId column, so every scene saved for that user is returned.
		Criterion limit=C.eq(MScene.class, "userId", uid);
		List<MScene> result = sqlProcess(limit);
		return result;
	}
	
	//根据设备号找到添加的情景模式
	public  List<MScene> findByDevcieSN(String devcieSN){
		
		// Filters on the deviceSN column, so one device can have several scenes, all returned
		// together.
		Criterion limit=C.eq(MScene.class, "deviceSN", devcieSN);
		List<MScene> result = sqlProcess(limit);
		return result;
	}
	
	private List<MScene> sqlProcess(Criterion limit){
		
		Query query =  ModelQuery.select().from(MScene.class).where(limit).getQuery();
		List<MScene> result = Model.fetchQuery(query,MScene.class);
		return result;
		
	}
	
	private MScene sqlOneProcess(Criterion limit){
		Query query =  ModelQuery.select().from(MScene.class).where(limit).getQuery();
		MScene result = Model.fetchSingle(query,MScene.class);
		return result;
		
	}
	

}
