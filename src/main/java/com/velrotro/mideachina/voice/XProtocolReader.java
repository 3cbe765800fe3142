/*
 * Parses an XML message into an MSCObject by copying the text of every text-only element found
 * below the root. read and readChildElement walk the element tree and pass each leaf's name and
 * text to updateMscObject, which looks the name up in keyMap and calls the matching setter.
 * Nesting is flattened, so only an element's name decides which field it fills, never its position
 * in the tree.
 */
package com.velrotro.mideachina.voice;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XProtocolReader {
	 public static final String SEND_TYPE="send",RECEIVE_TYPE="receive";
	 private static final int KEY_VERSION = 0,
			  KEY_RAW_TEXT = 1,
			  KEY_PARSED_TEXT = 2,
			  KEY_FOCUS = 3,
			  KEY_MODE = 4,
			  KEY_TEMPERATURE = 5,
			  KEY_FAN_SPEED = 6,
			  KEY_AIR_FLOW_DIRECTION = 7,
			  KEY_NAME = 8,
			  KEY_VALUE = 9,
			  KEY_CONTENT = 10;
	 private static final String INTEGER="Integer",UNIT_LIST="unitList",VALUE="value";
     /**
      * Maps element names to the KEY_ constants switched on in updateMscObject; lookups are exact
      * and case-sensitive, so "Mode" would not match "mode".
      */
     private HashMap<String, Integer> keyMap;
     
	  public XProtocolReader(){
		  keyMap=new HashMap<String, Integer>();
		  keyMap.put("version", KEY_VERSION);
		  keyMap.put("rawtext", KEY_RAW_TEXT);
		  keyMap.put("parsedtext", KEY_PARSED_TEXT);
		  keyMap.put("focus", KEY_FOCUS);
		  keyMap.put("mode", KEY_MODE);
		  keyMap.put("temperature", KEY_TEMPERATURE);
		  keyMap.put("fan_speed", KEY_FAN_SPEED);
		  keyMap.put("airflow_direction", KEY_AIR_FLOW_DIRECTION);
		  keyMap.put("name", KEY_NAME);
		  keyMap.put("value", KEY_VALUE);
		  keyMap.put("content", KEY_CONTENT);
	  }
	/**
	 * 解析xml文本，把文本节点的值写入MSCObject。
	 * @param content
	 * @return
	 */
	public MSCObject read(String content){
		 MSCObject result = null;
	     try {
	    	  result=new MSCObject();
			  SAXReader reader = new SAXReader();
			  // external entities and DTDs resolve to nothing
			  reader.setEntityResolver(new EntityResolver() {
				  @Override
				  public InputSource resolveEntity(String publicId, String systemId) {
					  return new InputSource(new StringReader(""));
				  }
			  });
			  Document document = reader.read(new StringReader(content));
			  Element rootElement=document.getRootElement();
			  Element chile;
			  Iterator iterator = rootElement.elementIterator();
			  while (iterator.hasNext()) {
			      chile = (Element) iterator.next();
			      if (!chile.isTextOnly()){
			    	  readChildElement(result,chile);
			      }else{
			    	  updateMscObject(result ,chile.getName(),chile.getData());
			      }
			  }
		
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return result;
	 }
	
	 public void readChildElement(MSCObject result ,Element chile){
		  	Iterator insideIterator = chile.elementIterator();
		  	Element  grandChild;
		    while (insideIterator.hasNext()) {
		    	grandChild=(Element) insideIterator.next();
		    	
		    	// Same split as in read: leaf text goes to the shared result and anything with
		    	// child elements is walked one level deeper, so
		    	// <a><b><fan_speed>low</fan_speed></b></a> still ends in setFan_speed("low").
		    	if (!grandChild.isTextOnly()){
		    		//这里应该使用同一个对象.
		    		readChildElement(result,grandChild);
		    	}else{
		    		updateMscObject(result , grandChild.getName(),grandChild.getData());
		    	}
			}
	  }
	 
	 public void updateMscObject(MSCObject target ,String name , Object tempValue){
		  
		 String value=null;
		 
		 int type = -1;
		 // Names missing from keyMap leave type at -1, which no case matches, so unknown elements
		 // end in default and are ignored.
		 Integer typeIntger = keyMap.get(name);
		 if (typeIntger!=null){
			 type=typeIntger.intValue();
		 }
		 
		 System.out.println("map name: "+name+" type: "+type);
		 try{
			 // String.valueOf turns a null into the text "null", which is not empty and passes the
			 // check below.
			 value=String.valueOf(tempValue);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		 
		 // Empty text is skipped, so an empty element does not overwrite a value set by an earlier
		 // element of the same name.
		 if(value==null||"".equals(value)) return;
	
		 // Example: <temperature>26</temperature> maps to KEY_TEMPERATURE (5) and calls
		 // setTemperature("26"); a later element with the same name calls the setter again with
		 // its own text.
		 switch(type){
		 case KEY_VERSION:
			 target.setVersion(value);
			 break;
		 case KEY_RAW_TEXT:
			 target.setRawText(value);
			 break;
		 case KEY_PARSED_TEXT:
			 target.setParsedText(value);
			 break;
		 case KEY_FOCUS:
			 target.setFocus(value);
			 break;
		 case KEY_MODE:
			 target.setMode(value);
			 break;
		 case KEY_TEMPERATURE:
			 target.setTemperature(value);
			 break;
		 case KEY_FAN_SPEED:
			 target.setFan_speed(value);
			 break;
		 case KEY_AIR_FLOW_DIRECTION:
			 target.setAirFlow_Direction(value);
			 break;
		 case KEY_NAME:
			 target.setName(value);
			 break;
		 case KEY_VALUE:
			 target.setValue(value);
			 break;
		 case KEY_CONTENT:
			 target.setContent(value);
			 break;
		default:
			break;
		 }
	}
	
	@SuppressWarnings("unused")
	private Object initXMLObject(Element chile,Class<?> childClass) {
		Object o=null;
		try {
			o = childClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		Object dataValue = chile.getData();
		Field[] fields = childClass.getFields();
		if (dataValue!=null){
			try {
				Field valueField = childClass.getField(VALUE);
				valueField.set(o, dataValue);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		Iterator iterator = chile.attributeIterator();
		while (iterator.hasNext()) {
			Attribute attribute=(Attribute)iterator.next();
			for(Field f :fields ){
				  String fieldName = f.getName();
				  Class<?> fieldClazz=f.getType();
				  String od =fieldClazz.getSimpleName();
				  if (fieldName.equals(attribute.getName())){	  
					  try {
							Object valueObject=attribute.getValue();
							// A field whose type's simple name contains "Integer" gets the
							// attribute parsed with Integer.valueOf, so count="3" becomes 3; any
							// other field receives the raw String.
							if (od.contains(INTEGER)){
								f.set(o,Integer.valueOf((String) valueObject));
							}else{
								f.set(o,valueObject);
							}	
					  } catch (IllegalArgumentException e) {
							e.printStackTrace();
					  } catch (IllegalAccessException e) {
							e.printStackTrace();
					  }
				  }
			 }
		}
		return o;
	}
}
