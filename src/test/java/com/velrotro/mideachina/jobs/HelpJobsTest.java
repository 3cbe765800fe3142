/*
 * Drives the settings list, the after-sales help forms and a few developer screens under
 * Robolectric, with the home and cloud data from StandInState. Most tests log in through
 * settingsAfterCloudLogin(), open a menu row with clickChild() and open the screen from the intent
 * Screens.started() reports. Forms that start pickers for a result run under an ActivityController
 * from run(), and each picker is wrapped in a Child: its constructor pauses the form and runs the
 * picker, and back() hands the picker's result to the form and resumes it. Sent requests are
 * checked as strings in StandInState.reports(), read at the index the list had before sending.
 */
package com.velrotro.mideachina.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.velrotro.mideachina.jobs.Screens.app;
import static com.velrotro.mideachina.jobs.Screens.assertOpens;
import static com.velrotro.mideachina.jobs.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.MediaStore;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.idelan.api.StandInState;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.TestActivityA;
import com.velrotro.mideachina.TestActivityB;
import com.velrotro.mideachina.activity.LoginDeviceListActivity;
import com.velrotro.mideachina.activity.TempCopyActivity;
import com.velrotro.mideachina.activity.device.LocalSmartBoxListAcitivity;
import com.velrotro.mideachina.activity.device.QRCodePairActivity;
import com.velrotro.mideachina.activity.device.UpdateSmartBoxNameActivity;
import com.velrotro.mideachina.activity.health.AddCitySelectActivity;
import com.velrotro.mideachina.activity.setting.AboutActivity;
import com.velrotro.mideachina.activity.setting.DianZiShuActivity;
import com.velrotro.mideachina.activity.setting.SettingListActivity;
import com.velrotro.mideachina.activity.setting.SoftwareSettingActivity;
import com.velrotro.mideachina.activity.setting.SuggestActivity;
import com.velrotro.mideachina.activity.setting.UpdatePwdActivity;
import com.velrotro.mideachina.activity.setting.help.BaoZhuangActivity;
import com.velrotro.mideachina.activity.setting.help.BaoxiuActivity;
import com.velrotro.mideachina.activity.setting.help.BugCodeActivity;
import com.velrotro.mideachina.activity.setting.help.CodeResultActivity;
import com.velrotro.mideachina.activity.setting.help.DetailsActivity;
import com.velrotro.mideachina.activity.setting.help.FAQActivity;
import com.velrotro.mideachina.activity.setting.help.FanYingLieBieActivity;
import com.velrotro.mideachina.activity.setting.help.FuwuProgressCheckActivity;
import com.velrotro.mideachina.activity.setting.help.FuwuWangDianActivity;
import com.velrotro.mideachina.activity.setting.help.ProductTypeSelectActivity;
import com.velrotro.mideachina.activity.setting.help.ShiyongSkillActivity;
import com.velrotro.mideachina.activity.setting.help.VioceDistinguishActivity;
import com.velrotro.mideachina.activity.user.LoginActivity;
import com.velrotro.mideachina.activity.user.PhoneMessageActivity;
import com.velrotro.mideachina.bean.MAirCheckItem;
import com.velrotro.mideachina.bean.MAirCheckRecord;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.listview.model.SkillInfo;
import com.velrotro.mideachina.manager.MSharePreferences;
import com.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


/**
 * Sections J and L: the settings list, after-sales help and the developer screens, through the real
 * screens and the SDK stand-in. The settings list is reached as the program reaches it: from the
 * device list's right button after a cloud login (model 2) or from the LAN box list (model 1).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {

	/** The serial number of an air conditioner in the home. */
	private static final String SN = "D010001088523C05100011";

	/* ---------- 1. the settings list ---------- */

	@Test
	public void cloudSettingsListOpensEachRowsScreenAndDialsTheHotline() throws Exception {
		// After a cloud login the settings list has six groups; groups 0 to 3 have child rows, and
		// groups 4 and 5 open a screen when the group itself is tapped.
		SettingListActivity settings = settingsAfterCloudLogin();
		ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.expandableListView1);
		assertEquals(6, list.getExpandableListAdapter().getGroupCount());
		// The expected screen for each child row of groups 0 to 3. A null in group 2 means the row
		// dials the hotline, and a null elsewhere means it opens a dialog and starts nothing.
		Class<?>[][] rows = {
				{ PhoneMessageActivity.class, UpdatePwdActivity.class, null },
				{ LocalSmartBoxListAcitivity.class, UpdateSmartBoxNameActivity.class, UpdateSmartBoxNameActivity.class },
				{ BaoZhuangActivity.class, BaoxiuActivity.class, FuwuProgressCheckActivity.class,
						AddCitySelectActivity.class, SuggestActivity.class, null },
				{ ShiyongSkillActivity.class, FAQActivity.class, BugCodeActivity.class,
						VioceDistinguishActivity.class, QRCodePairActivity.class } };
		for (int g = 0; g < rows.length; g++) {
			// Each group must have exactly as many children as listed, so an added or removed row
			// fails here.
			assertEquals(rows[g].length, list.getExpandableListAdapter().getChildrenCount(g));
			for (int c = 0; c < rows[g].length; c++) {
				clickChild(list, g, c);
				Intent next = Screens.started(settings);
				if (rows[g][c] != null) {
					// The message "g/c" names the row that opened the wrong screen.
					assertEquals(g + "/" + c, rows[g][c].getName(), next.getComponent().getClassName());
				} else if (g == 2) {
					assertEquals(Intent.ACTION_DIAL, next.getAction());
					assertEquals("tel:4000000000", next.getDataString());
				} else {
					assertNull(next);
					// The dialog is dismissed so that it does not cover the rows tapped next.
					assertTrue(ShadowDialog.getLatestDialog().isShowing());
					ShadowDialog.getLatestDialog().dismiss();
				}
			}
		}
		// Group taps on 4 and 5 open their screens directly, since these groups have no children.
		clickGroup(list, 4);
		assertOpens(SoftwareSettingActivity.class, Screens.started(settings));
		clickGroup(list, 5);
		assertOpens(AboutActivity.class, Screens.started(settings));
	}

	@Test
	public void lanSettingsListHasSoftwareSettingsAndAbout() {
		LoginActivity login = Screens.open(LoginActivity.class);
		// The LAN login needs a Wi-Fi connection; without one it only shows a toast.
		Screens.wifiConnected();
		Screens.click(login, R.id.bendi_login_btn);
		LocalSmartBoxListAcitivity boxes = Screens.open(LocalSmartBoxListAcitivity.class, Screens.started(login));
		// The LAN box list's right button opens the settings list with two groups only: software
		// settings and about.
		Screens.click(boxes, R.id.simple_layout_top_btn_right);
		SettingListActivity settings = Screens.open(SettingListActivity.class, Screens.started(boxes));
		ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.expandableListView1);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		clickGroup(list, 0);
		assertOpens(SoftwareSettingActivity.class, Screens.started(settings));
		clickGroup(list, 1);
		assertOpens(AboutActivity.class, Screens.started(settings));
	}

	/* ---------- 2. about, update check, software settings ---------- */

	@Test
	public void aboutShowsTheVersionAndChecksForAnUpdate() throws Exception {
		AboutActivity about = Screens.open(AboutActivity.class);
		// The version label is filled in.
		assertFalse(Screens.text(about, R.id.banben_tv).isEmpty());
		Screens.click(about, R.id.meide_url);
		// The address link starts a view intent.
		assertEquals(Intent.ACTION_VIEW, Screens.started(about).getAction());
		Screens.click(about, R.id.checkupdate);
		// The update check answers asynchronously with a dialog; its right button opens the
		// download address.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rightbutton) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.rightbutton).performClick();
		assertEquals("http://app.example/ac-2.apk", Screens.started(about).getDataString());
		// Raising the installed versionCode to 2 makes the same check report that the app is up to
		// date.
		shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionCode = 2;
		Screens.click(about, R.id.checkupdate);
		waitFor(() -> about.getString(R.string.version_uptodate).equals(Screens.lastToast()));
	}

	@Test
	public void softwareSettingsAreStoredAtOnce() {
		SoftwareSettingActivity screen = Screens.open(SoftwareSettingActivity.class);
		// The current values are read first so that the toggles can be checked against their
		// opposites, whatever state earlier tests left.
		boolean air = app().isAirSoundOn();
		boolean phone = app().isDeviceSoundOn();
		boolean auto = MSharePreferences.getInstance().isAutoLogin();
		Screens.click(screen, R.id.air_sound_btn);
		Screens.click(screen, R.id.phone_sound_btn);
		Screens.click(screen, R.id.auto_login_btn);
		assertEquals(!air, app().isAirSoundOn());
		assertEquals(!phone, app().isDeviceSoundOn());
		assertEquals(!auto, MSharePreferences.getInstance().isAutoLogin());
		// A newly opened screen shows the toggled value, so the setting was stored when it was
		// tapped.
		assertEquals(!air, ((ToggleButton) Screens.open(SoftwareSettingActivity.class).findViewById(R.id.air_sound_btn)).isChecked());
	}

	/* ---------- 3. e-manual by QR ---------- */

	@Test
	public void eManualScanOpensTheScannedAddressAndRefusesOtherText() throws Exception {
		SettingListActivity settings = settingsAfterCloudLogin();
		// Group 3, child 4 starts QRCodePairActivity for the e-manual.
		clickChild((ExpandableListView) settings.findViewById(R.id.expandableListView1), 3, 4);
		Intent toScanner = Screens.started(settings);
		QRCodePairActivity scanner = scanner(toScanner).get();
		// Opened from this row, the scanner's title is the e-manual title.
		assertEquals(scanner.getString(R.string.title_dianzishu), Screens.text(scanner, R.id.simple_layout_top_title));

		// A code without a scheme is refused with error_error_qr, and the scanner stays open.
		CameraManager.setFrame(Screens.qr("www.manual.example/ac/KFR-35GW"));
		waitFor(() -> scanner.getString(R.string.error_error_qr).equals(Screens.lastToast()));
		assertFalse(scanner.isFinishing());

		// An http address is accepted: the scanner finishes and starts DianZiShuActivity, whose
		// web view loads that address.
		CameraManager.setFrame(Screens.qr("http://manual.example/ac/KFR-35GW"));
		waitFor(scanner::isFinishing);
		Intent toManual = Screens.started(scanner);
		assertOpens(DianZiShuActivity.class, toManual);
		DianZiShuActivity manual = Screens.open(DianZiShuActivity.class, toManual);
		WebView web = (WebView) manual.findViewById(R.id.shiyonggongju_webview);
		assertEquals("http://manual.example/ac/KFR-35GW", shadowOf(web).getLastLoadedUrl());
	}

	/* ---------- 4. installation request ---------- */

	@Test
	public void installationRequestIsSentAndAnEmptyNameRefused() throws Exception {
		SettingListActivity settings = settingsAfterCloudLogin();
		clickChild((ExpandableListView) settings.findViewById(R.id.expandableListView1), 2, 0);
		// Run under a controller because it starts pickers for a result, and Child needs it to
		// pause and resume.
		ActivityController<BaoZhuangActivity> formScreen = run(BaoZhuangActivity.class, Screens.started(settings));
		BaoZhuangActivity form = formScreen.get();

		Screens.click(form, R.id.baozhuang_scan_btn);
		// The Child is made right after the tap, because it takes the next activity started for a
		// result.
		Child<QRCodePairActivity> scan = new Child<QRCodePairActivity>(formScreen, QRCodePairActivity.class);
		CameraManager.setFrame(Screens.qr(SN));
		// The scanner finishes once it reads the serial, and back() hands the serial to the form's
		// SN field.
		waitFor(scan.screen::isFinishing);
		scan.back();
		assertEquals(SN, Screens.text(form, R.id.baozhuangsn));
		pickTimeSlot(form, R.id.baozhuang_shijianduan_rlt);
		// Child row 1 of group 0 gives the type "空调2".
		pickProductType(formScreen, R.id.baozhuang_leixing_rlt, 1);
		assertEquals("空调2", Screens.text(form, R.id.leixing_tv));

		Screens.click(form, R.id.simple_layout_top_btn_right_img_btn);
		// Sending without a user name is refused with check_setting_username_null.
		assertEquals(form.getString(R.string.check_setting_username_null), Screens.lastToast());

		Screens.type(form, R.id.baozhuang_user_tv, "张三");
		Screens.click(form, R.id.baozhuang_diqu_et);
		// Picking the district 朝阳 fills in the area as "北京 朝阳".
		pickCity(new Child<AddCitySelectActivity>(formScreen, AddCitySelectActivity.class), "朝阳");
		assertEquals("北京 朝阳", Screens.text(form, R.id.baozhuang_diqu_et));
		Screens.type(form, R.id.baozhuang_xiangxidizhi_et, "建国路88号");
		// The count before sending marks where this form's report will be in the list.
		int before = StandInState.get().reports().size();
		Screens.click(form, R.id.simple_layout_top_btn_right_img_btn);
		waitFor(form::isFinishing);
		assertEquals(form.getString(R.string.info_dialog_baozhuang_ok), Screens.lastToast());
		String sent = StandInState.get().reports().get(before);
		// The report is one text record starting with its type, with quoted fields for the serial,
		// name, district and address.
		assertTrue(sent, sent.startsWith("MInstallReport:") && sent.contains("SN1=\"" + SN + "\"")
				&& sent.contains("name=\"张三\"") && sent.contains("district=\"朝阳\"") && sent.contains("address=\"建国路88号\""));
	}

	/* ---------- 5. repair request ---------- */

	@Test
	public void repairRequestFromTheCheckUpIsPrefilledAndSentWithItsCategory() throws Exception {
		// Logs in so that the form can show the current user's mobile number.
		settingsAfterCloudLogin();
		// the state the check-up leaves: its unit is the current device, its failed items are recorded
		MDevice unit = new MDevice();
		unit.setDeviceSubCode(SN);
		app().setCurrDevice(unit);
		MAirCheckRecord record = new MAirCheckRecord();
		record.setDevcieSn(SN);
		record.setErrorCount(2);
		record.insert();
		for (String failed : new String[] { "室内温度", "出风温度" }) {
			MAirCheckItem item = new MAirCheckItem();
			item.setName(failed);
			// The items link to the record by its id, which exists only after the record's
			// insert().
			item.setRid(record.getId());
			item.insert();
		}
		Intent intent = new Intent();
		intent.putExtra("Flag", 99L);
		ActivityController<BaoxiuActivity> formScreen = run(BaoxiuActivity.class, intent);
		BaoxiuActivity form = formScreen.get();
		// The description lists the failed items numbered in insert order; the category defaults
		// to other_QA and the phone is the user's mobile.
		assertEquals("1. 室内温度\n2. 出风温度", Screens.text(form, R.id.baoxiu_suiqiu_et).trim());
		assertEquals(SN, Screens.text(form, R.id.baoxiu_sn));
		assertEquals(form.getString(R.string.other_QA), Screens.text(form, R.id.baoxiu_liebie_tv));
		assertEquals(app().getCurrUser().getMobile(), Screens.text(form, R.id.baoxiu_phone_tv));

		Screens.click(form, R.id.baoxiu_leibie_rlt);
		Child<FanYingLieBieActivity> category = new Child<FanYingLieBieActivity>(formScreen, FanYingLieBieActivity.class);
		ListView categories = (ListView) category.screen.findViewById(R.id.listView);
		// The categories load asynchronously; the test waits for all four.
		waitFor(() -> categories.getAdapter().getCount() == 4);
		// Item 0 is "不制冷/不制热", which the sent report must carry as category C01.
		categories.performItemClick(null, 0, 0);
		category.back();
		assertEquals("不制冷/不制热", Screens.text(form, R.id.baoxiu_liebie_tv));

		pickTimeSlot(form, R.id.baoxiu_shijianduan_rlt);
		Screens.type(form, R.id.baoxiu_user_tv, "李四");
		Screens.click(form, R.id.baoxiu_diqu_et);
		pickCity(new Child<AddCitySelectActivity>(formScreen, AddCitySelectActivity.class), "天河");
		Screens.type(form, R.id.baoxiu_xiangxidizhi_et, "天河路200号");
		int before = StandInState.get().reports().size();
		Screens.click(form, R.id.simple_layout_top_btn_right_img_btn);
		waitFor(form::isFinishing);
		assertEquals(form.getString(R.string.info_dialog_baoxiu_ok), Screens.lastToast());
		String sent = StandInState.get().reports().get(before);
		// The report also carries the serial, the prefilled description and the name.
		assertTrue(sent, sent.startsWith("MRepairReport:") && sent.contains("category=\"C01\"")
				&& sent.contains("SN1=\"" + SN + "\"") && sent.contains("1. 室内温度") && sent.contains("name=\"李四\""));
	}

	/* ---------- 6. service progress ---------- */

	@Test
	public void serviceProgressOfAnOrderAndBadNumbersRefused() throws Exception {
		SettingListActivity settings = settingsAfterCloudLogin();
		clickChild((ExpandableListView) settings.findViewById(R.id.expandableListView1), 2, 2);
		FuwuProgressCheckActivity progress = Screens.open(FuwuProgressCheckActivity.class, Screens.started(settings));
		Screens.click(progress, R.id.check_btn);
		// An empty number is refused first, and "AS-2024" is refused for its format.
		assertEquals(progress.getString(R.string.error_order_num_is_empty), Screens.lastToast());
		Screens.type(progress, R.id.danhao_edt, "AS-2024");
		Screens.click(progress, R.id.check_btn);
		assertEquals(progress.getString(R.string.check_gongdanno_type), Screens.lastToast());

		Screens.type(progress, R.id.danhao_edt, "AS20240705002");
		Screens.click(progress, R.id.check_btn);
		ListView orders = (ListView) progress.findViewById(R.id.jilu_list);
		// A well-formed order number gives one record row that contains the number.
		waitFor(() -> orders.getAdapter().getCount() == 1);
		assertTrue(rowText(orders, 0).contains("AS20240705002"));

		// An order whose first step holds only the day lists that day.
		Screens.type(progress, R.id.danhao_edt, "AS20240708003");
		Screens.click(progress, R.id.check_btn);
		waitFor(() -> rowText(orders, 0).contains("AS20240708003"));
		// The row shows the date 2024-07-08.
		assertTrue(rowText(orders, 0).contains("2024-07-08"));
	}

	/* ---------- 7. service outlets ---------- */

	@Test
	public void serviceOutletsOfAnAreaOrNoneFound() throws Exception {
		SettingListActivity settings = settingsAfterCloudLogin();
		clickChild((ExpandableListView) settings.findViewById(R.id.expandableListView1), 2, 3);
		Intent toCities = Screens.started(settings);
		// This extra marks the city list as a search for service outlets, so picking a city starts
		// the outlets screen.
		assertTrue(toCities.getBooleanExtra("EXTRA_CITY_FUWU_WANGDIAN", false));
		AddCitySelectActivity cities = Screens.open(AddCitySelectActivity.class, toCities);
		chooseCity(cities, "朝阳");
		ActivityController<FuwuWangDianActivity> outletsScreen = run(FuwuWangDianActivity.class, Screens.started(cities));
		FuwuWangDianActivity outlets = outletsScreen.get();
		ListView rows = (ListView) outlets.findViewById(R.id.jilu_list);
		// The outlets load asynchronously; 朝阳 has one outlet.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertTrue(rowText(rows, 0).contains("朝阳服务中心"));

		// On the outlets screen this field reopens the city list for a result.
		Screens.click(outlets, R.id.danhao_edt);
		Child<AddCitySelectActivity> again = new Child<AddCitySelectActivity>(outletsScreen, AddCitySelectActivity.class);
		// The letter overlay is read by reflection; it is attached while the city list shows.
		View letters = ReflectionHelpers.getField(again.screen, "mDialogText");
		assertTrue(letters.isAttachedToWindow());
		pickCity(again, "西湖");
		// the letter overlay's window goes with the city list
		assertFalse(letters.isAttachedToWindow());
		// 西湖 has no outlets: the list empties and the no-data toast shows.
		waitFor(() -> rows.getAdapter().getCount() == 0);
		assertEquals(outlets.getString(R.string.info_dialog_wangdian_nodata), Screens.lastToast());
	}

	/* ---------- 8. suggestion ---------- */

	@Test
	public void suggestionIsSentAndEmptyTextRefused() throws Exception {
		SettingListActivity settings = settingsAfterCloudLogin();
		clickChild((ExpandableListView) settings.findViewById(R.id.expandableListView1), 2, 4);
		SuggestActivity suggest = Screens.open(SuggestActivity.class, Screens.started(settings));
		Screens.click(suggest, R.id.extra_bt);
		// The extra button shows the photo chooser; the gallery button hides it again and starts
		// the photo picker.
		assertEquals(View.VISIBLE, suggest.findViewById(R.id.select_photo_llt).getVisibility());
		Screens.galleryPhoto("idea.png");
		Screens.click(suggest, R.id.galley_bt);
		assertEquals(View.INVISIBLE, suggest.findViewById(R.id.select_photo_llt).getVisibility());
		Intent pick = shadowOf(suggest).getNextStartedActivityForResult().intent;
		shadowOf(suggest).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "3")));
		assertEquals(1, ((ListView) suggest.findViewById(R.id.extra_list_llt)).getAdapter().getCount());
		// a photo from a provider that gives no file path adds nothing, and the screen stays
		shadowOf(suggest).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/5")));
		assertEquals(1, ((ListView) suggest.findViewById(R.id.extra_list_llt)).getAdapter().getCount());

		Screens.click(suggest, R.id.simple_layout_top_btn_right_img_btn);
		// Sending with empty text is refused with info_dialog_suggest.
		assertEquals(suggest.getString(R.string.info_dialog_suggest), Screens.lastToast());
		Screens.type(suggest, R.id.suggest_et, "希望增加定时关机提醒");
		int before = StandInState.get().reports().size();
		Screens.click(suggest, R.id.simple_layout_top_btn_right_img_btn);
		waitFor(suggest::isFinishing);
		assertEquals(suggest.getString(R.string.info_dialog_suggest_ok), Screens.lastToast());
		String sent = StandInState.get().reports().get(before);
		// The report starts with "MOpinion:" and carries the typed text.
		assertTrue(sent, sent.startsWith("MOpinion:") && sent.contains("希望增加定时关机提醒"));
	}

	/* ---------- 9. usage skills, FAQ, details, error codes, voice help ---------- */

	@Test
	public void usageSkillsAndFaqFindByKeyword() throws Exception {
		SettingListActivity settings = settingsAfterCloudLogin();
		ExpandableListView menu = (ExpandableListView) settings.findViewById(R.id.expandableListView1);
		clickChild(menu, 3, 0);
		ActivityController<ShiyongSkillActivity> skillScreen = run(ShiyongSkillActivity.class, Screens.started(settings));
		ShiyongSkillActivity skills = skillScreen.get();
		ListView skillRows = (ListView) skills.findViewById(R.id.skill_list);
		// Three skills load first; picking type "空调3" and the keyword 过滤网 narrows the list to one.
		waitFor(() -> skillRows.getAdapter().getCount() == 3);
		pickProductType(skillScreen, R.id.skill_liexing_rlt, 2);
		assertEquals("空调3", Screens.text(skills, R.id.skill_liexing));
		Screens.type(skills, R.id.shiyongjiqiao_key_edt, "过滤网");
		Screens.click(skills, R.id.check_btn);
		waitFor(() -> skillRows.getAdapter().getCount() == 1);
		assertTrue(rowText(skillRows, 0).contains("如何清洗过滤网"));

		clickChild(menu, 3, 1);
		FAQActivity faq = Screens.open(FAQActivity.class, Screens.started(settings));
		ListView faqRows = (ListView) faq.findViewById(R.id.skill_list);
		// The FAQ screen narrows by keyword the same way; 红外 gives one question.
		Screens.type(faq, R.id.shiyongjiqiao_key_edt, "红外");
		Screens.click(faq, R.id.check_btn);
		waitFor(() -> faqRows.getAdapter().getCount() == 1);
		assertTrue(rowText(faqRows, 0).contains("手机红外控制没有反应"));

		clickChild(menu, 3, 3);
		VioceDistinguishActivity voice = Screens.open(VioceDistinguishActivity.class, Screens.started(settings));
		// The voice help screen is checked by its title only.
		assertEquals(voice.getString(R.string.title_yuyin_hint), Screens.text(voice, R.id.simple_layout_top_title));
	}

	@Test
	public void detailsShowTheSolution() {
		SkillInfo info = new SkillInfo();
		info.setSolution("关机断电3分钟后重新开机");
		Intent intent = new Intent();
		// The SkillInfo travels as the "info" extra, and its solution is shown as it stands.
		intent.putExtra("info", info);
		DetailsActivity details = Screens.open(DetailsActivity.class, intent);
		assertEquals("关机断电3分钟后重新开机", Screens.text(details, R.id.detail_show));
	}

	@Test
	public void errorCodeLookUpShowsTheFaultOrNothingFound() throws Exception {
		SettingListActivity settings = settingsAfterCloudLogin();
		clickChild((ExpandableListView) settings.findViewById(R.id.expandableListView1), 3, 2);
		ActivityController<BugCodeActivity> bugScreen = run(BugCodeActivity.class, Screens.started(settings));
		BugCodeActivity bug = bugScreen.get();
		pickProductType(bugScreen, R.id.bug_liexing_rlt, 2);
		assertEquals("空调3", Screens.text(bug, R.id.bug_liexing));
		Screens.click(bug, R.id.bug_xinghao_rlt);
		// The model list shows in a popup window; the latest popup of the application is that
		// list.
		ListView models = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.login_user_listView);
		// Item 2 is the model KFR-35GW.
		models.performItemClick(null, 2, 2);
		assertEquals("KFR-35GW", Screens.text(bug, R.id.bug_xinghao));

		Screens.type(bug, R.id.code_edt, "E1");
		Screens.click(bug, R.id.check_btn);
		Intent toResult = Screens.started(bug);
		// The result screen gets the typed code as the "code" extra; E1 gives one fault.
		assertEquals("E1", toResult.getStringExtra("code"));
		CodeResultActivity result = Screens.open(CodeResultActivity.class, toResult);
		ListView faults = (ListView) result.findViewById(R.id.bug_code_listview);
		waitFor(() -> faults.getAdapter().getCount() == 1);
		assertTrue(rowText(faults, 0).contains("室内外机通讯故障"));

		Screens.type(bug, R.id.code_edt, "E9");
		Screens.click(bug, R.id.check_btn);
		CodeResultActivity none = Screens.open(CodeResultActivity.class, Screens.started(bug));
		// E9 finds nothing: the error_no_record toast shows and the list stays empty.
		waitFor(() -> none.getString(R.string.error_no_record).equals(Screens.lastToast()));
		assertEquals(0, ((ListView) none.findViewById(R.id.bug_code_listview)).getAdapter().getCount());
	}

	/* ---------- 10. developer screens ---------- */

	@Test
	public void developerScreensOpen() {
		TestActivityB b = Screens.open(TestActivityB.class);
		// After 1000 ms, TestActivityB has started TestActivityA and is finishing.
		Screens.idle(1000);
		assertOpens(TestActivityA.class, Screens.started(b));
		assertTrue(b.isFinishing());
		assertNotNull(Screens.open(TestActivityA.class).findViewById(R.id.arc_menu));
		TempCopyActivity copy = Screens.open(TempCopyActivity.class);
		assertEquals(copy.getString(R.string.title_user_register), Screens.text(copy, R.id.simple_layout_top_title));
	}

	/* ---------- helpers ---------- */

	/** A new cloud account (user name = mobile), logged in on the login screen; the settings list its device list opens. */
	private static SettingListActivity settingsAfterCloudLogin() throws Exception {
		// The account has no boxes bound; the device list's right button then opens the settings
		// list.
		String phone = Screens.newPhone();
		Screens.cloudAccount(phone, null);
		LoginDeviceListActivity devices = Screens.toDeviceList(phone);
		Screens.click(devices, R.id.simple_layout_top_btn_right);
		Intent next = Screens.started(devices);
		assertOpens(SettingListActivity.class, next);
		return Screens.open(SettingListActivity.class, next);
	}

	/** A screen run by its controller, so that it is paused and resumed as Android does. */
	private static <T extends Activity> ActivityController<T> run(Class<T> cls, Intent intent) {
		// Sets the class on the given intent, so it changes the caller's intent. setup() takes the
		// screen to resumed, and the idle runs the work it posted.
		intent.setClass(app(), cls);
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		Screens.idle();
		return screen;
	}

	/**
	 * A screen that the caller started for a result: the caller is paused while it shows, and gets
	 * its result and is resumed when it finishes, as Android does.
	 */
	/**
	 * Taps the form's product-type row, then, in the picker it opens, expands group 0 and taps its child row as a
	 * user does; back on the form with the picked type.
	 */
	private static void pickProductType(ActivityController<? extends Activity> form, int row, int child) {
		// Taps the row that starts the type picker for a result; the Child made next takes that
		// request.
		Screens.click(form.get(), row);
		Child<ProductTypeSelectActivity> type = new Child<ProductTypeSelectActivity>(form, ProductTypeSelectActivity.class);
		ExpandableListView types = (ExpandableListView) type.screen.findViewById(R.id.expandableListView1);
		clickGroup(types, 0);
		// Expanding group 0 must leave the picker open; if it closed here, the later row tap would
		// reach a finished screen.
		assertFalse("closed once its rows were laid out", type.screen.isFinishing());
		// The flat position is read after expanding, since it counts the child rows expanded
		// groups show.
		tapRow(types, types.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)));
		type.back();
	}

	/**
	 * Pairs a form with the picker it started for a result. It must be made right after the tap
	 * that starts the picker, and back() only once the picker has finished.
	 */
	private static final class Child<T extends Activity> {
		final ActivityController<? extends Activity> caller;
		final Intent request;
		final ActivityController<T> controller;
		final T screen;

		Child(ActivityController<? extends Activity> caller, Class<T> cls) {
			this.caller = caller;
			// Takes the next activity started for a result from the caller, so a second Child made
			// for the same start would find none.
			ShadowActivity.IntentForResult started = shadowOf(caller.get()).getNextStartedActivityForResult();
			assertNotNull(cls.getSimpleName() + " not started", started);
			assertOpens(cls, started.intent);
			request = started.intent;
			// The caller is paused before the picker starts, the order Android uses.
			caller.pause();
			// The scanner needs its preview surface created, so it goes through scanner(); other
			// pickers run with a copy of the request, which keeps the kept request unchanged for
			// receiveResult.
			controller = cls == QRCodePairActivity.class ? (ActivityController<T>) (Object) scanner(request) : run(cls, new Intent(request));
			screen = controller.get();
		}

		/**
		 * Order: the finished picker pauses, the caller receives the result for its request and
		 * resumes, then the picker stops and is destroyed, and the idle runs the work these steps
		 * post.
		 */
		void back() {
			assertTrue(screen.isFinishing());
			controller.pause();
			shadowOf(caller.get()).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			caller.resume();
			controller.stop().destroy();
			Screens.idle();
		}
	}

	/** Picks the area whose district is the given one on the city list, and hands it back. */
	private static void pickCity(Child<AddCitySelectActivity> cities, String district) throws Exception {
		chooseCity(cities.screen, district);
		cities.back();
	}

	/**
	 * Waits until more than one area has loaded, then filters by the district and expects exactly
	 * one row, which is tapped at position 0.
	 */
	private static void chooseCity(AddCitySelectActivity cities, String district) throws Exception {
		final ListView rows = (ListView) cities.findViewById(R.id.lvCity);
		waitFor(() -> rows.getAdapter().getCount() > 1);
		Screens.type(cities, R.id.searchText, district);
		Screens.idle();
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		Screens.idle();
	}

	/** Opens the time-slot picker of a request form and confirms the slot it shows. */
	private static void pickTimeSlot(Activity form, int rowId) {
		Screens.click(form, rowId);
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(picker.isShowing());
		picker.getContentView().findViewById(R.id.numberpicker_ok).performClick();
		Screens.idle();
		assertFalse(picker.isShowing());
	}

	/** Opens the scanner as the caller's intent asks, with the camera surface made. */
	private static ActivityController<QRCodePairActivity> scanner(Intent intent) {
		// Clears any frame left from an earlier scan, so the scanner starts with nothing to read.
		CameraManager.setFrame(null);
		// the phone is on silent: the scanner vibrates instead of beeping
		((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		ActivityController<QRCodePairActivity> scanner = run(QRCodePairActivity.class, new Intent(intent));
		// Calls surfaceCreated directly with the preview's holder, which the scanner needs before
		// it reads frames.
		scanner.get().surfaceCreated(((SurfaceView) scanner.get().findViewById(R.id.preview_view)).getHolder());
		return scanner;
	}

	/** All the text a list row shows. */
	private static String rowText(ListView list, int position) {
		StringBuilder all = new StringBuilder();
		collect(list.getAdapter().getView(position, null, list), all);
		return all.toString();
	}

	/**
	 * Depth-first: a TextView adds its text, and any other group adds its children's texts in
	 * order.
	 */
	private static void collect(View view, StringBuilder all) {
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), all);
			}
		}
	}

	/** Taps the row at the flat position as the list does: only an enabled row is clicked. */
	private static void tapRow(ListView list, int flat) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		View row = list.getChildAt(flat - list.getFirstVisiblePosition());
		if (list.getAdapter().isEnabled(flat)) {
			list.performItemClick(row, flat, list.getAdapter().getItemId(flat));
		}
		Screens.idle();
	}

	private static void clickGroup(ExpandableListView list, int group) {
		// A group tap toggles the group, so a second call on an expanded group collapses it.
		tapRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
	}

	private static void clickChild(ExpandableListView list, int group, int child) {
		// The group is tapped only when it is collapsed, so repeated calls in one group keep it
		// expanded.
		if (!list.isGroupExpanded(group)) {
			clickGroup(list, group);
		}
		tapRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
	}
}
