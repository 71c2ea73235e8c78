package io.realm.internal;

/** Stand-in for Realm's row type (Realm for the JVM is not served here). */
public interface Row {
}
