/*
 * Abstract activity base that binds a screen to a view model held by ViewModelManager, sends
 * network tasks through Taskpool and reacts to background location broadcasts. onCreate reads the
 * view-model key from the launch intent and binds the view model. onStart retries that lookup and
 * replays a stored response through refreshData or the view model's requestFailed. Tasks started
 * by doTask, plus the view model's own task, are tracked in requestTokens so they can be cancelled
 * on back or destroy. The view model's isRefreshed flag is set by refreshData and cleared by
 * onSaveInstanceState, which decides whether data is shown again.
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
public abstract class BaseActivity extends AppCompatActivity implements Controller {
    /**
     * Bound view model; if something sets it before onCreate runs, onCreate binds it as is and
     * skips the registry lookup.
     */
    public ViewModel baseViewModel;
    /**
     * Tokens this screen can cancel; the list is created in onCreate, so doTask and the cancel
     * methods must not run before it.
     */
    private List<TaskToken> requestTokens;
    /**
     * Read from the launch intent's extras under Route.ACTIVITY_TOKEN_KEY; stays null when the
     * intent carries no extras.
     */
    private String viewModelId;
    /** Recreated from saved state (e.g. rotation) and not yet started. */
    private boolean restored;
    /**
     * Last toast shown through showToast, kept so the next one or cancelToast can cancel it.
     */
    private Toast mToast;
    /**
     * Optional progress dialog for subclasses; refreshData and requestFailedHandle dismiss it
     * whenever it is showing.
     */
    protected ProgressDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
        requestTokens = new ArrayList<>();
        // Any non-null saved state, such as after rotation, marks the screen as restored until
        // onStart finishes.
        restored = savedInstanceState != null;

        Intent intent = this.getIntent();
        if (intent.getExtras() != null) {
            viewModelId = intent.getExtras().getString(Route.ACTIVITY_TOKEN_KEY);
        }

        // Binding always means setActivity followed by alreadyBindBaseViewModel, whether the view
        // model came from the registry or was already set.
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
        SlideBack.create()
                .attachToActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only retries the lookup when onCreate found nothing; when a view model was bound there,
        // only ready data not yet shown to a recreated screen is replayed, once, in the else branch.
        if(baseViewModel == null){
            baseViewModel = ViewModelManager.manager().viewModelForKey(viewModelId);
            if (baseViewModel != null) {
                baseViewModel.setActivity(this);
                alreadyBindBaseViewModel();

                // Ready data not yet shown goes to refreshData; every other stored response,
                // failed or not, goes to the view model's requestFailed.
                if (baseViewModel.getResponse() != null) {
                    if (baseViewModel.isDataReady.get() && !baseViewModel.isRefreshed.get()) {
                        refreshData(baseViewModel.getTaskToken());
                    } else if (baseViewModel.isFailed.get()) {
                        LogUtil.e("dev","ON START");
                        baseViewModel.requestFailed(baseViewModel.getResponse());
                    }else{
                        baseViewModel.requestFailed(baseViewModel.getResponse());
                    }
                } else {
                    LogUtil.e("dev","baseViewModel.getResponse() == null");
                }
            }else{
                LogUtil.e("dev","baseViewModel is null");
            }
        }else{
            LogUtil.e("dev","baseViewModel is NOT null");
            // Example: after rotation with a ready, unshown response, restored is true and
            // refreshData runs once; returning from another screen leaves restored false, so
            // nothing is replayed.
            if (restored && baseViewModel.getResponse() != null && baseViewModel.isDataReady.get() && !baseViewModel.isRefreshed.get()) {
                refreshData(baseViewModel.getTaskToken());
            }
        }
        // Cleared after the first start, so later onStart calls never take the replay path for a
        // restored screen.
        restored = false;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (baseViewModel != null) {
            // Clearing the flag makes the data count as not yet shown, so onStart of the recreated
            // screen delivers it again.
            baseViewModel.isRefreshed.set(false);
        }
    }

    @Override
    public void alreadyBindBaseViewModel() {
        // 数据绑定后的初始化
        if (baseViewModel.getTaskToken() != null) {
            // Adopts the view model's own running task so cancelAllTask and destroyViewModel also
            // stop it.
            requestTokens.add(baseViewModel.getTaskToken());
        }
    }

    @Override
    public void refreshData(TaskToken token) {
        // dismiss任何展示的转圈菊花
        WaitDialog.dismiss();
        // Marks the response as shown, which stops onStart from replaying it.
        baseViewModel.isRefreshed.set(true);
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void requestFailedHandle(TaskToken token, int code, String message) {
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        WaitDialog.dismiss();
        // Code 90004 gets the network message and 401 clears the login and opens LoginActivity;
        // any other code shows the message itself as the toast.
        if (code == ServiceResponse.NETWORK_ERROR) {
            ToastUtils.show(this, getResources().getString(R.string.network_notwork));
        }else if(code == 401){
            // 登录过期
            ToastUtils.show(this, getResources().getString(R.string.login_expired));
            // The stored login is cleared before Route opens LoginActivity.
            UserInfo.INSTANCE.logout();
            Route.route().nextController(BaseActivity.this, LoginActivity.class.getName(), 0);

        }else {
            ToastUtils.show(this,message);
        }
    }


    /**
     * 取消某一个网络请求,一般用于取消没数据返回的请求。
     */
    public void cancelTask(TaskToken token) {
        // A null token is ignored; otherwise it leaves the list so a later cancelAllTask does not
        // cancel it again.
        if (token == null) return;
        requestTokens.remove(token);
        Taskpool.sharedInstance().cancelTask(token);
    }

    /**
     * 取消所有网络请求
     */
    public void cancelAllTask() {
        // Cancels every tracked token, then empties the list, so a second call does nothing.
        for (TaskToken token : requestTokens) {
            Taskpool.sharedInstance().cancelTask(token);
        }
        requestTokens.clear();
    }

    /**
     * 销毁ViewModel
     */
    public void destroyViewModel() {
        // Cancels each tracked task, then has ViewModelManager drop the view model stored under
        // viewModelId.
        for (int i = 0; i < requestTokens.size(); i++) {
            TaskToken taskToken = requestTokens.get(i);
            Taskpool.sharedInstance().cancelTask(taskToken);
        }
        ViewModelManager.manager().destroyViewModel(viewModelId);
    }

    @Override
    public TaskToken doTask(String api, HashMap<String, ?> params) {
        // The shorter overloads fill in defaults: no callback, no tag, and a wait dialog shown
        // unless isShowDialog says otherwise.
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
        // Taskpool gets the view model along with the request; a non-null token is kept so the
        // task can be cancelled later.
        TaskToken token = Taskpool.sharedInstance().doTask(baseViewModel, api, params, callBack, tag, isShowDialog);
        // The wait dialog stays up until refreshData or requestFailedHandle dismisses it.
        if (isShowDialog) {
            showRequestDialog();
        }
        if (token != null) {
            requestTokens.add(token);
        }
        return token;
    }

    // 请求过程中显示的Dialog
    protected void showRequestDialog() {
         // Overridable; doTask calls it whenever isShowDialog is true.
         WaitDialog.show(this, "加载中...");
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
        // Replaces the field only; it neither calls setActivity nor adopts the view model's task
        // token.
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
        // Cancelling the previous toast stops rapid tips from queuing up one after another.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }

        mToast = Toast.makeText(this, tip, duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 取消Toast
     */
    @Override
    public void cancelToast() {
        // Cancels but keeps the reference; the next showToast cancels it again and replaces it.
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Back handler for subclasses: hides the keyboard, then runs the same path as the system back
     * key.
     */
    protected View.OnClickListener defaultLeftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CommonUtil.hideSoftKeyboard(BaseActivity.this);
            onBackPressed();
        }
    };

    @Override
    public void onBackPressed() {
        // Tasks are cancelled and the view model is dropped before the default back handling runs.
        cancelToast();
        destroyViewModel();
        super.onBackPressed();
    }



    // 定位 start
    private BroadcastReceiver locationChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only location broadcasts are handled; the coordinates arrive as strings and are
            // parsed with Double.valueOf.
            if("location_in_background".equals(intent.getAction())){
                // 后台定位有效信息
                String latitude = intent.getStringExtra("loc_latitude");
                String longitude = intent.getStringExtra("loc_longitude");
                Site site = UserInfo.INSTANCE.getJoinSceneInfo();
                // Skips zero coordinates on either side and any site without positive longitude
                // and latitude; each Pair puts longitude first.
                if (site != null && Double.valueOf(latitude) != 0 && Double.valueOf(longitude) != 0 && site.getLongitude() > 0 && site.getLatitude() > 0) {
                    // 是否已离开了
                    boolean isLeaved = false;
                    Pair<Double, Double> startPos = new Pair<>(Double.valueOf(longitude), Double.valueOf(latitude));
                    Pair<Double, Double> endPos = new Pair<>(site.getLongitude(), site.getLatitude());
                    double distance = SceneUtil.INSTANCE.getDistance(startPos, endPos);
                    // Leaving means being farther away than site scope plus nearby distance.
                    // Example: scope 200 and nearby 50 give a limit of 250, so 260 counts as left
                    // and 250 does not.
                    if(distance > site.getSiteScope() + site.getNearbyDistance()){
                        isLeaved = true;
                    }

                    if(isLeaved){
                        // 离开活动现场或者场所
                        // 退出活动信息
                        UserInfo.INSTANCE.exitJoinScene();

                        // 发送通知告诉广播已离开
                        Intent intentLeave = new Intent("leave_scene");
                        // Announces the exit with a leave_scene broadcast after the joined scene
                        // has been cleared.
                        BaseActivity.this.sendBroadcast(intentLeave);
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
        // Registered in onResume and unregistered in onPause, so only a resumed screen reacts; not
        // exported, so broadcasts from other apps are not delivered.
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
        // Hides the keyboard and cancels all tracked tasks before the framework tears the activity
        // down.
        KeyboardUtils.hideSoftInput(this);

        cancelAllTask();
        super.onDestroy();
    }


}
