/*
 * Keeps one alarm at the stored reminder time and turns its broadcast into a notification that
 * opens the game. update() and onReceive share only that alarm: update() reads "DailyReminderTime"
 * from GameSettings, and the alarm later delivers an intent aimed at this receiver.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvavik.ix.iXActivity;
import com.lanvavik.translation.tX;
import com.lanvavik.whaletrailfrenzy.R;

//
// The daily reminder: when the next day starts (the time AppUtils.scheduleNextDay keeps), a
// notification tells the player that the day's reward is waiting. update() sets the alarm for
// that time again; the alarm reaches onReceive, which shows the notification unless the game is
// in front.
//
public final class DailyReminder extends BroadcastReceiver
{
	public static void update()
	{
		// Needs iXActivity.m_Activity to be set. Request code 0 and the same explicit intent give
		// the same PendingIntent on each call, so cancel removes any earlier alarm and at most one
		// is ever pending.
		Context context = iXActivity.m_Activity.getApplicationContext();
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent reminder = PendingIntent.getBroadcast(context, 0, new Intent(context, DailyReminder.class), PendingIntent.FLAG_UPDATE_CURRENT);
		alarms.cancel(reminder);
		long time = GameSettings.getLong("DailyReminderTime");
		// A missing time reads as 0 and a past time fails this check, so either leaves no alarm;
		// AlarmManager.RTC does not wake a sleeping device, so the broadcast waits until it next
		// wakes.
		if (time > System.currentTimeMillis())
			alarms.set(AlarmManager.RTC, time, reminder);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// When iXActivity.getUIHint() reports 1, no notification is shown.
		if (iXActivity.getUIHint() == 1)
			return;
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Tapping opens the app's launch activity and removes the notification; the fixed tag and
		// id 0 make each new notification replace the last.
		Notification notification = new Notification.Builder(context)
			.setSmallIcon(R.drawable.icon)
			.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
			.setContentText(tX.T("Your daily reward is waiting!"))
			.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT))
			.setAutoCancel(true)
			.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify("DailyReminder", 0, notification);
	}
}
