package io.realm;

/** Stand-in for Realm's object schema type (Realm for the JVM is not served here). */
public class RealmObjectSchema {
}
