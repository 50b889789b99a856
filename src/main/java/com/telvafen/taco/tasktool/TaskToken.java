package com.telvafen.taco.tasktool;

import java.util.concurrent.Future;

/**
 * 一次 doTask 的标识：method 为服务方法名，flag 为调用时传入的 tag
 */
public class TaskToken {
    public final String method;
    public final String flag;
    public final boolean isShowDialog;

    final TaskCallBack callBack;
    volatile boolean cancelled;
    Future<?> future;

    TaskToken(String method, String flag, boolean isShowDialog, TaskCallBack callBack) {
        this.method = method;
        this.flag = flag;
        this.isShowDialog = isShowDialog;
        this.callBack = callBack;
    }
}
