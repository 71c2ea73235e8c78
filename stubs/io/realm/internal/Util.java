package io.realm.internal;

import io.realm.p;

/** Stand-in for Realm's internal Util (Realm for the JVM is not served here). */
public class Util {
    /** The model class of a class: a proxy class stands for the model class that it extends. */
    public static Class<? extends p> a(Class<? extends p> clazz) {
        if (m.class.isAssignableFrom(clazz) && p.class.isAssignableFrom(clazz.getSuperclass())) {
            return (Class<? extends p>) clazz.getSuperclass();
        }
        return clazz;
    }
}
