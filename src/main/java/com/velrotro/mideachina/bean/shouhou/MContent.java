package com.velrotro.mideachina.bean.shouhou;

/**
 * One help text from the server (usage tip, FAQ or fault-code answer).
 */
public class MContent {

	public String type;
	public String content;
	public String keyword;
	public String title;

	public MContent(String type, String content, String keyword, String title) {
		this.type = type;
		this.content = content;
		this.keyword = keyword;
		this.title = title;
	}
}
