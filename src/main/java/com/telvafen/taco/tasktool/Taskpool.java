package com.telvafen.taco.tasktool;

import android.os.Handler;
import android.os.Looper;

import com.telvafen.taco.mvvm.ViewModel;
import com.telvafen.taco.networkservice.ServiceMediator;
import com.telvafen.taco.networkservice.ServiceResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 在工作线程中调用 ViewModel 的服务方法，结果在主线程交回 ViewModel
 */
public final class Taskpool {
    private static final Taskpool POOL = new Taskpool();

    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "taco-task");
            t.setDaemon(true);
            return t;
        }
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    public static Taskpool sharedInstance() {
        return POOL;
    }

    /** 没有 ViewModel（或服务）时不执行，返回 null */
    public TaskToken doTask(final ViewModel viewModel, final String api, Map<String, ?> params,
                            TaskCallBack callBack, String tag, boolean isShowDialog) {
        final ServiceMediator mediator = viewModel == null ? null : viewModel.getServiceMediator();
        if (mediator == null) return null;
        final TaskToken token = new TaskToken(api, tag, isShowDialog, callBack);
        final Map<String, Object> args = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        token.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                final ServiceResponse<?> response = mediator.invoke(api, args);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!token.cancelled) viewModel.onTaskFinished(token, response, token.callBack);
                    }
                });
            }
        });
        return token;
    }

    public void cancelTask(TaskToken token) {
        if (token == null) return;
        token.cancelled = true;
        if (token.future != null) token.future.cancel(true);
    }
}
