package com.velrotro.mideachina.listview.model;

import java.io.Serializable;

/**
 * A usage tip shown in full on the details screen; passed there as a Serializable extra.
 */
public class SkillInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String solution;

	public String getSolution() {
		return solution;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}
}
