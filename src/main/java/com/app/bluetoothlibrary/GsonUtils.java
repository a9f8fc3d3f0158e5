package com.app.bluetoothlibrary;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON conversion with one shared Gson.
 */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String beanToString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The element type is kept, so numbers come back as cls (not Double) and beans as cls (not
     * maps). The list is an ArrayList, so callers can add to it.
     */
    public static <T> List<T> stringToList(String json, Class<T> cls) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static <T> T stringToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
