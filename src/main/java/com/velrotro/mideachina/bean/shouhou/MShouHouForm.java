/*
 * Holds a service-request form filled in through public fields and serializes it as a UTF-8 XML
 * request body. getBaoZhuangData and getBaoXiuData build the same request and personInfo elements;
 * the repair variant adds buyDate, mall and category to productInfo. Every field value passes
 * through escape, so quotes, ampersands and angle brackets cannot end an attribute early.
 */
package com.velrotro.mideachina.bean.shouhou;

import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * 售后保单数据封装
 *
 */
public class MShouHouForm {

	// 联系人姓名
	public String name = "";
	// 联系方式 固定
	public String phone = "";
	// 联系方式 移动
	public String mobile = "";
	// 联系邮箱
	public String mail = "";
	// 省份
	public String province = "";
	// 市
	public String city = "";
	// 区
	public String district = "";
	// 街道
	public String street = "";
	// 详细地址
	public String address = "";
	// 设备类型AC
	private String type = "AC";
	// 设备SN1
	public String SN1 = "";
	// 设备SN2
	public String SN2 = "";
	// 机型
	public String model = "";
	// 故障描述   注意：用户不填写，也要传""
	public String des = "";
	// 日期 20141202
	public String appoitDate = "";
	// 时间 A P
	public String time = "";
	// 购机日期 报修时必须  20141202
	public String buyDate = "";
	// 购机商城 报修时必须
	public String mall = "";
	// 分类
	public String category = "";
	
	// 转义XML属性值中的特殊字符
	private static String escape(String value) {
		// Fields default to "", so null only comes from a caller, and the concatenation then
		// writes the text null.
		if (value == null) {
			return null;
		}
		// & must be replaced first; otherwise "<" would become "&lt;" and then "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * productInfo type is written as the constant 172 and model as an empty string, whatever the
	 * fields hold.
	 */
	public byte[] getBaoZhuangData(){
		byte[] data = null;
		String strData =  "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
                +"<request funName=\"createInstallReport\">"
		        +"<params channel=\"1\">"
                +"<productInfo type=\""+ 172 + "\" SN1=\""+ escape(SN1) + "\" SN2=\""+ escape(SN2) +"\" model=\"\" des=\""+escape(des) + "\" appoitDate=\""+ escape(appoitDate) + "\" time=\""+ escape(time) + "\" />"
		        +"<personInfo name=\""+ escape(name) + "\" mobile=\""+ escape(phone) + "\" phone=\""+ escape(mobile) + "\" mail=\""+ escape(mail) + "\" province=\""+ escape(province) 
                +"\" city=\""+ escape(city) + "\" district=\""+ escape(district) + "\" street=\""+ escape(street) + "\" address=\""+ escape(address) + "\""
		        +" /></params></request>";
        
        Log.i("FormInfo", "BaoZhuang: " +strData.toString());
        try {
			// Java always supports UTF-8, so the catch is not reached in practice and data holds
			// the encoded XML.
			data = strData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
		return data;
		
	}
	
	
	/**
	 * Same layout as getBaoZhuangData, plus purchase date, mall and category, which the field
	 * comments mark as required for repair; nothing here checks that they are set.
	 */
	public byte[] getBaoXiuData(){
		byte[] data = null;
		String strData =  "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
                +"<request funName=\"createInstallReport\">"
		        +"<params channel=\"1\">"
                +"<productInfo type=\""+ 172 + "\" SN1=\""+ escape(SN1) + "\" SN2=\""+ escape(SN2) +"\" model=\"\" buyDate=\"" + escape(buyDate) + "\" mall= \"" + escape(mall) + "\" category=\"" + escape(category) + "\" " + " des=\""+escape(des) + "\" appoitDate=\""+ escape(appoitDate) + "\" time=\""+ escape(time) + "\" />"
		        +"<personInfo name=\""+ escape(name) + "\" mobile=\""+ escape(phone) + "\" phone=\""+ escape(mobile) + "\" mail=\""+ escape(mail) + "\" province=\""+ escape(province) 
                +"\" city=\""+ escape(city) + "\" district=\""+ escape(district) + "\" street=\""+ escape(street) + "\" address=\""+ escape(address) + "\""
		        +" /></params></request>";
        
        Log.i("FormInfo", "BaoXiu: " +strData.toString());
        try {
			data = strData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
		
	}
}
