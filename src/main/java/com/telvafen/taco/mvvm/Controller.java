/*
 * The contract an activity implements to work with its ViewModel. The doTask overloads start a
 * request and return its token, with an optional callback, tag and loading-dialog flag.
 * refreshData and requestFailedHandle receive the outcome. The interface also includes view-model
 * access and toast helpers.
 */
package com.telvafen.taco.mvvm;

import com.telvafen.taco.tasktool.TaskCallBack;
import com.telvafen.taco.tasktool.TaskToken;

import java.util.HashMap;

/**
 * 界面（Activity）与ViewModel之间的协议
 */
public interface Controller {

    void alreadyBindBaseViewModel();

    void refreshData(TaskToken token);

    void requestFailedHandle(TaskToken token, int code, String message);

    TaskToken doTask(String api, HashMap<String, ?> params);

    TaskToken doTask(String api, HashMap<String, ?> params, TaskCallBack callBack);

    TaskToken doTask(String api, HashMap<String, ?> params, String tag);

    TaskToken doTask(String api, HashMap<String, ?> params, TaskCallBack callBack, String tag);

    TaskToken doTask(String api, HashMap<String, ?> params, TaskCallBack callBack, boolean isShowDialog);

    TaskToken doTask(String api, HashMap<String, ?> params, TaskCallBack callBack, String tag, boolean isShowDialog);

    ViewModel getViewModel();

    void setViewModel(ViewModel viewModel);

    void showToast(String tip);

    void showToast(String tip, int duration);

    void cancelToast();
}
