package com.google.firebase.database;

import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database: one tree of data for the process, held in memory,
 * under the member names the app calls. Its starting data is starting-data.properties beside it
 * (path=value lines). A node is a TreeMap of its children; a leaf is a String, number or boolean.
 * Listeners are called on the writer's thread, the app's main thread.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Map.Entry<DatabaseReference, ValueEventListener>> listeners = new ArrayList<>();

    /** The one database. */
    public static synchronized FirebaseDatabase a() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            Properties start = new Properties();
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("starting-data.properties")) {
                start.load(in);
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("starting-data.properties is missing", e);
            }
            for (String path : start.stringPropertyNames()) {
                instance.a(path).a((Object) start.getProperty(path));
            }
        }
        return instance;
    }

    /** A reference to the node at path. */
    public DatabaseReference a(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>(Arrays.asList(path.split("/")));
        segments.removeIf(String::isEmpty);
        return segments;
    }

    /** What stands at path below node; null where nothing does. */
    static Object at(Object node, List<String> path) {
        for (String segment : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void set(DatabaseReference ref, Object value) {
        TreeMap<String, Object> parent = root;
        for (String segment : ref.path.subList(0, ref.path.size() - 1)) {
            Object child = parent.get(segment);
            if (!(child instanceof TreeMap)) {
                child = new TreeMap<String, Object>();
                parent.put(segment, child);
            }
            parent = (TreeMap<String, Object>) child;
        }
        String key = ref.b();
        if (value == null) {
            parent.remove(key);
        } else {
            parent.put(key, value);
        }
        // Every listener at, above or below the written node hears the new value.
        for (Map.Entry<DatabaseReference, ValueEventListener> listener : new ArrayList<>(listeners)) {
            if (listener.getKey().isRelatedTo(ref)) {
                listener.getValue().onDataChange(listener.getKey().snapshot());
            }
        }
    }

    void listen(DatabaseReference ref, ValueEventListener listener) {
        listeners.add(new AbstractMap.SimpleEntry<>(ref, listener));
        // Called before listen returns, whereas Firebase delivers the first snapshot later through
        // the main thread.
        listener.onDataChange(ref.snapshot());
    }
}
