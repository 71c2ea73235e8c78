package io.realm;

/**
 * Stand-in for Realm's model interface (Realm for the JVM is not served here): every class that the
 * store keeps implements it.
 */
public interface RealmModel {
}
