/*
 * Drives MainActivity under Robolectric and checks what it passes on. It reads the lines that the
 * Unity, Platform, Billing, Flurry and Tapjoy classes log under their tags, and it inspects the
 * shadowed notification, alarm, connectivity and toast services. Each test starts from the fresh
 * activity that launch sets up, with prefs opened on the same preferences file that the alarm
 * receiver reads. Platform and the Store handle their messages on the main looper, so a test must
 * idle it before it checks ad flags or results; logs and unityMethods do that themselves.
 */
package com.brivolix.superrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.brivolix.superrun.abs.AbsUnityActivity;
import com.brivolix.superrun.abs.NotificationHelper;
import com.doodlemobile.gamecenter.billing.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private Context app;
	private MainActivity game;
	/**
	 * Tests edit startTime and read notification_day and energyCount here directly, bypassing the
	 * activity.
	 */
	private SharedPreferences prefs;

	@Before
	public void launch() {
		app = RuntimeEnvironment.getApplication();
		// setup() takes the activity through create, start and resume, so every test begins with
		// the launch's log lines and its one scheduled alarm in place.
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
		prefs = app.getSharedPreferences(AbsUnityActivity.PACKAGE_NAME, Context.MODE_PRIVATE);
	}

	/** Runs the messages waiting on the main thread. */
	static void idle() {
		// Without this, messages posted to Platform's or the Store's handler stay queued, so their
		// log lines, ad flags and purchase results do not exist yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What reached the stand-ins under that tag, once the main thread has run its messages. */
	static List<String> logs(String tag) {
		idle();
		List<String> messages = new ArrayList<>();
		// ShadowLog keeps every line logged so far in the test, so repeated calls return earlier
		// lines too; the frequency counts below rely on that.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	static List<String> unityMethods() {
		List<String> methods = new ArrayList<>();
		for (String message : logs("Unity")) {
			// The text between the first dot and the first parenthesis is kept, so
			// "AndroidBridge.onPurchaseSuccess(2)" gives "onPurchaseSuccess".
			methods.add(message.substring(message.indexOf('.') + 1, message.indexOf('(')));
		}
		return methods;
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private void showReminder() {
		// Posts the same notification that AbsAlarmReceiver.onReceive posts, with the same
		// arguments, without waiting for an alarm.
		NotificationHelper.showNotification(app, 0, R.drawable.icon, R.string.reminder_title, R.string.reminder_text,
				MainActivity.class);
	}

	@Test
	public void launchJoinsEveryService() {
		// Checks only that onCreate is the first Unity message; others may follow it.
		assertEquals(Collections.singletonList("onCreate"), unityMethods().subList(0, 1));
		assertTrue(logs("Flurry").contains("session start FLURRY_ID"));
		assertTrue(logs("Billing").contains("store started"));
		// Messages 0 and 4 set Platform's small full-screen ad ready, which adsReachThePlatform
		// relies on without loading ads itself.
		assertTrue(logs("Platform").containsAll(List.of("AdMob id ADMOB_ID", "message 0 0,0 null", "message 4 0,0 null")));
		assertTrue(logs("Tapjoy").contains("connect TAPJOY_APP_ID"));
		// StartTest checks that this flag is cleared again once the activity has gone through
		// pause, stop and destroy.
		assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertEquals(1, alarms().getScheduledAlarms().size());

		showReminder();
		// Creating a second activity removes the reminder shown just before, so opening the game
		// leaves no reminder pending.
		Robolectric.buildActivity(MainActivity.class).create();
		assertEquals(0, notifications().size());
	}

	@Test
	public void analyticsEventsReachFlurry() {
		game.logEvent("run");
		game.logEvent("score", Collections.singletonMap("points", "10"));
		assertTrue(logs("Flurry").containsAll(List.of("event run", "event score {points=10}")));
	}

	@Test
	public void adsReachThePlatform() {
		assertTrue(game.isFullScreenSmallIsReady());
		game.showAds();
		// The showing flag is set only when Platform's handler runs the queued message 9.
		idle();
		assertTrue(game.isFullScreenSmallIsShowing());
		game.hideAds();
		game.showExitAds();
		idle();
		assertTrue(game.isFullScreenShowing());
		game.hideExitAds();
		game.showFeatureview();
		game.showFeatureviewRect(AbsUnityActivity.LAND_BOTTOM);
		game.hideFeatureview();
		game.moreGames();
		assertTrue(logs("Platform").containsAll(List.of("message 9 0,0 false", "message 16 0,0 true",
				"message 17 0,0 true", "message 5 0,0 null", "message 5 14,12 Rect(150, 400 - 650, 480)",
				"message 6 0,0 null", "message 2 0,0 null")));
		// This is false only because the logs call above idled the looper and ran the queued hide.
		assertFalse(game.isFullScreenShowing());
		// Message 16 calls the close listener only while an ad shows. Both the small ad and the
		// exit ad were showing when their hides ran, so the count is two.
		assertEquals(2, Collections.frequency(unityMethods(), "onFullScreenClosed"));
	}

	@Test
	public void adRequestsAreGated() {
		game.showAds();
		idle();
		game.showAds();
		game.showExitAds();
		idle();
		game.showExitAds();
		game.showFeatureviewRect(99);
		// A second show while the first ad still shows sends nothing, so message 9 and message 17
		// are each logged once.
		assertEquals(1, Collections.frequency(logs("Platform"), "message 9 0,0 false"));
		assertEquals(1, Collections.frequency(logs("Platform"), "message 17 0,0 true"));
		// The unrecognised position 99 sends no feature-view message at all.
		assertFalse(logs("Platform").toString().contains("message 5"));

		game.setAdFree(true);
		game.hideAds();
		idle();
		// The looper was idled first so that the queued hide is logged before clearing; after the
		// clear, only lines written with ads off are counted.
		ShadowLog.clear();
		game.showAds();
		game.showExitAds();
		game.showFeatureview();
		game.showFeatureviewRect(AbsUnityActivity.LAND_BOTTOM);
		Robolectric.buildActivity(MainActivity.class).create();
		// The new activity's Platform.onCreate reset the ready flag, and with ads off no load
		// message sets it again.
		assertFalse(game.isFullScreenSmallIsReady());
		assertFalse(logs("Platform").toString().contains("message"));
	}

	@Test
	public void paidPurchaseReachesUnityAndConsumes() throws Exception {
		game.purchase(2);
		// logs idles the looper, where the Store's billing handler runs the purchase of goods[2],
		// whose SKU is sku_2 in MainActivity's list.
		assertTrue(logs("Billing").contains("purchase of sku_2 not paid"));
		assertFalse(unityMethods().contains("onPurchaseSuccess"));

		// paid is static and stays true until the next Store is constructed.
		Store.setPaid(true);
		game.purchase(2);
		assertTrue(logs("Unity").contains("AndroidBridge.onPurchaseSuccess(2)"));
		assertTrue(logs("Billing").containsAll(List.of("consume sku_2", "consumed sku_2")));
		assertTrue(game.getAdFree());
		// Goods 2 turns ad-free on, and message 6 hides the feature view.
		assertTrue(logs("Platform").contains("message 6 0,0 null"));

		Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		onActivityResult.setAccessible(true);
		// onActivityResult is protected, hence the reflection. Only request code 10001 reaches the
		// Store's result log, so request 1 adds no line and the count is one; -1 is RESULT_OK.
		onActivityResult.invoke(game, 1, Activity.RESULT_OK, null);
		onActivityResult.invoke(game, 10001, Activity.RESULT_OK, null);
		assertEquals(1, Collections.frequency(logs("Billing"), "purchase result -1"));
	}

	@Test
	public void goods0And6LeaveAdsOn() {
		game.onPurchaseSuccess(0);
		game.onPurchaseSuccess(6);
		assertTrue(logs("Unity").containsAll(List.of("AndroidBridge.onPurchaseSuccess(0)", "AndroidBridge.onPurchaseSuccess(6)")));
		// Goods 0 and 6 reach Unity like the others but leave ad-free off.
		assertFalse(game.getAdFree());
	}

	@Test
	public void preferencesAreKept() {
		game.setAdFree(true);
		game.setPref("music", true);
		assertTrue(game.getAdFree() && game.getPref("music") && !game.getPref("sound"));
		// With a second argument of 0, no energyTime is written; with 1 it is.
		game.setEnergy(3, 0);
		assertFalse(prefs.contains("energyTime"));
		game.setEnergy(5, 1);
		game.dailyGet();
		assertEquals(5, prefs.getInt("energyCount", 0));
		assertTrue(prefs.contains("energyTime") && prefs.contains("dailyTime"));
		// The switch starts at 1. notifiSwitch flips it and returns the new value, first 0 and
		// then 1, while GetNotifiSwitch only reads it.
		assertEquals(1, game.GetNotifiSwitch());
		assertEquals(0, game.notifiSwitch());
		assertEquals(0, game.GetNotifiSwitch());
		assertEquals(1, game.notifiSwitch());
	}

	@Test
	public void serverTimeReachesUnityOnlyWhenPositive() {
		game.getTime();
		game.getTestServerTime();
		// With a connected network, Platform answers with the current clock, so both requests
		// reach Unity.
		assertEquals(2, Collections.frequency(unityMethods(), "onGetServerTime"));

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		game.getServerTime();
		// With no active network, Platform answers 0 and the count stays at two, so a time of 0 is
		// not passed on.
		assertEquals(2, Collections.frequency(unityMethods(), "onGetServerTime"));
	}

	@Test
	public void deviceFacts() {
		// getAndroidVersion returns Build.VERSION.SDK_INT, so this holds only while the tests run
		// on API level 35.
		assertEquals(35, game.getAndroidVersion());
		assertTrue(game.isNetworkOk());
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// Marking only the mobile network as disconnected is enough to turn isNetworkOk false.
		assertFalse(game.isNetworkOk());

		// The device id is read only once this permission is granted; startsWith allows for more
		// text after the id.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("3581");
		assertTrue(game.getUuid().startsWith("3581"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().toString(), game.getStorageRoot());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Without mounted external storage, the root falls back to the download cache directory.
		assertEquals(Environment.getDownloadCacheDirectory().toString(), game.getStorageRoot());
	}

	@Test
	public void rateOpensTheStorePage() {
		game.rate("com.brivolix.superrun");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.brivolix.superrun", intent.getDataString());
	}

	@Test
	public void toastFromAnyThread() throws Exception {
		Thread thread = new Thread(() -> game.showTotast("Saved"));
		thread.start();
		thread.join();
		// The toast appears only after the main looper runs, so a call from another thread is
		// posted there rather than shown directly.
		idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notificationsShowAndClear() {
		showReminder();
		// The notification is found under the title resource, so that is the id it is posted and
		// cleared under.
		Notification notification = notifications().getNotification(R.string.reminder_title);
		assertEquals(app.getString(R.string.reminder_text), notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		assertNotEquals(0, notification.flags & Notification.FLAG_ONLY_ALERT_ONCE);
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		NotificationHelper.clearNotification(R.string.reminder_title);
		assertEquals(0, notifications().size());
		showReminder();
		game.clearNotification();
		assertEquals(0, notifications().size());
	}

	@Test
	public void reminderShowsWhenDueAndSwitchedOn() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
		// The launch's alarm was cancelled, so the boot broadcast must schedule it again;
		// otherwise no alarm is found next and operation throws.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		alarm = alarms().getNextScheduledAlarm();
		// With notification_day defaulting to 1, due is now plus one day, and now plus half a day
		// falls short of it, so nothing shows.
		prefs.edit().putLong("startTime", System.currentTimeMillis()).commit();
		alarm.operation.send();
		idle();
		assertEquals(0, notifications().size());

		// due becomes now minus two days plus one day, which is already past, so the reminder
		// shows and notification_day goes from 1 to 2.
		prefs.edit().putLong("startTime", System.currentTimeMillis() - 2 * AlarmManager.INTERVAL_DAY).commit();
		alarm.operation.send();
		idle();
		assertEquals(app.getString(R.string.reminder_title),
				notifications().getNotification(R.string.reminder_title).extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals(2, prefs.getInt("notification_day", 0));

		game.clearNotification();
		// With the switch off, nothing shows, even though due, now minus two days plus two days,
		// is now.
		game.notifiSwitch();
		alarm.operation.send();
		idle();
		assertNull(notifications().getNotification(R.string.reminder_title));
	}
}
