package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for a Realtime Database snapshot: the key and a copy of the value of one node. */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The value: a leaf's value, a map for a node, null where nothing stands. */
    public Object a() {
        // Numbers come back as they were written, for example as an Integer, whereas Firebase
        // gives Long or Double.
        return value;
    }

    /** The snapshot of the child at the given relative path. */
    public DataSnapshot a(String childPath) {
        List<String> segments = FirebaseDatabase.split(childPath);
        String childKey = segments.isEmpty() ? key : segments.get(segments.size() - 1);
        return new DataSnapshot(childKey, FirebaseDatabase.at(value, segments));
    }

    /** The number of children. */
    public long b() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The key. */
    public String d() {
        return key;
    }

    /** The children, in key order. */
    public Iterable<DataSnapshot> e() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }
}
