/*
 * Realm-stored reminder for a program with a title, an enabled flag, a sort order and start and
 * end times; no accessor checks or converts a value, so getters return exactly what was stored.
 */
package ralnetro.broadcastschedule.model;

import io.realm.RealmObject;
import io.realm.ProgramReminderRealmProxyInterface;

/**
 * Realm model; the public getters and setters go through the realmGet$ and realmSet$ methods below,
 * which read and write the fields.
 */
public class ProgramReminder extends RealmObject implements ProgramReminderRealmProxyInterface {
    /**
     * Plain int; this class keeps no range or uniqueness for it.
     */
    private int sortOrder;
    /**
     * May be null, since setTitle stores whatever it is given.
     */
    private String title;
    private boolean enabled;
    /**
     * Start and end are stored independently, and nothing here keeps end after start.
     */
    private long startTime;
    private long endTime;

    /**
     * A new reminder starts disabled; the write goes through realmSet$enabled like every other
     * write.
     */
    public ProgramReminder() {
        realmSet$enabled(false);
    }

    public int getSortOrder() {
        return realmGet$sortOrder();
    }

    public void setSortOrder(int sortOrder) {
        realmSet$sortOrder(sortOrder);
    }

    public long getStartTime() {
        return realmGet$startTime();
    }

    public void setStartTime(long startTime) {
        realmSet$startTime(startTime);
    }

    public long getEndTime() {
        return realmGet$endTime();
    }

    public void setEndTime(long endTime) {
        realmSet$endTime(endTime);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public boolean isEnabled() {
        return realmGet$enabled();
    }

    public void setEnabled(boolean enabled) {
        realmSet$enabled(enabled);
    }

    public void realmSet$sortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public void realmSet$startTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$enabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int realmGet$sortOrder() {
        return this.sortOrder;
    }

    @Override
    public void realmSet$endTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public long realmGet$startTime() {
        return this.startTime;
    }

    @Override
    public long realmGet$endTime() {
        return this.endTime;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public boolean realmGet$enabled() {
        return this.enabled;
    }
}
