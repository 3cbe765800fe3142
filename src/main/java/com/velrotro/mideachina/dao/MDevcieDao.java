/*
 * Looks up MDevice rows through the Orman mapper by id, box serial number, outdoor-unit device
 * code, the device code and box serial number together, or box id. Finders that return one device
 * go through sqlOneProcess; findByBoxId returns a list through sqlProcess.
 */
package com.velrotro.mideachina.dao;

import com.velrotro.mideachina.bean.MDevice;

import java.util.List;

import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Criterion;
import org.orman.sql.Query;

public class MDevcieDao {
	/***
	 * 
	 * @param id
	 * @return  根据id 返回查询对象
	 */
	public MDevice findById(long id){
		
		Criterion limit=C.eq(MDevice.class, "id", id);
		MDevice result = sqlOneProcess(limit);
		return result;
	}
	
	//通过box号查询
	public MDevice findByBoxSN(String sn){
		
		Criterion limit=C.eq(MDevice.class, "boxSN", sn);
		MDevice result = sqlOneProcess(limit);
		return result;
		
	}
	//通过外机设备号，查找设备
	public MDevice findByDevcieSN(String sn){
		
		// The serial number passed in is matched against the deviceSubCode column.
		Criterion limit=C.eq(MDevice.class, "deviceSubCode", sn);
		MDevice result = sqlOneProcess(limit);
		return result;
		
	}
	//联合查询，设备号和盒子号
	public MDevice findByDevcieSNAndBoxSn(String devcieSn,String boxSn){
		
		// The two criteria are joined with C.and, so a device matches only when both its
		// deviceSubCode and its boxSN equal the given values.
		Criterion limit=C.eq(MDevice.class, "deviceSubCode", devcieSn);
		Criterion limit2=C.eq(MDevice.class, "boxSN", boxSn);
		C.and(limit,limit2);
		MDevice result = sqlOneProcess(C.and(limit,limit2));
		return result;
	}	
	
	//根据盒子id查找设备
	public  List<MDevice> findByBoxId(long id){
		
		// Filters on bid, so every device that belongs to one box comes back as a list.
		Criterion limit=C.eq(MDevice.class, "bid", id);
		List<MDevice> result = sqlProcess(limit);
		return result;
	}
	
	private List<MDevice> sqlProcess(Criterion limit){

		Query queryBuilder = ModelQuery.select().from(MDevice.class).where(limit).getQuery();
		List<MDevice> results = Model.fetchQuery(queryBuilder, MDevice.class);
		return results;
	}
	
	private MDevice sqlOneProcess(Criterion limit){
		
		Query queryBuilder = ModelQuery.select().from(MDevice.class).where(limit).getQuery();
		MDevice results =Model.fetchSingle(queryBuilder, MDevice.class);
		return results;
	}
	

	

}
