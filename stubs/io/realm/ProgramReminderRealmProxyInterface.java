package io.realm;

/**
 * Stand-in for the Realm proxy interface of ProgramReminder (Realm for the JVM is not served here):
 * the field accessors that the model implements.
 */
public interface ProgramReminderRealmProxyInterface {
    void realmSet$startTime(long startTime);

    void realmSet$title(String title);

    void realmSet$enabled(boolean enabled);

    int realmGet$sortOrder();

    void realmSet$endTime(long endTime);

    long realmGet$startTime();

    long realmGet$endTime();

    String realmGet$title();

    boolean realmGet$enabled();
}
