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

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One or more {@code RealmProxyMediator}s can be composited into one.
 */
public class a extends n {

    /**
     * Each model class maps to the one mediator that handles it. The map is read-only once the
     * constructor finishes.
     */
    private final Map<Class<? extends p>, n> a;

    /**
     * A null array gives an empty map, so every per-class call then throws. If two mediators list
     * the same class, the later one in the array wins.
     */
    public a(n... mediators) {
        Map<Class<? extends p>, n> modelClassToMediator = new HashMap<>();
        if (mediators != null) {
            for (n item : mediators) {
                for (Class<? extends p> clazz : item.a()) {
                    modelClassToMediator.put(clazz, item);
                }
            }
        }
        this.a = Collections.unmodifiableMap(modelClassToMediator);
    }

    @Override
    public RealmObjectSchema a(Class<? extends p> clazz, RealmSchema schema) {
        return d(clazz).a(clazz, schema);
    }

    @Override
    public Table a(Class<? extends p> clazz, SharedRealm sharedRealm) {
        return d(clazz).a(clazz, sharedRealm);
    }

    @Override
    public c a(Class<? extends p> clazz, SharedRealm sharedRealm, boolean validateCompatibility) {
        return d(clazz).a(clazz, sharedRealm, validateCompatibility);
    }

    @Override
    public String a(Class<? extends p> clazz) {
        return d(clazz).a(clazz);
    }

    @Override
    public <E extends p> E a(Class<E> clazz,
            Object baseObject,
            o row,
            c columnInfo,
            boolean acceptDefaultValue,
            List<String> excludeFields) {
        return d(clazz).a(clazz, baseObject, row, columnInfo, acceptDefaultValue, excludeFields);
    }

    @Override
    public Set<Class<? extends p>> a() {
        // This key set is read-only because the map was wrapped as unmodifiable.
        return a.keySet();
    }

    @Override
    public <E extends p> E a(j realm, E obj, boolean update, Map<p, m> cache) {
        return d(Util.a(obj.getClass())).a(realm, obj, update, cache);
    }

    @Override
    public boolean b() {
        // This is true only if every wrapped mediator's b() is true. With no mediators it is true.
        for (Map.Entry<Class<? extends p>, n> item : a.entrySet()) {
            if (!item.getValue().b()) {
                return false;
            }
        }
        return true;
    }

    /**
     * This never returns null. A class that no mediator listed throws IllegalArgumentException.
     */
    private n d(Class<? extends p> clazz) {
        n mediator = a.get(clazz);
        if (mediator == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
        return mediator;
    }
}
