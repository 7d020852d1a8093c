package util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON text of plain objects and lists (Gson).
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** The list in {@code json}; empty when the text is not such a list. */
    public static <T> List<T> fromJsonList(String json, Class<T> type) {
        try {
            List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
            return list != null ? list : new ArrayList<T>();
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }
}
