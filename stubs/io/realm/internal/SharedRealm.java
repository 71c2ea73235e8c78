package io.realm.internal;

/** Stand-in for Realm's shared realm type (Realm for the JVM is not served here). */
public class SharedRealm {
}
