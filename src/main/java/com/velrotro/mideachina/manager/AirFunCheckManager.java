/*
 * Decides whether an action is enabled for the connected air conditioner model, using a table read
 * from the bundled assets file air_enable_list.xml. initXML turns each child element of the XML
 * root into an AirFunItem, which maps that element's attribute names to booleans and is keyed by
 * the element's id. setTargetSN or setAllUser then picks one of those items as the current one,
 * and checkCanUser looks actions up in it, optionally showing a toast when an action is refused.
 * initXML should run first, because it fills the table and stores the Context the toast needs.
 */
package com.velrotro.mideachina.manager;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.midea.ac.iotapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class AirFunCheckManager {

	private static AirFunCheckManager instance;
	private String sn;
	/**
	 * Keyed by each element's id attribute. A later element with the same id replaces the earlier
	 * one, and the map is never cleared, so calling initXML again merges into it.
	 */
	private Map<String, AirFunItem> checkList = new HashMap<String, AirFunCheckManager.AirFunItem>();
	private AirFunItem currItem;
	private Context context;

	private AirFunCheckManager() {
	}

	/**
	 * Creates the single instance lazily on the first call, and every later call returns the same
	 * object with its loaded table.
	 */
	public static AirFunCheckManager getInstance() {
		if (instance == null)
			instance = new AirFunCheckManager();
		return instance;
	}

	public void initXML(Context context) {
		this.context = context;
		InputStream is = null;
		try {
			// 1 获取资源 - 本例选用工程assets作为资源保存的文件夹，注意大小写
			is = context.getResources().getAssets()
					.open("air_enable_list.xml");
			// 2 创建一个解析XML的SAXReader对象
			SAXReader reader = new SAXReader();
			// 3 读取XML文件获取一个Document对象
			Document doc_xml = reader.read(is);
			// 获取XML根节点
			Element rootElement = doc_xml.getRootElement();
			// 每一个Element就对应一个支持的型号
			// 获取该元素下所有的子元素
			Iterator<?> iter = rootElement.elementIterator();
			while (iter.hasNext()) {
				Element chile = (Element) iter.next();
				
				//id
				Attribute idA = chile.attribute("id");
				String idName = idA.getValue();
				
				HashMap<String, Boolean> itemMap = new HashMap<String, Boolean>();
				// Every attribute, id included, becomes an entry; the id entry is removed after
				// the loop so only the action flags remain.
				for (int i=0; i<chile.attributeCount(); i++) {
					Attribute ele = chile.attribute(i);
					String name = ele.getName();
					String value = ele.getValue();
					
					// Boolean.parseBoolean gives true only for "true" in any letter case; any
					// other text, such as "1" or "yes", becomes false and so disables that action.
					boolean valueB = Boolean.parseBoolean(value);
					itemMap.put(name, valueB);
				}
				//移除无用的id字段
				itemMap.remove("id");
				AirFunItem airFunItem = new AirFunItem();
				airFunItem.funName = idName;
				airFunItem.funItems = itemMap;
				checkList.put(airFunItem.funName, airFunItem);
			}
		}  catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void setAllUser() {
		// currItem becomes null if the XML has no element with id ALL, and checkCanUser then
		// treats that as allowing everything.
		currItem = checkList.get("ALL");
	}
	
	public void setTargetSN(String sn) {
		this.sn = sn;
		int value = 0;
		try {
			// Takes characters 3 to 10 and then the last five of those, which are characters 6 to
			// 10 of the SN. For example, an SN whose characters 6 to 10 are 10885 gives value
			// 10885 and the key HB301(A3).
			String changPinXingHaoDaiMa = sn.substring(3, 11);
	        String xingHao = changPinXingHaoDaiMa.substring(changPinXingHaoDaiMa.length()-5, changPinXingHaoDaiMa.length());
	        value = Integer.parseInt(xingHao);
		}catch (Exception e) {
            e.printStackTrace();
        }
		
		String targetJiXing = "ALL";
		// Codes that are not listed also fall through to ALL, and some keys, such as CE(B2), are
		// reached from more than one group of codes.
		switch (value) {
		case 10885:
		case 10887:
			targetJiXing = "HB301(A3)";
			break;
		case 10889:
		case 10939:
		case 10941:
			targetJiXing = "LB(B2)";
			break;
		case 10893:
		case 10931:
		case 10937:
			targetJiXing = "LE(B3)";
			break;
		case 10911:
		case 11039:
			targetJiXing = "KB(B1)";
			break;
		case 10913:
		case 10947:
		case 10953:
			targetJiXing = "KA(B2)";
			break;
		case 10915:
		case 11071:
			targetJiXing = "LC(B2)";
			break;
		case 10917:
		case 10929:
		case 10943:
			targetJiXing = "LD(B3)";
			break;
		case 10919:
		case 11073:
			targetJiXing = "K201(B2)";
			break;
		case 10923:
		case 10959:
		case 10963:
		case 11061:
		case 11063:
		case 11065:
			targetJiXing = "HB401(B3)";
			break;
		case 10925:
		case 10957:
		case 10961:
			targetJiXing = "HB300(B2)";
			break;
		case 10951:
		case 11077:
			targetJiXing = "HB402(B2)";
			break;
		case 10965:
		case 10967:
			targetJiXing = "CE(B2)";
			break;
		case 10977:
		case 10979:
		case 11005:
		case 11007:
			targetJiXing = "QA100(B1)";
			break;
		case 10983:
		case 10985:
			targetJiXing = "EA300(B2)";
			break;
		case 10987:
		case 10991:
		case 10993:
			targetJiXing = "QA300(B3)";
			break;
		case 10989:
		case 10997:
			targetJiXing = "QA301(B2)";
			break;
		case 10995:
		case 10999:
			targetJiXing = "QA200(B2)";
			break;
		case 11001:
		case 11003:
		case 11041:
		case 11043:
			targetJiXing = "CD(B2)";
			break;
		case 11045:
		case 11047:
		case 11075:
		case 11153:
			targetJiXing = "HB100(B1)";
			break;
		case 11139:
		case 11151:
			targetJiXing = "HB201(B1)";
			break;
		case 11175:
		case 11177:
			targetJiXing = "SA200(B3)";
			break;
		case 50371:
		case 50405:
			targetJiXing = "PA400(B2)";
			break;
		case 50373:
		case 50375:
		case 50431:
		case 50433:
			targetJiXing = "ZA300(B2)";
			break;
		case 50377:
		case 50515:
			targetJiXing = "IE(B2)";
			break;
		case 50379:
		case 50447:
			targetJiXing = "KH(B2)";
			break;
		case 50383:
		case 50385:
		case 50427:
		case 50429:
			targetJiXing = "ZA300(B3)";
			break;
		case 50387:
		case 50401:
			targetJiXing = "PA400(B3)";
			break;
		case 50389:
		case 50443:
			targetJiXing = "CA300(B2)";
			break;
		case 50391:
		case 50449:
			targetJiXing = "YA200(B2)";
			break;
		case 50393:
		case 50451:
			targetJiXing = "YA300(B2)";
			break;
		case 50397:
		case 50403:
			targetJiXing = "LB(B3)";
			break;
		case 50399:
		case 50445:
			targetJiXing = "ID(B3)";
			break;
		case 50439:
		case 50511:
			targetJiXing = "PA403(B3)";
			break;
		case 50491:
		case 50493:
			targetJiXing = "YA100(B1)";
			break;
		case 50495:
		case 50505:
			targetJiXing = "KF(B1)";
			break;
		case 50507:
		case 50509:
			targetJiXing = "KONGJING";
			break;
		case 50529:
		case 50551:
			targetJiXing = "CE(B2)";
			break;
		default:
			break;
		}
		
		// The key must match an element id exactly; if it is missing from the table, currItem
		// becomes null.
		this.currItem = checkList.get(targetJiXing);
		Log.i("CurrItem", "currItem: " + currItem);
	}

	public boolean checkCanUser(String action) {
		return checkCanUser(false, action);
	}
	
	public boolean checkCanUser(boolean showToast, String action) {
		boolean result = true;
		try {
			// A null item is replaced by an empty one and kept, so every action is allowed until
			// another model is picked.
			if (currItem == null) {
				currItem = new AirFunItem();
			}
			// Actions the item has no attribute for are allowed; only an attribute that was parsed
			// as false blocks an action.
			if (currItem.funItems.containsKey(action)) {
				result = currItem.funItems.get(action);
			} else {
				   result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!result && showToast) {
			// Uses the Context saved by initXML.
			Toast.makeText(context, R.string.toast_air_not_support, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	public class AirFunItem {
		private String funName;
		private Map<String, Boolean> funItems = new HashMap<String, Boolean>();
		
		@Override
		public String toString() {
			return "AirFunItem [funName=" + funName + ", funItems=" + funItems
					+ "]";
		}
		
	}

}
