/*
 * Restricts a wrapped mediator to a chosen subset of its model classes. The constructor intersects
 * the requested classes with the wrapped mediator's own list once. After that, each per-class
 * method calls checkSchemaHasClass first and only then forwards its arguments unchanged, so every
 * result comes from the wrapped mediator. getModelClasses reports the filtered set, while
 * transformerApplied is passed straight through without filtering.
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

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A RealmProxyMediator which only allows a subset of the wrapped mediator's model classes to be used.
 */
public class FilterableMediator extends RealmProxyMediator {

    /**
     * May be null; then the filtered set is empty, so every checked method throws before this
     * field is dereferenced.
     */
    private final RealmProxyMediator originalMediator;
    /**
     * Holds the allowed classes after they are intersected with the wrapped mediator's getModelClasses(). It is
     * read-only.
     */
    private final Set<Class<? extends RealmModel>> allowedClasses;

    /**
     * @param baseMediator The mediator this proxy is wrapping
     * @param allowedClasses Classes to allow; those not in the wrapped mediator's schema are left out
     */
    public FilterableMediator(RealmProxyMediator baseMediator, Collection<Class<? extends RealmModel>> allowedClasses) {
        // With a null base mediator, allowedClasses is never read and the set stays empty, so
        // every checked call throws. Requested classes the base does not list are dropped without
        // error.
        this.originalMediator = baseMediator;

        // Check that these classes are actually available in this schema
        Set<Class<? extends RealmModel>> filteredSet = new HashSet<>();
        if (originalMediator != null) {
            // For example, if the base lists A, B and C and the request is B and D, only B
            // survives.
            Set<Class<? extends RealmModel>> availableClasses = originalMediator.getModelClasses();
            // With a non-null base mediator, a null allowedClasses collection throws
            // NullPointerException here; duplicates in it collapse into one set entry.
            for (Class<? extends RealmModel> clazz : allowedClasses) {
                if (availableClasses.contains(clazz)) {
                    filteredSet.add(clazz);
                }
            }
        }
        this.allowedClasses = Collections.unmodifiableSet(filteredSet);
    }

    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema schema) {
        // Each call is checked before it is delegated. A filtered-out class never reaches the
        // wrapped mediator, even when that mediator supports it.
        checkSchemaHasClass(clazz);
        return originalMediator.createRealmObjectSchema(clazz, schema);
    }

    @Override
    public Table createTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm) {
        checkSchemaHasClass(clazz);
        return originalMediator.createTable(clazz, sharedRealm);
    }

    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm,
            boolean validateCompatibility) {
        checkSchemaHasClass(clazz);
        return originalMediator.validateTable(clazz, sharedRealm, validateCompatibility);
    }

    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkSchemaHasClass(clazz);
        return originalMediator.getTableName(clazz);
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz,
            Object baseObject,
            Row row,
            ColumnInfo columnInfo,
            boolean acceptDefaultValue,
            List<String> excludeFields) {
        checkSchemaHasClass(clazz);
        return originalMediator.newInstance(clazz, baseObject, row, columnInfo, acceptDefaultValue, excludeFields);
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // Callers get the same read-only set that the checks use, so it always matches what the
        // other methods accept.
        return allowedClasses;
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(BaseRealm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The runtime class of obj is first reduced to its model class by
        // Util.getOriginalModelClass, because the filtered set holds model classes; obj must be
        // non-null.
        checkSchemaHasClass(Util.getOriginalModelClass(obj.getClass()));
        return originalMediator.copyOrUpdate(realm, obj, update, cache);
    }

    /**
     * The answer covers the whole wrapped mediator, not only the allowed classes.
     */
    @Override
    public boolean transformerApplied() {
        // A null base mediator counts as true.
        return this.originalMediator == null || this.originalMediator.transformerApplied();
    }

    /**
     * Throws IllegalArgumentException for any class outside the filtered set, including classes
     * the base mediator itself knows.
     */
    private void checkSchemaHasClass(Class<? extends RealmModel> clazz) {
        // Membership uses the exact Class object, so a subclass of an allowed class is rejected.
        if (!allowedClasses.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
    }
}
