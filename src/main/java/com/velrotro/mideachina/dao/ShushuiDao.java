/*
 * Reads MLineChart rows through the Orman mapper. Rows are selected by id, by sid, or by
 * deviceSubCode combined with shushuiType. The combined filters separate cooling rows (type 0)
 * from heating rows (type 1), and findAllNmaes flattens the matching rows into a String array of
 * their names.
 */
package com.velrotro.mideachina.dao;

import com.velrotro.mideachina.bean.MLineChart;

import java.util.List;

import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Criterion;
import org.orman.sql.Query;

public class ShushuiDao {
	/***
	 * 
	 * @param id
	 * @return  根据id 返回查询对象
	 */
	public MLineChart findById(long id){
		
		Criterion limit=C.eq(MLineChart.class, "id", id);
		MLineChart result = sqlOneProcess(limit);
		return result;
	}
	
	public  List<MLineChart> findByUserId(long id){
		
		// Despite the method name, the filter is on the sid column.
		Criterion limit=C.eq(MLineChart.class, "sid", id);
		List<MLineChart> result = sqlProcess(limit);
		return result;
	}
	
	//根据外机设备号，找出制冷的数据
	public  List<MLineChart> findCoolByDeviceSubCode(String deviceSubCode){
		
		// The shushuiType value is fixed at 0, so only rows of that type for the given
		// deviceSubCode are returned.
		Criterion limit=C.eq(MLineChart.class, "deviceSubCode", deviceSubCode);
		Criterion limit2=C.eq(MLineChart.class, "shushuiType",0);
		C.and(limit,limit2);
		List<MLineChart> result = sqlProcess(C.and(limit,limit2));
		return result;
	}
	
	public  List<MLineChart> findHotByDeviceSubCode(String deviceSubCode){
		
		Criterion limit=C.eq(MLineChart.class, "deviceSubCode", deviceSubCode);
		// Identical to findCoolByDeviceSubCode except that shushuiType is fixed at 1.
		Criterion limit2=C.eq(MLineChart.class, "shushuiType",1);
		C.and(limit,limit2);
		List<MLineChart> result = sqlProcess(C.and(limit,limit2));
		return result;
	}
	//shushuiType   0 制冷  1制热
	//eg 找出type 为制冷   返回参数数组nameArray制冷参数名称数组
	public String[]  findAllNmaes(int type,String deviceSubCode){
		Criterion limit=C.eq(MLineChart.class, "shushuiType",type);
		Criterion limit2=C.eq(MLineChart.class, "deviceSubCode",deviceSubCode);
		
		// Both criteria must match. Rows come back in the order fetchQuery returns them, and the
		// array keeps that order.
		List<MLineChart> result = sqlProcess(C.and(limit,limit2));
		// The array is sized to the result list, so it is empty when nothing matches. For example,
		// three matching rows give an array of three names, with index i holding the name from row
		// i.
		String[] nameArray=new String[result.size()];
		for (int i = 0; i <result.size() ; i++) {
			nameArray[i] = result.get(i).getName();
		}
		return nameArray;
	}
	
	private List<MLineChart> sqlProcess(Criterion limit){
		
		Query query =  ModelQuery.select().from(MLineChart.class).where(limit).getQuery();
		List<MLineChart> result = Model.fetchQuery(query,MLineChart.class);
		return result;
		
	}
	
	private MLineChart sqlOneProcess(Criterion limit){
		Query query =  ModelQuery.select().from(MLineChart.class).where(limit).getQuery();
		MLineChart result = Model.fetchSingle(query,MLineChart.class);
		return result;
		
	}
	

}
