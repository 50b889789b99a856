/*
 * Abstract activity base that binds a screen to a view model held by ViewModelManager, sends
 * network tasks through Taskpool and watches background location broadcasts. onCreate reads the
 * view-model key from the launch intent and binds the view model. onStart retries the lookup or
 * replays ready data after recreation. Tasks from doTask and the view model's own task are tracked
 * for cancellation on back and destroy. Back on MainActivity sends the app home instead of
 * finishing. The wait dialog is dismissed only for tokens started with isShowDialog, and error
 * toasts use the application context.
 */
package com.telvafen.taco.mvvm;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.kongzue.dialog.v3.WaitDialog;
import com.qincis.slideback.SlideBack;
import com.telvafen.scene.R;
import com.telvafen.scene.base.datahelper.UserInfo;
import com.telvafen.scene.controller.LoginActivity;
import com.telvafen.scene.controller.MainActivity;
import com.telvafen.scene.model.Site;
import com.telvafen.scene.util.SceneUtil;
import com.telvafen.taco.networkservice.ServiceResponse;
import com.telvafen.taco.tasktool.TaskCallBack;
import com.telvafen.taco.tasktool.TaskToken;
import com.telvafen.taco.tasktool.Taskpool;
import com.telvafen.taco.utils.CommonUtil;
import com.telvafen.taco.utils.LogUtil;
import com.telvafen.taco.utils.StatusBarUtil;
import com.telvafen.taco.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

/**
 * 抽象基类，需要手动继承
 */
public abstract class BaseFragmentActivity extends AppCompatActivity implements Controller {
    /**
     * Bound view model; if set before onCreate runs, it is bound directly and the registry lookup
     * is skipped.
     */
    public ViewModel baseViewModel;
    /**
     * Created in onCreate; every cancel method and doTask depend on it existing.
     */
    private List<TaskToken> requestTokens;
    /**
     * Key read from the launch intent's extras under Route.ACTIVITY_TOKEN_KEY; null when there are
     * no extras.
     */
    private String viewModelId;
    /** Recreated from saved state (e.g. rotation) and not yet started. */
    private boolean restored;
    /**
     * Last toast from showToast, kept so it can be cancelled.
     */
    private Toast mToast;

    /**
     * Optional progress dialog a subclass may show; both result handlers dismiss it whenever it is
     * showing.
     */
    public ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Overridable hook; by default it styles the status bar with the white colour resource.
        setupStatusBar();
        requestTokens = new ArrayList<>();
        // Non-null saved state marks a recreated screen until onStart clears the flag.
        restored = savedInstanceState != null;

        Intent intent = this.getIntent();
        if (intent.getExtras() != null) {
            viewModelId = intent.getExtras().getString(Route.ACTIVITY_TOKEN_KEY);
        }

        // Either path binds the same way: setActivity, then alreadyBindBaseViewModel adopts the
        // view model's task token.
        if (baseViewModel == null) {
            baseViewModel = ViewModelManager.manager().viewModelForKey(viewModelId);
            if (baseViewModel != null) {
                baseViewModel.setActivity(this);
                alreadyBindBaseViewModel();
            }
        } else {
            baseViewModel.setActivity(this);
            alreadyBindBaseViewModel();
        }

        SlideBack.create().attachToActivity(this);
    }

    protected void setupStatusBar() {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Retry runs only when onCreate found nothing; a view model bound there gets only its ready
        // data not yet shown replayed, once, to a recreated screen, in the else branch.
        if (baseViewModel == null) {
            baseViewModel = ViewModelManager.manager().viewModelForKey(viewModelId);
            if (baseViewModel != null) {
                baseViewModel.setActivity(this);
                alreadyBindBaseViewModel();

                // Only ready, unshown data reaches refreshData; any other stored response goes to
                // the view model's requestFailed.
                if (baseViewModel.getResponse() != null) {
                    if (baseViewModel.isDataReady.get() && !baseViewModel.isRefreshed.get()) {
                        refreshData(baseViewModel.getTaskToken());
                    } else if (baseViewModel.isFailed.get()) {
                        LogUtil.e("dev","ON START");
                        baseViewModel.requestFailed(baseViewModel.getResponse());
                    }else{
                        baseViewModel.requestFailed(baseViewModel.getResponse());
                    }
                }else{
                    LogUtil.e("dev","baseViewModel.getResponse() == null");
                }
            } else{
                LogUtil.e("dev","baseViewModel is null");
            }
        }else{
            LogUtil.e("dev","baseViewModel is NOT null");
            // Example: after rotation with a ready response not yet refreshed, refreshData runs
            // once; a normal restart has restored false and skips it.
            if (restored && baseViewModel.getResponse() != null && baseViewModel.isDataReady.get() && !baseViewModel.isRefreshed.get()) {
                refreshData(baseViewModel.getTaskToken());
            }
        }
        // Reset so only the first start after recreation can replay.
        restored = false;
    }

    /**
     * Back handler for subclasses: hides the keyboard, then follows the MainActivity-aware back
     * path.
     */
    protected View.OnClickListener defaultLeftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            CommonUtil.hideSoftKeyboard(BaseFragmentActivity.this);
            onBackPressed();
        }
    };

    @Override
    public void onBackPressed() {
        cancelToast();
        // MainActivity is never finished here: a home intent with CLEAR_TOP moves the app to the
        // background, and its tasks and view model stay alive.
        if (this instanceof MainActivity) {
            //后台
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } else {
            // Other screens finish first and only then cancel tasks and drop their view model.
            super.onBackPressed();
            destroyViewModel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (baseViewModel != null) {
            // Clearing the flag lets the recreated screen's onStart deliver the data again.
            baseViewModel.isRefreshed.set(false);
        }
    }

    @Override
    public void alreadyBindBaseViewModel() {
        // 数据绑定后的初始化
        if (baseViewModel.getTaskToken() != null) {
            // The view model's running task joins the tracked list, so back and destroy also
            // cancel it.
            requestTokens.add(baseViewModel.getTaskToken());
        }
    }

    @Override
    public void refreshData(TaskToken token) {
        // dismiss任何展示的转圈菊花
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // Dismisses the wait dialog only when this token asked for it; the token must therefore be
        // non-null.
        if (token.isShowDialog) {
            WaitDialog.dismiss();
        }
        // Marks the data as shown so onStart does not replay it.
        baseViewModel.isRefreshed.set(true);
    }

    @Override
    public void requestFailedHandle(TaskToken token, int code, String message) {
        // Same rule as refreshData: only dialog-showing tokens close the wait dialog, and a null
        // token is not accepted.
        if (token.isShowDialog) {
            WaitDialog.dismiss();
        }
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // 90004 shows the network message and 401 logs out and opens LoginActivity; any other code
        // shows the message as the toast. The application context is used for the toast.
        if (code == ServiceResponse.NETWORK_ERROR) {
            ToastUtils.show(getApplicationContext(), getResources().getString(R.string.network_notwork));
        }else if(code == 401){
            // 登录过期
            ToastUtils.show(getApplicationContext(), getResources().getString(R.string.login_expired));
            // Login is cleared before Route opens LoginActivity.
            UserInfo.INSTANCE.logout();
            Route.route().nextController(BaseFragmentActivity.this, LoginActivity.class.getName(), 0);
        }
        else {
            ToastUtils.show(getApplicationContext(), message);
        }
    }

    /**
     * 取消某一个网络请求,一般用于取消没数据返回的请求。
     */
    public void cancelTask(TaskToken token) {
        // Null is ignored; otherwise the token leaves the list before Taskpool cancels it.
        if (token == null) return;
        requestTokens.remove(token);
        Taskpool.sharedInstance().cancelTask(token);
    }

    /**
     * 取消所有网络请求
     */
    public void cancelAllTask() {
        // Cancels every tracked task, then empties the list.
        for (TaskToken token : requestTokens) {
            Taskpool.sharedInstance().cancelTask(token);
        }
        requestTokens.clear();
    }

    /**
     * 销毁ViewModel
     */
    public void destroyViewModel() {
        // Cancels each tracked task, then has ViewModelManager remove the view model stored under
        // viewModelId.
        for (int i = 0; i < requestTokens.size(); i++) {
            TaskToken taskToken = requestTokens.get(i);
            Taskpool.sharedInstance().cancelTask(taskToken);
        }
        ViewModelManager.manager().destroyViewModel(viewModelId);
    }

    @Override
    public TaskToken doTask(String api, HashMap<String, ?> params) {
        // Overload chain defaults: no callback, no tag, and a wait dialog unless isShowDialog is
        // passed.
        return doTask(api, params, null, null);
    }

    @Override
    public TaskToken doTask(String api, HashMap<String, ?> params, TaskCallBack callBack) {
        return doTask(api, params, callBack, null);
    }

    @Override
    public TaskToken doTask(String api, HashMap<String, ?> params, String tag) {
        return doTask(api, params, null, tag);
    }

    @Override
    public TaskToken doTask(String api, HashMap<String, ?> params, TaskCallBack callBack, String tag) {
        return doTask(api, params, callBack, tag, true);
    }

    @Override
    public TaskToken doTask(String api, HashMap<String, ?> params, TaskCallBack callBack,
                            boolean isShowDialog) {
        return doTask(api, params, callBack, null, isShowDialog);
    }


    @Override
    public TaskToken doTask(String api, HashMap<String, ?> params, TaskCallBack callBack,
                            String tag, boolean isShowDialog) {
        if (baseViewModel == null) {
            try {
                throw new IllegalArgumentException("baseViewModel is null , when doTask（）!");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The view model goes to Taskpool with the request; a non-null token is tracked for later
        // cancellation.
        TaskToken token = Taskpool.sharedInstance().doTask(baseViewModel, api, params, callBack, tag, isShowDialog);
        if (isShowDialog) {
           // Shown directly rather than through an overridable hook; refreshData or
           // requestFailedHandle closes it.
           WaitDialog.show(this, "加载中...");
        }
        if (token != null) {
            requestTokens.add(token);
        }
        return token;
    }

    public String getViewModelId() {
        return viewModelId;
    }

    @Override
    public ViewModel getViewModel() {
        return baseViewModel;
    }

    @Override
    public void setViewModel(ViewModel viewModel) {
        // Replaces the field only; no setActivity call and no token adoption take place.
        baseViewModel = viewModel;
    }

    /**
     * Toast提示
     *
     * @param tip
     */
    @Override
    public void showToast(String tip) {
        showToast(tip, Toast.LENGTH_SHORT);
    }

    /**
     * Toast提示
     *
     * @param tip
     * @param duration
     */
    @Override
    public void showToast(String tip, int duration) {
        // Cancelling the old toast keeps quick successive tips from queuing.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }

        mToast = Toast.makeText(this, tip, duration);
        // Centred on screen with no offset.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 取消Toast
     */
    @Override
    public void cancelToast() {
        // Cancels but keeps the reference; the next showToast replaces it.
        if (mToast != null) {
            mToast.cancel();
        }
    }


    // 定位 start
    private BroadcastReceiver locationChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only location broadcasts are processed; the coordinate strings are parsed with
            // Double.valueOf.
            if("location_in_background".equals(intent.getAction())){
                // 后台定位有效信息
                String latitude = intent.getStringExtra("loc_latitude");
                String longitude = intent.getStringExtra("loc_longitude");
                Site site = UserInfo.INSTANCE.getJoinSceneInfo();
                // Zero coordinates, or a joined site without positive longitude and latitude, skip
                // the check; each Pair holds longitude first.
                if (site != null && Double.valueOf(latitude) != 0 && Double.valueOf(longitude) != 0 && site.getLongitude() > 0 && site.getLatitude() > 0) {
                    // 是否已离开了
                    boolean isLeaved = false;
                    Pair<Double, Double> startPos = new Pair<>(Double.valueOf(longitude), Double.valueOf(latitude));
                    Pair<Double, Double> endPos = new Pair<>(site.getLongitude(), site.getLatitude());
                    double distance = SceneUtil.INSTANCE.getDistance(startPos, endPos);

                    // Left once distance exceeds scope plus nearby distance. Example: 300 plus 100
                    // gives 400, so 401 leaves and 400 stays.
                    if (distance > site.getSiteScope() + site.getNearbyDistance()) {
                        isLeaved = true;
                        // The joined scene is cleared as soon as leaving is detected, before the
                        // broadcast is sent.
                        UserInfo.INSTANCE.exitJoinScene();
                    }

                    if (isLeaved) {
                        // 离开活动现场或者场所
                        // 发送通知告诉广播已离开
                        Intent intentLeave = new Intent("leave_scene");
                        // Announces the exit with a leave_scene broadcast.
                        BaseFragmentActivity.this.sendBroadcast(intentLeave);
                    }


                }
            }
        }
    };
    // 定位 end

    @Override
    protected void onResume() {
        super.onResume();


        // 定位 start
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("location_in_background");
        // Registered while resumed and unregistered in onPause; not exported, so other apps'
        // broadcasts are not delivered.
        ContextCompat.registerReceiver(this, locationChangeBroadcastReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // 定位 end

    }

    @Override
    protected void onPause() {
        super.onPause();

        // 定位 start
        if(locationChangeBroadcastReceiver != null){
            unregisterReceiver(locationChangeBroadcastReceiver);
        }
        // 定位 end
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard and cancels all tracked tasks before the framework destroys the
        // activity.
        KeyboardUtils.hideSoftInput(this);

        cancelAllTask();
        super.onDestroy();
    }
}
