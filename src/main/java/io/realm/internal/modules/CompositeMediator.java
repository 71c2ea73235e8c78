/*
 * Routes each per-model-class schema and object call to whichever wrapped mediator lists that
 * class. The constructor builds a class-to-mediator map once. Every delegating method looks the
 * class up through getMediator and forwards its arguments unchanged, so its result is exactly what
 * the owning mediator returns. getModelClasses exposes the union of all listed classes, and
 * transformerApplied asks every mediator in the map.
 */
package io.realm.internal.modules;

import io.realm.BaseRealm;
import io.realm.RealmModel;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.internal.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One or more {@code RealmProxyMediator}s can be composited into one.
 */
public class CompositeMediator extends RealmProxyMediator {

    /**
     * Each model class maps to the one mediator that handles it. The map is read-only once the
     * constructor finishes.
     */
    private final Map<Class<? extends RealmModel>, RealmProxyMediator> mediators;

    /**
     * A null array gives an empty map, so every per-class call then throws. If two mediators list
     * the same class, the later one in the array wins.
     */
    public CompositeMediator(RealmProxyMediator... mediators) {
        Map<Class<? extends RealmModel>, RealmProxyMediator> modelClassToMediator = new HashMap<>();
        if (mediators != null) {
            for (RealmProxyMediator item : mediators) {
                // Every element of the array must be non-null, because getModelClasses() is called
                // on each; a null element throws NullPointerException.
                for (Class<? extends RealmModel> clazz : item.getModelClasses()) {
                    modelClassToMediator.put(clazz, item);
                }
            }
        }
        // Wrapping the map as unmodifiable lets getModelClasses hand out its key set without
        // making a copy.
        this.mediators = Collections.unmodifiableMap(modelClassToMediator);
    }

    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema schema) {
        // Like every delegating method here, this throws in the lookup, before any mediator is
        // reached, when no mediator listed clazz.
        return getMediator(clazz).createRealmObjectSchema(clazz, schema);
    }

    @Override
    public Table createTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm) {
        return getMediator(clazz).createTable(clazz, sharedRealm);
    }

    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean validateCompatibility) {
        return getMediator(clazz).validateTable(clazz, sharedRealm, validateCompatibility);
    }

    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        return getMediator(clazz).getTableName(clazz);
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz,
            Object baseObject,
            Row row,
            ColumnInfo columnInfo,
            boolean acceptDefaultValue,
            List<String> excludeFields) {
        return getMediator(clazz).newInstance(clazz, baseObject, row, columnInfo, acceptDefaultValue, excludeFields);
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // This key set is read-only because the map was wrapped as unmodifiable.
        return mediators.keySet();
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(BaseRealm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The lookup key is the model class that Util.getOriginalModelClass derives from the
        // object's runtime class, because the map is keyed by model classes; obj must be non-null.
        return getMediator(Util.getOriginalModelClass(obj.getClass())).copyOrUpdate(realm, obj, update, cache);
    }

    @Override
    public boolean transformerApplied() {
        // This is true only if every wrapped mediator's transformerApplied() is true. With no mediators it is true.
        for (Map.Entry<Class<? extends RealmModel>, RealmProxyMediator> item : mediators.entrySet()) {
            // A mediator that lists several classes is asked once per class, and the loop stops at
            // the first false.
            if (!item.getValue().transformerApplied()) {
                return false;
            }
        }
        return true;
    }

    /**
     * This never returns null. A class that no mediator listed throws IllegalArgumentException.
     */
    private RealmProxyMediator getMediator(Class<? extends RealmModel> clazz) {
        // The lookup is a hash probe on the exact Class object, so a subclass of a listed class
        // does not match.
        RealmProxyMediator mediator = mediators.get(clazz);
        if (mediator == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
        return mediator;
    }
}
