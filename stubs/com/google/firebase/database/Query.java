// Stand-in for Firebase's Query (see FirebaseDatabase): a place in the in-memory tree, optionally
// narrowed to the children whose given child equals a value.
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

/**
 * A place in the in-memory tree, optionally narrowed by orderByChild and equalTo; an equalTo
 * without orderByChild is ignored here, whereas Firebase would filter on priorities.
 */
public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderKey;
    private final String equalValue;

    Query(FirebaseDatabase database, String path, String orderKey, String equalValue) {
        this.database = database;
        this.path = path;
        this.orderKey = orderKey;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderKey, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }

    DataSnapshot snapshot() {
        String[] segments = FirebaseDatabase.segments(path);
        String key = segments.length == 0 ? null : segments[segments.length - 1];
        Object value = database.read(path);
        if (orderKey != null) {
            TreeMap<String, Object> matches = new TreeMap<>();
            if (value instanceof Map) {
                for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                    Object field = child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderKey) : null;
                    if (equalValue.equals(field)) {
                        matches.put(child.getKey(), child.getValue());
                    }
                }
            }
            value = matches.isEmpty() ? null : matches;
        }
        return new DataSnapshot(key, value);
    }
}
