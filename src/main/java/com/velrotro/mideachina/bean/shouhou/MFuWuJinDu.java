package com.velrotro.mideachina.bean.shouhou;

import java.util.Map;

/**
 * The progress of one service order. status holds "date0".."date4" and "state0".."state4";
 * isOpen is whether its row is expanded in the list.
 */
public class MFuWuJinDu {

	public String orderNum;
	public String des;
	public String sn;
	public boolean isOpen;
	public Map<String, String> status;
}
