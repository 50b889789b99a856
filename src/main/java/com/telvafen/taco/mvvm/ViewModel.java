package com.telvafen.taco.mvvm;

import com.telvafen.taco.networkservice.ServiceMediator;
import com.telvafen.taco.networkservice.ServiceResponse;
import com.telvafen.taco.tasktool.TaskCallBack;
import com.telvafen.taco.tasktool.TaskToken;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 抽象基类：持有最近一次完成的任务结果，并把结果交给绑定的界面
 */
public abstract class ViewModel {
    public final AtomicBoolean isDataReady = new AtomicBoolean();
    public final AtomicBoolean isRefreshed = new AtomicBoolean();
    public final AtomicBoolean isFailed = new AtomicBoolean();

    private WeakReference<Controller> controller = new WeakReference<>(null);
    private ServiceResponse response;
    private TaskToken taskToken;

    public abstract ServiceMediator getServiceMediator();

    /** 任务成功后由子类把 response 中的数据放入自己的字段 */
    public abstract void paddingResult(TaskToken token);

    public void setActivity(Controller c) {
        controller = new WeakReference<>(c);
    }

    public ServiceResponse getResponse() {
        return response;
    }

    public TaskToken getTaskToken() {
        return taskToken;
    }

    /** 主线程调用：保存结果，成功时先 paddingResult 再回调和 refreshData，失败时回调 fail 和 requestFailedHandle */
    public void onTaskFinished(TaskToken token, ServiceResponse r, TaskCallBack callBack) {
        taskToken = token;
        response = r;
        if (r.getReturnCode() == ServiceResponse.OK) {
            isFailed.set(false);
            paddingResult(token);
            isDataReady.set(true);
            isRefreshed.set(false);
            if (callBack != null) callBack.success(r);
            Controller c = controller.get();
            if (c != null) c.refreshData(token);
        } else {
            isDataReady.set(false);
            isFailed.set(true);
            if (callBack != null) callBack.fail(token);
            requestFailed(r);
        }
    }

    public void requestFailed(ServiceResponse r) {
        Controller c = controller.get();
        if (c == null || r == null || taskToken == null || r.getReturnCode() == ServiceResponse.OK) return;
        String msg = r.getReturnMessage();
        c.requestFailedHandle(taskToken, r.getReturnCode(), msg == null ? "" : msg);
    }
}
