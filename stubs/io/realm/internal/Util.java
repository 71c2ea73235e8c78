package io.realm.internal;

import io.realm.RealmModel;

/** Stand-in for Realm's internal Util (Realm for the JVM is not served here). */
public class Util {
    /** The model class of a class: a proxy class stands for the model class that it extends. */
    public static Class<? extends RealmModel> getOriginalModelClass(Class<? extends RealmModel> clazz) {
        // Realm takes any superclass but Object or RealmObject, with no proxy check.
        if (RealmObjectProxy.class.isAssignableFrom(clazz) && RealmModel.class.isAssignableFrom(clazz.getSuperclass())) {
            return (Class<? extends RealmModel>) clazz.getSuperclass();
        }
        return clazz;
    }
}
