package io.realm.internal;

import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.BaseRealm;
import io.realm.RealmModel;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Realm's proxy mediator (Realm for the JVM is not served here): it serves the model
 * classes that it lists.
 */
public abstract class RealmProxyMediator {
    public abstract RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema schema);

    public abstract Table createTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm);

    public abstract ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean validateCompatibility);

    public abstract String getTableName(Class<? extends RealmModel> clazz);

    public abstract <E extends RealmModel> E newInstance(Class<E> clazz, Object baseObject, Row row, ColumnInfo columnInfo,
            boolean acceptDefaultValue, List<String> excludeFields);

    /** The model classes that this mediator serves. */
    public abstract Set<Class<? extends RealmModel>> getModelClasses();

    public abstract <E extends RealmModel> E copyOrUpdate(BaseRealm realm, E object, boolean update, Map<RealmModel, RealmObjectProxy> cache);

    /** Whether the bytecode transformer has run on the model classes. */
    public abstract boolean transformerApplied();
}
