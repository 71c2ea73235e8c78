/*
 * Handles a fired program alarm. For a repeating alarm it first replaces the stored reminder with
 * one a week later and schedules that. It then alerts the user in up to three ways: a dialog
 * through AlarmActivity when the app is in the foreground, the screen is unlocked and it is on; a
 * notification in every case; and spoken text through AlarmTTSService when the stored alarm type
 * is 2 and the ringer is in normal mode. The alarm type from ScheduleStorage also picks the
 * notification channel and its sound or vibration.
 */
package ralnetro.broadcastschedule.alarm;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import io.realm.RealmResults;

import java.util.List;

import ralnetro.broadcastschedule.R;
import ralnetro.broadcastschedule.common.AppLog;
import ralnetro.broadcastschedule.model.ProgramReminder;
import ralnetro.broadcastschedule.storage.ScheduleDatabase;
import ralnetro.broadcastschedule.storage.ScheduleStorage;

public class AlarmReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.debug("AlarmReceiver", "has been called");
		String title = intent.getStringExtra("intent.alarm.title");
		String programName = intent.getStringExtra("intent.alarm.program_name");
		// This is -1 when the extra is missing, and then the lookup below only matches a reminder
		// whose sort order is -1.
		int alarmId = intent.getIntExtra("intent.alarm.alarm_id", -1);

		if (intent.getBooleanExtra("intent.alarm.alarm_repeated", false)) {

			long programTime = intent.getLongExtra("intent.alarm.program_date", 0);
			long alarmTime = intent.getLongExtra("intent.alarm.alarm_date", 0);

			// A zero value means the extra was missing, and then no next occurrence is created.
			if (programTime != 0 && alarmTime != 0) {
				// 일주일 뒤로 다음 알람을 등록
				alarmTime += 604800000L;
				// 604800000 ms is seven days (7 × 24 × 3600 × 1000), so a program at 20:00 with
				// its alarm at 19:50 moves to the same times next week.
				programTime += 604800000L;
				ProgramReminder reminder = new ProgramReminder();
				// The new occurrence gets a fresh id, so its PendingIntent request code differs
				// from the one that just fired.
				int id = AlarmScheduler.newAlarmId();
				reminder.setSortOrder(id);
				reminder.setTitle(programName);
				reminder.setStartTime(programTime);
				// Start time holds the program time and end time holds the alarm time.
				// AlarmScheduler.scheduleAlarm and AlarmRestartReceiver read them the same way.
				reminder.setEndTime(alarmTime);
				reminder.setEnabled(true);

				ScheduleDatabase db = ScheduleDatabase.getInstance();
				db.openRealm();
                RealmResults<ProgramReminder> list = db.findAlarmsSorted();
                ProgramReminder oldReminder = null;
                // Finds the stored reminder for the alarm that just fired by its sort order, which
                // is the id the alarm was scheduled with.
                for (ProgramReminder item : list) {
                    if (item.getSortOrder() == alarmId) {
                        oldReminder = item;
                        break;
                    }
                }

				// Cancelling the old reminder and saving its replacement share one transaction.
				db.startTransaction();
				if (oldReminder != null) {
					db.cancelAlarm(oldReminder);
				}
				db.saveAlarm(reminder);
				db.endTransaction();
				// It is scheduled with repeat set to true, so when it fires this block moves it
				// one more week ahead.
				AlarmScheduler.schedule(context, id, programTime, alarmTime, title, programName, true);
			}
		}

		ScheduleStorage storage = ScheduleStorage.getInstance();
		// Type 0 selects sound, 1 vibration and 2 speech. Any other value uses the message_default
		// channel with no sound or vibration set on the builder.
		int type = storage.getAlarmType(context);

		// The dialog appears only when the user can see it right away. The notification below is
		// posted either way.
		if (isAppInForeground(context)&& !isKeyguardLocked(context) && isScreenOn(context)) {
			//앱이 포그라운드에 있고 잠금상태가 아니며 스크린이 켜져 있는 상태인 경우
			Intent dIntent = new Intent(context, AlarmActivity.class);
			dIntent.putExtra("title", title);
			dIntent.putExtra("message", programName);
			dIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(dIntent);
		}

		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pIntent = PendingIntent.getService(context, 0, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), 0);
		NotificationCompat.Builder builder = buildNotification(context, type);
		builder.setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pIntent).setContentTitle(title).setContentText(programName);
		if (type == 0) {
			builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setDefaults(Notification.DEFAULT_SOUND);
		}
		if (type == 1) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		builder.setAutoCancel(true);
		// The notification id is the hash of the program name, so a later alarm for the same
		// program replaces its earlier notification.
		nManager.notify(programName.hashCode(), builder.build());

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		boolean ringerNormal = (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);

		// Speech runs only in normal ringer mode, so in silent or vibrate mode a type 2 alarm
		// shows only the notification.
		if (ringerNormal && type == 2) {
			Intent sIntent = new Intent(context, AlarmTTSService.class);
			sIntent.putExtra("title", title);
			sIntent.putExtra("message", programName);
			// From Android O the service has to be started as a foreground service, and
			// AlarmTTSService calls startForeground in its onCreate. Older versions keep the
			// device awake through startWakefulService.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(sIntent);
			}
			else {
				startWakefulService(context, sIntent);
			}
		}
	}

	/**
	 * Maps the alarm type to a channel id and, on Android O and later, creates that channel. Type
	 * 1 removes the sound and enables vibration. Type 2 removes the sound because the text is
	 * spoken instead. Type 0 keeps the channel's default sound.
	 */
	private NotificationCompat.Builder buildNotification(Context context, int type) {
		String channelId = "message_default";

		switch (type) {
			case 0:
				channelId = "message_sound";
				break;
			case 1:
				channelId = "message_vibration";
				break;
			case 2:
				channelId = "message_tts";
				break;
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
			if (type == 1) {
				channel.setSound(null, null);
				channel.enableVibration(true);
			}
			else if (type == 2) {
				channel.setSound(null, null);
			}
			nManager.createNotificationChannel(channel);
		}

		return builder;
	}

	/**********************************************************************************************
	 * 앱 프로세스가 포그라운드에 있는지 확인함.
	 * 5.0 이전 버전에서는 최상위 액티비티의 패키지로 판단함.
	 **********************************************************************************************/

	public boolean isAppInForeground(final Context context) {

		boolean bReturn = false;

		// From Lollipop the process list is checked instead of the top task. The app counts as
		// foreground only if its own process has IMPORTANCE_FOREGROUND, and the result is false if
		// no process matches.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> taskList = manager.getRunningAppProcesses();

			for (ActivityManager.RunningAppProcessInfo task : taskList) {
				if (task.processName.equals(context.getPackageName())) {
					if (task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						bReturn = true;
					}
					else {
						bReturn = false;
					}
					break;
				}
			}
		}
		else {
			bReturn = isTopActivityOurs(context);
		}

		return bReturn;
	}

	/**********************************************************************************************
	 * 최상위 액티비티가 이 앱의 것인지 확인함.
	 * 실행 중인 작업 목록이 비어 있으면 true를 반환함.
	 **********************************************************************************************/

	public boolean isTopActivityOurs (final Context context) {
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);

		if (!runningTaskInfo.isEmpty()) {
			ComponentName componentName = runningTaskInfo.get(0).topActivity;
			AppLog.debug("AlarmReceiver", "TopActivity packageName=" + componentName.getPackageName());
			if (!componentName.getPackageName().equals(context.getPackageName())) {
				return false;
			}
		}

		return true;
	}

	private boolean isKeyguardLocked(Context context) {
		KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		return km.inKeyguardRestrictedInputMode();
	}

	private boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Uses isScreenOn up to KitKat and isInteractive after it.
		return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? pm.isScreenOn() : pm.isInteractive());
	}
}
