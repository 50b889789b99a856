package com.telvafen.scene.base.jpush;

/**
 * @description: 推送消息处理用的字符串工具
 */
public class ExampleUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
