/*
 * Most methods forward to the shared StandInState singleton and return its code or Response; the
 * context and APIManager given at construction are not kept. Lookups go through lookUp, keyed by
 * the service enum's name. Suggestions and XML reports are stored with report, and a blank
 * suggestion content is passed as null. getAPPVersion wraps the first AppVersion match and answers
 * OK even when nothing matches.
 */
package com.idelan.api.command;

import android.content.Context;

import com.ideal.protocol.Response;
import com.ideal.think.APIManager;
import com.ideal.think.SmartBox;
import com.idelan.api.EnumProtocol.EnumBaseService;
import com.idelan.api.EnumProtocol.EnumMPrivateService;
import com.idelan.api.EnumProtocol.EnumThirdService;
import com.idelan.api.StandInState;
import com.idelan.api.net.ResponseNet;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's cloud commands: account, SMS codes, bound boxes, the generic services
 * ("pubHandle*"), app version and latency. It answers synchronously from the in-memory
 * StandInState; no network call is made.
 */
public class CmdService {

	public CmdService(Context context, APIManager apiManager) {
	}

	public int getSMSCode(int smsType, Object extra, String phone) {
		return StandInState.get().sms(smsType, phone);
	}

	public int userRegister(int registerType, String verifyCode, UserInfo userInfo) {
		return StandInState.get().register(verifyCode, userInfo);
	}

	public int userModifyUserName(String newName, String pwd) {
		return StandInState.get().modifyName(newName, pwd);
	}

	public int userModifyPass(String oldPwd, String newPwd) {
		return StandInState.get().modifyPass(oldPwd, newPwd);
	}

	public int userUpdateMobile(String mobile, String code) {
		return StandInState.get().updateMobile(mobile, code);
	}

	public int userRestPassword(String name, String mobile, String newPwd, String verifyCode) {
		return StandInState.get().resetPassword(name, mobile, newPwd, verifyCode);
	}

	public Response<List<SmartBox>> querySmart() {
		return StandInState.get().querySmart();
	}

	public int userBindBoxV2(String boxSN, String name, String key, Object extra) {
		return StandInState.get().bind(boxSN, name, key);
	}

	public int userUnBindBox(String boxSN) {
		return StandInState.get().unbind(boxSN);
	}

	/** Round trip to the (in-memory) server, in ms. */
	public long testNet() {
		long start = System.nanoTime();
		StandInState.get();
		return (System.nanoTime() - start) / 1000000L;
	}

	/** Only the suggestion (MOpinion) is served here; it is kept. */
	public ResponseNet pubHandle(EnumMPrivateService service, HashMap<String, String> params) {
		if (service != EnumMPrivateService.MOpinion) {
			return new ResponseNet(StandInState.BAD_REQUEST);
		}
		String content = params.get("content");
		boolean empty = content == null || content.trim().length() == 0;
		return new ResponseNet(StandInState.get().report(service.name(), empty ? null : params.toString()));
	}

	/** No third-party service takes a command without an answer list. */
	public ResponseNet pubHandle(EnumThirdService service, HashMap<String, String> params) {
		return new ResponseNet(StandInState.BAD_REQUEST);
	}

	public Response<List<Map<String, String>>> pubHandleToListMap(EnumMPrivateService service,
			HashMap<String, String> params) {
		return StandInState.get().lookUp(service.name(), params);
	}

	public Response<List<Map<String, String>>> pubHandleToListMap(EnumThirdService service,
			HashMap<String, String> params) {
		return StandInState.get().lookUp(service.name(), params);
	}

	public Response<List<Map<String, String>>> pubHandleToListMap(EnumBaseService service,
			HashMap<String, String> params) {
		return StandInState.get().lookUp(service.name(), params);
	}

	/** Repair and installation reports (an XML form); they are kept. */
	public Response<List<Map<String, String>>> pubHandleToListMap(EnumMPrivateService service, byte[] form) {
		String text = null;
		try {
			text = form == null ? null : new String(form, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int code = StandInState.get().report(service.name(), text);
		return new Response<List<Map<String, String>>>(code, null);
	}

	public Response<Map<String, String>> pubHandleToMap(EnumBaseService service, HashMap<String, String> params) {
		return StandInState.get().change(service.name(), params);
	}

	/** The version published for the package (verCode, downURL), or none. */
	public Response<Map<String, String>> getAPPVersion(String packageName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("package", packageName);
		List<Map<String, String>> found = StandInState.get().lookUp("AppVersion", params).getT();
		return new Response<Map<String, String>>(StandInState.OK, found.isEmpty() ? null : found.get(0));
	}
}
