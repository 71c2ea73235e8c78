package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Realm's RealmQuery (Realm for the JVM is not served here): all objects of one model
 * class, sorted on named fields.
 */
public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Sorted on each field in turn, a field that the model lacks failing. */
    public RealmResults<E> findAllSorted(String[] fieldNames, final Sort[] sortOrders) {
        // Unlike Realm, which throws IllegalArgumentException when fieldNames and sortOrders
        // differ in length, this stub never checks; a short sortOrders throws
        // ArrayIndexOutOfBoundsException only when reached.
        final Field[] fields = new Field[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            fields[i] = field(fieldNames[i]);
        }
        // Every object of the class is taken, since this stub keeps no query conditions.
        List<E> found = new ArrayList<>(realm.objectsOf(clazz));
        Collections.sort(found, new Comparator<E>() {
            @Override
            public int compare(E left, E right) {
                for (int i = 0; i < fields.length; i++) {
                    int order = compareField(fields[i], left, right);
                    if (order != 0) {
                        return sortOrders[i] == Sort.ASCENDING ? order : -order;
                    }
                }
                return 0;
            }
        });
        return new RealmResults<>(found);
    }

    private Field field(String name) {
        for (Class<?> type = clazz; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    private static int compareField(Field field, Object left, Object right) {
        try {
            Comparable value = (Comparable) field.get(left);
            Object other = field.get(right);
            if (value == null || other == null) {
                return value == null ? (other == null ? 0 : -1) : 1;
            }
            return value.compareTo(other);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
