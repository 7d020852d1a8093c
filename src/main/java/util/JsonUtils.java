package util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * JSON for plain data objects: their non-static, non-transient fields of primitive, boxed or
 * String type are written and read by name.
 */
public class JsonUtils {

    /**
     * Reads a JSON array of objects into new instances of {@code cls} (which needs a no-arg
     * constructor). Malformed JSON gives an empty list.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    list.add(fromJsonObject(object, cls));
                }
            }
        } catch (JSONException | ReflectiveOperationException e) {
            list.clear();
        }
        return list;
    }

    /**
     * Writes an object, or a collection of objects, as JSON.
     */
    public static String toJson(Object object) {
        try {
            if (object instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object item : (Collection<?>) object) {
                    array.put(toJsonValue(item));
                }
                return array.toString();
            }
            return String.valueOf(toJsonValue(object));
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot write " + object + " as JSON", e);
        }
    }

    private static Object toJsonValue(Object item) throws JSONException, IllegalAccessException {
        if (item == null) {
            return JSONObject.NULL;
        }
        if (item instanceof String || item instanceof Number || item instanceof Boolean) {
            return item;
        }
        JSONObject object = new JSONObject();
        for (Field field : fields(item.getClass())) {
            Object value = field.get(item);
            if (value != null) {
                object.put(field.getName(), value instanceof Character ? value.toString() : value);
            }
        }
        return object;
    }

    private static <T> T fromJsonObject(JSONObject object, Class<T> cls) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        T instance = constructor.newInstance();
        for (Field field : fields(cls)) {
            if (!object.has(field.getName()) || object.isNull(field.getName())) {
                continue;
            }
            Class<?> type = field.getType();
            String name = field.getName();
            if (type == String.class) {
                field.set(instance, object.optString(name));
            } else if (type == int.class || type == Integer.class) {
                field.set(instance, object.optInt(name));
            } else if (type == long.class || type == Long.class) {
                field.set(instance, object.optLong(name));
            } else if (type == double.class || type == Double.class) {
                field.set(instance, object.optDouble(name));
            } else if (type == float.class || type == Float.class) {
                field.set(instance, (float) object.optDouble(name));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(instance, object.optBoolean(name));
            } else if (type == short.class || type == Short.class) {
                field.set(instance, (short) object.optInt(name));
            } else if (type == byte.class || type == Byte.class) {
                field.set(instance, (byte) object.optInt(name));
            } else if ((type == char.class || type == Character.class) && !object.optString(name).isEmpty()) {
                field.set(instance, object.optString(name).charAt(0));
            }
        }
        return instance;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || !isSimple(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isSimple(Class<?> type) {
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
                || type == Boolean.class || type == Character.class;
    }
}
