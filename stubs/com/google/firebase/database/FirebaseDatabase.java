// Stand-in for the Firebase Realtime Database client, which can't be had here: one in-memory tree
// for the process. Whole numbers are kept as Long, null deletes, objects are written through their
// public getters, and value listeners fire on the main thread with the current data, then again
// after every write at, above or below their place, until removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object[]> listeners = new ArrayList<>();
    /** The whole tree: a TreeMap per node, each write copying the maps on its path. */
    private Object data;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized Object read(String path) {
        return walk(data, path);
    }

    /** What lies at path below node, or null. */
    static Object walk(Object node, String path) {
        for (String segment : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    synchronized void write(String path, Object value) {
        data = put(data, segments(path), 0, toData(value));
        for (Object[] listener : listeners) {
            String place = ((Query) listener[0]).path;
            if (place.isEmpty() || path.isEmpty() || place.equals(path)
                    || place.startsWith(path + "/") || path.startsWith(place + "/")) {
                fire((Query) listener[0], (ValueEventListener) listener[1]);
            }
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean keep) {
        if (keep) {
            listeners.add(new Object[]{query, listener});
        }
        fire(query, listener);
    }

    /** Stops the listener added at the query's place. */
    synchronized void unlisten(Query query, ValueEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i)[1] == listener && ((Query) listeners.get(i)[0]).path.equals(query.path)) {
                listeners.remove(i);
            }
        }
    }

    private void fire(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = query.snapshot();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static Object put(Object node, String[] path, int index, Object value) {
        if (index == path.length) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map
                ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(map.get(path[index]), path, index + 1, value);
        if (child == null) {
            map.remove(path[index]);
        } else {
            map.put(path[index], child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            boolean whole = !(value instanceof Double || value instanceof Float) || d == Math.rint(d);
            return whole && !Double.isInfinite(d) ? (Object) ((Number) value).longValue() : (Object) d;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putData(map, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            // a plain object: one child per public getter, getSchool_id() giving "school_id"
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                if (name.startsWith("get") && name.length() > 3 && getter.getParameterTypes().length == 0
                        && !Modifier.isStatic(getter.getModifiers()) && getter.getDeclaringClass() != Object.class) {
                    try {
                        putData(map, Character.toLowerCase(name.charAt(3)) + name.substring(4), getter.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("Can't read " + name + " of " + value, e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putData(Map<String, Object> map, String key, Object value) {
        Object converted = toData(value);
        if (converted != null) {
            map.put(key, converted);
        }
    }
}
