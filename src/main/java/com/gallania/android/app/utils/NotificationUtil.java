/*
 * Posts and cancels status-bar notifications that all use the same small icon plus a caller-given
 * title, body text and ticker. The two sendNotification overloads differ only in what a tap opens:
 * either a single activity Intent, or a list of intents turned into a back stack. The
 * notificationId identifies each notification, so posting again with the same id replaces the one
 * shown, and cancelNotification removes it.
 */
package com.gallania.android.app.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;

import java.util.List;

public class NotificationUtil {


	public static void sendNotification(Context appContext, int notificationId, String title , String body, String ticker , Intent intent, int requestCode, boolean autoCancel) {

		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder2 = new NotificationCompat.Builder(appContext)
				.setSmallIcon(R.drawable.logo_red)
				.setContentTitle(title)
				.setContentText(body)
				.setTicker(ticker)
				.setAutoCancel(autoCancel);

		if(intent != null) {
			// The PendingIntent is created from the application-wide state object rather than
			// appContext. FLAG_UPDATE_CURRENT keeps an existing PendingIntent that has the same
			// requestCode and an equal intent, but replaces its extras with this intent's extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(AppInstanceStates.getAppInstanceStates(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder2.setContentIntent(pendingIntent);
		}
		Notification notification = builder2.build();

		manager.notify(notificationId, notification);
	}


	public static void sendNotification(Context appContext, int notificationId, String title , String body, String ticker , List<Intent> intent, int requestCode, boolean autoCancel) {

		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder2 = new NotificationCompat.Builder(appContext)
				.setSmallIcon(R.drawable.logo_red)
				.setContentTitle(title)
				.setContentText(body)
				.setTicker(ticker)
				.setAutoCancel(autoCancel);

		// A null or empty list leaves the notification with no tap action, the same as a null
		// intent in the other overload.
		if(intent != null && !intent.isEmpty()) {
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext);
			// Order matters here: the last intent added is the screen shown on tap, and the
			// earlier ones form the back stack behind it.
			for (Intent i : intent) {
				stackBuilder.addNextIntent(i);
			}
			PendingIntent pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT, null);
			builder2.setContentIntent(pendingIntent);
		}

		Notification notification = builder2.build();

		manager.notify(notificationId, notification);
	}

	public static void cancelNotification(Context appContext , int notificationId) {
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);
	}
}
