// Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase:firebase-database), which
// Maven Central does not serve. A working in-memory JSON tree kept in the app's process: writes go into the
// tree (children in string order of their keys), value listeners get the data at their location and every
// later change of it until removed, with their callbacks posted on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

/**
 * Keeps the whole database as a TreeMap in this process, with no server, disk or sync, so all data
 * is lost when the process ends; Firebase Realtime Database keeps its data on a server and only
 * caches it on the device.
 */
public class FirebaseDatabase {

    /** In ascending character order, so push keys (of one length) sort in the order they were made. */
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private long lastPushTime;
    private long pushCounter;

    private FirebaseDatabase() {
    }

    /**
     * No FirebaseApp is needed here, while Firebase's getInstance throws when the default app has
     * not been initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    // ---- the tree ----

    static String[] segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out.toArray(new String[0]);
    }

    static String join(String parent, String child) {
        StringBuilder sb = new StringBuilder(parent);
        for (String s : segments(child)) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /** A copy of the value at the path, or null when nothing is stored there. */
    synchronized Object read(String path) {
        Object node = root.isEmpty() ? null : root;
        for (String s : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(s);
        }
        return copy(node);
    }

    /** Stores a tree value (see toTree) at the path, a child location. Then tells the listeners. */
    void write(String path, Object value) {
        synchronized (this) {
            String[] segs = segments(path);
            TreeMap<String, Object> node = root;
            for (int i = 0; i < segs.length - 1; i++) {
                Object next = node.get(segs[i]);
                if (!(next instanceof TreeMap)) {
                    next = new TreeMap<String, Object>();
                    node.put(segs[i], next);
                }
                @SuppressWarnings("unchecked")
                TreeMap<String, Object> child = (TreeMap<String, Object>) next;
                node = child;
            }
            node.put(segs[segs.length - 1], value);
        }
        notifyListeners();
    }

    synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            pushCounter++;
        } else {
            lastPushTime = now;
            pushCounter = random.nextLong() & 0xFFFFFFFFFFFFL;
        }
        StringBuilder key = new StringBuilder(20);
        for (int i = 7; i >= 0; i--) {
            key.append(PUSH_CHARS.charAt((int) ((now >>> (6 * i)) & 63)));
        }
        // The counter keeps only 48 random bits, so the first four of these twelve characters stay
        // '-' unless the counter carries past them, while Firebase fills all twelve with random
        // characters.
        for (int i = 11; i >= 0; i--) {
            int shift = 6 * i;
            key.append(PUSH_CHARS.charAt(shift >= 64 ? 0 : (int) ((pushCounter >>> shift) & 63)));
        }
        return key.toString();
    }

    // ---- listeners ----

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object lastValue;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    void addListener(Query query, ValueEventListener listener) {
        Registration r = new Registration(query, listener);
        Object value;
        synchronized (this) {
            value = query.select(read(query.path));
            r.lastValue = value;
            registrations.add(r);
        }
        deliver(query, listener, value);
    }

    synchronized void removeListener(ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    void readOnce(Query query, ValueEventListener listener) {
        deliver(query, listener, query.select(read(query.path)));
    }

    private void notifyListeners() {
        List<Object[]> due = new ArrayList<>();
        synchronized (this) {
            for (Registration r : registrations) {
                Object value = r.query.select(read(r.query.path));
                if (!Objects.equals(value, r.lastValue)) {
                    r.lastValue = value;
                    due.add(new Object[]{r, value});
                }
            }
        }
        for (Object[] d : due) {
            Registration r = (Registration) d[0];
            deliver(r.query, r.listener, d[1]);
        }
    }

    private void deliver(Query query, final ValueEventListener listener, Object value) {
        String[] segs = segments(query.path);
        final DataSnapshot snapshot = new DataSnapshot(segs.length == 0 ? null : segs[segs.length - 1], value);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    // ---- values ----

    /** Turns what the app passes to setValue into tree form: a string as itself, a bean as a sorted map. */
    static Object toTree(Object o) {
        // Only strings, null and get-prefixed bean getters are handled; Firebase also stores
        // numbers, booleans, maps and lists as they are, and reads is-getters and public fields of
        // a bean.
        if (o == null || o instanceof String) {
            return o;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        // a bean: its getters
        for (Method m : o.getClass().getMethods()) {
            String name = propertyName(m);
            if (name != null) {
                try {
                    putIfSet(map, name, toTree(m.invoke(o)));
                } catch (Exception e) {
                    throw new IllegalArgumentException("Could not read property " + name + " of " + o.getClass(), e);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putIfSet(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private static String propertyName(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String n = m.getName();
        if (!n.startsWith("get") || n.length() <= 3) {
            return null;
        }
        String rest = n.substring(3);
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> out = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            out.put((String) e.getKey(), copy(e.getValue()));
        }
        return out;
    }
}
