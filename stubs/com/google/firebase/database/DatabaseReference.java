package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in for a Realtime Database reference: a path into the in-memory tree of FirebaseDatabase. */
public class DatabaseReference {

    private final FirebaseDatabase database;
    final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** The child at the given relative path. */
    public DatabaseReference a(String childPath) {
        List<String> childSegments = new ArrayList<>(path);
        childSegments.addAll(FirebaseDatabase.split(childPath));
        return new DatabaseReference(database, childSegments);
    }

    /** The last segment of the path; null at the root. */
    public String b() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Replaces the value here: a String, number or boolean as it is, another object as its non-null fields. */
    public void a(Object value) {
        database.set(this, toData(value));
    }

    /** Calls the listener now with this node's snapshot, and again after each write at, above or below it. */
    public void a(ValueEventListener listener) {
        database.listen(this, listener);
    }

    DataSnapshot snapshot() {
        return new DataSnapshot(b(), copy(FirebaseDatabase.at(database.root, path)));
    }

    boolean isRelatedTo(DatabaseReference other) {
        int shorter = Math.min(path.size(), other.path.size());
        return path.subList(0, shorter).equals(other.path.subList(0, shorter));
    }

    private static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        TreeMap<String, Object> fields = new TreeMap<>();
        // Reads every declared field, private ones included, whereas Firebase maps only public
        // fields and getters.
        for (Field field : value.getClass().getDeclaredFields()) {
            try {
                field.setAccessible(true);
                Object fieldValue = toData(field.get(value));
                if (fieldValue != null && !Modifier.isStatic(field.getModifiers())) {
                    fields.put(field.getName(), fieldValue);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return fields;
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object node) {
        if (!(node instanceof TreeMap)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> child : ((TreeMap<String, Object>) node).entrySet()) {
            copy.put(child.getKey(), copy(child.getValue()));
        }
        return copy;
    }
}
