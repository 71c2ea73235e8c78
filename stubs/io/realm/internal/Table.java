package io.realm.internal;

/** Stand-in for Realm's table type (Realm for the JVM is not served here). */
public class Table {
}
