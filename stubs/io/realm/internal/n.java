package io.realm.internal;

import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.j;
import io.realm.p;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Realm's proxy mediator (Realm for the JVM is not served here): it serves the model
 * classes that it lists.
 */
public abstract class n {
    public abstract RealmObjectSchema a(Class<? extends p> clazz, RealmSchema schema);

    public abstract Table a(Class<? extends p> clazz, SharedRealm sharedRealm);

    public abstract c a(Class<? extends p> clazz, SharedRealm sharedRealm, boolean validateCompatibility);

    public abstract String a(Class<? extends p> clazz);

    public abstract <E extends p> E a(Class<E> clazz, Object baseObject, o row, c columnInfo,
            boolean acceptDefaultValue, List<String> excludeFields);

    /** The model classes that this mediator serves. */
    public abstract Set<Class<? extends p>> a();

    public abstract <E extends p> E a(j realm, E object, boolean update, Map<p, m> cache);

    /** Whether the bytecode transformer has run on the model classes. */
    public abstract boolean b();
}
