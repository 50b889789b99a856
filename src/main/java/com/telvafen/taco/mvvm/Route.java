package com.telvafen.taco.mvvm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * 界面跳转：按类名启动界面，并把 ViewModelPlist 中为它配置的 ViewModel 交给它
 */
public final class Route {
    public static final String ACTIVITY_TOKEN_KEY = "taco.route.view_model_key";
    private static final Route ROUTE = new Route();

    public static Route route() {
        return ROUTE;
    }

    public void nextController(Activity from, String controllerClassName, int requestCode) {
        nextControllerWithIntent(from, controllerClassName, requestCode, null);
    }

    public void nextControllerWithIntent(Activity from, String controllerClassName, int requestCode, Intent intent) {
        if (from == null || controllerClassName == null) return;
        Intent i = prepare(from, controllerClassName, intent);
        if (requestCode > 0) from.startActivityForResult(i, requestCode);
        else from.startActivity(i);
    }

    /** 结果回到 fragment 自己的 onActivityResult */
    public void nextControllerWithIntent(Fragment from, String controllerClassName, int requestCode, Intent intent) {
        if (from == null || from.getContext() == null || controllerClassName == null) return;
        Intent i = prepare(from.getContext(), controllerClassName, intent);
        if (requestCode > 0) from.startActivityForResult(i, requestCode);
        else from.startActivity(i);
    }

    private Intent prepare(Context context, String controllerClassName, Intent given) {
        Intent i = given != null ? given : new Intent();
        i.setClassName(context, controllerClassName);
        ViewModel viewModel = ViewModelManager.manager().newViewModel(controllerClassName);
        // a reused intent may still carry the sender's key
        if (viewModel != null) i.putExtra(ACTIVITY_TOKEN_KEY, ViewModelManager.manager().addViewModel(viewModel));
        else i.removeExtra(ACTIVITY_TOKEN_KEY);
        return i;
    }
}
