package io.realm.internal;

/** Stand-in for Realm's column info type (Realm for the JVM is not served here). */
public abstract class ColumnInfo {
}
