package com.velrotro.mideachina.bean.shouhou;

/**
 * A suggestion sent to the service: who sends it, how to reach them, and the text.
 */
public class MSuggest {

	public String name;
	public String phone;
	public String content;
}
