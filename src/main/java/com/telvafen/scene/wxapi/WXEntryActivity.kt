/*
 * WeChat returns here after the login request: the auth code is sent to the server, then the user
 * goes on by activation state like a normal login. An unbound WeChat account (3404) goes on to
 * binding a mobile number with the openId and accessToken from the failure body.
 */
package com.telvafen.scene.wxapi

import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.SceneApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.BaseHXActivity
import com.telvafen.scene.controller.BindMobileActivity
import com.telvafen.scene.controller.GenderActivity
import com.telvafen.scene.controller.RegisterInputInfoActivity
import com.telvafen.scene.model.viewmodel.WXFailData
import com.telvafen.scene.model.viewmodel.WXViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.mvvm.ViewModelManager
import com.telvafen.taco.tasktool.TaskToken

/**
 * Registered as the WeChat SDK event handler. Each incoming intent goes to the app's API object,
 * which calls back onReq or onResp.
 */
class WXEntryActivity : BaseHXActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is created, keyed by this class's name, and assigned before
        // super.onCreate runs.
        viewModel = ViewModelManager.manager().newViewModel(this::class.java.name)
        super.onCreate(savedInstanceState)
        (application as SceneApp).api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent stores the new intent so that getIntent returns it, and the new intent is then
        // passed to the SDK.
        setIntent(intent)
        (application as SceneApp).api?.handleIntent(intent, this)
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Only a successful auth response carrying the state "scene_wx_login" starts the login. A
        // cancel, a denial, another response type or a different state just closes the activity.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && resp.state == "scene_wx_login") {
            // The auth code is sent as "wxCode", and the result comes back through refreshData or
            // requestFailedHandle.
            doTask(SceneServiceMediator.SERVICE_DO_WX_LOGIN, hashMapOf("wxCode" to resp.code))
        } else {
            finish()
        }
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        // Results of other tasks are left to the base handling.
        if (token?.method != SceneServiceMediator.SERVICE_DO_WX_LOGIN) return
        (baseViewModel as WXViewModel).user?.let { UserInfo.saveUserInfo(it) }
        // The branch reads the stored user back. If the response had no user, the previously saved
        // info decides the route.
        when (UserInfo.getUserInfo()?.activated) {
            2 -> Route.route().nextController(this, RegisterInputInfoActivity::class.java.name, 0)
            // Activated state 3 hands off to doHXLogin and returns without finishing. State 2 and
            // any other value, including null, navigate and then finish.
            3 -> {
                doHXLogin()
                return
            }
            else -> Route.route().nextController(this, GenderActivity::class.java.name, 0)
        }
        finish()
    }

    override fun requestFailedHandle(token: TaskToken?, code: Int, message: String?) {
        if (code == Const.ErrorCode.MOBILE_NOT_BOUND) {
            // If parsing fails, failData is null and both extras are put as null.
            val failData = try {
                Gson().fromJson(baseViewModel.response?.resultJson, WXFailData::class.java)
            } catch (e: Exception) {
                null
            }
            val intent = Intent(this, BindMobileActivity::class.java)
            intent.putExtra("openId", failData?.data?.openId)
            intent.putExtra("accessToken", failData?.data?.accessToken)
            Route.route().nextControllerWithIntent(this, BindMobileActivity::class.java.name, 0, intent)
        } else {
            super.requestFailedHandle(token, code, message)
        }
        // The activity closes in both branches.
        finish()
    }
}
