/*
 * Registers and cancels the wake-up alarms that deliver to AlarmReceiver. Each alarm's data
 * travels as intent extras, and its id is the PendingIntent request code, so the id keeps alarms
 * apart and lets cancel find one again. scheduleAlarm turns a stored ProgramReminder into a
 * schedule call.
 */
package ralnetro.broadcastschedule.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ralnetro.broadcastschedule.common.AppLog;
import ralnetro.broadcastschedule.common.TimeFormatter;
import ralnetro.broadcastschedule.model.ProgramReminder;

public class AlarmScheduler {

	public static final String TAG = AppLog.simpleNameOf(AlarmScheduler.class);

    public static void schedule(Context context, int alarmId, long programDate, long alarmDate, String title, String programName, boolean repeat) {
        AppLog.debug(TAG ,"ProgramName=" + programName + ", alarmDate=" + alarmDate);
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("intent.alarm.title", title);
        intent.putExtra("intent.alarm.program_name", programName);
		intent.putExtra("intent.alarm.program_date", programDate);
        intent.putExtra("intent.alarm.alarm_date", alarmDate);
        intent.putExtra("intent.alarm.alarm_repeated", repeat);
        intent.putExtra("intent.alarm.alarm_id", alarmId);
        // The request code alarmId separates alarms. With the same id and flags 0, getBroadcast
        // returns the existing PendingIntent with its old extras.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, alarmId, intent, 0);

        manager.set(AlarmManager.RTC_WAKEUP, alarmDate, pIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			manager.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmDate, pIntent), pIntent);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			manager.setExact(AlarmManager.RTC_WAKEUP, alarmDate, pIntent);
		}
		else {
	        manager.set(AlarmManager.RTC_WAKEUP, alarmDate, pIntent);
        }
    }

    public static void scheduleAlarm(Context context, ProgramReminder item) {
		// Program time minus alarm time is the lead time, so a program at 20:00 with an alarm at
		// 19:50 gives 600000 ms.
		String title = "방송알림 " + TimeFormatter.formatMillis(item.getStartTime() - item.getEndTime());
    	schedule(context, item.getSortOrder(), item.getStartTime(), item.getEndTime(), title, item.getTitle(), item.isEnabled());
	}

	public static void cancel(Context context, int alarmId) {
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Extras can be left out because PendingIntent matching ignores them, so the same
        // component and request code find the one created by schedule.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, alarmId, intent, 0);
        manager.cancel(pIntent);
		pIntent.cancel();
	}

	public static int newAlarmId() {
		// Two calls in the same millisecond return the same id.
		String sAlarmId = String.valueOf(System.currentTimeMillis());
		return sAlarmId.hashCode();
	}
	

}
