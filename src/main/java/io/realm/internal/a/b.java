package io.realm.internal.a;

import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.internal.Util;
import io.realm.internal.c;
import io.realm.internal.m;
import io.realm.internal.n;
import io.realm.internal.o;
import io.realm.j;
import io.realm.p;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A RealmProxyMediator which only allows a subset of the wrapped mediator's model classes to be used.
 */
public class b extends n {

    private final n a;
    /**
     * Holds the allowed classes after they are intersected with the wrapped mediator's a(). It is
     * read-only.
     */
    private final Set<Class<? extends p>> b;

    /**
     * @param baseMediator The mediator this proxy is wrapping
     * @param allowedClasses Classes to allow; those not in the wrapped mediator's schema are left out
     */
    public b(n baseMediator, Collection<Class<? extends p>> allowedClasses) {
        // With a null base mediator, allowedClasses is never read and the set stays empty, so
        // every checked call throws. Requested classes the base does not list are dropped without
        // error.
        this.a = baseMediator;

        // Check that these classes are actually available in this schema
        Set<Class<? extends p>> filteredSet = new HashSet<>();
        if (a != null) {
            Set<Class<? extends p>> availableClasses = a.a();
            for (Class<? extends p> clazz : allowedClasses) {
                if (availableClasses.contains(clazz)) {
                    filteredSet.add(clazz);
                }
            }
        }
        this.b = Collections.unmodifiableSet(filteredSet);
    }

    @Override
    public RealmObjectSchema a(Class<? extends p> clazz, RealmSchema schema) {
        // Each call is checked before it is delegated. A filtered-out class never reaches the
        // wrapped mediator, even when that mediator supports it.
        d(clazz);
        return a.a(clazz, schema);
    }

    @Override
    public Table a(Class<? extends p> clazz, SharedRealm sharedRealm) {
        d(clazz);
        return a.a(clazz, sharedRealm);
    }

    @Override
    public c a(Class<? extends p> clazz, SharedRealm sharedRealm,
            boolean validateCompatibility) {
        d(clazz);
        return a.a(clazz, sharedRealm, validateCompatibility);
    }

    @Override
    public String a(Class<? extends p> clazz) {
        d(clazz);
        return a.a(clazz);
    }

    @Override
    public <E extends p> E a(Class<E> clazz,
            Object baseObject,
            o row,
            c columnInfo,
            boolean acceptDefaultValue,
            List<String> excludeFields) {
        d(clazz);
        return a.a(clazz, baseObject, row, columnInfo, acceptDefaultValue, excludeFields);
    }

    @Override
    public Set<Class<? extends p>> a() {
        return b;
    }

    @Override
    public <E extends p> E a(j realm, E obj, boolean update, Map<p, m> cache) {
        d(Util.a(obj.getClass()));
        return a.a(realm, obj, update, cache);
    }

    @Override
    public boolean b() {
        // A null base mediator counts as true.
        return this.a == null || this.a.b();
    }

    /**
     * Throws IllegalArgumentException for any class outside the filtered set, including classes
     * the base mediator itself knows.
     */
    private void d(Class<? extends p> clazz) {
        if (!b.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
    }
}
