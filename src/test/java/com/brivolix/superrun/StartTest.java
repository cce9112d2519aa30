/*
 * Launches whatever activity the manifest names for launching, rather than a fixed class, and
 * takes it through its whole lifecycle. It then checks that each lifecycle step reached Unity and
 * Platform, that Flurry's session and the Billing store were closed, and that keep-screen-on was
 * cleared. It also checks where startTime was set.
 */
package com.brivolix.superrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.brivolix.superrun.abs.AbsUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Calendar;

/** The game's start: the launcher activity from the manifest, through its whole lifecycle, log printed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void gameRunsThroughItsLifecycle() throws Exception {
		// Every log line also goes to standard output, so a run shows the whole log.
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> game = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		game.pause().stop();
		long startTime = app.getSharedPreferences(AbsUnityActivity.PACKAGE_NAME, 0).getLong("startTime", 0);
		game.destroy();

		// The whole list is compared, so any other Unity message during the lifecycle fails the
		// test.
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"),
				GameTest.unityMethods());
		assertTrue(GameTest.logs("Platform").containsAll(Arrays.asList("start", "resume", "pause", "stop", "destroy")));
		assertTrue(GameTest.logs("Flurry").contains("session end"));
		assertTrue(GameTest.logs("Billing").contains("store closed"));
		assertEquals(0, game.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The start time is the last 19:00 passed.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		assertEquals(19, calendar.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, calendar.get(Calendar.MINUTE));
		long sinceStart = System.currentTimeMillis() - startTime;
		// 24 * 3600 * 1000 is 86,400,000 ms, one day, so startTime lies within the last day and
		// not in the future.
		assertTrue(sinceStart >= 0 && sinceStart < 24 * 3600 * 1000L);
	}
}
