/*
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a read of one path, its
 * children ordered by one of their own values.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final String[] path;
    private String orderBy;

    Query(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public Query orderByChild(String key) {
        Query query = new Query(database, path);
        query.orderBy = key;
        return query;
    }

    /** Delivers the value at this path, as it is now, to the listener before returning. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value = database.root;
        for (String key : path) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(child.getValue(), null));
            }
            if (orderBy != null) {
                children.sort(Comparator.comparingDouble(child -> child.number(orderBy)));
            }
        }
        listener.onDataChange(new DataSnapshot(value, children));
    }
}
