/*
 * Manages local MUser rows through the Orman mapper. insertUser first looks the user up by server
 * id and inserts only when no row is found. userUpdate stores an AES-encrypted password but hands
 * back the object with the plaintext password restored. The finders build equality criteria and
 * fetch through sqlOneProcess or sqlProcess.
 */
package com.velrotro.mideachina.dao;

import android.util.Log;

import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.util.AES128_Util;

import java.util.List;

import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Criterion;
import org.orman.sql.Query;

public class UserDao {
	/**
	 * 新增用户
	 * @param muser
	 * @return  是否新增到本地数据库
	 */
	public boolean insertUser(MUser muser){
		
		
		// Stays false when a row with the same sid already exists; in that case nothing is
		// inserted and the existing row is not updated.
		boolean isAdd=false;
		//从本地数据库查询该用户，是否已经存在
		MUser sqlUser=findByUserServerId(muser.getSid());
		// Duplicates are detected by sid only, so two users that share a name but have different
		// sid values are both inserted.
		if (sqlUser==null) {
			//该用户还不存在，添加本地数据库
			 muser.insert();
			 isAdd=true;
			
		}
		
		return isAdd;
	
	}
	
	/***
	 * 
	 * @param user
	 * 更新用户信息
	 */
	
	public MUser userUpdate(MUser user){
		
		
		Log.e("InsertUser", " update: "+user.toString());
		
		//加密数据库中的密码
		String sourcePwd =user.getPassword();
		sourcePwd=new String(sourcePwd);
		// The password is encrypted just before update() so that the stored row holds the
		// encrypted form.
		String encryPwd=AES128_Util.doEncrypt(user.getPassword());
		// Order matters here: the encrypted password has to be set before update() and replaced
		// with the original right afterwards. Without that restore, the object returned to the
		// caller would carry the encrypted text.
		user.setPassword(encryPwd);
		user.update();
		//注意原始密码复原
		user.setPassword(sourcePwd);
		Log.d("InsertUser", " update: "+user.toString());
		
		
		return user;
	}
	
	
	
	
	/***
	 * 
	 * @param id
	 * @return  根据id 返回查询对象
	 */
	public MUser findById(long id){
		
		Criterion limit=C.eq(MUser.class, "id", id);
		MUser result = sqlOneProcess(limit);
		return result;
	}
	
	public MUser findByUserServerId(long sid){
		
		// Matches the server-side id held in sid, which is distinct from the local row id used by
		// findById.
		Criterion limit=C.eq(MUser.class, "sid", sid);
		MUser result = sqlOneProcess(limit);
		return result;
	}
	
	/***
	 * 
	 * @param name
	 * @return   根据用户名字  返回查询集合
	 */
	public  List<MUser> findByUserName(String name){
		
		// More than one user can share a name, so this returns every match; findByName applies the
		// same filter but returns a single object.
		Criterion limit=C.eq(MUser.class, "name", name);
		List<MUser> result = sqlProcess(limit);
		return result;
	}
	/***
	 * 
	 * @param name
	 * @return   根据用户名字  返回查询的某一个对象
	 */
	public  MUser findByName(String name){
		
		Criterion limit=C.eq(MUser.class, "name", name);
		MUser result = sqlOneProcess(limit);
		return result;
	}
	
	
	private List<MUser> sqlProcess(Criterion limit){
		
		Query query =  ModelQuery.select().from(MUser.class).where(limit).getQuery();
		List<MUser> result = Model.fetchQuery(query,MUser.class);
		return result;
		
	}
	
	private MUser sqlOneProcess(Criterion limit){
		Query query =  ModelQuery.select().from(MUser.class).where(limit).getQuery();
		MUser result = Model.fetchSingle(query,MUser.class);
		return result;
		
	}
	

}
