package io.realm;

/** Stand-in for Realm's sort order (Realm for the JVM is not served here). */
public enum Sort {
    ASCENDING,
    DESCENDING
}
