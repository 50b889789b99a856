package com.telvafen.taco.networkaccessor;

/**
 * 一次 HTTP 请求的结果；statusCode 为 -1 表示没有连上服务器
 */
public class NetworkResponse {
    private final int statusCode;
    private final String body;

    NetworkResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
