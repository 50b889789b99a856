package com.telvafen.taco.mvvm;

import com.telvafen.taco.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据界面类名创建ViewModel，并按key保存Route创建的ViewModel
 */
public final class ViewModelManager {
    private static final ViewModelManager MANAGER = new ViewModelManager();

    /** controller class name -> view model class name */
    private final Map<String, String> plist = new HashMap<>();
    private final Map<String, ViewModel> live = new HashMap<>();
    private int seq;

    public static ViewModelManager manager() {
        return MANAGER;
    }

    public synchronized void addViewModelPlist(Map<String, String> map) {
        if (map != null) plist.putAll(map);
    }

    /** 新建ViewModel（不登记），未配置的界面返回 null */
    public synchronized ViewModel newViewModel(String controllerClassName) {
        String cls = controllerClassName == null ? null : plist.get(controllerClassName);
        if (cls == null) return null;
        try {
            return (ViewModel) Class.forName(cls).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LogUtil.e("ViewModelManager", "cannot create " + cls + ": " + e);
            return null;
        }
    }

    synchronized String addViewModel(ViewModel viewModel) {
        String key = viewModel.getClass().getName() + "#" + (++seq);
        live.put(key, viewModel);
        return key;
    }

    public synchronized ViewModel viewModelForKey(String key) {
        return key == null ? null : live.get(key);
    }

    public synchronized void destroyViewModel(String key) {
        ViewModel viewModel = key == null ? null : live.remove(key);
        if (viewModel != null) viewModel.setActivity(null);
    }
}
