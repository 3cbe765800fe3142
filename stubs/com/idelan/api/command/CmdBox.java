/*
 * Commands pass the selected box's serial (null if none) to StandInState and return its code;
 * deleteAppliance prefers a given boxSN.
 */
package com.idelan.api.command;

import android.content.Context;

import com.ideal.think.APIManager;
import com.ideal.think.SmartBox;
import com.idelan.api.StandInState;

/**
 * Stand-in for the SDK's smart-box configuration commands, sent to the box chosen with
 * APIManager.setSelectSmartBox. It changes the box in the in-memory StandInState.
 */
public class CmdBox {

	private final APIManager apiManager;

	public CmdBox(Context context, APIManager apiManager) {
		this.apiManager = apiManager;
	}

	private String selected() {
		SmartBox box = apiManager.getSelectSmartBox();
		return box == null ? null : box.getSerial();
	}

	public int setSmartBoxName(String name) {
		return StandInState.get().renameBox(selected(), name);
	}

	public int addAppliance(boolean isAuto, String name, int type, String subSn) {
		return StandInState.get().addAppliance(selected(), isAuto, name, type, subSn);
	}

	public int editAppliance(String name, int channelNo, String subCode, String subId) {
		return StandInState.get().editAppliance(selected(), name, channelNo, subCode);
	}

	public int deleteAppliance(int channelNo, String subCode, String boxSN) {
		return StandInState.get().deleteAppliance(boxSN != null ? boxSN : selected(), channelNo, subCode);
	}
}
