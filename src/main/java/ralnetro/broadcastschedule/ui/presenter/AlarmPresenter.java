/*
 * Reads and deletes stored program reminders through a ScheduleDatabase, which must be set with
 * setRepository before either method runs. getAlarms walks the sorted reminders inside one
 * transaction, deleting those that have ended and are not enabled, and returns the rest in the
 * same order. deleteAlarm cancels the scheduled alarm by the reminder's sort order, which
 * BroadcastSchedulePresenter.reserveAlarm uses as the alarm id, and then deletes the stored
 * record.
 */
package ralnetro.broadcastschedule.ui.presenter;

import android.content.Context;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import ralnetro.broadcastschedule.alarm.AlarmScheduler;
import ralnetro.broadcastschedule.common.AppLog;
import ralnetro.broadcastschedule.model.ProgramReminder;
import ralnetro.broadcastschedule.storage.ScheduleDatabase;

public class AlarmPresenter {
    private ScheduleDatabase repository;

    public void setRepository(ScheduleDatabase repo) {
        this.repository = repo;
    }

    public List<ProgramReminder> getAlarms() {
        repository.openRealm();
        RealmResults<ProgramReminder> alarms = repository.findAlarmsSorted();
        List<ProgramReminder> reminders = new ArrayList<>();

        long now = System.currentTimeMillis();
        repository.startTransaction();
        for (ProgramReminder alarm : alarms) {
            // Both conditions must hold. A reminder that ended an hour ago with enabled false is
            // deleted, while one that ended but is enabled, or one not yet ended, is returned.
            if (alarm.getEndTime() < now && !alarm.isEnabled()) {
                AppLog.debug("AlarmPresenter", "delete");
                repository.cancelAlarm(alarm);
            } else {
                reminders.add(alarm);
            }
        }
        repository.endTransaction();

        return reminders;
    }

    public void deleteAlarm(Context context, ProgramReminder reminder) {
        // The system alarm is looked up by the same id that was passed to AlarmScheduler.schedule
        // when the reminder was saved.
        AlarmScheduler.cancel(context, reminder.getSortOrder());

        repository.openRealm();
        repository.startTransaction();
        repository.cancelAlarm(reminder);
        repository.endTransaction();
    }
}
