package com.velrotro.mideachina.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.idelan.api.StandInState;
import com.idelan.api.appliance.ModelAir;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.MainActivity;
import com.velrotro.mideachina.activity.ShushuiActivity;
import com.velrotro.mideachina.activity.health.AddCitySelectActivity;
import com.velrotro.mideachina.activity.health.ComfortTestActivity;
import com.velrotro.mideachina.activity.health.EnvironmentState;
import com.velrotro.mideachina.activity.health.FamilyQualityCurveActivity;
import com.velrotro.mideachina.activity.health.HealthSettingActivity;
import com.velrotro.mideachina.activity.health.MeasureResultActivity;
import com.velrotro.mideachina.activity.scene.SceneEditActivity;
import com.velrotro.mideachina.activity.scene.SceneMainActivity;
import com.velrotro.mideachina.bean.MCity;
import com.velrotro.mideachina.chart.ChartTestActivity;
import com.velrotro.mideachina.dao.CityDao;
import com.velrotro.mideachina.dao.SceneDao;
import com.velrotro.mideachina.dao.ShushuiDao;
import com.velrotro.mideachina.dao.UserDao;
import com.velrotro.mideachina.manager.MSharePreferences;
import com.velrotro.mideachina.view.mGraphicalView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sleep curve, health (city weather, cities, comfort test, air-quality curve), charts and scenes, each reached as the
 * program reaches it: a user logs in on the login screen, taps an air conditioner in the device list, and opens the
 * job from the main screen's arc menu. The cloud and the units are the SDK stand-in's; it lives as long as the test
 * JVM, so each test registers its own phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class ComfortJobsTest {

	private static final String LIVING_ROOM_BOX = "D010001000123C05100001";
	/** The living-room box's 卧室空调, on and cooling at 25 in the stand-in's home. */
	private static final String BEDROOM_SN = "D010001088923C05100012";
	private ModelAir bedroomBefore;

	/** The bedroom unit as the home has it (on, cooling at 25, no sleep curve); the stand-in outlives each test. */
	@Before
	public void bedroomAsAtHome() {
		ModelAir state = StandInState.get().air(BEDROOM_SN).state;
		bedroomBefore = new ModelAir(state);
		state.setSwitchPower(1);
		state.setMode(2);
		state.setTemp(25);
		state.setCosySleepMode(0);
	}

	@After
	public void bedroomBack() {
		StandInState.get().air(BEDROOM_SN).state = bedroomBefore;
	}

	@Test
	public void sleepCurveSavedEditedSentAndDeleted() {
		ShushuiActivity sleep = (ShushuiActivity) arc(toMain(BEDROOM_SN), 3);
		LinearLayout curves = (LinearLayout) sleep.findViewById(R.id.tank);
		assertEquals(sleep.getString(R.string.tuijian), ((Button) curves.getChildAt(0)).getText().toString());

		newCurve(sleep, "午睡");
		assertEquals(Arrays.asList("推荐", "午睡"), Arrays.asList(new ShushuiDao().findAllNmaes(0, BEDROOM_SN)));
		curves.getChildAt(1).performClick();
		// Drags the fourth hour's point to the top of the chart (30 degrees).
		View graph = Screens.find(sleep.findViewById(R.id.main), mGraphicalView.class);
		draw(graph);
		XYChart chart = ReflectionHelpers.getField(graph, "mChart");
		double[] point = chart.toScreenPoint(new double[] {4, 28});
		drag(graph, (float) point[0], (float) point[1], 0);
		assertEquals(30, new ShushuiDao().findCoolByDeviceSubCode(BEDROOM_SN).get(1).getTem()[3], 0);
		// A drag on another curve leaves this one's points as they are.
		newCurve(sleep, "夜间");
		curves.getChildAt(2).performClick();
		point = chart.toScreenPoint(new double[] {2, 27});
		drag(graph, (float) point[0], (float) point[1], 0);
		curves.getChildAt(1).performClick();
		// leaving the app briefly keeps the chosen curve
		new Instrumentation().callActivityOnPause(sleep);
		new Instrumentation().callActivityOnResume(sleep);

		Screens.click(sleep, R.id.qiyong_device);
		StandInState.Air unit = StandInState.get().air(BEDROOM_SN);
		Screens.waitFor(() -> StandInState.get().air(BEDROOM_SN).state.getCosySleepMode() == 2);
		assertEquals(30, ((double[]) ReflectionHelpers.getField(unit.state, "sleepValue"))[3], 0);

		Screens.click(sleep, R.id.delete_device);
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rightbutton).performClick();
		assertEquals(Arrays.asList("推荐", "夜间"), Arrays.asList(new ShushuiDao().findAllNmaes(0, BEDROOM_SN)));
		assertEquals(2, curves.getChildCount());
	}

	@Test
	public void sleepCurveNamesAndCountRefused() {
		ShushuiActivity sleep = (ShushuiActivity) arc(toMain(BEDROOM_SN), 3);
		newCurve(sleep, "推荐");
		assertEquals(sleep.getString(R.string.the_same_name), Screens.lastToast());
		newCurve(sleep, "  ");
		assertEquals(sleep.getString(R.string.shushui_name), Screens.lastToast());
		for (String name : new String[] {"一", "二", "三", "四"}) {
			newCurve(sleep, name);
		}
		Screens.click(sleep, R.id.add_button);
		assertEquals(sleep.getString(R.string.shudhui_count), Screens.lastToast());
		assertEquals(5, new ShushuiDao().findAllNmaes(0, BEDROOM_SN).length);
	}

	@Test
	public void cityWeatherOfTheLocatedCity() {
		EnvironmentState env = environment(BEDROOM_SN);
		assertEquals("顺德室外", Screens.text(env, R.id.city_name));
		assertEquals("33", Screens.text(env, R.id.text_shuzhi));
		assertEquals("40", Screens.text(env, R.id.PM_number));
		assertEquals("多云", Screens.text(env, R.id.shishi_weather_tv));
		ListView details = (ListView) env.findViewById(R.id.parameter_listview);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < details.getAdapter().getCount(); i++) {
			View row = details.getAdapter().getView(i, null, details);
			rows.add(((TextView) row.findViewById(R.id.kindName_tv)).getText() + "="
					+ ((TextView) row.findViewById(R.id.content_tv)).getText() + ((TextView) row.findViewById(R.id.grade_tv)).getText());
		}
		assertEquals(Arrays.asList("天气=多云", "温度=27~34", "风向风力=南风2级", "湿度=78", "PM2.5=40"), rows);

		// A fix in a municipality finds its city as well (for a second account: the first one is not logged in by itself).
		MSharePreferences.getInstance().setAutoLogin(false);
		MainActivity main = toMain(BEDROOM_SN);
		LocationClient.setLocation(new BDLocation("北京市", "北京市", "朝阳区"));
		EnvironmentState located = (EnvironmentState) arc(main, 2);
		Screens.waitFor(() -> located.findViewById(R.id.city_name) != null
				&& "朝阳室外".equals(Screens.text(located, R.id.city_name)));
	}

	@Test
	public void citiesAddedChosenAndDeleted() {
		EnvironmentState env = environment(BEDROOM_SN);
		HealthSettingActivity health = settings(env);
		GridView grid = (GridView) health.findViewById(R.id.health_city_listview);
		assertEquals(Arrays.asList("顺德", ""), tiles(grid));

		tap(grid, 1);
		Intent request = Screens.started(health);
		AddCitySelectActivity select = Screens.open(AddCitySelectActivity.class, request);
		final ListView cities = (ListView) select.findViewById(R.id.lvCity);
		Screens.waitFor(() -> cities.getAdapter().getCount() > 0);
		// The A-Z bar: touching T brings the first city under T to the top.
		View bar = select.findViewById(R.id.sideBar);
		Screens.touch(bar, bar.getWidth() / 2f, bar.getHeight() * 19.5f / 26);
		Screens.idle();
		assertEquals("天河", ((TextView) cities.getAdapter().getView(cities.getFirstVisiblePosition(), null, cities)
				.findViewById(R.id.cityitem_nick)).getText().toString());
		// A shorter search after a longer one searches every city again.
		Screens.type(select, R.id.searchText, "tianhe");
		Screens.type(select, R.id.searchText, "t");
		Screens.idle();
		assertTrue(cities.getAdapter().getCount() > 1);
		Screens.type(select, R.id.searchText, "tianhe");
		Screens.idle();
		assertEquals(1, cities.getAdapter().getCount());
		cities.performItemClick(null, 0, 0);
		shadowOf(health).receiveResult(request, shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
		Screens.idle(300);
		assertEquals(Arrays.asList("顺德", "天河", ""), tiles(grid));

		// The same city again is refused.
		tap(grid, 2);
		shadowOf(health).receiveResult(Screens.started(health), 0, picked("广东", "佛山", "顺德"));
		assertEquals(health.getString(R.string.toast_add_city) + "顺德", Screens.lastToast());

		// Choosing 天河 makes it the user's city, and the environment shows its weather.
		tap(grid, 1);
		MCity tianhe = new CityDao().findByUserChoose(new UserDao().findById(currentUserId()).getCid());
		assertEquals("天河", tianhe.getDistrict());
		env = (EnvironmentState) next(health);
		weather(env);
		assertEquals("35", Screens.text(env, R.id.PM_number));

		// Deleting 顺德 in edit mode.
		health = settings(env);
		grid = (GridView) health.findViewById(R.id.health_city_listview);
		Screens.click(health, R.id.simple_layout_top_btn_right_img_btn);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.cancle).performClick();
		Screens.idle();
		assertEquals(Arrays.asList("天河"), tiles(grid));
		assertEquals(1, new CityDao().findByUserId(new UserDao().findById(currentUserId()).getSid()).size());

		// Nine cities at most: then there is no add tile.
		Screens.click(health, R.id.simple_layout_top_btn_right_img_btn);
		for (String district : new String[] {"北京", "朝阳", "丰台", "海淀", "南京", "苏州", "杭州", "宁波"}) {
			tap(grid, grid.getAdapter().getCount() - 1);
			shadowOf(health).receiveResult(Screens.started(health), 0, picked("某省", "某市", district));
			Screens.idle(300);
		}
		assertEquals(9, tiles(grid).size());
		assertFalse(tiles(grid).contains(""));
	}

	@Test
	public void comfortTestAdvisesAndTakesAction() {
		HealthSettingActivity health = settings(environment(BEDROOM_SN));
		Screens.click(health, R.id.comfort_test_rlt);
		ComfortTestActivity comfort = (ComfortTestActivity) next(health);
		GridView items = (GridView) comfort.findViewById(R.id.shushi_grid_view);
		items.performItemClick(null, 7, 0); // the most clothes
		Screens.click(comfort, R.id.exersice_bt);
		items.performItemClick(null, 3, 0); // sweeping
		Screens.click(comfort, R.id.measure);
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.shushidu_window_show_tv) != null);
		// Warm clothes and work in a room at 27 degrees with the unit cooling to 25: "rather warm", cool by 1 degree.
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("偏热", ((TextView) result.findViewById(R.id.shushidu_window_show_tv)).getText().toString());
		assertEquals("建议将温度调低1℃", ((TextView) result.findViewById(R.id.shushidu_window_show_action_tv)).getText().toString());
		result.findViewById(R.id.shushidu_take_action_btn).performClick();
		assertTrue(next(comfort) instanceof MainActivity);
		assertEquals(24, StandInState.get().air(BEDROOM_SN).state.getTemp(), 0);
	}

	@Test
	public void comfortTestRefusedInFanMode() {
		StandInState.get().air(BEDROOM_SN).state.setMode(5);
		HealthSettingActivity health = settings(environment(BEDROOM_SN));
		Screens.click(health, R.id.comfort_test_rlt);
		assertEquals(health.getString(R.string.error_toast_comfirt_test_not_use_in_wind), Screens.lastToast());
		assertEquals(null, Screens.started(health));
	}

	@Test
	public void measureResultShowsTheAdviceForTheChoices() {
		toMain(BEDROOM_SN);
		// The comfort test's most clothes and sweeping, on the unit cooling to 25 with no indoor reading (radiant 25,
		// humidity 60): PMV about 1.5, too warm, lower to 24.
		MeasureResultActivity result = Screens.open(MeasureResultActivity.class,
				new Intent().putExtra("clothContent", 7).putExtra("exerciseContent", 3));
		assertEquals("偏热\n建议将温度调低1℃", Screens.text(result, R.id.hint_tv));
		assertEquals("24℃", Screens.text(result, R.id.temp_tv));
	}

	@Test
	public void airQualityCurvePagesEachHaveTheirOwnChartAndPan() {
		FamilyQualityCurveActivity curve = Screens.open(FamilyQualityCurveActivity.class);
		ViewPager pager = (ViewPager) curve.findViewById(R.id.viewPager);
		View[] pages = ReflectionHelpers.getField(curve, "views");
		assertEquals(3, pager.getAdapter().getCount());
		List<Object> charts = new ArrayList<Object>();
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page);
			Screens.idle();
			charts.add(ReflectionHelpers.getField(Screens.find(pages[page], GraphicalView.class), "mChart"));
		}
		assertEquals(3, new HashSet<Object>(charts).size());
		XYChart chart = (XYChart) charts.get(0);
		assertEquals("周日", chart.getRenderer().getXTextLabels().get(1d));
		View first = Screens.find(pages[0], GraphicalView.class);
		draw(first);
		double min = chart.getRenderer().getXAxisMin();
		drag(first, 300, 200, -200);
		assertTrue(chart.getRenderer().getXAxisMin() > min);
		// two fingers spread apart: the week chart becomes a day chart of hours
		pinch(first, 200, 100, 300);
		assertEquals("0:00", chart.getRenderer().getXTextLabels().get(1d));
	}

	@Test
	public void chartTestShowsItsChart() {
		ChartTestActivity test = Screens.open(ChartTestActivity.class);
		GraphicalView view = Screens.find(test.findViewById(R.id.rl_test), GraphicalView.class);
		XYChart chart = ReflectionHelpers.getField(view, "mChart");
		assertEquals(3, chart.getDataset().getSeriesCount());
		assertTrue(chart.getDataset().getSeriesAt(0).getItemCount() > 0);
		draw(view);
		assertTrue(chart.getPixelsPerUnit()[0] > 0);
	}

	@Test
	public void scenesAppliedAndEdited() {
		SceneMainActivity scenes = (SceneMainActivity) arc(toMain(BEDROOM_SN), 5);
		GridView grid = (GridView) scenes.findViewById(R.id.scene_manager_gridview);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(4, new SceneDao().findByDevcieSN(BEDROOM_SN).size());

		// Winter: heating at 22 degrees.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		MainActivity main = (MainActivity) next(scenes);
		assertEquals(4, StandInState.get().air(BEDROOM_SN).state.getMode());
		assertEquals(22, StandInState.get().air(BEDROOM_SN).state.getTemp(), 0);

		scenes = (SceneMainActivity) arc(main, 5);
		grid = (GridView) scenes.findViewById(R.id.scene_manager_gridview);
		Screens.click(scenes, R.id.simple_layout_top_btn_right_img_btn);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		SceneEditActivity edit = (SceneEditActivity) next(scenes);
		Screens.click(edit, R.id.scene_model_hot);
		Screens.click(edit, R.id.simple_layout_top_btn_right_img_btn);
		assertEquals(4, new SceneDao().findByDevcieSN(BEDROOM_SN).get(0).getMode());
	}

	/* ---------- steps on the screens ---------- */

	/** The user opens the environment screen from the main screen, located in 顺德; it shows the weather there. */
	private EnvironmentState environment(String device) {
		MainActivity main = toMain(device);
		LocationClient.setLocation(new BDLocation("广东省", "佛山市", "顺德区"));
		EnvironmentState env = (EnvironmentState) arc(main, 2);
		weather(env);
		return env;
	}

	/** The environment screen's settings button: the health settings. */
	private static HealthSettingActivity settings(EnvironmentState env) {
		Screens.click(env, R.id.simple_layout_top_btn_right);
		return (HealthSettingActivity) next(env);
	}

	/** The district on each city tile ("" on the add tile). */
	private static List<String> tiles(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.city_tv)).getText().toString());
		}
		return names;
	}

	private static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		Screens.idle();
	}

	/** What the city picker gives back for a chosen city. */
	private static Intent picked(String province, String city, String district) {
		return new Intent().putExtra("provinceName", province).putExtra("cityName", city).putExtra("districtName", district);
	}

	private static long currentUserId() {
		return Screens.app().getCurrUser().getId();
	}

	/** The add button, a name in the dialog, save. */
	private static void newCurve(ShushuiActivity sleep, String name) {
		Screens.click(sleep, R.id.add_button);
		Dialog dialog = (Dialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.main_text)).setText(name);
		dialog.findViewById(R.id.rightbutton).performClick();
		Screens.idle();
	}

	/** Draws the view as the screen would, so that a chart knows where its points are. */
	private static void draw(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 400);
		view.draw(new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888)));
	}

	/** One finger down at (x, y), moved by dx and up to the top of the view. */
	private static void drag(View view, float x, float y, float dx) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x + dx, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x + dx, 1, 0));
		Screens.idle();
	}

	/** Two fingers put down fromGap apart across the middle at height y, and lifted toGap apart. */
	private static void pinch(View view, float y, float fromGap, float toGap) {
		long now = SystemClock.uptimeMillis();
		float mid = view.getWidth() / 2f;
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, mid - fromGap / 2, y, 0));
		view.dispatchTouchEvent(twoFingers(now, now + 50, MotionEvent.ACTION_POINTER_DOWN | second, mid, y, fromGap));
		view.dispatchTouchEvent(twoFingers(now, now + 100, MotionEvent.ACTION_POINTER_UP | second, mid, y, toGap));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, mid - toGap / 2, y, 0));
		Screens.idle();
	}

	private static MotionEvent twoFingers(long down, long at, int action, float mid, float y, float gap) {
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = mid + (i == 0 ? -gap : gap) / 2;
			points[i].y = y;
		}
		return MotionEvent.obtain(down, at, action, 2, fingers, points, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/* ---------- the way there ---------- */

	/** A new user with the living-room box bound logs in and taps the air conditioner with this sub SN: the main screen. */
	private MainActivity toMain(String subSn) {
		String phone = Screens.newPhone();
		Screens.cloudAccount(phone, "客厅网关", LIVING_ROOM_BOX);
		return Screens.tapTile(Screens.toDeviceList(phone), subSn);
	}

	/** Opens the arc menu of the main screen and taps its segment (1-5); the screen that segment opens. */
	private Activity arc(MainActivity main, int segment) {
		return opened(Screens.arc(main, segment));
	}

	/** Waits (running the main looper) for the activity that this one starts next, and opens it. */
	private static Activity next(Activity from) {
		return opened(Screens.awaitStart(from));
	}

	private static Activity opened(Intent intent) {
		try {
			return Screens.open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits (running the main looper) until the environment screen shows the PM2.5 reading that the weather brings. */
	private static void weather(final EnvironmentState env) {
		Screens.waitFor(() -> {
			View pm = env.findViewById(R.id.PM_number);
			return pm != null && ((TextView) pm).getText().toString().matches("\\d+");
		});
	}
}
