/*
 * Calls AbsAlarmReceiver.Register with the receiving context for every broadcast it gets, whatever
 * the intent's action.
 */
package com.brivolix.superrun.abs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AbsAlarmReceiver.Register(context);
	}

}
