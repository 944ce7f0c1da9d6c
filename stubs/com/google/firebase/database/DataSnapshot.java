/*
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a value read from the tree.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;
    private final List<DataSnapshot> children;

    DataSnapshot(Object value, List<DataSnapshot> children) {
        this.value = value;
        this.children = children;
    }

    /**
     * Gives null on a child snapshot here, since its children are never built; Firebase gives an
     * empty iterable.
     */
    public Iterable<DataSnapshot> getChildren() {
        return children;
    }

    public long getChildrenCount() {
        return children.size();
    }

    double number(String key) {
        Object child = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return child instanceof Number ? ((Number) child).doubleValue() : Double.NEGATIVE_INFINITY;
    }

    /** Fills a new object's public fields from the stored map. */
    public <T> T getValue(Class<T> type) {
        try {
            // Keys without a matching public field throw here, where Firebase skips them.
            T object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Field field = type.getField((String) entry.getKey());
                Object stored = entry.getValue();
                if (field.getType() == int.class) {
                    field.setInt(object, ((Number) stored).intValue());
                } else {
                    field.set(object, stored);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + type.getName(), e);
        }
    }
}
