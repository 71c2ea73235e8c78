package io.realm.internal;

/**
 * Stand-in for Realm's object proxy interface (Realm for the JVM is not served here): a proxy
 * class extends the model class that it stands for.
 */
public interface RealmObjectProxy {
}
