/*
 * Holds one voice command as plain string fields with no checks or conversion: each field starts
 * null and stays null until its setter runs, and each value is kept exactly as the text given,
 * numbers included.
 */
package com.velrotro.mideachina.voice;

/**
 * A voice command as the recogniser's XML result gives it (filled by XProtocolReader): the
 * spoken text and the air-conditioner values found in it.
 */
public class MSCObject {

	private String version;
	private String rawText;
	private String parsedText;
	private String focus;
	private String mode;
	private String temperature;
	private String fan_speed;
	private String airFlow_Direction;
	private String name;
	private String value;
	private String content;

	public String getRawText() {
		return rawText;
	}

	public void setRawText(String rawText) {
		this.rawText = rawText;
	}

	public String getFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getFan_speed() {
		return fan_speed;
	}

	public void setFan_speed(String fan_speed) {
		this.fan_speed = fan_speed;
	}

	public String getAirFlow_Direction() {
		return airFlow_Direction;
	}

	public void setAirFlow_Direction(String airFlow_Direction) {
		this.airFlow_Direction = airFlow_Direction;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * This setter and the next two have no matching getter, so version, parsedText and value can
	 * be seen again only through toString.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	public void setParsedText(String parsedText) {
		this.parsedText = parsedText;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Lists all eleven fields in declaration order, and an unset field prints as null, so a
	 * command with only its mode set reads MSCObject [version=null, rawText=null, ..., mode=...,
	 * ...].
	 */
	@Override
	public String toString() {
		return "MSCObject [version=" + version + ", rawText=" + rawText + ", parsedText=" + parsedText
				+ ", focus=" + focus + ", mode=" + mode + ", temperature=" + temperature
				+ ", fan_speed=" + fan_speed + ", airFlow_Direction=" + airFlow_Direction + ", name="
				+ name + ", value=" + value + ", content=" + content + "]";
	}
}
