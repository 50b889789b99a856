package com.telvafen.taco.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telvafen.taco.networkservice.ServiceResponse;

import java.lang.reflect.Type;

/**
 * 把 {code, message, data} 中的 data 解析进 ServiceResponse.response；解析失败时 returnCode 为 -1
 */
public final class JsonHandler {
    private static final Gson GSON = new Gson();

    private JsonHandler() {
    }

    public static <T> void jsonToObject(String json, Class<T> clazz, ServiceResponse<T> response) {
        try {
            JsonElement data = data(json);
            if (data != null) response.setResponse(clazz == String.class ? clazz.cast(text(data)) : GSON.fromJson(data, clazz));
        } catch (RuntimeException e) {
            parseFailed(response);
        }
    }

    @SuppressWarnings("unchecked")
    public static void jsonToList(String json, Type type, ServiceResponse<?> response) {
        try {
            JsonElement data = data(json);
            if (data != null) ((ServiceResponse<Object>) response).setResponse(GSON.fromJson(data, type));
        } catch (RuntimeException e) {
            parseFailed(response);
        }
    }

    /** 数字、字符串原样；对象和数组为 JSON 文本 */
    public static void jsonToString(String json, ServiceResponse<String> response) {
        try {
            JsonElement data = data(json);
            if (data != null) response.setResponse(text(data));
        } catch (RuntimeException e) {
            parseFailed(response);
        }
    }

    private static JsonElement data(String json) {
        JsonElement data = JsonParser.parseString(json).getAsJsonObject().get("data");
        return data == null || data.isJsonNull() ? null : data;
    }

    private static String text(JsonElement data) {
        return data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }

    private static void parseFailed(ServiceResponse<?> response) {
        response.setResponse(null);
        response.setReturnCode(-1);
        response.setReturnMessage("数据解析异常");
    }
}
