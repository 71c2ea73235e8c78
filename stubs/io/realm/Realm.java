package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm (Realm for the JVM is not served here): one store of model objects, kept as
 * JSON in a file in the app's files folder and written at each commit, so that the objects
 * outlive the process. Changes are allowed only inside a transaction.
 */
public class Realm extends BaseRealm {
    private static final Gson gson = new Gson();
    private static Realm instance;

    private final File file;
    private final List<RealmObject> objects = new ArrayList<>();
    private boolean inTransaction;

    private Realm(File file) {
        this.file = file;
    }

    /** Opens the store of this app's files folder. */
    public static synchronized void init(Context context) {
        instance = new Realm(new File(context.getFilesDir(), "default.realm"));
        instance.load();
    }

    /**
     * All callers share one instance; Realm gives each thread its own reference-counted one.
     */
    public static synchronized Realm getDefaultInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call Realm.init(context) before using Realm.");
        }
        return instance;
    }

    /**
     * The very object passed is stored and returned; Realm returns a new managed copy and leaves
     * the passed one unmanaged.
     */
    public synchronized <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        RealmObject realmObject = (RealmObject) object;
        realmObject.realm = this;
        objects.add(realmObject);
        return object;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public synchronized void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    /** Writes the store to its file. */
    public synchronized void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        save();
    }

    synchronized <E extends RealmModel> List<E> objectsOf(Class<E> clazz) {
        List<E> found = new ArrayList<>();
        for (RealmObject object : objects) {
            if (clazz.isInstance(object)) {
                found.add(clazz.cast(object));
            }
        }
        return found;
    }

    synchronized void remove(RealmObject object) {
        checkInTransaction();
        objects.remove(object);
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        try (Reader reader = new FileReader(file)) {
            JsonObject store = JsonParser.parseReader(reader).getAsJsonObject();
            for (String className : store.keySet()) {
                Class<?> clazz = Class.forName(className, true, Realm.class.getClassLoader());
                for (JsonElement element : store.getAsJsonArray(className)) {
                    RealmObject object = (RealmObject) gson.fromJson(element, clazz);
                    object.realm = this;
                    objects.add(object);
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private void save() {
        JsonObject store = new JsonObject();
        for (RealmObject object : objects) {
            String className = object.getClass().getName();
            if (!store.has(className)) {
                store.add(className, new JsonArray());
            }
            store.getAsJsonArray(className).add(gson.toJsonTree(object));
        }
        try (Writer writer = new FileWriter(file)) {
            gson.toJson(store, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
