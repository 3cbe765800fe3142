/*
 * Drives SmartBoxSDKManager as the screens do. Each test calls a manager method, then await pumps
 * the main looper until the listener set in setUp has queued an answer with the expected action
 * number. ok then turns an MError into a test failure. The register, login and livingRoomAir
 * helpers chain the SMS, sign-up, login and bind calls that the scenarios need before they reach a
 * device.
 */
package com.velrotro.mideachina.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.idelan.api.StandInState;
import com.velrotro.mideachina.MApplication;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.bean.MBox;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.bean.MYuYue;
import com.velrotro.mideachina.listener.DataRecevie;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The account, air-conditioner and appointment jobs through SmartBoxSDKManager, as the screens
 * call it once MApplication has set it up, answered by the SDK stand-in. Each test uses its
 * own phone number, since the stand-in's cloud lives as long as the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MApplication.class)
public class SmartBoxSDKManagerTest {

	/**
	 * The box bound in every scenario; the assertions expect two appliances on it, the first named
	 * 客厅空调.
	 */
	private static final String LIVING_ROOM_BOX = "D010001000123C05100001";
	private static final String PASSWORD = "abc12345";

	private SmartBoxSDKManager manager;
	/**
	 * Filled by the listener, emptied by await; answers that no await has matched yet stay queued
	 * for later calls.
	 */
	private final List<Object> answers = new ArrayList<Object>();

	@Before
	public void setUp() {
		manager = SmartBoxSDKManager.getInstance();
		// Successes and errors go into the same queue, so await matches both by action number.
		manager.setDataReceive(new DataRecevie() {
			@Override
			public void dataReceive(MMessage msg) {
				answers.add(msg);
			}

			@Override
			public void error(MError msg) {
				answers.add(msg);
			}
		});
	}

	@Test
	public void registerThenLogInGivesTheUsersBoxes() {
		String phone = "13800000001";
		register(phone);
		MUser user = login(phone, PASSWORD);
		assertEquals(phone, user.getName());
		assertTrue(user.getBoxsList().isEmpty());

		manager.bindUser(LIVING_ROOM_BOX, "客厅网关", "12345678", user);
		ok(await(10));
		// An unknown serial must be refused; only a non-zero code is checked, not which one.
		manager.bindUser("D010009999923C05199999", "别人的网关", "12345678", user);
		assertTrue(((MError) await(10)).getErrorCode() != 0);

		// A fresh login brings back the bound boxes, since the first login's user had an empty
		// list.
		MBox box = login(phone, PASSWORD).getBoxsList().get(0);
		assertEquals(LIVING_ROOM_BOX, box.getBoxSN());
		assertEquals(2, box.getDeviceList().size());
		assertEquals("客厅空调", box.getDeviceList().get(0).getDeviceName());
	}

	@Test
	public void wrongPasswordIsAnError() {
		String phone = "13800000002";
		register(phone);
		MUser user = new MUser();
		user.setName(phone);
		user.setPassword("wrong-password");
		manager.userLogin(user);
		// Action 0 is login's answer, whether it is a success or an error.
		Object answer = await(0);
		assertTrue(answer instanceof MError);
		assertTrue(((MError) answer).getErrorCode() != 0);
	}

	@Test
	public void controlAnAirConditionerAndReadItBack() {
		MDevice device = livingRoomAir("13800000003");
		manager.getMAir(device);
		// The air conditioner's state arrives as action 20; it is changed and sent back through
		// airControl, which answers as action 5.
		MAir air = (MAir) ok(await(20)).getArg1();
		air.setStatus(MAir.Air_Status_On);
		air.setMode(MAir.Air_Mode_Hot);
		air.setTemperature(22);
		manager.airControl(device, air);
		assertEquals(22d, ((MAir) ok(await(5)).getArg1()).getTemperature(), 0);

		manager.getMAir(device);
		MAir read = (MAir) ok(await(20)).getArg1();
		assertEquals(MAir.Air_Status_On, read.getStatus());
		assertEquals(MAir.Air_Mode_Hot, read.getMode());
		assertEquals(22d, read.getTemperature(), 0);
	}

	@Test
	public void anAddedAppointmentIsInTheList() {
		MDevice device = livingRoomAir("13800000004");
		MYuYue yuYue = new MYuYue();
		yuYue.setDeviceSn(device.getDeviceSubCode());
		yuYue.setDeviceId(device.getSubId());
		yuYue.setTime("07:30");
		yuYue.setXingQi("1111100");
		yuYue.setAirControlStatus(true);
		yuYue.setRepeate(true);
		manager.addYuYue(yuYue);
		// addYuYue answers as action 48 with the new entry's id; readYuYue answers as action 51
		// with the list.
		String sid = (String) ok(await(48)).getArg1();
		assertNotNull(sid);

		manager.readYuYue(yuYue);
		@SuppressWarnings("unchecked")
		List<MYuYue> list = (List<MYuYue>) ok(await(51)).getArg1();
		assertEquals(1, list.size());
		assertEquals(sid, list.get(0).getSid());
		assertEquals("07:30", list.get(0).getTime());
		assertEquals("1111100", list.get(0).getXingQi());
		assertTrue(list.get(0).isAirControlStatus());
	}

	/* ---------- steps ---------- */

	private void register(String phone) {
		manager.sendSMSRequest(1, phone);
		ok(await(19));
		MUser user = new MUser();
		user.setName(phone);
		user.setPassword(PASSWORD);
		user.setMobile(phone);
		user.setVerifyCode(StandInState.get().smsSentTo(phone));
		manager.userRegister(user);
		ok(await(2));
	}

	private MUser login(String name, String password) {
		MUser user = new MUser();
		user.setName(name);
		user.setPassword(password);
		manager.userLogin(user);
		return (MUser) ok(await(0)).getArg1();
	}

	/** A new user with the living-room box bound, logged in; its first air conditioner. */
	private MDevice livingRoomAir(String phone) {
		register(phone);
		MUser user = login(phone, PASSWORD);
		manager.bindUser(LIVING_ROOM_BOX, "客厅网关", "12345678", user);
		ok(await(10));
		return login(phone, PASSWORD).getBoxsList().get(0).getDeviceList().get(0);
	}

	/**
	 * fail throws, so the cast below is only reached for an MMessage.
	 */
	private static MMessage ok(Object answer) {
		if (answer instanceof MError) {
			fail("error " + ((MError) answer).getErrorCode() + " for action " + ((MError) answer).getAction());
		}
		return (MMessage) answer;
	}

	/** Runs the main looper until the answer for this action arrives (results are posted to it). */
	private Object await(int action) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs every task posted to the main looper so far, which lets queued callbacks reach
			// the listener.
			shadowOf(Looper.getMainLooper()).idle();
			for (Object answer : answers) {
				int got = answer instanceof MMessage ? ((MMessage) answer).getAction() : ((MError) answer).getAction();
				// Action 55 fails the test at once, whatever action is being awaited.
				if (got == 55) {
					fail("request failed with an exception (action 55)");
				}
				if (got == action) {
					// Returning right after the removal stops the loop, so the list is never
					// iterated after it changes.
					answers.remove(answer);
					return answer;
				}
			}
			try {
				// A short pause between looper passes lets results from other threads be posted.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("no answer for action " + action);
		// Never reached, because fail throws; the return only satisfies the compiler.
		return null;
	}
}
