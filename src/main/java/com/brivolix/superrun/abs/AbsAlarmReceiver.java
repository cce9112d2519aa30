package com.brivolix.superrun.abs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * The daily reminder. Register schedules an alarm for 19:00 each day, which the game's receiver takes;
 * the reminder shows once the day startTime + notification_day days has come and the switch is on.
 * Subclasses supply what the game knows: the icon, the title and text, and the activity to open.
 */
public abstract class AbsAlarmReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.brivolix.superrun.abs.REMINDER";

	public abstract int getIcon();
	public abstract int getTitle();
	public abstract int getDescription();
	public abstract Class<?> getActivity();

	public static void Register(Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 19);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, operation);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sp = context.getSharedPreferences(AbsUnityActivity.PACKAGE_NAME, Context.MODE_PRIVATE);
		int day = sp.getInt("notification_day", 1);
		long due = sp.getLong("startTime", 0) + day * AlarmManager.INTERVAL_DAY;
		// The alarm may fire a little before or after 19:00, so the day counts, not the minute.
		if (sp.getInt("notificationSwitch", 1) == 1 && System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY >= due) {
			NotificationHelper.showNotification(context, 0, getIcon(), getTitle(), getDescription(), getActivity());
			sp.edit().putInt("notification_day", day + 1).commit();
		}
	}
}
