package com.velrotro.mideachina.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.idelan.api.StandInState;
import com.idelan.ir.IRSender;
import com.iflytek.speech.SpeechRecognizer;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.MApplication;
import com.velrotro.mideachina.MainActivity;
import com.velrotro.mideachina.activity.HongWaiController;
import com.velrotro.mideachina.activity.LoginDeviceListActivity;
import com.velrotro.mideachina.activity.ShushuiActivity;
import com.velrotro.mideachina.activity.ZhinengActivity;
import com.velrotro.mideachina.activity.device.LocalSmartBoxListAcitivity;
import com.velrotro.mideachina.activity.health.EnvironmentState;
import com.velrotro.mideachina.activity.infrared.IREditActivity;
import com.velrotro.mideachina.activity.infrared.InfraredControlListActivity;
import com.velrotro.mideachina.activity.infrared.InputOperationActivity;
import com.velrotro.mideachina.activity.infrared.RemoteControlTypeActivity;
import com.velrotro.mideachina.activity.more.JieDianActivity;
import com.velrotro.mideachina.activity.more.TianjiayuyuekongzhiActivity;
import com.velrotro.mideachina.activity.more.YuyuekongzhiActivity;
import com.velrotro.mideachina.activity.scene.SceneMainActivity;
import com.velrotro.mideachina.activity.user.LoginActivity;
import com.velrotro.mideachina.bean.InfraredControl;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.bean.MBox;
import com.velrotro.mideachina.bean.timer.MTimer;
import com.velrotro.mideachina.dao.RemoteDao;
import com.velrotro.mideachina.dao.timer.TimerDao;
import com.velrotro.mideachina.util.DateUtil;
import com.velrotro.mideachina.util.VoiceDialog;
import com.velrotro.mideachina.view.ArcDrawing;
import com.velrotro.mideachina.view.SeekBarGroup;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs of the main air-conditioner screen and of the infrared remotes (sections D and E of
 * JOBS.md). The main screen is reached as the program reaches it: logging in through the login
 * screen against the SDK stand-in (or the local login on the home Wi-Fi) and tapping the unit's
 * tile in the device list. What reaches the unit is read back from the stand-in's StandInState,
 * what reaches the IR blaster from the IRSender stand-in's frames. Each test logs in with its own
 * phone number and sets the unit it uses, since the stand-in lives as long as the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MApplication.class)
public class ControlJobsTest {

	private static final String LIVING_ROOM_BOX = "D010001000123C05100001";
	/** 客厅空调: off, cool, 26 at start. */
	private static final String LIVING_ROOM_AIR = "D010001088523C05100011";
	/** 卧室空调: on, cool, 25 at start. */
	private static final String BEDROOM_AIR = "D010001088923C05100012";
	/** 儿童房空调, a Wi-Fi unit (its own box) of a model without left-right swing or purifying. */
	private static final String KIDS_ROOM_AIR = "D010005037124705100021";

	/* SeekBarGroup's own child ids. */
	private static final int POWER = 7, UP = 11, ZUOYOU = 13, SHANGXIA = 20, ZHIRE = 23, SONGFENG = 25;

	@Before
	public void accelerometer() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@Test
	public void mainControlSendsEachChangeAndShowsTheReturnedState() {
		StandInState.Air unit = unitAt(LIVING_ROOM_AIR, 0, 2);
		MainActivity main = openMain("13710100101", LIVING_ROOM_AIR);
		SeekBarGroup sbg = (SeekBarGroup) main.findViewById(R.id.custom_viewgroup);
		// the small circle shows the outdoor temperature under its own label
		View circle = ReflectionHelpers.getField(main, "shidu");
		assertEquals(appAir().getOutdoor_temperature() + "室外温度", ((TextView) circle.findViewById(R.id.text_shuzhi)).getText()
				+ "" + ((TextView) circle.findViewById(R.id.text_miaoshu)).getText());

		tap(main, sbg.findViewById(POWER));
		assertEquals(1, unit.state.getSwitchPower());

		tap(main, sbg.findViewById(UP));
		assertEquals(27.0, unit.state.getTemp(), 0);
		assertEquals("27", centre(sbg));

		// the ring's marker dragged clockwise by 70 degrees: two steps up (25 degrees a step),
		// sent on release
		dragRing(sbg.findViewById(0), 70);
		awaitReply(main);
		assertEquals(29.0, unit.state.getTemp(), 0);
		assertEquals("29", centre(sbg));

		openPanel(main, sbg, "moShiChooseBtn");
		tap(main, sbg.findViewById(ZHIRE));
		assertEquals(4, unit.state.getMode());
		assertEquals(4, appAir().getMode());

		openPanel(main, sbg, "fengSuChooseBtn");
		tap(main, sbg.findViewById(UP));
		assertEquals(1, unit.state.getNonPolarWind());

		openPanel(main, sbg, "fengXiangChooseBtn");
		tap(main, sbg.findViewById(ZUOYOU));
		assertEquals(1, unit.state.getLeftLeftRightWind());

		// fan mode takes no temperature: refused with its toast, nothing sent
		openPanel(main, sbg, "moShiChooseBtn");
		tap(main, sbg.findViewById(SONGFENG));
		assertEquals(5, unit.state.getMode());
		tap(main, sbg.findViewById(UP));
		assertEquals(main.getString(R.string.toast_wind_cannot_temp), Screens.lastToast());
		assertEquals(29.0, unit.state.getTemp(), 0);

		tap(main, main.findViewById(R.id.imageView2));
		assertEquals(0, unit.state.getSwitchPower());
	}

	@Test
	public void extraFunctionsGoToTheUnitDryingOnlyWhileOn() {
		StandInState.Air unit = unitAt(BEDROOM_AIR, 1, 2);
		MainActivity main = openMain("13710100102", BEDROOM_AIR);
		boolean display = unit.display;

		Screens.click(main, R.id.imageView_right);
		tap(main, main.findViewById(R.id.ganzao));
		tap(main, main.findViewById(R.id.pingxian));
		assertEquals(1, unit.state.getDiyFunc());
		assertEquals(!display, unit.display);
		Screens.click(main, R.id.fanhui);

		Screens.click(main, R.id.imageView_left);
		tap(main, main.findViewById(R.id.eco));
		tap(main, main.findViewById(R.id.jinghua));
		assertEquals(1, unit.state.getEconomicMode());
		assertEquals(1, unit.state.getCleanUpFunc());
		Screens.click(main, R.id.fanhui2);

		// heat mode brings electric heat on; its button turns it off again
		SeekBarGroup sbg = (SeekBarGroup) main.findViewById(R.id.custom_viewgroup);
		openPanel(main, sbg, "moShiChooseBtn");
		tap(main, sbg.findViewById(ZHIRE));
		assertEquals(1, unit.state.getElecHeat());
		Screens.click(main, R.id.imageView_right);
		tap(main, main.findViewById(R.id.dianfure));
		assertEquals(0, unit.state.getElecHeat());
		Screens.click(main, R.id.fanhui);

		// off: drying cannot be switched on
		tap(main, main.findViewById(R.id.imageView2));
		assertEquals(0, unit.state.getSwitchPower());
		Screens.click(main, R.id.imageView_right);
		tap(main, main.findViewById(R.id.ganzao));
		assertEquals(main.getString(R.string.use_after_turnon), Screens.lastToast());
		assertEquals(0, unit.state.getSwitchPower());
	}

	@Test
	public void functionsTheModelLacksAreRefusedAndNotSent() {
		StandInState.Air unit = unitAt(KIDS_ROOM_AIR, 1, 2);
		int swing = unit.state.getLeftLeftRightWind();
		MainActivity main = openMain("13710100106", KIDS_ROOM_AIR, "儿童房空调", KIDS_ROOM_AIR);
		SeekBarGroup sbg = (SeekBarGroup) main.findViewById(R.id.custom_viewgroup);

		openPanel(main, sbg, "fengXiangChooseBtn");
		tap(main, sbg.findViewById(ZUOYOU));
		assertEquals(main.getString(R.string.toast_air_not_support), Screens.lastToast());
		assertEquals(swing, unit.state.getLeftLeftRightWind());

		ShadowToast.reset();
		Screens.click(main, R.id.imageView_left);
		tap(main, main.findViewById(R.id.jinghua));
		assertEquals(main.getString(R.string.toast_air_not_support), Screens.lastToast());
		assertEquals(0, unit.state.getCleanUpFunc());
	}

	@Test
	public void arcMenuSegmentsOpenTheirScreens() {
		unitAt(BEDROOM_AIR, 1, 2);
		MainActivity main = openMain("13710100103", BEDROOM_AIR);
		ArcDrawing arc = (ArcDrawing) main.findViewById(R.id.arc_menu);
		Class<?>[] screens = { JieDianActivity.class, EnvironmentState.class, ShushuiActivity.class,
				ZhinengActivity.class, SceneMainActivity.class };
		double[] angles = { 30, -30, -90, -150, 150 };
		for (int i = 0; i < 5; i++) {
			Screens.idle(800);
			Screens.touchArc(arc, 0, 0);
			assertTrue(arc.isExpanded);
			Screens.touchArc(arc, angles[i], 1);
			Screens.idle(300);
			Intent next = Screens.started(main);
			assertNotNull("segment " + (i + 1), next);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}

		// sleep needs the unit on
		tap(main, main.findViewById(R.id.imageView2));
		Screens.idle(800);
		Screens.touchArc(arc, 0, 0);
		Screens.touchArc(arc, -90, 1);
		Screens.idle(300);
		assertEquals(main.getString(R.string.sleep_when_has_shutdown), Screens.lastToast());
		assertEquals(null, Screens.started(main));
	}

	@Test
	public void shakingTogglesTheDisplayAtMostOnceASecond() {
		StandInState.Air unit = unitAt(BEDROOM_AIR, 1, 2);
		MainActivity main = openMain("13710100104", BEDROOM_AIR);
		boolean display = unit.display;
		Screens.click(main, R.id.imageView_left);
		Screens.click(main, R.id.yaoyiyao);
		Screens.idle(2500);

		SensorManager sm = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		SensorEvent shake = SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				new float[] { 25f, 0f, 9.8f }).build();
		shadowOf(sm).sendSensorEventToListeners(shake);
		awaitReply(main);
		assertEquals(!display, unit.display);

		// shaken again within the second: nothing; a second later: back
		shadowOf(sm).sendSensorEventToListeners(shake);
		awaitReply(main);
		assertEquals(!display, unit.display);
		Screens.idle(1000);
		shadowOf(sm).sendSensorEventToListeners(shake);
		awaitReply(main);
		assertEquals(display, unit.display);
	}

	@Test
	public void voiceCommandsReachTheUnit() {
		StandInState.Air unit = unitAt(LIVING_ROOM_AIR, 0, 2);
		MainActivity main = openMain("13710100105", LIVING_ROOM_AIR);

		// at 480 x 800 the button shows above the bottom row, and a tap on it starts listening
		View root = main.getWindow().getDecorView(), button = main.findViewById(R.id.imageview_yuyin);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		int[] at = new int[2], row = new int[2];
		button.getLocationInWindow(at);
		main.findViewById(R.id.arc_menu).getLocationInWindow(row);
		assertTrue(at[1] >= 0 && at[1] + button.getHeight() <= row[1]);
		Screens.touch(root, at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2);
		SpeechRecognizer.setSpeechText("打开空调制热二十八度");
		awaitReply(main);
		assertEquals(1, unit.state.getSwitchPower());
		assertEquals(4, unit.state.getMode());
		assertEquals(28.0, unit.state.getTemp(), 0);
		assertEquals("28", centre((SeekBarGroup) main.findViewById(R.id.custom_viewgroup)));

		// above the range: the highest temperature is taken
		Screens.idle(500);
		Screens.click(main, R.id.imageview_yuyin);
		SpeechRecognizer.setSpeechText("温度设为三十五度");
		awaitReply(main);
		assertEquals(30.0, unit.state.getTemp(), 0);

		// not understood: its tip, nothing sent
		Screens.idle(500);
		Screens.click(main, R.id.imageview_yuyin);
		SpeechRecognizer.setSpeechText("今天天气怎么样");
		awaitReply(main);
		assertEquals("语音无法识别", Screens.lastToast());
		assertEquals(30.0, unit.state.getTemp(), 0);

		// on a screen of density 2 the dialog's buttons are as wide as their dimension
		Configuration dense = new Configuration(main.getResources().getConfiguration());
		dense.densityDpi = 320;
		Context xhdpi = main.createConfigurationContext(dense);
		VoiceDialog dialog = new VoiceDialog(xhdpi);
		dialog.setImageDialog(R.string.vd_title_pleasespeak, R.string.vd_btn_finish, R.string.vd_btn_cancle, VoiceDialog.BLUE);
		TextView done = ReflectionHelpers.getField(dialog, "btn1");
		assertEquals(xhdpi.getResources().getDimensionPixelSize(R.dimen.yuyin_btn_width), done.getMaxWidth());
	}

	@Test
	public void irRemotesAreListedAddedRenamedAndDeleted() {
		InfraredControlListActivity list = irList();
		assertEquals(0, list.<ListView>findViewById(R.id.infrared_device_list).getAdapter().getCount());

		// a type code that is no remote's
		InputOperationActivity input = open(list, R.id.simple_layout_top_btn_right, InputOperationActivity.class);
		Screens.type(input, R.id.type_et, "R05#BG");
		Screens.click(input, R.id.sure_bt);
		assertEquals(input.getString(R.string.check_remote_type_error), Screens.lastToast());
		assertEquals(null, Screens.started(input));

		list = addRemote(list, "R05/BGCE", "客厅遥控");
		list = addRemote(list, "RG01/BGEF", "卧室遥控");
		assertEquals(2, rows(list).size());

		// the same name again is refused
		input = open(list, R.id.simple_layout_top_btn_right, InputOperationActivity.class);
		Screens.type(input, R.id.type_et, "R05/BGCE");
		RemoteControlTypeActivity name = open(input, R.id.sure_bt, RemoteControlTypeActivity.class);
		Screens.type(name, R.id.infrared_name_edt, "客厅遥控");
		Screens.click(name, R.id.infrared_name_ok_btn);
		assertEquals("遥控器名字重复，请重新输入", Screens.lastToast());
		assertEquals(2, InfraredControl.fetchAll(InfraredControl.class).size());

		// edit mode: rename the first, delete the second
		Screens.click(list, R.id.hongwai_edit_btn);
		IREditActivity edit = openRow(list, 0, IREditActivity.class);
		Screens.type(edit, R.id.ir_name_edt, "书房遥控");
		Screens.click(edit, R.id.simple_layout_top_btn_right);
		assertTrue(edit.isFinishing());
		list = reopen(list);
		assertEquals("书房遥控", rows(list).get(0).getName());
		Screens.click(list, R.id.hongwai_edit_btn);
		edit = openRow(list, 1, IREditActivity.class);
		Screens.click(edit, R.id.ir_delete_btn);
		list = reopen(list);
		assertEquals(1, rows(list).size());
		assertEquals("R05/BGCE", rows(list).get(0).getDevcieType());
	}

	@Test
	public void irRemoteSendsFramesAndKeepsItsState() {
		InfraredControlListActivity list = addRemote(irList(), "R05/BGCE", "客厅遥控");
		HongWaiController remote = openRow(list, 0, HongWaiController.class);
		SeekBarGroup sbg = (SeekBarGroup) remote.findViewById(R.id.custom_viewgroup);
		int sent = IRSender.getSentFrames().size();

		sbg.findViewById(POWER).performClick();
		byte[] frame = awaitFrame(sent);
		assertEquals(1, frame[2]);

		openPanel(remote, sbg, "moShiChooseBtn");
		sent = IRSender.getSentFrames().size();
		sbg.findViewById(ZHIRE).performClick();
		frame = awaitFrame(sent);
		assertEquals(4, frame[3]);

		// up-down swing (its two frames); the next state frame has the up-down flag, not left-right
		openPanel(remote, sbg, "fengXiangChooseBtn");
		sent = IRSender.getSentFrames().size();
		sbg.findViewById(SHANGXIA).performClick();
		awaitFrame(sent + 1);

		sent = IRSender.getSentFrames().size();
		sbg.findViewById(UP).performClick();
		Screens.idle();
		frame = awaitFrame(sent);
		assertEquals(frame[4] + "", centre(sbg));
		assertEquals(2, frame[8] & 6);

		remote.onBackPressed();
		InfraredControl saved = new RemoteDao().findById(rows(list).get(0).getId());
		assertEquals(1, saved.getOpenStatus());
		assertEquals(4, saved.getMode());
		assertEquals(frame[4], (int) saved.getTemperature());
	}

	@Test
	public void irOffTimerIsStoredOnTheRemoteAndSent() {
		InfraredControlListActivity list = addRemote(irList(), "R05/BGCE", "客厅遥控");
		long id = rows(list).get(0).getId();
		HongWaiController remote = openRow(list, 0, HongWaiController.class);
		Screens.idle(800);
		Screens.touchArc((ArcDrawing) remote.findViewById(R.id.arc_menu), 0, 0);
		Intent toTimers = Screens.started(remote);
		assertEquals(YuyuekongzhiActivity.class.getName(), toTimers.getComponent().getClassName());
		YuyuekongzhiActivity timers = Screens.open(YuyuekongzhiActivity.class, toTimers);
		// a new remote is on: the off timer is offered
		assertEquals(View.GONE, timers.findViewById(R.id.RelativeLayout1).getVisibility());
		Screens.click(timers, R.id.RelativeLayout2);
		Intent toEdit = Screens.started(timers);
		TianjiayuyuekongzhiActivity edit = Screens.open(TianjiayuyuekongzhiActivity.class, toEdit);

		// no time chosen: refused
		Screens.click(edit, R.id.simple_layout_top_btn_right);
		assertEquals("请设置定时时间", Screens.lastToast());
		assertFalse(edit.isFinishing());

		// 2 hours 15 minutes, through the pickers' own steps
		NumberPicker hours = (NumberPicker) edit.findViewById(R.id.numberPicker);
		NumberPicker minutes = (NumberPicker) edit.findViewById(R.id.numberPicker2);
		step(hours, 2);
		step(minutes, 1);
		assertEquals("02小时 15分钟", Screens.text(edit, R.id.mtime));
		int sent = IRSender.getSentFrames().size();
		Screens.click(edit, R.id.simple_layout_top_btn_right);
		assertTrue(edit.isFinishing());
		byte[] frame = awaitFrame(sent);
		InfraredControl saved = new RemoteDao().findById(id);
		assertEquals(2, saved.getTimer_Flag());
		assertEquals("02:15", saved.getIrTargetTime());
		assertEquals(9, saved.getTimeCount());
		// it ends 2 h 15 min after it was set
		assertEquals(DateUtil.getTargetTime(saved.getIrDate()).getTime() + 135 * 60000L,
				DateUtil.getTargetTime(saved.getDate()).getTime(), 1000);
		// the frame carries the quarters of an hour left (9, rounded up)
		assertTrue(frame[7] >= 9 && frame[7] <= 10);

		// opened again, the page starts on the 2 h 15 min shown and keeps it when confirmed as is
		shadowOf(timers).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		edit = open(timers, R.id.RelativeLayout2, TianjiayuyuekongzhiActivity.class);
		assertEquals("02小时 15分钟", Screens.text(edit, R.id.mtime));
		Screens.click(edit, R.id.simple_layout_top_btn_right);
		assertTrue(edit.isFinishing());
		assertEquals("02:15", new RemoteDao().findById(id).getIrTargetTime());
	}

	@Test
	public void lanOffTimerIsStoredAndSent() {
		StandInState.Air unit = unitAt(BEDROOM_AIR, 1, 2);
		MainActivity main = openMainLocal(BEDROOM_AIR);
		ArcDrawing arc = (ArcDrawing) main.findViewById(R.id.arc_menu);
		// on the LAN, power saving is a remote-only page
		Screens.idle(800);
		Screens.touchArc(arc, 0, 0);
		Screens.touchArc(arc, 30, 1);
		assertEquals(main.getString(R.string.remote_support), Screens.lastToast());
		Screens.idle(300);
		assertEquals(null, Screens.started(main));

		Screens.idle(800);
		Screens.touchArc(arc, 0, 0);
		Screens.touchArc(arc, -150, 1);
		Screens.idle(300);
		Intent toMore = Screens.started(main);
		assertEquals(ZhinengActivity.class.getName(), toMore.getComponent().getClassName());
		ZhinengActivity more = Screens.open(ZhinengActivity.class, toMore);
		YuyuekongzhiActivity timers = open(more, R.id.yuyue, YuyuekongzhiActivity.class);
		TianjiayuyuekongzhiActivity edit = open(timers, R.id.RelativeLayout2, TianjiayuyuekongzhiActivity.class);
		NumberPicker hours = (NumberPicker) edit.findViewById(R.id.numberPicker);
		NumberPicker minutes = (NumberPicker) edit.findViewById(R.id.numberPicker2);
		step(hours, 3);
		step(minutes, 2);
		Screens.click(edit, R.id.simple_layout_top_btn_right);
		awaitReply(edit);
		assertTrue(edit.isFinishing());
		assertTrue(unit.state.isTimerOff());
		MTimer stored = new TimerDao().findByDeviceSubId(BEDROOM_AIR);
		assertTrue(stored.isTimerOff_flag());
		assertEquals(hours.getValue() + ":" + minutes.getValue(), stored.getTimerOff());
	}

	/* ---------- infrared remotes ---------- */

	/** A phone with an IR blaster: the login screen's infrared button, then the remotes list. */
	private static InfraredControlListActivity irList() {
		ShadowBuild.setModel("MI 4");
		LoginActivity login = Screens.open(LoginActivity.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_infrared_control_btn).getVisibility());
		return open(login, R.id.login_infrared_control_btn, InfraredControlListActivity.class);
	}

	/** Adds a remote through the add button, its type code and its name; the list it returns to. */
	private static InfraredControlListActivity addRemote(InfraredControlListActivity list, String type, String name) {
		InputOperationActivity input = open(list, R.id.simple_layout_top_btn_right, InputOperationActivity.class);
		Screens.type(input, R.id.type_et, type);
		RemoteControlTypeActivity naming = open(input, R.id.sure_bt, RemoteControlTypeActivity.class);
		Screens.type(naming, R.id.infrared_name_edt, name);
		return open(naming, R.id.infrared_name_ok_btn, InfraredControlListActivity.class);
	}

	private static InfraredControlListActivity reopen(InfraredControlListActivity list) {
		return Screens.open(InfraredControlListActivity.class, new Intent());
	}

	@SuppressWarnings("unchecked")
	private static List<InfraredControl> rows(InfraredControlListActivity list) {
		ListView lv = (ListView) list.findViewById(R.id.infrared_device_list);
		List<InfraredControl> rows = new ArrayList<InfraredControl>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			rows.add((InfraredControl) lv.getAdapter().getItem(i));
		}
		return rows;
	}

	/** Taps a row of the remotes list and opens the screen it starts. */
	private static <T extends Activity> T openRow(InfraredControlListActivity list, int row, Class<T> cls) {
		ListView lv = (ListView) list.findViewById(R.id.infrared_device_list);
		lv.performItemClick(null, row, row);
		Screens.idle(1200);
		Intent next = Screens.started(list);
		Screens.assertOpens(cls, next);
		return Screens.open(cls, next);
	}

	/** Clicks a view and opens the screen it starts. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		Screens.click(from, id);
		Intent next = Screens.started(from);
		Screens.assertOpens(cls, next);
		return Screens.open(cls, next);
	}

	/** Steps a number picker up, as its increment does, with the frames of its wheel's scroll. */
	private static void step(NumberPicker picker, int times) {
		for (int i = 0; i < times; i++) {
			ReflectionHelpers.callInstanceMethod(picker, "changeValueByOne",
					ReflectionHelpers.ClassParameter.from(boolean.class, true));
			for (int frame = 0; frame < 20; frame++) {
				Screens.idle(20);
				picker.computeScroll();
			}
		}
	}

	/** The frame the IR blaster sent after the given count, decoded from its pulses. */
	private static byte[] awaitFrame(int before) {
		long end = System.currentTimeMillis() + 5000;
		List<int[]> frames = IRSender.getSentFrames();
		while (frames.size() <= before && System.currentTimeMillis() < end) {
			Screens.idle(20);
			frames = IRSender.getSentFrames();
		}
		assertTrue("no IR frame sent", frames.size() > before);
		int[] pulses = frames.get(frames.size() - 1);
		byte[] data = new byte[(pulses.length - 3) / 16];
		for (int i = 0; i < data.length; i++) {
			for (int bit = 0; bit < 8; bit++) {
				if (pulses[2 + i * 16 + bit * 2 + 1] > 1000) {
					data[i] |= 1 << bit;
				}
			}
		}
		return data;
	}

	/* ---------- the way to the main screen ---------- */

	/** The stand-in's unit as the test needs it at start (the unit outlives a test). */
	private static StandInState.Air unitAt(String subSN, int power, int mode) {
		StandInState.Air unit = StandInState.get().air(subSN);
		unit.state.setSwitchPower(power);
		unit.state.setMode(mode);
		unit.state.setTemp(26);
		unit.state.setDiyFunc(0);
		unit.state.setEconomicMode(0);
		unit.state.setCleanUpFunc(0);
		return unit;
	}

	/**
	 * An account on the stand-in's cloud with the living-room box bound, logged in through the
	 * login screen; the device list's tile of the given unit tapped; the main screen it opens.
	 */
	private MainActivity openMain(String phone, String subSN) {
		return openMain(phone, LIVING_ROOM_BOX, "客厅网关", subSN);
	}

	/** The same with the given box bound instead. */
	private MainActivity openMain(String phone, String box, String boxName, String subSN) {
		Screens.cloudAccount(phone, boxName, box);
		return shown(Screens.tapTile(Screens.toDeviceList(phone), subSN));
	}

	/** The main screen once it has shown for 600 ms. */
	private static MainActivity shown(MainActivity main) {
		Screens.idle(600);
		return main;
	}

	/**
	 * On the home Wi-Fi: the login screen's local login, the smart box found on the LAN, its
	 * device list, the unit's tile; the main screen it opens.
	 */
	private static MainActivity openMainLocal(String subSN) {
		Screens.wifiConnected();
		LoginActivity login = Screens.open(LoginActivity.class);
		LocalSmartBoxListAcitivity boxes = open(login, R.id.bendi_login_btn, LocalSmartBoxListAcitivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) boxes.findViewById(R.id.device_manager_device_list);
		ListView lv = ptr.getRefreshableView();
		int[] row = { -1 };
		Screens.waitFor(() -> {
			ListAdapter a = lv.getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				Object item = a.getItem(i);
				if (item instanceof MBox && LIVING_ROOM_BOX.equals(((MBox) item).getBoxSN())) {
					row[0] = i;
				}
			}
			return row[0] >= 0;
		});
		View rowView = lv.getAdapter().getView(row[0], null, lv);
		lv.performItemClick(rowView, row[0], row[0]);
		Intent toDevices = Screens.awaitStart(boxes);
		return shown(Screens.tapTile(Screens.open(LoginDeviceListActivity.class, toDevices), subSN));
	}

	/* ---------- helpers ---------- */

	private static MAir appAir() {
		return Screens.app().getCurrMAir();
	}

	/** Clicks a view of the main screen and waits for the unit's reply to be shown. */
	private static void tap(MainActivity main, View v) {
		v.performClick();
		awaitReply(main);
	}

	/** Runs the looper until the loading dialog of a request is gone (or 10 s). */
	private static void awaitReply(Activity activity) {
		long end = System.currentTimeMillis() + 10000;
		Screens.idle(50);
		while (System.currentTimeMillis() < end) {
			pause(activity);
			Boolean showing = ReflectionHelpers.callInstanceMethod(activity, "isLoadingDialogShow");
			if (!showing) {
				break;
			}
		}
		Screens.idle(50);
	}

	private static void pause(Activity activity) {
		Screens.idle(20);
		SystemClock.sleep(0);
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static String centre(SeekBarGroup sbg) {
		return ((TextView) ReflectionHelpers.getField(sbg, "tv_center")).getText().toString();
	}

	/** Opens a panel of the big circle (mode, wind, swing) with its own button. */
	private static void openPanel(Activity main, SeekBarGroup sbg, String button) {
		((View) ReflectionHelpers.getField(sbg, button)).performClick();
		Screens.idle();
	}

	/**
	 * Drags the circular seek bar's marker along the ring by the given degrees (clockwise), in
	 * 5-degree moves, then lets go. The bar is drawn first, as the screen would, to place its marker.
	 */
	private static void dragRing(View csb, int degrees) {
		Bitmap canvasBitmap = Bitmap.createBitmap(Math.max(1, csb.getWidth()),
				Math.max(1, csb.getHeight()), Bitmap.Config.ARGB_8888);
		csb.draw(new Canvas(canvasBitmap));
		float cx = ((Number) ReflectionHelpers.getField(csb, "cx")).floatValue();
		float cy = ((Number) ReflectionHelpers.getField(csb, "cy")).floatValue();
		float dx = ((Number) ReflectionHelpers.getField(csb, "dx")).floatValue();
		float dy = ((Number) ReflectionHelpers.getField(csb, "dy")).floatValue();
		float radius = ((Number) ReflectionHelpers.getField(csb, "outerRadius")).floatValue() * 0.9f;
		double start = Math.toDegrees(Math.atan2(dx - cx, cy - dy));
		long t = SystemClock.uptimeMillis();
		csb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dx, dy, 0));
		float x = dx, y = dy;
		for (int d = 5; d <= degrees; d += 5) {
			double a = Math.toRadians(start + d);
			x = (float) (cx + radius * Math.sin(a));
			y = (float) (cy - radius * Math.cos(a));
			csb.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		csb.dispatchTouchEvent(MotionEvent.obtain(t, t + degrees + 10, MotionEvent.ACTION_UP, x, y, 0));
		Screens.idle();
	}
}
