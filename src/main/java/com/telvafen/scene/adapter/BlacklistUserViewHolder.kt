package com.telvafen.scene.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.Blacklist
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.BlacklistActivity
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.model.RsBlacklist
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.item_reject_list_user.view.*
import java.util.HashMap

class BlacklistUserViewHolder(
    val activity: BlacklistActivity?,
    parent: ViewGroup?,
    val adapter: BlacklistUserAdapter
) : BaseViewHolder<RsBlacklist>(parent, R.layout.item_reject_list_user) {

    override fun setData(data: RsBlacklist?) {
        super.setData(data)
        GlideApp.with(itemView.context)
            .load(data?.userIcon)
            .into(itemView.civ_avatar)
        itemView.civ_avatar.setOnClickListener {
            val intent = Intent(activity, UserDetailActivity::class.java)
            intent.putExtra("user_id", data?.toUserId.toString())
            Route.route().nextControllerWithIntent(activity, UserDetailActivity::class.java.name, 0, intent)
        }
        itemView.tv_user_name.text = data?.nickName
        itemView.tv_user_intro.text = data?.sign ?: itemView.context.getString(R.string.no_intro)
        itemView.stv_action.text = "移出黑名单"
        itemView.stv_action.setOnClickListener {
            activity ?: return@setOnClickListener
            MessageDialog
                .show(activity, "移出黑名单", "是否将该用户移出黑名单", "确认移出", "取消")
                .setOnOkButtonClickListener(object : OnDialogButtonClickListener {
                    override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
                        val map = HashMap<String, String>()
                        map["fromUserId"] = UserInfo.getUserId()
                        map["toUserId"] = data?.toUserId.toString()
                        activity.doTask(SceneServiceMediator.SERVICE_DELETE_BLACKLIST, map, object : TaskCallBack {
                            override fun <T : Any?> success(response: ServiceResponse<T>?) {
                                adapter.remove(data)
                                Blacklist.deleteBlacklist(data?.toUserId)
                                AnyThreadTipDialog.show(activity, "移出成功", TipDialog.TYPE.SUCCESS)
                            }

                            override fun fail(token: TaskToken?) {
                                AnyThreadTipDialog.show(activity, "移出失败", TipDialog.TYPE.ERROR)
                            }
                        })
                        baseDialog?.doDismiss()
                        return true
                    }
                })
        }
    }
}
