package com.telvafen.taco.tasktool;

import com.telvafen.taco.networkservice.ServiceResponse;

/**
 * 任务结果回调（主线程），每个任务只回调其中一个
 */
public interface TaskCallBack {

    <T> void success(ServiceResponse<T> response);

    void fail(TaskToken token);
}
