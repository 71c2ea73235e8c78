package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults (Realm for the JVM is not served here): the objects that a
 * query found, in its order, as they stood when it ran.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    /**
     * A fixed copy, unlike Realm's live, self-updating results.
     */
    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }
}
