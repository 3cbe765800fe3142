/*
 * Drives the app's device, smart-box and Wi-Fi setup screens under Robolectric against the home
 * and cloud data held by StandInState. Each test taps through real activities with the Screens
 * helpers and asserts on toasts, started intents and what StandInState then reports. account()
 * must run before loginToDeviceList(): it stores a fresh phone number in the phone field, which
 * the login then uses. StandInState data outlives a single test, so tests that rename, add or
 * delete boxes or appliances put them back before they end. The row and grid helpers lay views out
 * at fixed sizes before reading their children, so that the list rows exist as child views.
 */
package com.velrotro.mideachina.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.velrotro.mideachina.jobs.Screens.app;
import static com.velrotro.mideachina.jobs.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ideal.think.DeviceInfo;
import com.idelan.api.StandInState;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.MAirBaseActivity;
import com.velrotro.mideachina.MainActivity;
import com.velrotro.mideachina.activity.LoginDeviceListActivity;
import com.velrotro.mideachina.activity.device.AutoPairActivity;
import com.velrotro.mideachina.activity.device.DeviceConfigerActivity;
import com.velrotro.mideachina.activity.device.InputSNPairActivity;
import com.velrotro.mideachina.activity.device.LocalSmartBoxListAcitivity;
import com.velrotro.mideachina.activity.device.PairedDeviceActivity;
import com.velrotro.mideachina.activity.device.QRCodePairActivity;
import com.velrotro.mideachina.activity.device.SmartBoxInfoActivity;
import com.velrotro.mideachina.activity.device.UpdateSmartBoxNameActivity;
import com.velrotro.mideachina.activity.user.LoginActivity;
import com.velrotro.mideachina.activity.wifi.SmartBoxWifiActivity;
import com.velrotro.mideachina.activity.wifi.WifiSettingActivity;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MWifiInfo;
import com.velrotro.mideachina.manager.MSharePreferences;
import com.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Section C: smart boxes, devices and Wi-Fi setup, through the real screens and the SDK stand-in.
 * The stand-in's cloud and home live as long as the test JVM, so each test makes its own account.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

	/**
	 * row() matches a box by the last six characters of any key starting with "D01", so every
	 * serial here must differ in its last six characters. GATEWAY's key is "100001", and the first
	 * test expects it in the title "一楼网关:100001".
	 */
	private static final String GATEWAY = "D010001000123C05100001";
	/**
	 * A Wi-Fi air conditioner that is bound as a box of its own. Its unit is listed in the device
	 * list's "WiFi设备" row, and Wi-Fi setup builds the hotspot name from its last six characters
	 * (substring(16) of this 22-character serial gives "100021").
	 */
	private static final String WIFI_AC = "D010005037124705100021";
	/**
	 * Tapping this box's first device only shows the offline toast, and the LAN box list is
	 * expected not to show it.
	 */
	private static final String GARAGE = "D010001000223C05100002";
	/**
	 * Tile 0 of the gateway's grid ("客厅空调"); opening it must load the temperature StandInState
	 * reports for this unit.
	 */
	private static final String LIVING_ROOM_AIR = "D010001088523C05100011";
	/**
	 * Tile 1 of the gateway's grid ("卧室空调"); the LAN test opens it through the gateway's device
	 * list.
	 */
	private static final String BEDROOM_AIR = "D010001088923C05100012";
	/** Not paired at start: in reach of the gateway. */
	private static final String STUDY_AIR = "D010001092323C05100013";

	/**
	 * Set by account() and read by loginToDeviceList(), so each test logs in to the account it has
	 * just made and never to one left behind by an earlier test.
	 */
	private String phone;

	/* ---------- 1. device list after cloud login ---------- */

	@Test
	public void deviceListShowsBoxesRefreshesOpensADeviceAndLogsOutOnBack() throws Exception {
		// The home has three boxes: GARAGE is expected to be offline, and WIFI_AC is expected
		// under the "WiFi设备" row rather than under its own serial.
		account(GATEWAY, WIFI_AC, GARAGE);
		LoginDeviceListActivity list = loginToDeviceList();
		// The network-quality line is filled in after login, and loginToDeviceList() has already
		// waited until it is non-empty, so the check cannot race the request.
		assertTrue(Screens.text(list, R.id.add_device_show_info).endsWith("优秀"));
		// deviceNames() skips tiles with an empty name, so only the two named units are joined and
		// no trailing tile adds an extra comma.
		assertEquals("客厅空调,卧室空调", deviceNames(grid(list, GATEWAY)));
		// grid() takes "WiFi设备" as it stands because it does not start with "D01", and matches the
		// row whose title contains that text.
		assertEquals("儿童房空调", deviceNames(grid(list, "WiFi设备")));

		// another phone renames the box; a pull shows it
		StandInState.get().renameBox(GATEWAY, "一楼网关");
		// The drag makes the list fetch the boxes again, which is how the rename done through
		// StandInState reaches the screen.
		pullDown(list.findViewById(R.id.login_device_listview));
		// The title is the box name, a colon and the serial's last six characters.
		waitFor(() -> title(list, GATEWAY).equals("一楼网关:100001"));
		// Puts the name back because later tests in this JVM expect "客厅网关".
		StandInState.get().renameBox(GATEWAY, "客厅网关");

		// An offline unit opens no screen; only the toast shows.
		clickDevice(grid(list, GARAGE), 0);
		assertEquals(list.getString(R.string.info_dialog_device_offline), Screens.lastToast());

		clickDevice(grid(list, GATEWAY), 0);
		// A tap on an online unit starts MainActivity; awaitStart waits for that intent because
		// the open runs asynchronously.
		Intent main = Screens.awaitStart(list);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The unit is now the app's current air conditioner, and its temperature must match the
		// unit's state in StandInState to within 0.01.
		assertEquals(setTemperature(LIVING_ROOM_AIR), app().getCurrMAir().getTemperature(), 0.01);

		// Back from the cloud device list finishes it and logs out; the wait passes once a box
		// query to StandInState answers NOT_LOGGED_IN.
		list.onBackPressed();
		assertTrue(list.isFinishing());
		waitFor(() -> StandInState.get().querySmart().getErrCode() == StandInState.NOT_LOGGED_IN);
	}

	/* ---------- 2. LAN box list ---------- */

	@Test
	public void lanBoxListFindsTheBoxesAndOpensTheirDevices() throws Exception {
		// No Wi-Fi connection has been set up yet, so the LAN login is refused with the
		// family-Wi-Fi toast and no screen starts.
		LoginActivity login = Screens.open(LoginActivity.class);
		Screens.click(login, R.id.bendi_login_btn);
		assertEquals(login.getString(R.string.error_toast_family_wifi), Screens.lastToast());

		// onWifi() sets both the connected state and the SSID, which the LAN box list then shows
		// as "当前WiFi：HomeNet".
		onWifi("HomeNet");
		Screens.click(login, R.id.bendi_login_btn);
		LocalSmartBoxListAcitivity lan = Screens.open(LocalSmartBoxListAcitivity.class, Screens.awaitStart(login));
		assertEquals("当前WiFi：HomeNet", Screens.text(lan, R.id.show_curr_wifi));
		// The pull-to-refresh wrapper holds the real ListView, whose rows are searched.
		ListView boxes = ((PullToRefreshListView) lan.findViewById(R.id.device_manager_device_list)).getRefreshableView();
		// Boxes are found asynchronously, so the test waits until both rows appear.
		waitFor(() -> row(boxes, R.id.smartbox_item_icon_txt, GATEWAY) != null
				&& row(boxes, R.id.smartbox_item_icon_txt, WIFI_AC) != null);
		// GARAGE, the box that is offline in the first test, is expected not to be found on the
		// LAN.
		assertNull(row(boxes, R.id.smartbox_item_icon_txt, GARAGE));

		// a Wi-Fi box with no unit paired: the loading dialog closes
		StandInState.get().deleteAppliance(WIFI_AC, 1, WIFI_AC);
		clickRow(boxes, row(boxes, R.id.smartbox_item_icon_txt, WIFI_AC));
		// With no unit to open, the test only waits for the loading dialog to close; no activity
		// start is expected here.
		waitFor(() -> !lan.isShowingLoadingDialog());
		StandInState.get().addAppliance(WIFI_AC, false, "儿童房空调", 171, WIFI_AC);

		// a Wi-Fi air conditioner opens at once
		clickRow(boxes, row(boxes, R.id.smartbox_item_icon_txt, WIFI_AC));
		// A Wi-Fi air conditioner is its own unit, so a tap goes straight to MainActivity without
		// a device list in between.
		assertEquals(MainActivity.class.getName(), Screens.awaitStart(lan).getComponent().getClassName());
		assertEquals(setTemperature(WIFI_AC), app().getCurrMAir().getTemperature(), 0.01);

		// a gateway: its devices, then one of them
		clickRow(boxes, row(boxes, R.id.smartbox_item_icon_txt, GATEWAY));
		// A gateway row opens LoginDeviceListActivity instead, and its grid fills asynchronously,
		// hence the wait for children.
		Intent devices = Screens.awaitStart(lan);
		LoginDeviceListActivity list = Screens.open(LoginDeviceListActivity.class, devices);
		waitFor(() -> grid(list, GATEWAY) != null && grid(list, GATEWAY).getChildCount() > 0);
		assertEquals("客厅空调,卧室空调", deviceNames(grid(list, GATEWAY)));
		// Position 1 is BEDROOM_AIR, so its temperature must become the current one.
		clickDevice(grid(list, GATEWAY), 1);
		assertEquals(MainActivity.class.getName(), Screens.awaitStart(list).getComponent().getClassName());
		assertEquals(setTemperature(BEDROOM_AIR), app().getCurrMAir().getTemperature(), 0.01);
	}

	/* ---------- 3. add a device: QR scan, SN entry, auto pairing ---------- */

	@Test
	public void scanningAnAirConditionersQrCodeFillsInItsSnForPairing() throws Exception {
		// Logs in with the gateway, enters edit mode and opens the add-device list through the
		// gateway's "+" tile.
		DeviceConfigerActivity add = openAddDevice();
		// Row 0 of the add-device list starts the QR scanner for a result.
		clickRow(rows(add), rows(add).getChildAt(0));
		ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
		// the phone is on vibrate, so no beep is loaded (closing the beep's file needs java.io opened to Robolectric)
		((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// The scanner is opened from the captured intent, so it runs with the extras the add
		// screen gave it.
		QRCodePairActivity camera = Screens.open(QRCodePairActivity.class, scan.intent);
		SurfaceView preview = camera.findViewById(R.id.preview_view);
		// Runs surfaceCreated on every callback registered on the preview's holder, as happens
		// when the preview surface appears.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(shadowOf(preview).getFakeSurfaceHolder());
		}

		// A frame whose code is not an SN is refused with the error_sn_worry toast, and the
		// scanner stays open for another try.
		CameraManager.setFrame(Screens.qr("HELLO"));
		waitFor(() -> camera.getString(R.string.error_sn_worry).equals(Screens.lastToast()));
		assertFalse(camera.isFinishing());

		// A code of the form "sn " followed by the serial is accepted and the scanner finishes
		// with that serial.
		CameraManager.setFrame(Screens.qr("sn " + STUDY_AIR));
		waitFor(camera::isFinishing);
		// Clears the frame so that no later scanner in this JVM reads it.
		CameraManager.setFrame(null);
		// The scanner reports success with result code 200, not RESULT_OK.
		assertEquals(200, shadowOf(camera).getResultCode());
		// Delivering the result makes the add screen start InputSNPairActivity with the scanned
		// serial already in the SN field.
		shadowOf(add).receiveResult(scan.intent, 200, shadowOf(camera).getResultIntent());
		InputSNPairActivity pair = Screens.open(InputSNPairActivity.class, Screens.awaitStart(add));
		assertEquals(STUDY_AIR, Screens.text(pair, R.id.sn_input_edt));

		Screens.type(pair, R.id.device_name_input_edt, "书房");
		// With a name and an SN the unit is paired; the screen finishes and the gateway now stores
		// the name typed on this screen.
		Screens.click(pair, R.id.sn_input_btn);
		waitFor(pair::isFinishing);
		assertEquals(pair.getString(R.string.success_message_add_air), Screens.lastToast());
		assertEquals("书房", pairedName(GATEWAY, STUDY_AIR));
		// Unpairs STUDY_AIR again, because other tests expect it to be unpaired and in reach of
		// the gateway.
		StandInState.get().deleteAppliance(GATEWAY, 0, STUDY_AIR);
	}

	@Test
	public void typingAnAirConditionersSnPairsIt() throws Exception {
		DeviceConfigerActivity add = openAddDevice();
		// Row 1 opens InputSNPairActivity straight away, with an empty SN field.
		clickRow(rows(add), rows(add).getChildAt(1));
		InputSNPairActivity pair = Screens.open(InputSNPairActivity.class, Screens.awaitStart(add));
		Screens.type(pair, R.id.device_name_input_edt, "书房空调");
		Screens.click(pair, R.id.sn_input_btn);
		// An empty SN is refused locally with a toast, before any request is sent.
		assertEquals(pair.getString(R.string.check_kongtiao_tioama), Screens.lastToast());

		// a paired unit's SN is refused; the corrected SN is sent next
		Screens.type(pair, R.id.sn_input_edt, LIVING_ROOM_AIR);
		// The current toast is kept, so the wait below passes only once a newer toast object
		// replaces it, whatever its text.
		Toast refused = ShadowToast.getLatestToast();
		// LIVING_ROOM_AIR is already paired, so the refusal arrives as an answer to the request.
		Screens.click(pair, R.id.sn_input_btn);
		waitFor(() -> ShadowToast.getLatestToast() != refused);
		Screens.type(pair, R.id.sn_input_edt, STUDY_AIR);
		// Feeds the screen an unrelated reply first, so a screen that finished on any reply would
		// fail here rather than pass by chance.
		otherReplyLeavesItOpen(pair);
		Screens.click(pair, R.id.sn_input_btn);
		// On success the screen starts the device list again instead of only finishing.
		Intent back = Screens.awaitStart(pair);
		assertEquals(LoginDeviceListActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("书房空调", pairedName(GATEWAY, STUDY_AIR));
		StandInState.get().deleteAppliance(GATEWAY, 0, STUDY_AIR);
	}

	@Test
	public void autoPairingPairsTheAirConditionerTheBoxFinds() throws Exception {
		DeviceConfigerActivity add = openAddDevice();
		// Row 2 opens the auto-pairing screen, where the box finds the unit itself.
		clickRow(rows(add), rows(add).getChildAt(2));
		AutoPairActivity pair = Screens.open(AutoPairActivity.class, Screens.awaitStart(add));
		Screens.click(pair, R.id.auto_pair_btn);
		// Pairing without a device name is refused before any request.
		assertEquals(pair.getString(R.string.check_devicename_input_null_error), Screens.lastToast());

		Screens.type(pair, R.id.device_name_input_edt, "新空调");
		otherReplyLeavesItOpen(pair);
		Screens.click(pair, R.id.auto_pair_btn);
		waitFor(pair::isFinishing);
		assertEquals(pair.getString(R.string.success_message_add_air), Screens.lastToast());
		// Auto-pairing pairs STUDY_AIR, the one unpaired unit in reach of the gateway.
		assertEquals("新空调", pairedName(GATEWAY, STUDY_AIR));
		StandInState.get().deleteAppliance(GATEWAY, 0, STUDY_AIR);
	}

	/* ---------- 4. bind a box by SN ---------- */

	@Test
	public void bindingABoxBySnAddsItToTheAccount() throws Exception {
		// the Wi-Fi setup stored the gateway's SN as configured
		MSharePreferences.getInstance().addConfigerSN(GATEWAY + "&" + GATEWAY);
		// An account with no boxes, so the box list is empty until the bind below.
		account();
		LoginDeviceListActivity list = loginToDeviceList();
		// With no box bound, the device list offers a text link for adding a smart box.
		Screens.click(list, R.id.show_add_smart_box_tv);
		DeviceConfigerActivity add = Screens.open(DeviceConfigerActivity.class, Screens.awaitStart(list));
		// Row 1 of the add list opens the box-binding screen.
		clickRow(rows(add), rows(add).getChildAt(1));
		UpdateSmartBoxNameActivity bind = Screens.open(UpdateSmartBoxNameActivity.class, Screens.awaitStart(add));
		// The SN field is prefilled from the configured serial stored above, taken from the part
		// before the "&".
		assertEquals(GATEWAY, Screens.text(bind, R.id.sn_input_edt));

		Screens.click(bind, R.id.update_smartbox_name_btn);
		// Binding with an empty name is refused with check_name_bianma.
		assertEquals(bind.getString(R.string.check_name_bianma), Screens.lastToast());

		Screens.type(bind, R.id.box_name_input_edt, "二楼网关");
		// A serial that is not in the home is refused by the request; the screen stays open and
		// the account still has no box.
		Screens.type(bind, R.id.sn_input_edt, "D010009999923C05199999");
		Toast refused = ShadowToast.getLatestToast();
		Screens.click(bind, R.id.update_smartbox_name_btn);
		waitFor(() -> ShadowToast.getLatestToast() != refused);
		assertFalse(bind.isFinishing());
		assertTrue(StandInState.get().querySmart().getT().isEmpty());

		// With the stored gateway serial the bind succeeds and the box keeps the name typed here.
		Screens.type(bind, R.id.sn_input_edt, GATEWAY);
		Screens.click(bind, R.id.update_smartbox_name_btn);
		waitFor(bind::isFinishing);
		assertEquals(bind.getString(R.string.add_sn_success), Screens.lastToast());
		assertEquals("二楼网关", StandInState.get().querySmart().getT().get(0).getName());
		// Restores the gateway's name for later tests.
		StandInState.get().renameBox(GATEWAY, "客厅网关");
	}

	/* ---------- 5. edit a device or a box ---------- */

	@Test
	public void aDeviceIsRenamedThenDeleted() throws Exception {
		// A third unit is paired before login, so the gateway's grid shows it at position 2.
		StandInState.get().addAppliance(GATEWAY, false, "书房空调", 171, STUDY_AIR);
		account(GATEWAY);
		LoginDeviceListActivity list = loginToDeviceList();
		// Edit mode makes a tile tap open PairedDeviceActivity, the edit screen, instead of
		// MainActivity.
		Screens.click(list, R.id.login_device_list_add_devcie_btn);
		clickDevice(grid(list, GATEWAY), 2);
		// The intent is kept so that the same edit screen can be opened again for the delete step.
		Intent edit = Screens.awaitStart(list);
		PairedDeviceActivity device = Screens.open(PairedDeviceActivity.class, edit);
		assertEquals("书房空调", Screens.text(device, R.id.add_deivce_input_device_name));
		// An empty name is refused before any request is sent.
		Screens.type(device, R.id.add_deivce_input_device_name, "");
		Screens.click(device, R.id.simple_layout_top_btn_right);
		assertEquals(device.getString(R.string.check_devicename_input_null_error), Screens.lastToast());

		Screens.type(device, R.id.add_deivce_input_device_name, "阅读室");
		otherReplyLeavesItOpen(device);
		// The save goes through only once the name is non-empty; the success toast then shows and
		// the gateway stores the new name.
		Screens.click(device, R.id.simple_layout_top_btn_right);
		waitFor(device::isFinishing);
		assertEquals(device.getString(R.string.toast_aciton_success), Screens.lastToast());
		assertEquals("阅读室", pairedName(GATEWAY, STUDY_AIR));

		// A second screen from the same intent; its remote button asks for confirmation through a
		// dialog, and confirmDialog() presses the confirm button.
		PairedDeviceActivity again = Screens.open(PairedDeviceActivity.class, edit);
		Screens.click(again, R.id.add_device_remote_btn);
		confirmDialog();
		waitFor(again::isFinishing);
		// The toast names the unit by its new name, followed by delete_ok.
		assertEquals("阅读室" + again.getString(R.string.delete_ok), Screens.lastToast());
		// Deleting leaves the gateway without the unit, so no cleanup is needed.
		assertNull(pairedName(GATEWAY, STUDY_AIR));
	}

	@Test
	public void aWifiAirConditionerIsRenamedThenUnbound() throws Exception {
		account(WIFI_AC);
		LoginDeviceListActivity list = loginToDeviceList();
		Screens.click(list, R.id.login_device_list_add_devcie_btn);
		// The Wi-Fi unit sits at tile 0 of the "WiFi设备" row.
		clickDevice(grid(list, "WiFi设备"), 0);
		Intent edit = Screens.awaitStart(list);
		PairedDeviceActivity box = Screens.open(PairedDeviceActivity.class, edit);
		Screens.type(box, R.id.add_deivce_input_device_name, "主卧空调");
		Screens.click(box, R.id.simple_layout_top_btn_right);
		waitFor(box::isFinishing);
		// For a Wi-Fi air conditioner, renaming the unit renames the box itself in the account.
		assertEquals("主卧空调", StandInState.get().querySmart().getT().get(0).getName());

		PairedDeviceActivity again = Screens.open(PairedDeviceActivity.class, edit);
		Screens.click(again, R.id.add_device_remote_btn);
		confirmDialog();
		waitFor(again::isFinishing);
		// Unbinding removes the box from the account's list.
		assertTrue(StandInState.get().querySmart().getT().isEmpty());
		// The box's name is restored in StandInState because later tests expect "儿童房空调".
		StandInState.get().renameBox(WIFI_AC, "儿童房空调");
	}

	@Test
	public void boxManagementAddsOrShowsABoxAndItsInfoRenamesAndUnbindsIt() throws Exception {
		// Logs in first so that the management screen works with this account's boxes.
		account(GATEWAY);
		loginToDeviceList();
		// This extra opens the LAN box list in management mode, where the add and info actions
		// below are shown.
		Intent manage = new Intent().putExtra("EXTRA_SMART_BOX_MANAGER", true);
		LocalSmartBoxListAcitivity boxes = Screens.open(LocalSmartBoxListAcitivity.class, manage);
		ListView rows = ((PullToRefreshListView) boxes.findViewById(R.id.device_manager_device_list)).getRefreshableView();
		waitFor(() -> row(rows, R.id.smartbox_item_icon_txt, GATEWAY) != null);
		// The section row whose type label reads smart_box_name has an add button, which starts
		// binding with box type 1.
		row(rows, R.id.show_type_tv, boxes.getString(R.string.smart_box_name)).findViewById(R.id.add_smartbox_btn).performClick();
		Intent bind = Screens.started(boxes);
		assertEquals(UpdateSmartBoxNameActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals(1, bind.getIntExtra("Extra_Bind_BOX_TYPE", 0));

		// A tap on the bound gateway's row opens its info screen.
		clickRow(rows, row(rows, R.id.smartbox_item_icon_txt, GATEWAY));
		Intent info = Screens.awaitStart(boxes);
		SmartBoxInfoActivity box = Screens.open(SmartBoxInfoActivity.class, info);
		assertEquals(GATEWAY, Screens.text(box, R.id.smartbox_info_sn));
		assertEquals("客厅网关", Screens.text(box, R.id.update_smartbox_name_edt));
		Screens.type(box, R.id.update_smartbox_name_edt, "");
		// An empty box name is refused before any request is sent.
		Screens.click(box, R.id.simple_layout_top_btn_right_img_btn);
		assertEquals(box.getString(R.string.check_smartbox_input_null_error), Screens.lastToast());

		Screens.type(box, R.id.update_smartbox_name_edt, "一楼网关");
		Screens.click(box, R.id.simple_layout_top_btn_right_img_btn);
		waitFor(box::isFinishing);
		// The rename is stored on the account's only box.
		assertEquals("一楼网关", StandInState.get().querySmart().getT().get(0).getName());

		// Reopening from the same intent shows the new name; deleting asks for confirmation and
		// then unbinds the box.
		SmartBoxInfoActivity again = Screens.open(SmartBoxInfoActivity.class, info);
		Screens.click(again, R.id.smartbox_info_delete_btn);
		confirmDialog();
		waitFor(again::isFinishing);
		assertEquals("一楼网关" + again.getString(R.string.delete_ok), Screens.lastToast());
		assertTrue(StandInState.get().querySmart().getT().isEmpty());
		// Restores the gateway's name for later tests.
		StandInState.get().renameBox(GATEWAY, "客厅网关");
	}

	/* ---------- 6. Wi-Fi setup of a box ---------- */

	@Test
	public void wifiSetupGivesTheBoxTheHomeNetworkAndReturnsToLogin() throws Exception {
		onWifi("HomeNet");
		LoginActivity login = Screens.open(LoginActivity.class);
		Screens.click(login, R.id.configuration_sb);
		WifiSettingActivity setup = Screens.open(WifiSettingActivity.class, Screens.awaitStart(login));
		// The first button moves on to the SN step; pressing next with no SN is then refused with
		// a toast.
		Screens.click(setup, R.id.wifi_configer_show_next_btn);
		Screens.click(setup, R.id.wifi_setting_next_bnt);
		assertEquals(setup.getString(R.string.info_dialog_wifi_input), Screens.lastToast());

		// the Wi-Fi air conditioner in setup mode opens its own network (the gateway is on too), named as the screen looks for it
		@SuppressWarnings("unchecked")
		String hotspot = ((List<String>) field(setup, "wifiNameList")).get(0) + WIFI_AC.substring(16);
		// The scan shows the hotspot the screen looks for and two home networks.
		phoneSees(hotspot, "HomeNet", "HomeNet-Guest");
		Screens.type(setup, R.id.wifi_setting_input_sn_edt, WIFI_AC);
		Screens.click(setup, R.id.wifi_setting_next_bnt);
		// Gives the screen 7000 ms to find the hotspot and ask the system to join it.
		Screens.idle(7000);
		// the system joins the network the app asked for
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The screen has registered exactly one network callback.
		assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
		for (ConnectivityManager.NetworkCallback joined : shadowOf(cm).getNetworkCallbacks()) {
			// Reporting the network as available lets the screen go on with that network.
			joined.onAvailable(ShadowNetwork.newInstance(7));
		}
		// The phone now reports the hotspot as its connection, and the broadcast tells the screen
		// about it; the screen then starts SmartBoxWifiActivity.
		onWifi(hotspot);
		app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)));
		Intent next = Screens.awaitStart(setup);
		// The network the phone was on before setup is passed on so that the next screen can
		// preselect it.
		assertEquals("HomeNet", next.getStringExtra("EXTRA_LAST_CONNECT_WIFI"));

		SmartBoxWifiActivity box = Screens.open(SmartBoxWifiActivity.class, next);
		ListView networks = box.findViewById(R.id.show_wifi_list);
		// The network list fills asynchronously; the test waits until it shows two entries.
		waitFor(() -> networks.getAdapter().getCount() == 2);
		// The previous network, HomeNet, is preselected.
		assertEquals("HomeNet", Screens.text(box, R.id.show_choose_wifi_tv));
		Screens.click(box, R.id.show_wifi_name_layout);
		// Opening the list and laying it out 400 px tall makes row 1, HomeNet-Guest, a child view
		// that can be tapped.
		layOut(networks, 400);
		clickRow(networks, networks.getChildAt(1));
		assertEquals("HomeNet-Guest", Screens.text(box, R.id.show_choose_wifi_tv));
		// The flag comes from the "[WPA2-PSK-CCMP][ESS]" capabilities that phoneSees() gives every
		// result.
		assertEquals("WPA2", ((MWifiInfo) field(box, "targetWifiInfo")).getSecurityFlag());
		Screens.type(box, R.id.wifi_list_pwd_edt, "guest1234");
		Screens.click(box, R.id.wifi_list_ok_btn);
		// Success is shown as a dialog holding back_to_login_btn; the wait checks that it is the
		// dialog on screen.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.back_to_login_btn) != null);
		// The box now has HomeNet-Guest as its first network.
		assertEquals("HomeNet-Guest", StandInState.get().boxWifiList(WIFI_AC).getT().get(0).mName);
		// The configured serial is stored as "SN&SN", the same form the box-binding test seeds by
		// hand.
		assertTrue(MSharePreferences.getInstance().getConfigerSN().contains(WIFI_AC + "&" + WIFI_AC));

		ShadowDialog.getLatestDialog().findViewById(R.id.back_to_login_btn).performClick();
		Screens.idle();
		// The dialog's button starts LoginActivity again.
		assertEquals(LoginActivity.class.getName(), Screens.started(box).getComponent().getClassName());
	}

	/* ---------- 7. "bind smart box" screens ---------- */

	@Test
	public void bothBindSmartBoxScreensLeadToAddingADevice() {
		// Two screens share the simple name BindSmartBoxActivity, so both are named by their full
		// package.
		for (Class<? extends Activity> screen : Arrays.asList(
				com.velrotro.mideachina.activity.device.BindSmartBoxActivity.class,
				com.velrotro.mideachina.activity.wifi.BindSmartBoxActivity.class)) {
			Activity bind = Screens.open(screen);
			Screens.click(bind, R.id.binding_bt);
			// The bind button starts nothing at once; after 300 ms the add-device screen is
			// expected to have been started.
			assertNull(Screens.started(bind));
			Screens.idle(300);
			assertEquals(DeviceConfigerActivity.class.getName(), Screens.started(bind).getComponent().getClassName());
		}
	}

	/* ---------- 8. the Wi-Fi test screen ---------- */

	@Test
	public void wifiTestScreenSwitchesScansConnectsAndDisconnects() {
		onWifi("HomeNet");
		phoneSees("HomeNet", "HomeNet-Guest");
		WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		com.velrotro.wifidemo.MainActivity demo = Screens.open(com.velrotro.wifidemo.MainActivity.class);
		// The demo screen's first text shows the connection, starting with the quoted SSID.
		assertTrue(Screens.text(demo, R.id.gridview).startsWith("ssid: \"HomeNet\""));

		// This view turns Wi-Fi off; the next one toasts the Wi-Fi state, which is then
		// WIFI_STATE_DISABLED, and the third turns Wi-Fi back on.
		Screens.click(demo, R.id.viewpager);
		assertFalse(wifi.isWifiEnabled());
		Screens.click(demo, R.id.np__increment);
		assertEquals("当前wifi状态为：" + WifiManager.WIFI_STATE_DISABLED, Screens.lastToast());
		Screens.click(demo, R.id.scrollview);
		assertTrue(wifi.isWifiEnabled());

		// The demo's buttons are made in code and carry no id, so button() finds them by their
		// text.
		button(demo, "scan").performClick();
		Screens.idle(); // the phone tells when its scan has finished
		ListView list = demo.findViewById(R.id.decode);
		layOut(list, 400);
		// Two rows, one for each network phoneSees() gave.
		assertEquals(2, list.getChildCount());
		assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.decode_failed)).getText().toString()
				.startsWith("SSID: HomeNet-Guest"));

		clickRow(list, list.getChildAt(1));
		// The password goes into the demo's input field before connect is pressed.
		Screens.type(demo, R.id.np__decrement, "guest1234");
		button(demo, "connect").performClick();
		// Each registered callback receives the network, and the demo binds the process to it.
		Network guest = ShadowNetwork.newInstance(8);
		for (ConnectivityManager.NetworkCallback joined : shadowOf(cm).getNetworkCallbacks()) {
			joined.onAvailable(guest);
		}
		assertEquals(guest, cm.getBoundNetworkForProcess());

		// Disconnect unbinds the process and unregisters every callback.
		button(demo, "disconnect").performClick();
		assertNull(cm.getBoundNetworkForProcess());
		assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
	}

	/* ---------- helpers ---------- */

	/** The button (made in code) with this text. */
	private static Button button(Activity activity, String text) {
		List<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
				return (Button) view;
			}
		}
		// Fails the test when no button has exactly this text.
		throw new AssertionError("no button " + text);
	}

	/** What a Wi-Fi scan finds from now on. */
	private static void phoneSees(String... ssids) {
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (int i = 0; i < ssids.length; i++) {
			ScanResult result = new ScanResult();
			result.SSID = ssids[i];
			result.BSSID = "02:00:00:00:01:0" + i;
			result.capabilities = "[WPA2-PSK-CCMP][ESS]";
			result.level = -40 - 10 * i;
			results.add(result);
		}
		// Takes effect on the next scan the app runs or reads.
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
	}

	/**
	 * Reads a private field declared on the object's own runtime class, not an inherited one; an
	 * absent name throws NoSuchFieldException and fails the test.
	 */
	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Presses the right (confirm) button of the dialog on screen. */
	private static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.rightbutton).performClick();
		Screens.idle();
	}

	/** Logs in, enters edit mode on the device list and taps the gateway's "+" tile. */
	private DeviceConfigerActivity openAddDevice() throws Exception {
		// Only the gateway is bound, so its grid ends in the "+" tile that edit mode shows.
		account(GATEWAY);
		LoginDeviceListActivity list = loginToDeviceList();
		Screens.click(list, R.id.login_device_list_add_devcie_btn);
		GridView tiles = grid(list, GATEWAY);
		// The last child of the grid is the "+" tile, which starts the add-device screen.
		clickDevice(tiles, tiles.getChildCount() - 1);
		Intent add = Screens.awaitStart(list);
		assertEquals(DeviceConfigerActivity.class.getName(), add.getComponent().getClassName());
		return Screens.open(DeviceConfigerActivity.class, add);
	}

	/**
	 * Lays the add-device list out 800 px tall so that its three rows exist as children, as
	 * positions 0 to 2 in the tests need.
	 */
	private static ListView rows(DeviceConfigerActivity add) {
		ListView rows = add.findViewById(R.id.add_device_list);
		layOut(rows, 800);
		return rows;
	}

	/** The temperature the air conditioner is set to, as it reports it. */
	private static double setTemperature(String air) {
		return StandInState.get().air(air).state.getTemp();
	}

	/** A reply to another request (the server's network level) leaves the screen open. */
	private static void otherReplyLeavesItOpen(MAirBaseActivity screen) {
		MMessage level = new MMessage();
		level.setAction(MMessage.COMM_SERVER_NE_STATUS);
		level.setArg1(1);
		screen.dataReceive(level);
		assertFalse(screen.isFinishing());
	}

	/** The name the box gave the paired air conditioner, or null. */
	private static String pairedName(String box, String air) {
		for (DeviceInfo device : StandInState.get().appliances(box)) {
			if (device.getSubSN().equals(air)) {
				return device.getName();
			}
		}
		return null;
	}

	/** The phone is on the Wi-Fi network with this name. */
	private static void onWifi(String ssid) {
		Screens.wifiConnected();
		WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setNetworkId(1);
		shadowOf(wm).setConnectionInfo(info);
	}

	/**
	 * Clicks the row at its current position with id 0, then idles so that the click handler's
	 * posted work runs.
	 */
	private static void clickRow(ListView rows, View row) {
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		Screens.idle();
	}

	/** A cloud account (user name = mobile = phone) that has the given boxes bound. */
	private void account(String... boxes) {
		phone = Screens.newPhone();
		Screens.cloudAccount(phone, null, boxes);
	}

	/** Logs in on the login screen and opens the device list it starts, with the user's boxes loaded. */
	private LoginDeviceListActivity loginToDeviceList() throws Exception {
		final LoginDeviceListActivity list = Screens.toDeviceList(phone);
		// the network status is asked for once the list is in
		waitFor(() -> !Screens.text(list, R.id.add_device_show_info).isEmpty());
		return list;
	}

	/**
	 * The device list's rows live in the ListView inside the pull-to-refresh view.
	 */
	private static ListView rows(Activity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.login_device_listview)).getRefreshableView();
	}

	/**
	 * Finds the box's row, then reads its title text, e.g. "一楼网关:100001".
	 */
	private static String title(Activity list, String box) {
		return ((TextView) row(rows(list), R.id.sb_item_name, box).findViewById(R.id.sb_item_name)).getText().toString();
	}

	/** The device grid of the list row of a box (SN, or the Wi-Fi row's title), or null. */
	private static GridView grid(Activity list, String box) {
		View row = row(rows(list), R.id.sb_item_name, box);
		if (row == null) {
			return null;
		}
		GridView grid = row.findViewById(R.id.sb_list_gridView);
		layOut(grid, 600);
		return grid;
	}

	/** The row of a list whose title (view titleId) holds the box's SN end (or the given text), or null. */
	private static View row(ListView rows, int titleId, String box) {
		String key = box.startsWith("D01") ? box.substring(box.length() - 6) : box;
		layOut(rows, 2000);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			TextView title = row.findViewById(titleId);
			if (title != null && title.getVisibility() == View.VISIBLE && title.getText().toString().contains(key)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Measures and lays the view out exactly 480 px wide and the given height tall, so that
	 * adapter views create their child rows.
	 */
	private static void layOut(View view, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, height);
	}

	/** A finger drags the list down from its top and lets go. */
	private static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 60; y <= 600; y += 60) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/**
	 * Joins the non-empty tile names in grid order with commas, e.g. "客厅空调,卧室空调"; a tile without a
	 * name adds nothing.
	 */
	private static String deviceNames(GridView grid) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			String name = ((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_device_name)).getText().toString();
			if (!name.isEmpty()) {
				names.append(names.length() > 0 ? "," : "").append(name);
			}
		}
		return names.toString();
	}

	/**
	 * Clicks the tile at this position as a user tap would, then idles so that the screen it
	 * starts is recorded.
	 */
	private static void clickDevice(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, 0);
		Screens.idle();
	}
}
