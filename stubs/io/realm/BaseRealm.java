package io.realm;

/** Stand-in for Realm's base realm type (Realm for the JVM is not served here). */
public abstract class BaseRealm {
}
