package com.telvafen.taco.networkservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvafen.taco.networkaccessor.NetworkResponse;

import java.net.HttpURLConnection;

/**
 * 把网络结果转成 ServiceResponse 的状态码和信息。服务器返回 {code, message, data}
 */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    /** 填写 returnCode / returnMessage，返回响应正文（JSON） */
    public static String getRequestResult(ServiceResponse<?> response, NetworkResponse networkResponse) {
        if (networkResponse == null || networkResponse.getStatusCode() <= 0) {
            response.setReturnCode(ServiceResponse.NETWORK_ERROR);
            response.setReturnMessage("网络异常");
            return null;
        }
        String body = networkResponse.getBody();
        response.setResultJson(body);
        JsonObject envelope = null;
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) envelope = e.getAsJsonObject();
        } catch (Exception ignored) {
        }
        int status = networkResponse.getStatusCode();
        if (envelope == null) {
            response.setReturnCode(status == HttpURLConnection.HTTP_OK ? -1 : status);
            response.setReturnMessage(status == HttpURLConnection.HTTP_OK ? "数据解析异常" : "HTTP " + status);
            return body;
        }
        String code = text(envelope, "code");
        try {
            response.setReturnCode(code == null ? status : Integer.parseInt(code.trim()));
        } catch (NumberFormatException e) {
            response.setReturnCode(-1);
        }
        String msg = text(envelope, "message");
        response.setReturnMessage(msg == null ? "" : msg);
        return body;
    }

    static ServiceResponse<?> failure(int code, String message) {
        ServiceResponse<Object> response = new ServiceResponse<>();
        response.setReturnCode(code);
        response.setReturnMessage(message);
        return response;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
