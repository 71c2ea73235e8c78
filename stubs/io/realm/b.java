package io.realm;

/**
 * Stand-in for the Realm proxy interface of ProgramReminder (Realm for the JVM is not served here):
 * the field accessors that the model implements.
 */
public interface b {
    void a(long startTime);

    void a(String title);

    void a(boolean enabled);

    int b();

    void b(long endTime);

    long c();

    long d();

    String e();

    boolean f();
}
