package io.realm;

/**
 * Stand-in for Realm's RealmObject (Realm for the JVM is not served here): a model object that
 * knows the store holding it, so that it can delete itself.
 */
public abstract class RealmObject implements RealmModel {
    transient Realm realm;

    public final void delete() {
        if (realm == null) {
            throw new IllegalStateException("This object is not managed by a Realm.");
        }
        realm.remove(this);
        realm = null;
    }
}
