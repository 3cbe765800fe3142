/*
 * Drives the app's secondary screens end to end under Robolectric. Each test checks what a screen
 * shows and what ends up in the cloud state held by StandInState or in the local DAOs. Most tests
 * begin with openMain or openMenu, which create an account, set the chosen unit's power and reach
 * Main and its arc segments; the rest open one screen directly. Saves and refreshes finish after
 * the click returns, so results are polled with waitFor, and reload uses a DataSetObserver to
 * learn that a list screen has re-read its data. A picker popup must already be showing before
 * pickDate or pickTime is called.
 */
package com.velrotro.mideachina.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.velrotro.mideachina.jobs.Screens.arc;
import static com.velrotro.mideachina.jobs.Screens.assertOpens;
import static com.velrotro.mideachina.jobs.Screens.awaitStart;
import static com.velrotro.mideachina.jobs.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.idelan.api.StandInState;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.MApplication;
import com.velrotro.mideachina.MainActivity;
import com.velrotro.mideachina.activity.PowerStatisticsActivity;
import com.velrotro.mideachina.activity.ZhinengActivity;
import com.velrotro.mideachina.activity.more.DianfeiSettingActivity;
import com.velrotro.mideachina.activity.more.FailureUploadActivity;
import com.velrotro.mideachina.activity.more.FengGuEditActivity;
import com.velrotro.mideachina.activity.more.GexingdaofengActivity;
import com.velrotro.mideachina.activity.more.JieDianActivity;
import com.velrotro.mideachina.activity.more.JiediandengjiActivity;
import com.velrotro.mideachina.activity.more.KongtiaotijianActivity;
import com.velrotro.mideachina.activity.more.PowerManagementActivity;
import com.velrotro.mideachina.activity.more.SensorActivity;
import com.velrotro.mideachina.activity.more.ShakeControll;
import com.velrotro.mideachina.activity.more.TijianjilvActivity;
import com.velrotro.mideachina.activity.more.XiandiankongzhiActivity;
import com.velrotro.mideachina.activity.more.YuYueEditActivity;
import com.velrotro.mideachina.activity.more.YuYueManagerActivity;
import com.velrotro.mideachina.activity.more.ZhiLingEditActivity;
import com.velrotro.mideachina.activity.more.ZhiLingManagerActivity;
import com.velrotro.mideachina.activity.setting.help.BaoxiuActivity;
import com.velrotro.mideachina.activity.user.LoginActivity;
import com.velrotro.mideachina.bean.MAirCheckRecord;
import com.velrotro.mideachina.bean.MFengGuJieDian;
import com.velrotro.mideachina.dao.AirCheckItemDao;
import com.velrotro.mideachina.dao.AirRecordDao;
import com.velrotro.mideachina.dao.FengGuDao;
import com.velrotro.mideachina.manager.MSharePreferences;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The "more" jobs: from the login through the device list to the smart menu (Main's arc segment
 * 4) and on to appointments, command sets, the check-up and wind direction; from Main's arc
 * segment 1 to peak-valley and power statistics; and the screens no other screen opens (price,
 * power level, limited power, failure upload, shake, sensor). The SDK stand-in answers; its cloud
 * lives as long as the test JVM, so each test logs in as a new account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MApplication.class)
public class MoreJobsTest {

	/**
	 * Serial passed as the box to Screens.cloudAccount for every account that openMain creates.
	 */
	private static final String BOX = "D010001000123C05100001";
	/**
	 * Unit serial used only by the smart-menu test that runs with the power off.
	 */
	private static final String LIVING_ROOM = "D010001088523C05100011";
	/**
	 * Unit serial used by every test that needs the power on; appointments() and the EleQueryList
	 * lookup filter by it.
	 */
	private static final String BEDROOM = "D010001088923C05100012";
	/**
	 * Top-right image button of the shared title bar. On the list screens it adds an entry, on the
	 * edit screens it saves, and on the check-up screen it opens the records.
	 */
	private static final int TOP_RIGHT_IMG = R.id.simple_layout_top_btn_right_img_btn;

	/* ---------- 1. the smart menu ---------- */

	@Test
	public void smartMenuOpensEachFeatureAndRefusesWindDirectionWhileOff() throws Exception {
		// With the power off, the wind-direction entry is refused with error_no_user_in_close and
		// starts nothing, while the other three entries still open their screens.
		ZhinengActivity menu = openMenu(LIVING_ROOM, false);
		// A logged-in account sees the appointment row layout rather than the plain yuyue entry;
		// the demo-mode test checks the reverse.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.yuyue_layout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.yuyue).getVisibility());
		Screens.click(menu, R.id.gexing);
		assertEquals(str(R.string.error_no_user_in_close), Screens.lastToast());
		assertNull(Screens.started(menu));
		Screens.click(menu, R.id.yuyue_layout);
		assertOpens(YuYueManagerActivity.class, Screens.started(menu));
		Screens.click(menu, R.id.zhilingji_layout);
		assertOpens(ZhiLingManagerActivity.class, Screens.started(menu));
		Screens.click(menu, R.id.kongtiao);
		assertOpens(KongtiaotijianActivity.class, Screens.started(menu));
	}

	/**
	 * Demo mode is entered through the login screen's trial button without creating a phone
	 * account. The menu then swaps yuyue_layout and zhilingji_layout for the plain yuyue entry.
	 */
	@Test
	public void demoModeMenuShowsTheTimerEntryAndOpensNothing() throws Exception {
		LoginActivity login = Screens.open(LoginActivity.class);
		Screens.click(login, R.id.login_yonghutixian_btn);
		// awaitStart(login) yields the Intent the login screen started, and Main is built from it.
		MainActivity main = Screens.open(MainActivity.class, awaitStart(login));
		ZhinengActivity menu = Screens.open(ZhinengActivity.class, arc(main, 4));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.yuyue).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.yuyue_layout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.zhilingji_layout).getVisibility());
		Screens.click(menu, R.id.yuyue);
		Screens.click(menu, R.id.kongtiao);
		Screens.click(menu, R.id.gexing);
		// None of the three taps in demo mode may leave a started screen behind.
		assertNull(Screens.started(menu));
	}

	/* ---------- 2. appointments ---------- */

	@Test
	public void appointmentIsAddedListedSwitchedEditedAndDeleted() throws Exception {
		ZhinengActivity menu = openMenu(BEDROOM, true);
		Screens.click(menu, R.id.yuyue_layout);
		// The list screen is built with a controller kept in listScreen so that reload can later
		// pause and resume it and make it read the cloud again.
		ActivityController<YuYueManagerActivity> listScreen = Robolectric.buildActivity(YuYueManagerActivity.class,
				Screens.started(menu)).setup();
		YuYueManagerActivity list = listScreen.get();
		ListView rows = (ListView) list.findViewById(R.id.yuyue_manager_list);
		Screens.click(list, TOP_RIGHT_IMG);
		YuYueEditActivity add = Screens.open(YuYueEditActivity.class, Screens.started(list));
		Screens.click(add, TOP_RIGHT_IMG);
		// Saving with no weekday chosen is refused with a toast and the screen stays open. The
		// next two clicks pick days 1 and 3.
		assertEquals(str(R.string.error_yuyue_no_xingqi), Screens.lastToast());
		Screens.click(add, R.id.week_1);
		Screens.click(add, R.id.week_3);
		Screens.click(add, TOP_RIGHT_IMG);
		// The add screen finishes only once the save is accepted; the cloud list is read after
		// that.
		waitFinished(add);
		// appointments() reads the cloud directly, so this checks storage apart from what the list
		// screen shows.
		assertEquals(1, appointments().size());

		reload(listScreen, rows);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		// Each chosen weekday is shown as its numeral followed by two spaces, in day order, so
		// days 1 and 3 give "一  三  ".
		assertEquals("一  三  ", ((TextView) row.findViewById(R.id.yuyue_item_week_tv)).getText().toString());
		// The switch belongs to a row view built by getView for the test. Its click handler still
		// reaches the cloud, and the test waits until the stored status reads "0".
		row.findViewById(R.id.yuyue_item_air_status_switch).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(appointments().get(0).get("status"));
			}
		});

		// Clicking the row opens the edit screen with the entry's saved days, so adding week_5
		// yields days 1, 3 and 5.
		row.performClick();
		YuYueEditActivity edit = Screens.open(YuYueEditActivity.class, Screens.started(list));
		Screens.click(edit, R.id.week_5);
		Screens.click(edit, TOP_RIGHT_IMG);
		waitFinished(edit);

		reload(listScreen, rows);
		row = rows.getAdapter().getView(0, null, rows);
		assertEquals("一  三  五  ", ((TextView) row.findViewById(R.id.yuyue_item_week_tv)).getText().toString());
		row.performClick();
		edit = Screens.open(YuYueEditActivity.class, Screens.started(list));
		// Delete also finishes the edit screen, after which the cloud list for BEDROOM is empty.
		Screens.click(edit, R.id.delete_yuyue_btn);
		waitFinished(edit);
		assertTrue(appointments().isEmpty());
	}

	/* ---------- 3. command sets ---------- */

	@Test
	public void commandSetIsAddedListedEditedAndDeletedAndAnEndBeforeTheStartIsRefused() throws Exception {
		ZhinengActivity menu = openMenu(BEDROOM, true);
		Screens.click(menu, R.id.zhilingji_layout);
		ActivityController<ZhiLingManagerActivity> listScreen = Robolectric.buildActivity(ZhiLingManagerActivity.class,
				Screens.started(menu)).setup();
		ZhiLingManagerActivity list = listScreen.get();
		ListView rows = (ListView) list.findViewById(R.id.zhiling_manager_list);
		// The command-set list adds through the text button on the right, not TOP_RIGHT_IMG.
		Screens.click(list, R.id.simple_layout_top_btn_right);
		ZhiLingEditActivity add = Screens.open(ZhiLingEditActivity.class, Screens.started(list));
		Screens.type(add, R.id.zhiling_name_tv, "晚间");
		// The start date and the start of action are tomorrow; the end of action is the day after.
		// The day is advanced in place, so the order of these picks matters.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		Screens.click(add, R.id.zhiling_start_date_tv);
		pickDate(day);
		Screens.click(add, R.id.zhiling_start_action_date_tv);
		pickDate(day);
		day.add(Calendar.DAY_OF_MONTH, 1);
		Screens.click(add, R.id.zhiling_end_action_date_tv);
		pickDate(day);
		Screens.click(add, R.id.zhiling_start_time_tv);
		pickTime(20, 0);
		Screens.click(add, R.id.zhiling_end_time_tv);
		pickTime(19, 0);
		// An end of 19:00 after a 20:00 start is refused: the toast shows and the end field stays
		// empty. pickTime(23, 0) then reuses the latest popup without a new click.
		assertEquals(str(R.string.error_toast_end_date), Screens.lastToast());
		assertEquals("", Screens.text(add, R.id.zhiling_end_time_tv));
		pickTime(23, 0);
		assertEquals("23:00", Screens.text(add, R.id.zhiling_end_time_tv));
		Screens.click(add, R.id.simple_layout_top_btn_right);
		waitFinished(add);
		// commandSets() takes no filter, so it lists the sets of the freshly logged-in account,
		// and get(0) is the one just saved.
		assertEquals("晚间", commandSets().get(0).get("name"));

		reload(listScreen, rows);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("晚间", ((TextView) row.findViewById(R.id.zhiling_item_name_tv)).getText().toString());
		// the cloud closes the set once it has learnt; a closed set opens for editing
		Map<String, String> id = new HashMap<String, String>();
		// commandSetId is the key the cloud assigned to the set; LearnCommandsClose takes it and
		// answers errCode 0 on success.
		id.put("commandSetId", commandSets().get(0).get("commandSetId"));
		assertEquals(0, StandInState.get().change("LearnCommandsClose", id).getErrCode());
		reload(listScreen, rows);
		assertEquals(1, rows.getAdapter().getCount());
		// getView builds a fresh row, and clicking it opens the edit screen for that set.
		rows.getAdapter().getView(0, null, rows).performClick();
		ZhiLingEditActivity edit = Screens.open(ZhiLingEditActivity.class, Screens.started(list));
		// Only the end time changes, to 23:30. That is after the stored 20:00 start, so it is
		// accepted.
		Screens.click(edit, R.id.zhiling_end_time_tv);
		pickTime(23, 30);
		assertEquals("23:30", Screens.text(edit, R.id.zhiling_end_time_tv));
		Screens.type(edit, R.id.zhiling_name_tv, "夜间");
		Screens.click(edit, R.id.simple_layout_top_btn_right);
		waitFinished(edit);
		assertEquals("夜间", commandSets().get(0).get("name"));

		reload(listScreen, rows);
		assertEquals(1, rows.getAdapter().getCount());
		rows.getAdapter().getView(0, null, rows).performClick();
		edit = Screens.open(ZhiLingEditActivity.class, Screens.started(list));
		Screens.click(edit, R.id.delete_zhiling_btn);
		waitFinished(edit);
		assertTrue(commandSets().isEmpty());
	}

	@Test
	public void commandSetWithoutAStartTimeTakesNewTimes() throws Exception {
		// Puts a set straight into the cloud with only a name, so it has no start time, and closes
		// it so that it opens for editing. The edit screen must then accept a 20:00 to 23:00 range
		// picked fresh.
		ZhinengActivity menu = openMenu(BEDROOM, true);
		Map<String, String> set = new HashMap<String, String>();
		set.put("name", "午间");
		// LearnCommandsAdd answers with the new commandSetId, which goes back into the same map so
		// that LearnCommandsClose finds the set.
		set.put("commandSetId", StandInState.get().change("LearnCommandsAdd", set).getT().get("commandSetId"));
		assertEquals(0, StandInState.get().change("LearnCommandsClose", set).getErrCode());
		Screens.click(menu, R.id.zhilingji_layout);
		ZhiLingManagerActivity list = Screens.open(ZhiLingManagerActivity.class, Screens.started(menu));
		ListView rows = (ListView) list.findViewById(R.id.zhiling_manager_list);
		// The list fills after the screen opens, so the test waits for exactly one row before
		// building it.
		waitFor(rowsShown(rows, 1));
		rows.getAdapter().getView(0, null, rows).performClick();
		ZhiLingEditActivity edit = Screens.open(ZhiLingEditActivity.class, Screens.started(list));
		Screens.click(edit, R.id.zhiling_start_time_tv);
		pickTime(20, 0);
		Screens.click(edit, R.id.zhiling_end_time_tv);
		pickTime(23, 0);
		assertEquals("23:00", Screens.text(edit, R.id.zhiling_end_time_tv));
	}

	/* ---------- 4. check-up and its records ---------- */

	@Test
	public void checkUpAsksEveryGroupStoresTheFaultOffersRepairAndRecordsAreDeleted() throws Exception {
		ZhinengActivity menu = openMenu(BEDROOM, true);
		Screens.click(menu, R.id.kongtiao);
		KongtiaotijianActivity check = Screens.open(KongtiaotijianActivity.class, Screens.started(menu));
		// Failure 5 makes the unit report a fault while the check runs. The finally block resets
		// it to 0 so that a failed wait cannot leave the unit faulty for later tests, because the
		// cloud state lasts for the whole JVM.
		StandInState.get().air(BEDROOM).state.setFailure(5);
		try {
			Screens.click(check, R.id.begin_check);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The check counts as done once a record for BEDROOM is stored.
					return new AirRecordDao().getLastRecord(BEDROOM) != null;
				}
			});
		} finally {
			StandInState.get().air(BEDROOM).state.setFailure(0);
		}
		MAirCheckRecord record = new AirRecordDao().getLastRecord(BEDROOM);
		// With one fault set, one group fails and the other 17 pass, and the failing item is the
		// fault-code group.
		assertEquals(1, record.getErrorCount());
		assertEquals(17, record.getOkCount());
		assertEquals("故障代码", new AirCheckItemDao().findByRecord(record.getId()).get(0).getName());
		// The finished check leaves a dialog whose right button offers repair and opens
		// BaoxiuActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.rightbutton).performClick();
		assertOpens(BaoxiuActivity.class, Screens.started(check));

		Screens.click(check, TOP_RIGHT_IMG);
		TijianjilvActivity records = Screens.open(TijianjilvActivity.class, Screens.started(check));
		ListView list = (ListView) records.findViewById(R.id.air_check_record_list);
		assertEquals(1, list.getAdapter().getCount());
		Screens.click(records, R.id.simple_layout_top_btn_right);
		// Deleting the records asks for confirmation. Confirming toasts delete_tijian_history and
		// leaves no record for BEDROOM in the DAO.
		ShadowDialog.getLatestDialog().findViewById(R.id.rightbutton).performClick();
		assertEquals(str(R.string.delete_tijian_history), Screens.lastToast());
		assertTrue(new AirRecordDao().findByDeviceSn(BEDROOM).isEmpty());
	}

	/* ---------- 5. personal wind direction ---------- */

	@Test
	public void windDirectionMovesBothLouvresAndIsShownAgain() throws Exception {
		ZhinengActivity menu = openMenu(BEDROOM, true);
		Screens.click(menu, R.id.gexing);
		// The intent is kept so that the same screen can be opened again after the back press and
		// show the stored angles.
		Intent intent = Screens.started(menu);
		GexingdaofengActivity wind = Screens.open(GexingdaofengActivity.class, intent);
		// unit is final so that the polling callables can read its wind state.
		final StandInState.Air unit = StandInState.get().air(BEDROOM);
		// drag wraps setProgress in start and stop tracking so the listener sees a whole user
		// drag. Each angle is then awaited on the unit itself.
		drag((SeekBar) wind.findViewById(R.id.gexingdaofeng_updown_seekbar), 30);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return unit.wind.getUpDnDaoFengTiaoCurAngle() == 30;
			}
		});
		drag((SeekBar) wind.findViewById(R.id.gexingdaofeng_leftright_seekbar), 70);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return unit.wind.getLtRtDaoFengTiaoCurAngle() == 70;
			}
		});
		wind.onBackPressed();
		wind = Screens.open(GexingdaofengActivity.class, intent);
		// The reopened screen reads both angles back and shows them as percentages.
		assertEquals("30%", Screens.text(wind, R.id.gexingdaofeng_seekbar_show_tv));
		assertEquals("70%", Screens.text(wind, R.id.gexingdaofeng_seekbar_show_tv_2));
	}

	/* ---------- 6. peak-valley and power statistics ---------- */

	@Test
	public void peakValleyIsSwitchedAndEditedAndAnEndBeforeTheStartIsRefused() throws Exception {
		// Segment 1 of Main's arc opens peak-valley.
		JieDianActivity jieDian = Screens.open(JieDianActivity.class, arc(openMain(BEDROOM, true), 1));
		jieDian.findViewById(R.id.fenggu_switch).performClick();
		// Turning peak-valley on asks for confirmation through a dialog; turning it off below
		// needs no dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.rightbutton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peakValley() can be null before the first change is stored, hence the null check
				// before reading the status.
				return peakValley() != null && peakValley().isOpenStatus();
			}
		});
		jieDian.findViewById(R.id.fenggu_switch).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !peakValley().isOpenStatus();
			}
		});

		Screens.click(jieDian, R.id.fenggu_layout);
		FengGuEditActivity edit = Screens.open(FengGuEditActivity.class, Screens.started(jieDian));
		// The zidingyi choice selects the custom type, which is stored as setting type 3 below.
		Screens.click(edit, R.id.fenggu_type_zidingyi);
		// today is a valid end date
		Screens.click(edit, R.id.feng_gu_end_date_tv);
		// Picking today must not raise begin_end_2. assertNotEquals compares only against the
		// latest toast.
		pickDate(Calendar.getInstance());
		assertNotEquals(str(R.string.begin_end_2), Screens.lastToast());
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		Screens.click(edit, R.id.feng_gu_end_date_tv);
		pickDate(day);
		Screens.click(edit, R.id.feng_gu_start_time_tv);
		// the choices and the picker's numbers are readable on their white rows (contrast 4.5 or more)
		TextView numbers = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.mnumPicker_hour).findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input);
		// A luminance below 0.18 gives a contrast of at least 4.5 against white: (1.0 + 0.05) /
		// (0.18 + 0.05) ≈ 4.57.
		assertTrue(Color.luminance(((TextView) edit.findViewById(R.id.fenggu_type_zidingyi)).getCurrentTextColor()) < 0.18f);
		assertTrue(Color.luminance(numbers.getCurrentTextColor()) < 0.18f);
		pickTime(9, 0);
		Screens.click(edit, R.id.feng_gu_end_time_tv);
		// 07:30 is before the 09:00 start and is refused with error_toast_end_date. 21:30 is then
		// picked on the same popup.
		pickTime(7, 30);
		assertEquals(str(R.string.error_toast_end_date), Screens.lastToast());
		pickTime(21, 30);
		Screens.click(edit, TOP_RIGHT_IMG);
		waitFinished(edit);
		MFengGuJieDian stored = peakValley();
		assertEquals(3, stored.getSettingType());
		assertEquals("09:00", stored.getStartTime());
		assertEquals("21:30", stored.getEndTime());
		// %tF formats the Calendar as year-month-day with dashes, the form in which the end date
		// is stored.
		assertEquals(String.format("%tF", day), stored.getEndDate());
		Map<String, String> which = new HashMap<String, String>();
		which.put("sn", BEDROOM);
		Map<String, String> sent = StandInState.get().lookUp("EleQueryList", which).getT().get(0);
		// The cloud holds the custom setting as well: type "3", and status "0", matching the
		// switch left off above.
		assertEquals("3", sent.get("type"));
		assertEquals("0", sent.get("status"));
	}

	/**
	 * The statistics list has one row per day from the 1st to today. On the 15th it waits for 15
	 * rows, and the first key is "01".
	 */
	@Test
	public void powerStatisticsListsEveryDayOfThisMonthSoFar() throws Exception {
		JieDianActivity jieDian = Screens.open(JieDianActivity.class, arc(openMain(BEDROOM, true), 1));
		Screens.click(jieDian, R.id.xianfei_setting);
		PowerStatisticsActivity stats = Screens.open(PowerStatisticsActivity.class, Screens.started(jieDian));
		final ListView rows = (ListView) stats.findViewById(R.id.power_statistics_list);
		final int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		waitFor(rowsShown(rows, today));
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("01", ((TextView) first.findViewById(R.id.power_statistics_item_key)).getText().toString());
		assertEquals(View.GONE, stats.findViewById(R.id.power_statistics_empty_tv).getVisibility());
	}

	/* ---------- 7. price and power level ---------- */

	@Test
	public void priceAndPowerLevelGoBackToTheCallerAndATooHighPriceIsCut() {
		PowerManagementActivity price = Screens.open(PowerManagementActivity.class);
		// Typing 12 exceeds the allowed price, so the screen toasts and cuts the field back to 10.
		Screens.type(price, R.id.charge, "12");
		assertEquals(str(R.string.error_toast_dianfei_jiage), Screens.lastToast());
		assertEquals("10", Screens.text(price, R.id.charge));
		Screens.type(price, R.id.charge, "0.68");
		// The back button returns the price as the double extra VALUE and also stores it as the
		// bill string.
		Screens.click(price, R.id.simple_layout_top_btn_left);
		assertEquals(0.68, shadowOf(price).getResultIntent().getDoubleExtra("VALUE", 0), 0);
		assertEquals("0.68", MSharePreferences.getInstance().getBill());

		Intent withLevel = new Intent();
		// Level seeds the bar at 60. Moving it to 80 updates the label, and back returns "80" as
		// the string extra powerlevel.
		withLevel.putExtra("Level", 60);
		JiediandengjiActivity level = Screens.open(JiediandengjiActivity.class, withLevel);
		assertEquals("60%", Screens.text(level, R.id.info));
		((SeekBar) level.findViewById(R.id.seekbar)).setProgress(80);
		assertEquals("80%", Screens.text(level, R.id.info));
		Screens.click(level, R.id.simple_layout_top_btn_left);
		assertEquals("80", shadowOf(level).getResultIntent().getStringExtra("powerlevel"));

		DianfeiSettingActivity setting = Screens.open(DianfeiSettingActivity.class);
		Screens.click(setting, R.id.simple_layout_top_btn_left);
		// The price setting screen only has to finish on back.
		assertTrue(setting.isFinishing());
	}

	/* ---------- 8. limited power ---------- */

	@Test
	public void limitedPowerTakesItsTimesAndWattage() {
		XiandiankongzhiActivity limit = Screens.open(XiandiankongzhiActivity.class);
		Screens.click(limit, R.id.kaishi);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// typeIn commits each value the way a typing user does. Then ok writes the hour and minute
		// into the label.
		typeIn((NumberPicker) dialog.findViewById(R.id.numberPicker), "20");
		typeIn((NumberPicker) dialog.findViewById(R.id.numberPicker2), "15");
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("20:15", Screens.text(limit, R.id.kaishi_time));
		Screens.click(limit, R.id.jieshu);
		dialog = ShadowDialog.getLatestDialog();
		typeIn((NumberPicker) dialog.findViewById(R.id.numberPicker2), "0");
		dialog.findViewById(R.id.ok).performClick();
		// Only the minute is typed for the end, so the hour keeps the 22 the dialog shows. Minutes
		// are not padded, so 0 shows as "22:0".
		assertEquals("22:0", Screens.text(limit, R.id.jieshu_time));
		Screens.click(limit, R.id.yuzhi);
		dialog = ShadowDialog.getLatestDialog();
		// The wattage picker takes text with its W suffix and shows it as typed.
		typeIn((NumberPicker) dialog.findViewById(R.id.numberPicker), "1200W");
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("1200W", Screens.text(limit, R.id.yuzhi_w));
	}

	/* ---------- 9. failure upload ---------- */

	@Test
	public void failureUploadTakesADescriptionAndAPhotoFromTheGallery() throws Exception {
		// The gallery photo is set up before the screen opens.
		Screens.galleryPhoto("fault.png");

		FailureUploadActivity upload = Screens.open(FailureUploadActivity.class);
		// the form is built once: the buttons and list the user sees are the ones that work
		assertEquals(1, ((ViewGroup) upload.findViewById(R.id.simple_layout_center_layout)).getChildCount());
		Screens.type(upload, R.id.suggest_et, "制冷时有异响");
		// extra_bt shows the attachment choices and galley_bt asks for an ACTION_PICK. The test
		// answers that request with an image URI, which adds one attachment row.
		Screens.click(upload, R.id.extra_bt);
		Screens.click(upload, R.id.galley_bt);
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		ListView attachments = (ListView) upload.findViewById(R.id.extra_list_llt);
		assertEquals(1, attachments.getAdapter().getCount());
		// The description survives the round trip to the gallery.
		assertEquals("制冷时有异响", Screens.text(upload, R.id.suggest_et));
	}

	/* ---------- 10. shake settings and the phone's sensors ---------- */

	@Test
	public void shakeChoiceIsStoredAndShownAgain() {
		ShakeControll shake = Screens.open(ShakeControll.class);
		// Choosing the second row stores 1 as the shake switch and closes the screen. Reopening
		// shows the tick on row 2 only.
		Screens.click(shake, R.id.shake__rlt2);
		assertTrue(shake.isFinishing());
		assertEquals(1, MSharePreferences.getInstance().getShakeSwitch());
		shake = Screens.open(ShakeControll.class);
		assertEquals(View.VISIBLE, shake.findViewById(R.id.gou_2).getVisibility());
		assertEquals(View.INVISIBLE, shake.findViewById(R.id.gou_1).getVisibility());
	}

	@Test
	public void sensorScreenShowsThePhonesTemperatureAndHumidity() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor temperature = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
		Sensor humidity = ShadowSensor.newInstance(Sensor.TYPE_RELATIVE_HUMIDITY);
		// Both sensors are added before the screen opens so that it can register listeners for
		// them; events are then sent to those listeners.
		shadowOf(sensors).addSensor(temperature);
		shadowOf(sensors).addSensor(humidity);
		SensorActivity screen = Screens.open(SensorActivity.class);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(temperature, new float[] { 26.5f }).build(),
				temperature);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(humidity, new float[] { 58f }).build(),
				humidity);
		// The float values appear as Java prints them, so 58f shows as "58.0".
		assertEquals("26.5", Screens.text(screen, R.id.tem));
		assertEquals("58.0", Screens.text(screen, R.id.hum));
	}

	/* ---------- steps ---------- */

	/**
	 * A new account with the living-room box bound (in the stand-in's cloud), logged in through
	 * the login screen; the device list's tap on the air conditioner reads it (getMAir), makes it
	 * current and opens Main.
	 */
	private MainActivity openMain(String subSN, boolean on) throws Exception {
		// Each call yields a new number, so state left in the JVM-wide cloud by earlier tests is
		// not seen.
		String phone = Screens.newPhone();
		Screens.cloudAccount(phone, "客厅网关", BOX);
		// The unit's power is set before login so that Main reads it when the tile is tapped.
		StandInState.get().air(subSN).state.setSwitchPower(on ? 1 : 0);
		return Screens.tapTile(Screens.toDeviceList(phone), subSN);
	}

	/**
	 * Segment 4 of Main's arc opens the smart menu.
	 */
	private ZhinengActivity openMenu(String subSN, boolean on) throws Exception {
		MainActivity main = openMain(subSN, on);
		return Screens.open(ZhinengActivity.class, arc(main, 4));
	}

	/** The current user's appointments for the bedroom unit, as the cloud keeps them. */
	private static List<Map<String, String>> appointments() {
		Map<String, String> which = new HashMap<String, String>();
		which.put("sn", BEDROOM);
		// ControlAppointQueryList answers with one string map per appointment, including its
		// status.
		return StandInState.get().lookUp("ControlAppointQueryList", which).getT();
	}

	private static List<Map<String, String>> commandSets() {
		// An empty filter asks for every command set of the current account.
		return StandInState.get().lookUp("LearnCommandsGetList", new HashMap<String, String>()).getT();
	}

	/** The peak-valley setting stored for the current device. */
	private static MFengGuJieDian peakValley() {
		// Looks up the record by the current device's sub code and sub id, so it follows whichever
		// unit openMain made current.
		return new FengGuDao().findByDevcieSNAndBoxSn(Screens.app().getCurrDevice().getDeviceSubCode(),
				Screens.app().getCurrDevice().getSubId());
	}

	/** Sets the date in the picker that is showing and confirms it. */
	private static void pickDate(Calendar day) {
		// The month is set as MONTH + 1 because Calendar months start at 0. Screens.idle lets the
		// confirm handler and any toast run before the caller checks.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((NumberPicker) picker.findViewById(R.id.mnumPicker_year)).setValue(day.get(Calendar.YEAR));
		((NumberPicker) picker.findViewById(R.id.mnumPicker_month)).setValue(day.get(Calendar.MONTH) + 1);
		((NumberPicker) picker.findViewById(R.id.mnumPicker_day)).setValue(day.get(Calendar.DAY_OF_MONTH));
		picker.findViewById(R.id.numberpicker_ok).performClick();
		Screens.idle();
	}

	private static void pickTime(int hour, int minute) {
		// Sets the hour and the minute (id mnumPicker_minte) on the latest popup, then confirms.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((NumberPicker) picker.findViewById(R.id.mnumPicker_hour)).setValue(hour);
		((NumberPicker) picker.findViewById(R.id.mnumPicker_minte)).setValue(minute);
		picker.findViewById(R.id.numberpicker_ok).performClick();
		Screens.idle();
	}

	/** Moves a seek bar to the value and lets it go. */
	private static void drag(SeekBar bar, int progress) {
		// The registered listener is called directly because setProgress alone sends no start or
		// stop of tracking.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
		Screens.idle();
	}

	/** Types a value into a number picker's field, as the user can, and leaves the field. */
	private static void typeIn(NumberPicker picker, String value) {
		TextView field = (TextView) picker.findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input);
		field.requestFocus();
		field.setText(value);
		field.clearFocus();
		Screens.idle();
	}

	/** Resumes the list screen, as when coming back to it, and waits until it has read its list again. */
	private static void reload(ActivityController<?> screen, ListView rows) throws Exception {
		// A one-element array lets the anonymous observer set a flag that the polling callable
		// reads.
		final boolean[] changed = { false };
		DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		};
		rows.getAdapter().registerDataSetObserver(observer);
		// Pausing and resuming makes the screen refresh as it does on return, and the observer
		// fires once the adapter is notified.
		screen.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return changed[0];
			}
		});
		// The observer is removed so that observers do not pile up across repeated reloads.
		rows.getAdapter().unregisterDataSetObserver(observer);
	}

	private static Callable<Boolean> rowsShown(final ListView rows, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the screen sets it, so it is checked before counting.
				return rows.getAdapter() != null && rows.getAdapter().getCount() == count;
			}
		};
	}

	private static void waitFinished(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// isFinishing turns true once finish is called, which the edit screens do after a
				// save or delete goes through.
				return activity.isFinishing();
			}
		});
	}

	private static String str(int id) {
		// Expected texts come from the application's resources so they match the strings the
		// screens show.
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
