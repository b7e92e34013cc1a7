// Stand-in for Firebase Firestore (com.google.firebase.firestore's class mapper): turns app objects
// into the stored field maps and back, leaving out properties marked with the annotation Exclude.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CustomClassMapper {
    private CustomClassMapper() {
    }

    /** The fields to store for a map or an object with properties. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toMap(Object object) {
        Object value = normalize(object);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable "
                    + "POJO object, but it was of type: " + (object == null ? "null" : object.getClass().getName()));
        }
        return (Map<String, Object>) value;
    }

    /**
     * A stored copy of a value: whole numbers become Long, other numbers Double, dates are copied,
     * enums become their name, lists and maps are copied, other objects become maps of their properties.
     */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(normalize(item));
            }
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
            }
            return map;
        }
        // Every declared instance field is stored here, private ones included. The Firestore SDK
        // instead reads public getters and public fields.
        for (Field field : properties(value.getClass())) {
            try {
                field.setAccessible(true);
                map.put(field.getName(), normalize(field.get(value)));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return map;
    }

    /** A new instance made with the no-argument constructor, its properties set from the fields present. */
    static <T> T toObject(Map<String, Object> data, Class<T> valueType) {
        T instance;
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Could not deserialize object. Class " + valueType.getName()
                    + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Private fields are set directly when there is no public setter. The SDK fills only
        // public setters and public fields.
        for (Field field : properties(valueType)) {
            Object value = data.get(field.getName());
            if (value == null) {
                continue;
            }
            Object converted = convert(value, field.getType(), field.getGenericType(), field.getName());
            try {
                Method setter = method(field.getDeclaringClass(), "set" + capitalize(field.getName()), field.getType());
                if (setter != null && Modifier.isPublic(setter.getModifiers())) {
                    setter.invoke(instance, converted);
                } else {
                    field.setAccessible(true);
                    field.set(instance, converted);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Class<?> type, Type genericType, String name) {
        if ((type == int.class || type == Integer.class) && value instanceof Number) {
            return ((Number) value).intValue();
        }
        if ((type == long.class || type == Long.class) && value instanceof Number) {
            return ((Number) value).longValue();
        }
        if ((type == double.class || type == Double.class) && value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if ((type == float.class || type == Float.class) && value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if ((type == short.class || type == Short.class) && value instanceof Number) {
            return ((Number) value).shortValue();
        }
        if ((type == byte.class || type == Byte.class) && value instanceof Number) {
            return ((Number) value).byteValue();
        }
        if (type == boolean.class && value instanceof Boolean) {
            return value;
        }
        if (Date.class.isAssignableFrom(type) && value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (type.isEnum() && value instanceof String) {
            return Enum.valueOf((Class<? extends Enum>) type, (String) value);
        }
        if (type.isAssignableFrom(ArrayList.class) && value instanceof List) {
            Type itemType = genericType instanceof ParameterizedType
                    ? ((ParameterizedType) genericType).getActualTypeArguments()[0] : Object.class;
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(item == null || !(itemType instanceof Class) ? item
                        : convert(item, (Class<?>) itemType, itemType, name));
            }
            return list;
        }
        if (type.isAssignableFrom(LinkedHashMap.class) && value instanceof Map) {
            return new LinkedHashMap<>((Map<String, Object>) value);
        }
        if (type.isInstance(value)) {
            return value;
        }
        if (value instanceof Map && !type.isPrimitive()) {
            return toObject((Map<String, Object>) value, type);
        }
        throw new RuntimeException("Could not deserialize object. Failed to convert value of type "
                + value.getClass().getName() + " to " + type.getName() + " (found in field '" + name + "')");
    }

    /** The instance fields of the class and its superclasses, less those marked with Exclude on the field, getter or setter. */
    private static List<Field> properties(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || excluded(c, field)) {
                    continue;
                }
                result.add(field);
            }
        }
        return result;
    }

    private static boolean excluded(Class<?> owner, Field field) {
        if (field.isAnnotationPresent(Exclude.class)) {
            return true;
        }
        String cap = capitalize(field.getName());
        for (Method method : owner.getDeclaredMethods()) {
            String name = method.getName();
            if ((name.equals("get" + cap) || name.equals("is" + cap) || name.equals("set" + cap)
                    || name.equals(field.getName())) && method.isAnnotationPresent(Exclude.class)) {
                return true;
            }
        }
        return false;
    }

    private static Method method(Class<?> owner, String name, Class<?> parameterType) {
        try {
            return owner.getDeclaredMethod(name, parameterType);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static String capitalize(String name) {
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
