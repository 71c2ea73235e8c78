package io.realm;

/** Stand-in for Realm's schema type (Realm for the JVM is not served here). */
public class RealmSchema {
}
