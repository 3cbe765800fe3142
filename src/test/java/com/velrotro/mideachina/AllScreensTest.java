package com.velrotro.mideachina;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.ViewGroup;

import com.idelan.api.StandInState;
import com.velrotro.mideachina.activity.more.JieDianActivity;
import com.velrotro.mideachina.activity.scene.SceneMainActivity;
import com.velrotro.mideachina.bean.InfraredControl;
import com.velrotro.mideachina.bean.MBox;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.bean.adapter.BeanAdapterFactory;
import com.velrotro.mideachina.dao.SceneDao;
import com.velrotro.mideachina.listview.model.SkillInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Every activity that the manifest declares opens and shows its content view, with the app state that login and the
 * device list leave behind and the extras that the screen before it passes.
 */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {
	private final MApplication app = (MApplication) RuntimeEnvironment.getApplication();

	@Test
	public void everyDeclaredActivityOpens() throws Exception {
		ActivityInfo[] declared = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		assertTrue(declared.length > 70);
		logInAndPickDevice();
		// the phone is on vibrate, so the QR screen loads no beep (closing the beep's file needs java.io opened to Robolectric)
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : declared) {
			try {
				Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
				app.setControlModel(2);
				Activity activity = open(cls, intentFor(cls.getSimpleName()));
				ViewGroup content = activity.findViewById(android.R.id.content);
				assertNotNull(content);
				assertTrue(content.getChildCount() > 0);
			} catch (Throwable e) {
				failed.add(info.name + ": " + e);
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}

	/** What remote login (control model 2) and a tap on a device in the device list leave set: the user, box and device. */
	private void logInAndPickDevice() {
		MUser user = new MUser();
		user.setName("user01");
		user.setPassword("abc123456");
		user.setMobile("13800000000");
		app.setCurrUser(user);
		MBox box = BeanAdapterFactory.getMBox(StandInState.get().scanBoxes(null).get(0));
		app.setCurrSmartBox(box);
		app.setCurrDevice(box.getDeviceList().get(0));
	}

	/** The extras that the screen which starts the given one passes, after the state that screen leaves. */
	private Intent intentFor(String screen) {
		Intent intent = new Intent();
		switch (screen) {
		case "HongWaiController": // from the infrared remote list (control model 3), a remote added there
		case "IREditActivity":
			app.setControlModel(3);
			InfraredControl remote = new InfraredControl();
			remote.setName("remote");
			remote.setIrType(1);
			remote.insert();
			return intent.putExtra("EXTRA_IR_CONTROL_TYPE", remote.getId());
		case "TianjiayuyuekongzhiActivity": // from the timer screen's "on" row
			return intent.putExtra("Time", "08:00").putExtra("MODE", 1).putExtra("KEY", 1);
		case "JiediandengjiActivity":
			return intent.putExtra("Level", 50);
		case "FengGuEditActivity": // the power saving screen before it stores the device's record
			open(JieDianActivity.class, new Intent());
			return intent;
		case "SceneEditActivity": // the scene list before it creates the device's scenes
			open(SceneMainActivity.class, new Intent());
			return intent.putExtra("SCENE_ID", new SceneDao().findByDevcieSN(app.getCurrDevice().getDeviceSubCode()).get(0).getId());
		case "DetailsActivity":
			return intent.putExtra("info", new SkillInfo());
		case "FuwuWangDianActivity": // from the city picker
			return intent.putExtra("provinceName", "广东省").putExtra("cityName", "广州市").putExtra("districtName", "天河区");
		default:
			return intent;
		}
	}

	private Activity open(Class<? extends Activity> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
	}
}
