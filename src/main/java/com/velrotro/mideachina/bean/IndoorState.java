package com.velrotro.mideachina.bean;

/**
 * One reading of a city's environment: the kind of value (as the server names it) and its text.
 */
public class IndoorState {

	private String kindName;
	private String content;

	public IndoorState() {
	}

	public String getKindName() {
		return kindName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	@Override
	public String toString() {
		return "IndoorState [kindName=" + kindName + ", content=" + content + "]";
	}
}
