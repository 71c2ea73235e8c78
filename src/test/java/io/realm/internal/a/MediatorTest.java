package io.realm.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.realm.RealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.internal.c;
import io.realm.internal.m;
import io.realm.internal.n;
import io.realm.internal.o;
import io.realm.j;
import io.realm.p;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The composite mediator a and the filtering mediator b, over small mediators.
 */
public class MediatorTest {
    static class A extends RealmObject {
    }

    static class B extends RealmObject {
    }

    static class C extends RealmObject {
    }

    /** A proxy class stands for the model class that it extends. */
    static class AProxy extends A implements m {
    }

    static String copiedBy;

    /** Names each class that it serves, and each copy that it makes, after itself. */
    static class Mediator extends n {
        final String name;
        final boolean transformed;
        final Set<Class<? extends p>> classes;

        @SafeVarargs
        Mediator(String name, boolean transformed, Class<? extends p>... classes) {
            this.name = name;
            this.transformed = transformed;
            this.classes = new HashSet<>(Arrays.asList(classes));
        }

        @Override
        public String a(Class<? extends p> clazz) {
            return name + ":" + clazz.getSimpleName();
        }

        @Override
        public Set<Class<? extends p>> a() {
            return classes;
        }

        @Override
        public boolean b() {
            return transformed;
        }

        @Override
        public <E extends p> E a(j realm, E object, boolean update, Map<p, m> cache) {
            copiedBy = name;
            return object;
        }

        @Override
        public RealmObjectSchema a(Class<? extends p> clazz, RealmSchema schema) {
            return null;
        }

        @Override
        public Table a(Class<? extends p> clazz, SharedRealm sharedRealm) {
            return null;
        }

        @Override
        public c a(Class<? extends p> clazz, SharedRealm sharedRealm, boolean validateCompatibility) {
            return null;
        }

        @Override
        public <E extends p> E a(Class<E> clazz, Object baseObject, o row, c columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            return null;
        }
    }

    private static void assertRefused(n mediator, Class<? extends p> clazz) {
        try {
            mediator.a(clazz);
            fail(clazz.getSimpleName() + " was served");
        } catch (IllegalArgumentException e) {
            assertEquals(clazz.getSimpleName() + " is not part of the schema for this Realm", e.getMessage());
        }
    }

    @Test
    public void compositeServesEachClassByTheLastMediatorThatListsIt() {
        a composite = new a(new Mediator("first", true, A.class, B.class), new Mediator("second", true, B.class));

        assertEquals(new HashSet<>(Arrays.asList(A.class, B.class)), composite.a());
        assertEquals("first:A", composite.a(A.class));
        assertEquals("second:B", composite.a(B.class));
        assertRefused(composite, C.class);
        // A proxy object is copied by the mediator of its model class
        composite.a(null, new AProxy(), false, null);
        assertEquals("first", copiedBy);
        try {
            composite.a(null, new C(), false, null);
            fail();
        } catch (IllegalArgumentException e) {
            // C is served by none
        }
    }

    @Test
    public void compositeIsTransformedOnlyWhenEveryMediatorIs() {
        assertTrue(new a(new Mediator("first", true, A.class), new Mediator("second", true, B.class)).b());
        assertFalse(new a(new Mediator("first", true, A.class), new Mediator("second", false, B.class)).b());
        assertTrue(new a((n[]) null).a().isEmpty());
        assertRefused(new a((n[]) null), A.class);
    }

    @Test
    public void filterLetsThroughOnlyAllowedClassesThatTheMediatorLists() {
        Mediator base = new Mediator("base", false, A.class, B.class);
        b filter = new b(base, Arrays.<Class<? extends p>>asList(A.class, C.class));

        assertEquals(Collections.singleton(A.class), filter.a());
        assertEquals("base:A", filter.a(A.class));
        assertRefused(filter, B.class);
        assertRefused(filter, C.class);
        assertFalse(filter.b());
    }

    @Test
    public void filterWithoutAMediatorServesNothing() {
        b filter = new b(null, Arrays.<Class<? extends p>>asList(A.class));

        assertTrue(filter.a().isEmpty());
        assertTrue(filter.b());
        assertRefused(filter, A.class);
    }
}
