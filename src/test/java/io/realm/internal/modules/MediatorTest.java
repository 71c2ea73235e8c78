/*
 * Checks CompositeMediator and FilterableMediator against a small RealmProxyMediator subclass that
 * tags its output with its own name. Mediator reports the classes it was built with, prefixes
 * table names with its name, and records its name in the static copiedBy whenever it copies. That
 * lets a test tell which inner mediator a call was routed to. A refused class must raise
 * IllegalArgumentException with its simple name and a fixed message, which assertRefused checks
 * through getTableName. The schema, table and instance methods return null and are never asserted
 * on.
 */
package io.realm.internal.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.realm.BaseRealm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The composite and the filtering mediators, over small mediators.
 */
public class MediatorTest {
    /**
     * The model classes are empty; only their identities matter to routing.
     */
    static class A extends RealmObject {
    }

    static class B extends RealmObject {
    }

    static class C extends RealmObject {
    }

    /** A proxy class stands for the model class that it extends. */
    static class AProxy extends A implements RealmObjectProxy {
    }

    /**
     * Holds only the last copier's name, so each test reads it right after the copy it checks.
     */
    static String copiedBy;

    /** Names each class that it serves, and each copy that it makes, after itself. */
    static class Mediator extends RealmProxyMediator {
        final String name;
        final boolean transformed;
        final Set<Class<? extends RealmModel>> classes;

        @SafeVarargs
        Mediator(String name, boolean transformed, Class<? extends RealmModel>... classes) {
            this.name = name;
            this.transformed = transformed;
            // Repeated classes collapse, and getModelClasses returns this set itself.
            this.classes = new HashSet<>(Arrays.asList(classes));
        }

        @Override
        public String getTableName(Class<? extends RealmModel> clazz) {
            // For example, mediator "first" and class A give "first:A".
            return name + ":" + clazz.getSimpleName();
        }

        @Override
        public Set<Class<? extends RealmModel>> getModelClasses() {
            return classes;
        }

        @Override
        public boolean transformerApplied() {
            return transformed;
        }

        @Override
        public <E extends RealmModel> E copyOrUpdate(BaseRealm realm, E object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
            copiedBy = name;
            // The object comes back unchanged; only the tag in copiedBy matters.
            return object;
        }

        @Override
        public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema schema) {
            return null;
        }

        @Override
        public Table createTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm) {
            return null;
        }

        @Override
        public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean validateCompatibility) {
            return null;
        }

        @Override
        public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseObject, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            return null;
        }
    }

    /**
     * Passes only when getTableName throws with exactly this message; a returned name fails with
     * "<Name> was served".
     */
    private static void assertRefused(RealmProxyMediator mediator, Class<? extends RealmModel> clazz) {
        try {
            mediator.getTableName(clazz);
            fail(clazz.getSimpleName() + " was served");
        } catch (IllegalArgumentException e) {
            assertEquals(clazz.getSimpleName() + " is not part of the schema for this Realm", e.getMessage());
        }
    }

    @Test
    public void compositeServesEachClassByTheLastMediatorThatListsIt() {
        // B is listed by both mediators and is expected from "second", so the later one wins. A is
        // listed only by "first".
        CompositeMediator composite = new CompositeMediator(new Mediator("first", true, A.class, B.class), new Mediator("second", true, B.class));

        assertEquals(new HashSet<>(Arrays.asList(A.class, B.class)), composite.getModelClasses());
        assertEquals("first:A", composite.getTableName(A.class));
        assertEquals("second:B", composite.getTableName(B.class));
        assertRefused(composite, C.class);
        // A proxy object is copied by the mediator of its model class
        composite.copyOrUpdate(null, new AProxy(), false, null);
        assertEquals("first", copiedBy);
        try {
            // No mediator lists C, so the copy must be refused.
            composite.copyOrUpdate(null, new C(), false, null);
            fail();
        } catch (IllegalArgumentException e) {
            // C is served by none
        }
    }

    @Test
    public void compositeIsTransformedOnlyWhenEveryMediatorIs() {
        // Two transformed mediators give true; one untransformed mediator is enough for false.
        assertTrue(new CompositeMediator(new Mediator("first", true, A.class), new Mediator("second", true, B.class)).transformerApplied());
        assertFalse(new CompositeMediator(new Mediator("first", true, A.class), new Mediator("second", false, B.class)).transformerApplied());
        // A null array acts as no mediators: no classes, and every class is refused.
        assertTrue(new CompositeMediator((RealmProxyMediator[]) null).getModelClasses().isEmpty());
        assertRefused(new CompositeMediator((RealmProxyMediator[]) null), A.class);
    }

    @Test
    public void filterLetsThroughOnlyAllowedClassesThatTheMediatorLists() {
        Mediator base = new Mediator("base", false, A.class, B.class);
        // Allowed classes are A and C while the base lists A and B, so only A is in both.
        FilterableMediator filter = new FilterableMediator(base, Arrays.<Class<? extends RealmModel>>asList(A.class, C.class));

        assertEquals(Collections.singleton(A.class), filter.getModelClasses());
        assertEquals("base:A", filter.getTableName(A.class));
        assertRefused(filter, B.class);
        assertRefused(filter, C.class);
        // The filter reports the base's false flag.
        assertFalse(filter.transformerApplied());
    }

    @Test
    public void filterWithoutAMediatorServesNothing() {
        // With no base, the filter has no classes and reports transformed, yet still refuses the
        // allowed A.
        FilterableMediator filter = new FilterableMediator(null, Arrays.<Class<? extends RealmModel>>asList(A.class));

        assertTrue(filter.getModelClasses().isEmpty());
        assertTrue(filter.transformerApplied());
        assertRefused(filter, A.class);
    }
}
