/*
 * Posts and removes this app's notifications through one cached NotificationManager that the
 * static methods share. A notification's id is its title resource id, so posting another with the
 * same title replaces it, and clearNotification(int) takes that same title to remove it.
 */
package com.brivolix.superrun.abs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper {
	/**
	 * Cached application-level manager, set by showNotification or clearNotification(context).
	 */
	private static NotificationManager sNotificationManager = null;
	
	public static void showNotification(Context context, int requestCode, 
			int icon, int title, int description, Class<?> activity) {
		if (sNotificationManager == null) {
			sNotificationManager = (NotificationManager)context.getApplicationContext().
					getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		Intent cIntent = new Intent(context, activity);
		// FLAG_UPDATE_CURRENT with the caller's request code makes a later call with the same code
		// update the existing PendingIntent instead of creating a second one.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, 
				requestCode, 
				cIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		// With setOnlyAlertOnce, reposting under the same title updates the entry without alerting
		// again.
		Notification notification = new Notification.Builder(context)
				.setOnlyAlertOnce(true)
				.setSmallIcon(icon)
				.setContentIntent(pendingIntent)
				.setContentTitle(context.getResources().getString(title))
				.setContentText(context.getResources().getString(description))
				.build();
		sNotificationManager.notify(title, notification);
	}
	
	/**
	 * Looks the manager up from the given context, so it also clears what an earlier process posted.
	 */
	public static void clearNotification(Context context) {
		sNotificationManager = (NotificationManager)context.getApplicationContext().
				getSystemService(Context.NOTIFICATION_SERVICE);
		sNotificationManager.cancelAll();
	}
	
	public static void clearNotification(int title) {
		// Does nothing until one of the other methods has set the cached manager.
		if (sNotificationManager != null) {
			sNotificationManager.cancel(title);
		}
	}
}
