package com.telvafen.taco.networkservice;

/**
 * 服务调用结果：returnCode 200 为成功，response 为解析后的数据
 */
public class ServiceResponse<T> {
    public static final int OK = 200;
    /** 客户端自定义：网络不可用 */
    public static final int NETWORK_ERROR = 90004;

    private String operatCode;
    private int returnCode;
    private String returnMessage;
    private T response;
    /** 响应正文（失败时可从中读取 data） */
    private String resultJson;

    public void setOperatCode(String operatCode) {
        this.operatCode = operatCode;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    public String getResultJson() {
        return resultJson;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }
}
