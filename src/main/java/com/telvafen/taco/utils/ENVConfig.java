package com.telvafen.taco.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * 运行环境配置，读取 raw 资源中的 JSON：{"environment":"…","log":true,"connectTimeout":15000,"readTimeout":30000}
 */
public class ENVConfig {
    private static Context context;
    private static boolean debuggable = true;
    private static JsonObject config = new JsonObject();

    public static void configurationEnvironment(Context ctx) {
        context = ctx.getApplicationContext();
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setEnvironmentConfig(int rawId) {
        if (context == null) return;
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(rawId), StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            LogUtil.e("ENVConfig", "cannot read environment config: " + e);
        }
    }

    /** 未配置 log 时按是否 debuggable */
    public static boolean isLogEnabled() {
        return config.has("log") ? config.get("log").getAsBoolean() : debuggable;
    }

    public static int connectTimeout() {
        return config.has("connectTimeout") ? config.get("connectTimeout").getAsInt() : 15000;
    }

    public static int readTimeout() {
        return config.has("readTimeout") ? config.get("readTimeout").getAsInt() : 30000;
    }
}
