// Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase:firebase-database), which Maven
// Central does not serve. An unchanging copy of the data at one location of the in-memory tree.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    /** The children in key order (none for a leaf). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    /** A String, or a Map of Strings and Maps; null when nothing is stored here. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /**
     * The value as the given class: a leaf as itself, a map through the class's no-argument constructor and
     * then, for each key, its setter (setKey).
     */
    public <T> T getValue(Class<T> valueType) {
        return convert(value, valueType);
    }

    private static <T> T convert(Object v, Class<T> type) {
        if (!(v instanceof Map)) {
            return type.cast(v);
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                setProperty(bean, (String) e.getKey(), e.getValue());
            }
            return bean;
        } catch (NoSuchMethodException e) {
            // The real getValue throws DatabaseException here, not IllegalArgumentException.
            throw new IllegalArgumentException(type + " has no no-argument constructor", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't make " + type, e);
        }
    }

    private static void setProperty(Object bean, String name, Object v) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // Setters only; the real mapper also fills public fields of that name.
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers())) {
                m.invoke(bean, convert(v, m.getParameterTypes()[0]));
                return;
            }
        }
        // no setter for this key: it is left out, as the app's class has no place for it
    }
}
