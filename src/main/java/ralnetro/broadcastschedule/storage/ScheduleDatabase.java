/*
 * Keeps one shared Realm handle for storing, deleting and listing program reminders. initRealm
 * must run before openRealm. saveAlarm and cancelAlarm write to the database, so they belong
 * between startTransaction and endTransaction on that same handle.
 */
package ralnetro.broadcastschedule.storage;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import ralnetro.broadcastschedule.model.ProgramReminder;

public class ScheduleDatabase {
    private static ScheduleDatabase instance = new ScheduleDatabase();
    /**
     * Null until openRealm runs, so saveAlarm, the transaction methods and findAlarmsSorted can
     * only be used after it.
     */
    private Realm realm;

    public static ScheduleDatabase getInstance() {
        return instance;
    }

    public static void initRealm(Context context) {
        Realm.init(context);
    }

    public void openRealm() {
        realm = Realm.getDefaultInstance();
    }

    public void saveAlarm(ProgramReminder reminder) {
        realm.copyToRealm(reminder);
    }

    public void cancelAlarm(ProgramReminder reminder) {
        reminder.delete();
    }

    public void startTransaction() {
        realm.beginTransaction();
    }

    public void endTransaction() {
        realm.commitTransaction();
    }

    /**
     * Sorted by alarm time (endTime) ascending; ties are ordered by program time (startTime)
     * descending.
     */
    public RealmResults<ProgramReminder> findAlarmsSorted() {
        return realm.where(ProgramReminder.class)
                .findAllSorted(new String[]{"endTime", "startTime"}, new Sort[]{Sort.ASCENDING, Sort.DESCENDING});
    }
}
