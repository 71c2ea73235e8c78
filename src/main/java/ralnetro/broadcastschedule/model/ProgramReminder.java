package ralnetro.broadcastschedule.model;

import io.realm.RealmObject;
import io.realm.b;

/**
 * Realm model; the public getters and setters go through the one-letter methods below, which read
 * and write the fields.
 */
public class ProgramReminder extends RealmObject implements b {
    private int sortOrder;
    private String title;
    private boolean enabled;
    private long startTime;
    private long endTime;

    /**
     * New reminders start disabled.
     */
    public ProgramReminder() {
        a(false);
    }

    public int getSortOrder() {
        return b();
    }

    public void setSortOrder(int sortOrder) {
        a(sortOrder);
    }

    public long getStartTime() {
        return c();
    }

    public void setStartTime(long startTime) {
        a(startTime);
    }

    public long getEndTime() {
        return d();
    }

    public void setEndTime(long endTime) {
        b(endTime);
    }

    public String getTitle() {
        return e();
    }

    public void setTitle(String title) {
        a(title);
    }

    public boolean isEnabled() {
        return f();
    }

    public void setEnabled(boolean enabled) {
        a(enabled);
    }

    /**
     * a is overloaded by argument type (int sortOrder, long startTime, String title, boolean
     * enabled), so changing an argument's type silently writes a different field.
     */
    public void a(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public void a(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void a(String title) {
        this.title = title;
    }

    @Override
    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int b() {
        return this.sortOrder;
    }

    @Override
    public void b(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public long c() {
        return this.startTime;
    }

    @Override
    public long d() {
        return this.endTime;
    }

    @Override
    public String e() {
        return this.title;
    }

    @Override
    public boolean f() {
        return this.enabled;
    }
}
