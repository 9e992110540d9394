package com.symetia.ceibaii.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * Json工具类
 */
public class JsonUtils {
    private static final Gson sGson = new Gson();

    /**
     * Reads every element of a JSON array into an object of the given class with Gson. The list is
     * a CopyOnWriteArrayList, which callers cast to; a null array gives an empty list.
     */
    public static <T> List<T> json2List(JSONArray array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(sGson.fromJson(String.valueOf(array.opt(i)), clazz));
        }
        return new CopyOnWriteArrayList<>(list);
    }
}
