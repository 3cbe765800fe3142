package com.velrotro.mideachina.listener;

import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;

/**
 * Receives the results of the requests posted through SmartBoxSDKManager: an MMessage for a
 * success and an MError for a failure, each carrying the action number of the request.
 */
public interface DataRecevie {

	public void dataReceive(MMessage msg);

	public void error(MError msg);
}
