/*
 * Drives the start and account screens through the Screens helpers. These open an activity, type
 * and click by view id and idle the main looper. They also read the last toast and the next intent
 * a screen started. Before each test the code waits until MApplication has finished its start
 * work. Login, register, password, mobile and name changes go to StandInState, and SMS codes are
 * read back from it with smsSentTo. Local results are checked in UserDao, CityDao and
 * MSharePreferences. Tests that start an SMS countdown stop it before they end.
 */
package com.velrotro.mideachina.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.velrotro.mideachina.jobs.Screens.PASSWORD;
import static com.velrotro.mideachina.jobs.Screens.assertOpens;
import static com.velrotro.mideachina.jobs.Screens.awaitStart;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.idelan.api.StandInState;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.MApplication;
import com.velrotro.mideachina.MainActivity;
import com.velrotro.mideachina.activity.LoginDeviceListActivity;
import com.velrotro.mideachina.activity.WelcomeActivity;
import com.velrotro.mideachina.activity.device.LocalSmartBoxListAcitivity;
import com.velrotro.mideachina.activity.setting.SettingListActivity;
import com.velrotro.mideachina.activity.setting.UpdatePwdActivity;
import com.velrotro.mideachina.activity.setting.UpdateUserNameActivity;
import com.velrotro.mideachina.activity.user.ForgetPwdActivity;
import com.velrotro.mideachina.activity.user.LoginActivity;
import com.velrotro.mideachina.activity.user.MideaAgreementActivity;
import com.velrotro.mideachina.activity.user.PhoneMessageActivity;
import com.velrotro.mideachina.activity.user.RegisterActivity;
import com.velrotro.mideachina.activity.user.SettingNewPwd;
import com.velrotro.mideachina.bean.MCity;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.dao.CityDao;
import com.velrotro.mideachina.dao.UserDao;
import com.velrotro.mideachina.manager.MSharePreferences;
import com.velrotro.mideachina.util.AES128_Util;

import org.acra.ACRA;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Start and account jobs, from the splash through the login screen, register, forgotten password,
 * mobile, password and name changes, clearing local data and crash reporting. The cloud is the
 * SDK stand-in, which lives as long as the test JVM, so each test uses its own phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * The user row MApplication stores at start; LAN login makes it current and clearing local
	 * data keeps only it.
	 */
	private static final String LOCAL_USER = "Midea_Air_Local_User";

	private MApplication app;

	@Before
	public void appStarted() throws Exception {
		app = Screens.app();
		// MApplication registers the crash reporter, stores the local user and then reads the
		// error texts on its own thread at start.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				try {
					// getErrorString throws NullPointerException until the error texts are loaded,
					// so that exception just means not ready yet.
					app.getErrorString(0);
					// The wait ends only once both the error texts and the local user row are
					// there.
					return new UserDao().findByName(LOCAL_USER) != null;
				} catch (NullPointerException e) {
					return false;
				}
			}
		});
	}

	/* ---------- A. splash and guide ---------- */

	@Test
	public void firstLaunchShowsTheGuideThenLaterLaunchesGoStraightToLogin() {
		WelcomeActivity welcome = Screens.open(WelcomeActivity.class);
		Screens.idle(1500);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.first_help_image_layout).getVisibility());
		ViewPager pages = (ViewPager) welcome.findViewById(R.id.welcome_guidePages);
		// Four guide pages; the start button is only checked after moving to the last one, index
		// 3.
		assertEquals(4, pages.getAdapter().getCount());
		pages.setCurrentItem(3);
		Screens.idle();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_btn).getVisibility());
		Screens.click(welcome, R.id.welcome_btn);
		assertOpens(LoginActivity.class, Screens.started(welcome));
		// The cleared first-launch flag is why the second WelcomeActivity skips the guide, starts
		// LoginActivity and finishes itself.
		assertFalse(MSharePreferences.getInstance().isFirstLanuch());

		WelcomeActivity again = Screens.open(WelcomeActivity.class);
		Screens.idle(1500);
		assertOpens(LoginActivity.class, Screens.started(again));
		assertTrue(again.isFinishing());
	}

	/* ---------- B. account ---------- */

	@Test
	public void cloudLoginStoresTheUserRemembersItAndLogsInByItselfNextTime() throws Exception {
		// laowang is an account from before mobiles were bound: the device list asks to bind one.
		LoginActivity login = Screens.open(LoginActivity.class);
		// logIn returns the intent the login screen started; laowang has no bound mobile, so the
		// device list is told to ask for one.
		Intent next = Screens.logIn(login, "laowang", PASSWORD);
		assertOpens(LoginDeviceListActivity.class, next);
		assertTrue(next.getBooleanExtra("isShowBindPhone", false));
		MUser stored = new UserDao().findByName("laowang");
		assertEquals(PASSWORD, AES128_Util.decrypt(stored.getPassword()));
		// Control model 2 is what a cloud login leaves set.
		assertEquals(2, app.getControlModel());
		Screens.open(LoginDeviceListActivity.class, next);
		// Opening the device list with that extra shows the bind-phone dialog, found here as the
		// latest dialog.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals(app.getString(R.string.info_dialog_unbindPhone),
				((TextView) prompt.findViewById(R.id.main_text)).getText().toString());

		LoginActivity later = Screens.open(LoginActivity.class);
		// A new login screen fills in the remembered name and decrypted password.
		assertEquals("laowang", Screens.text(later, R.id.login_name_et));
		assertEquals(PASSWORD, Screens.text(later, R.id.login_password_et));
		// It then starts the device list without a click; awaitStart waits for that start.
		assertOpens(LoginDeviceListActivity.class, awaitStart(later));
	}

	@Test
	public void cloudLoginWithoutAUserNameIsRefused() {
		LoginActivity login = Screens.open(LoginActivity.class);
		Screens.type(login, R.id.login_password_et, PASSWORD);
		Screens.click(login, R.id.remote_login_btn);
		assertEquals(app.getString(R.string.check_username_input_null_error), Screens.lastToast());
		// An empty name is refused before anything is started.
		assertNull(Screens.started(login));
	}

	@Test
	public void aSavedAccountIsPickedOrForgottenFromTheList() throws Exception {
		storedUser("13608000031", 31);
		MUser forgotten = storedUser("13608000032", 32);
		MCity city = new MCity();
		city.setUid(forgotten.getSid());
		city.setCity("北京市");
		// The user about to be forgotten gets a city, so the test can see it go with the user.
		city.insert();

		LoginActivity login = Screens.open(LoginActivity.class);
		Screens.click(login, R.id.showLoginedUserImg);
		// The list of saved accounts sits in the login screen's popup window, which popup reaches
		// by reflection.
		ListView list = (ListView) popup(login).getContentView().findViewById(R.id.login_user_listView);
		assertEquals(2, list.getAdapter().getCount());
		// The list order isn't fixed, so the row of 13608000032 is located first; with exactly two
		// rows the other one is 1 - second.
		int second = "13608000032".equals(((MUser) list.getAdapter().getItem(0)).getName()) ? 0 : 1;
		int first = 1 - second;
		// Picking a row fills both fields, the password shown decrypted.
		list.performItemClick(null, first, 0);
		Screens.idle();
		assertEquals("13608000031", Screens.text(login, R.id.login_name_et));
		assertEquals(PASSWORD, Screens.text(login, R.id.login_password_et));

		Screens.click(login, R.id.showLoginedUserImg);
		list = (ListView) popup(login).getContentView().findViewById(R.id.login_user_listView);
		// The delete button lives in the row view, so the adapter builds that row to click it;
		// this removes the user and its cities and leaves the other account.
		list.getAdapter().getView(second, null, list).findViewById(R.id.login_delete_user_btn).performClick();
		assertNull(new UserDao().findByName("13608000032"));
		assertTrue(new CityDao().findByUserId(forgotten.getSid()).isEmpty());
		assertNotNull(new UserDao().findByName("13608000031"));
	}

	@Test
	public void lanLoginNeedsWifiAndOpensTheLocalBoxList() {
		LoginActivity login = Screens.open(LoginActivity.class);
		Screens.click(login, R.id.bendi_login_btn);
		// Without Wi-Fi the LAN login is refused with a toast and nothing opens.
		assertEquals(app.getString(R.string.error_toast_family_wifi), Screens.lastToast());
		assertNull(Screens.started(login));

		Screens.wifiConnected();
		Screens.click(login, R.id.bendi_login_btn);
		assertOpens(LocalSmartBoxListAcitivity.class, Screens.started(login));
		// LAN login sets control model 1 and makes the local user current.
		assertEquals(1, app.getControlModel());
		assertEquals(LOCAL_USER, app.getCurrUser().getName());
	}

	@Test
	public void demoModeOpensTheMainScreenWithAFakeAirConditioner() {
		LoginActivity login = Screens.open(LoginActivity.class);
		Screens.click(login, R.id.login_yonghutixian_btn);
		Intent next = Screens.started(login);
		assertOpens(MainActivity.class, next);
		// MainActivity is started with SHOW_DEMO_MODE, and opening it sets control model 4 and a
		// demo air conditioner at 26.0.
		assertTrue(next.getBooleanExtra("SHOW_DEMO_MODE", false));
		MainActivity main = Screens.open(MainActivity.class, next);
		assertFalse(main.isFinishing());
		assertEquals(4, app.getControlModel());
		assertTrue(app.getCurrMAir().isDemoMode());
		assertEquals(26.0, app.getCurrMAir().getTemperature(), 0);
		// the small circle's label, never themed in demo mode, is black
		assertEquals(main.getResources().getColor(R.color.black),
				((TextView) main.findViewById(R.id.text_miaoshu)).getCurrentTextColor());
	}

	@Test
	public void registerSendsACodeMakesTheUserAndLogsIn() throws Exception {
		String phone = "13608000061";
		LoginActivity login = Screens.open(LoginActivity.class);
		Screens.click(login, R.id.login_create_user_btn);
		final RegisterActivity register = Screens.open(RegisterActivity.class, Screens.started(login));

		// The agreement link is the first clickable span in that text.
		clickSpan((TextView) register.findViewById(R.id.register_show_midea_info_tc));
		assertOpens(MideaAgreementActivity.class, Screens.started(register));

		Screens.type(register, R.id.register_phone_edt, phone);
		Screens.click(register, R.id.register_send_msg_btn);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return register.findViewById(R.id.register_user_info_layout).getVisibility() == View.VISIBLE
						&& Screens.text(register, R.id.register_show_time_tv).matches(".*11[0-9].*");
			}
		});
		Screens.type(register, R.id.register_pwd_edt, PASSWORD);
		Screens.type(register, R.id.register_pwd_confirm_edt, PASSWORD);
		// The code typed is the one StandInState recorded as sent to this phone.
		Screens.type(register, R.id.register_sms_code_edt, StandInState.get().smsSentTo(phone));
		Screens.click(register, R.id.register_ok_btn);
		Screens.waitFor(toastIs(R.string.register_success_message));
		Screens.idle(800);
		// Waits for the success toast, then idles 800 ms before waiting for the screen the
		// register page starts next.
		Intent next = awaitStart(register);
		assertOpens(LoginDeviceListActivity.class, next);
		// The default is true, so this passes only if the extra is there and false: a registered
		// user already has a mobile.
		assertFalse(next.getBooleanExtra("isShowBindPhone", true));
		MUser stored = new UserDao().findByName(phone);
		assertEquals(phone, stored.getMobile());
		assertEquals(PASSWORD, AES128_Util.decrypt(stored.getPassword()));
		register.stopSendOverTimer(); // its timer thread would tick on into the next tests
	}

	@Test
	public void registerWithTwoDifferentPasswordsIsRefused() throws Exception {
		String phone = "13608000062";
		final RegisterActivity register = Screens.open(RegisterActivity.class);
		Screens.type(register, R.id.register_phone_edt, phone);
		Screens.click(register, R.id.register_send_msg_btn);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return register.findViewById(R.id.register_user_info_layout).getVisibility() == View.VISIBLE;
			}
		});
		Screens.type(register, R.id.register_pwd_edt, PASSWORD);
		// Differs from PASSWORD only in its last character.
		Screens.type(register, R.id.register_pwd_confirm_edt, "abc12346");
		Screens.type(register, R.id.register_sms_code_edt, StandInState.get().smsSentTo(phone));
		Screens.click(register, R.id.register_ok_btn);
		assertEquals(app.getString(R.string.check_pwd_input_same_error), Screens.lastToast());
		// The refusal comes before any account is created, so no local row exists.
		assertNull(new UserDao().findByName(phone));
		register.stopSendOverTimer(); // its timer thread would tick on into the next tests
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		String phone = "13608000071";
		Screens.cloudAccount(phone, null);
		LoginActivity login = Screens.open(LoginActivity.class);
		// Logging in first stores the user locally, so the reset can be seen clearing its stored
		// password.
		Screens.logIn(login, phone, PASSWORD);
		Screens.click(login, R.id.login_forget_pwd_btn);
		final ForgetPwdActivity forget = Screens.open(ForgetPwdActivity.class, Screens.started(login));

		Screens.type(forget, R.id.forgetpw_phone_edt, phone);
		Screens.click(forget, R.id.forgetpw_send_msg_btn);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return forget.findViewById(R.id.input_check_sum_layout).getVisibility() == View.VISIBLE;
			}
		});
		Screens.click(forget, R.id.forgetpw_next_btn);
		// Next without a code is refused with a toast.
		assertEquals(app.getString(R.string.check_checkma_input_null_error), Screens.lastToast());

		Screens.type(forget, R.id.forgetpw_checksum_edt, StandInState.get().smsSentTo(phone));
		Screens.click(forget, R.id.forgetpw_next_btn);
		// The correct code opens the new-password fields.
		assertEquals(View.VISIBLE, forget.findViewById(R.id.forgetpw_inout_new_layout).getVisibility());
		Screens.type(forget, R.id.forget_pw_npw_edt, "new12345");
		Screens.type(forget, R.id.forget_pw_npw_confirm_edt, "new12345");
		Screens.click(forget, R.id.forgetpw_reset_pwd_btn);
		Intent back = awaitStart(forget);
		assertOpens(LoginActivity.class, back);
		// The default is true, so the extra must be present and false for this to pass.
		assertFalse(back.getBooleanExtra("AUTO_LOGIN", true));
		// the running login screen takes it (onNewIntent) instead of a new one that logs in by itself
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		// Both the stored password and the remembered one are emptied, so the old password isn't
		// filled in again.
		assertEquals("", new UserDao().findByName(phone).getPassword());
		assertEquals("", MSharePreferences.getInstance().getUserPwd());
		// StandInState now accepts the new password.
		assertEquals(StandInState.OK, StandInState.get().login(phone, "new12345").getErrCode());
		forget.stopSendOverTimer(); // its timer thread would tick on into the next tests
	}

	@Test
	public void theMobileIsChangedWithTheCodeAndTheCurrentPassword() throws Exception {
		String phone = "13608000081", newPhone = "13608000082";
		// Opened with EXTRA_UPDATE_PHONE set to true after a fresh cloud login.
		final PhoneMessageActivity screen = loggedInScreen(phone, PhoneMessageActivity.class,
				new Intent().putExtra("EXTRA_UPDATE_PHONE", true));
		Screens.type(screen, R.id.register_phone_edt, newPhone);
		Screens.click(screen, R.id.register_send_msg_btn);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.input_check_sum_layout).getVisibility() == View.VISIBLE;
			}
		});
		Screens.type(screen, R.id.register_checksum_edt, StandInState.get().smsSentTo(newPhone));
		Screens.type(screen, R.id.register_pwd_edt, PASSWORD);
		Screens.click(screen, R.id.register_next_btn);
		Screens.waitFor(toastIs(R.string.change_no_success));
		// The row is still found by the old name; only its mobile changed.
		assertEquals(newPhone, new UserDao().findByName(phone).getMobile());
		assertEquals(PASSWORD, app.getCurrUser().getPassword()); // a second change checks against it
		assertTrue(screen.isFinishing());
		screen.stopSendOverTimer(); // its timer thread would tick on into the next tests
	}

	@Test
	public void theMobileChangeShowsWhatIsWrongWithItsInput() throws Exception {
		PhoneMessageActivity screen = loggedInScreen("13608000083", PhoneMessageActivity.class,
				new Intent().putExtra("EXTRA_UPDATE_PHONE", true));
		Screens.type(screen, R.id.register_checksum_edt, "123456");
		Screens.type(screen, R.id.register_pwd_edt, "wrong123");
		Screens.click(screen, R.id.register_next_btn);
		// With a well-formed code, a wrong current password gives pwd_error.
		assertEquals(app.getString(R.string.pwd_error), Screens.lastToast());

		Screens.type(screen, R.id.register_pwd_edt, PASSWORD);
		Screens.type(screen, R.id.register_checksum_edt, "12a456");
		Screens.click(screen, R.id.register_next_btn);
		// With the right password, a code with a letter gets the type error and one of four digits
		// gets the length error.
		assertEquals(app.getString(R.string.check_checkma_input_type_error), Screens.lastToast());
		Screens.type(screen, R.id.register_checksum_edt, "1234");
		Screens.click(screen, R.id.register_next_btn);
		assertEquals(app.getString(R.string.check_checkma_input_length_error), Screens.lastToast());
		// None of these attempts changed the stored mobile.
		assertEquals("13608000083", new UserDao().findByName("13608000083").getMobile());
	}

	@Test
	public void thePasswordIsChangedAndTheUserLogsInAgain() throws Exception {
		String phone = "13608000091";
		UpdatePwdActivity screen = loggedInScreen(phone, UpdatePwdActivity.class, new Intent());
		Screens.type(screen, R.id.update_oldPwd, PASSWORD);
		Screens.type(screen, R.id.update_newPwd, "new12345");
		Screens.type(screen, R.id.update_2Pwd, "new12345");
		Screens.click(screen, R.id.update_ok);
		Intent back = awaitStart(screen);
		assertOpens(LoginActivity.class, back);
		// The default is true, so the extra must be present and false.
		assertFalse(back.getBooleanExtra("AUTO_LOGIN", true));
		assertEquals("", MSharePreferences.getInstance().getUserPwd());
		// The local row holds the new password, encrypted, while the remembered one is emptied.
		assertEquals("new12345", AES128_Util.decrypt(new UserDao().findByName(phone).getPassword()));
		assertEquals(StandInState.OK, StandInState.get().login(phone, "new12345").getErrCode());

		LoginActivity login = Screens.open(LoginActivity.class, back);
		// The login screen opened with that intent shows the log-in-again toast and does not log
		// in by itself.
		assertEquals(app.getString(R.string.repeat_login_fromUpdatePwd), Screens.lastToast());
		assertNull(Screens.started(login));
	}

	@Test
	public void aWrongCurrentPasswordKeepsThePassword() throws Exception {
		String phone = "13608000092";
		UpdatePwdActivity screen = loggedInScreen(phone, UpdatePwdActivity.class, new Intent());
		Screens.type(screen, R.id.update_oldPwd, "wrong123");
		Screens.type(screen, R.id.update_newPwd, "new12345");
		Screens.type(screen, R.id.update_2Pwd, "new12345");
		// The toast text before the click is kept, so the wait ends at the toast that the failed
		// check produces.
		final String before = Screens.lastToast();
		Screens.click(screen, R.id.update_ok);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !Screens.lastToast().equals(before);
			}
		});
		assertNull(Screens.started(screen));
		// The old password still works in StandInState.
		assertEquals(StandInState.OK, StandInState.get().login(phone, PASSWORD).getErrCode());
	}

	@Test
	public void theUserNameIsChanged() throws Exception {
		String phone = "13608000093";
		UpdateUserNameActivity screen = loggedInScreen(phone, UpdateUserNameActivity.class, new Intent());
		assertEquals(phone, Screens.text(screen, R.id.update_old_name_edt));
		Screens.click(screen, R.id.update_name_ok_btn);
		// The field with the old name is filled in, but an empty new name is refused.
		assertEquals(app.getString(R.string.check_new_username_input_null_error), Screens.lastToast());

		Screens.type(screen, R.id.update_new_name_edt, "xiaoli08");
		Screens.click(screen, R.id.update_name_ok_btn);
		assertOpens(LoginActivity.class, awaitStart(screen));
		// After the change the remembered name, the local row and the cloud login all use the new
		// name.
		assertEquals("xiaoli08", MSharePreferences.getInstance().getUserName());
		assertNotNull(new UserDao().findByName("xiaoli08"));
		assertEquals(StandInState.OK, StandInState.get().login("xiaoli08", PASSWORD).getErrCode());
	}

	@Test
	public void theOldNewPasswordScreenComparesItsTwoFields() {
		SettingNewPwd screen = Screens.open(SettingNewPwd.class);
		Screens.type(screen, R.id.pwd_edt, PASSWORD);
		Screens.type(screen, R.id.pwd_2_edt, "abc12346");
		Screens.click(screen, R.id.ok);
		assertEquals(app.getString(R.string.check_pwd_input_same_error), Screens.lastToast());
		// Mismatched fields keep the screen open; matching ones finish it.
		assertFalse(screen.isFinishing());
		Screens.type(screen, R.id.pwd_2_edt, PASSWORD);
		Screens.click(screen, R.id.ok);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void clearingLocalDataKeepsOnlyTheLocalUser() throws Exception {
		String phone = "13608000101";
		SettingListActivity settings = loggedInScreen(phone, SettingListActivity.class, new Intent());
		// A second stored user with a city, so the clearing can be seen removing both.
		MUser other = storedUser("13608000102", 102);
		MCity city = new MCity();
		city.setUid(other.getSid());
		city.setCity("上海市");
		city.insert();

		ExpandableListView list = Screens.find(settings.getWindow().getDecorView(), ExpandableListView.class);
		list.expandGroup(0);
		// The clear-data item is child 2 of group 0; getFlatListPosition turns that packed
		// position into the list index that performItemClick needs.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2));
		list.performItemClick(new View(settings), flat, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// rightbutton confirms the dialog.
		confirm.findViewById(R.id.rightbutton).performClick();
		Screens.idle();
		assertEquals(app.getString(R.string.toast_clean_local_record), Screens.lastToast());
		// Only the local user row is left, with the other user's cities and the remembered name
		// gone.
		java.util.List<MUser> left = MUser.fetchAll(MUser.class);
		assertEquals(1, left.size());
		assertEquals(LOCAL_USER, left.get(0).getName());
		assertTrue(new CityDao().findByUserId(other.getSid()).isEmpty());
		assertEquals("", MSharePreferences.getInstance().getUserName());
	}

	/* ---------- K. crash reporting ---------- */

	@Test
	public void aCrashShowsItsToastAndReopensLogin() throws Exception {
		// The exception is handed straight to ACRA's reporter.
		ACRA.getErrorReporter().handleException(new RuntimeException("test crash"));
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity
				// can take it below.
				return "程序错误".equals(Screens.lastToast()) && shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent login = shadowOf(app).getNextStartedActivity();
		assertOpens(LoginActivity.class, login);
		// The login screen is started with CLEAR_TOP set.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	/* ---------- steps ---------- */

	/** A user as the login screen stores one after logging in. */
	private static MUser storedUser(String name, long sid) {
		MUser user = new MUser();
		user.setName(name);
		user.setSid(sid);
		user.setMobile(name);
		// Unlike DaoTestBase.loggedInUser, the returned object keeps the encrypted password.
		user.setPassword(AES128_Util.doEncrypt(PASSWORD));
		new UserDao().insertUser(user);
		return user;
	}

	/** A new cloud user logged in through the login screen, then the screen that settings open. */
	private static <T extends Activity> T loggedInScreen(String phone, Class<T> cls, Intent intent) throws Exception {
		// Creates the cloud account, logs in through the login screen so the current user is set,
		// and then opens the settings screen.
		Screens.cloudAccount(phone, null);
		assertOpens(LoginDeviceListActivity.class, Screens.logIn(Screens.open(LoginActivity.class), phone, PASSWORD));
		return Screens.open(cls, intent);
	}

	private static Callable<Boolean> toastIs(int res) {
		// The string is resolved once, when the condition is made.
		final String text = Screens.app().getString(res);
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(Screens.lastToast());
			}
		};
	}

	private static void clickSpan(TextView view) {
		Spanned text = (Spanned) view.getText();
		// Calls the first ClickableSpan's onClick, which runs the code a tap on the link runs.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
	}

	private static PopupWindow popup(LoginActivity login) throws Exception {
		Field field = LoginActivity.class.getDeclaredField("loginedUserPupWindow");
		field.setAccessible(true);
		PopupWindow window = (PopupWindow) field.get(login);
		// Fails here if the popup isn't showing.
		assertTrue(window.isShowing());
		return window;
	}
}
