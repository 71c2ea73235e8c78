/*
 * Registers stored reminders with the alarm manager again. Reminders not yet due are scheduled
 * unchanged. Past reminders that are enabled are moved forward by whole weeks, saved under a new
 * id and scheduled. Past reminders that are disabled are cancelled in the database.
 */
package ralnetro.broadcastschedule.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.realm.RealmResults;

import ralnetro.broadcastschedule.common.AppLog;
import ralnetro.broadcastschedule.model.ProgramReminder;
import ralnetro.broadcastschedule.storage.ScheduleDatabase;

public class AlarmRestartReceiver extends BroadcastReceiver {

	public static final String TAG = AppLog.simpleNameOf(AlarmRestartReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
		AppLog.debug(TAG, "has been called");
		ScheduleDatabase db = ScheduleDatabase.getInstance();
		db.openRealm();

		RealmResults<ProgramReminder> results = db.findAlarmsSorted();
		long now = System.currentTimeMillis();

		for (ProgramReminder item : results) {
			// End time is the alarm time, so this checks whether the alarm is still due.
			if (item.getEndTime() >= now) {
				AlarmScheduler.scheduleAlarm(context, item);
			}
			else if (item.isEnabled()) {
				long endTime = item.getEndTime();
				long startTime = item.getStartTime();

				// 현재 시각 이후가 될 때까지 일주일씩 미룸
				while (endTime < now) {
					// For example, an end time 10 days in the past first becomes 3 days past, then
					// 4 days ahead, so the loop stops after two steps. The start time moves by the
					// same amount.
					endTime += 604800000L;
					startTime += 604800000L;
				}

				ProgramReminder newReminder = new ProgramReminder();
				newReminder.setSortOrder(AlarmScheduler.newAlarmId());
				newReminder.setTitle(item.getTitle());
				newReminder.setStartTime(startTime);
				newReminder.setEndTime(endTime);
				newReminder.setEnabled(true);

				db.startTransaction();
				db.cancelAlarm(item);
				db.saveAlarm(newReminder);
				db.endTransaction();

				AlarmScheduler.scheduleAlarm(context, newReminder);
			}
			else {
				db.startTransaction();
				db.cancelAlarm(item);
				db.endTransaction();
			}
		}
    }
}
