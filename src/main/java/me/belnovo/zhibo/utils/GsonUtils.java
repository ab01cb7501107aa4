/*
 * Converts objects to and from JSON through one shared Gson that writes each Date as its epoch
 * milliseconds and reads it back from a number. Maps are the exception: toJson(Map) builds a fresh
 * Gson without these Date adapters but with complex map key serialization, so non-string keys are
 * written as arrays of key and value pairs instead of their toString text.
 */
package me.belnovo.zhibo.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GsonUtils {

    private static GsonUtils instance = new GsonUtils();

    private static Gson gson = createGson();

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // Serializer and deserializer are registered separately for Date, so together they handle
        // it in both directions as a number.
        builder.registerTypeAdapter(Date.class, new DateSerializer()).setDateFormat(1);
        builder.registerTypeAdapter(Date.class, new DateDeserializer()).setDateFormat(1);
        return builder.create();
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }

    public static <T> T fromJson(String json, Class<T> tClass) {
        return gson.fromJson(json, tClass);
    }

    public static String toJson(Object obj, TypeToken type) {
        return gson.toJson(obj, type.getType());
    }

    public static String toJson(List<?> list) {
        return gson.toJson(list);
    }

    public static String toJson(Map map) {
        // A new Gson is built on every call, and Date values inside the map use Gson's default
        // handling, not milliseconds.
        return new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create().toJson(map);
    }

    /**
     * 时间反序列化
     */
    public static class DateDeserializer implements JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Expects a JSON number of epoch milliseconds; a non-primitive or non-numeric value
            // throws.
            return new Date(json.getAsJsonPrimitive().getAsLong());
        }
    }

    /**
     * 时间序列化
     */
    public static class DateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(date.getTime());
        }
    }

}
