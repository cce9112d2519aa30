/*
 * Supplies the daily reminder's icon, title, text and the activity its notification opens, while
 * AbsAlarmReceiver decides when it shows.
 */
package com.brivolix.superrun;

import com.brivolix.superrun.abs.AbsAlarmReceiver;

/** The game's daily reminder. */
public class AlarmReceiver extends AbsAlarmReceiver {
	@Override
	public int getIcon() {
		return R.drawable.icon;
	}

	@Override
	public int getTitle() {
		return R.string.reminder_title;
	}

	@Override
	public int getDescription() {
		return R.string.reminder_text;
	}

	@Override
	public Class<?> getActivity() {
		return MainActivity.class;
	}
}
