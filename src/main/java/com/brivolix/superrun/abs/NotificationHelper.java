package com.brivolix.superrun.abs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper {
	/**
	 * Cached application-level manager, set by the first showNotification call.
	 */
	private static NotificationManager sNotificationManager = null;
	
	public static void showNotification(Context context, int requestCode, 
			int icon, int title, int description, Class<?> activity) {
		if (sNotificationManager == null) {
			sNotificationManager = (NotificationManager)context.getApplicationContext().
					getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		Intent cIntent = new Intent(context, activity);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, 
				requestCode, 
				cIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setOnlyAlertOnce(true)
				.setSmallIcon(icon)
				.setContentIntent(pendingIntent)
				.setContentTitle(context.getResources().getString(title))
				.setContentText(context.getResources().getString(description))
				.build();
		// The title resource id is the notification id, so a new notification with the same title
		// replaces the old one.
		sNotificationManager.notify(title, notification);
	}
	
	/**
	 * Does nothing unless showNotification has run in this process since the last clear.
	 * Afterwards the manager is looked up again.
	 */
	public static void clearNotification(Context context) {
		if (sNotificationManager != null) {
			sNotificationManager.cancelAll();
			sNotificationManager = null;
		}
	}
	
	public static void clearNotification(int title) {
		if (sNotificationManager != null) {
			sNotificationManager.cancel(title);
		}
	}
}
