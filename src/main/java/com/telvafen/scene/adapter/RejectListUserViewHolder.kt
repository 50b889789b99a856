/*
 * Binds one user of the reject list: the avatar, nickname and signature, with the avatar opening
 * that user's detail page. The action button asks for confirmation in a message dialog. Confirming
 * sends a delete-reject request through the activity and closes the dialog at once. Later the row
 * is removed from the adapter on success, or an error tip is shown on failure.
 */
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
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.RejectListActivity
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.model.RsReject
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.item_reject_list_user.view.*
import java.util.HashMap

class RejectListUserViewHolder(
    val activity: RejectListActivity?,
    parent: ViewGroup?,
    val adapter: RejectListUserAdapter
) : BaseViewHolder<RsReject>(parent, R.layout.item_reject_list_user) {

    override fun setData(data: RsReject?) {
        super.setData(data)
        GlideApp.with(itemView.context)
            .load(data?.userIcon)
            .into(itemView.civ_avatar)
        // The detail page receives relationId as its user_id extra, so the rejected entry's
        // relation id is also the id of the profile that opens.
        itemView.civ_avatar.setOnClickListener {
            val intent = Intent(activity, UserDetailActivity::class.java)
            intent.putExtra("user_id", data?.relationId.toString())
            Route.route().nextControllerWithIntent(
                activity,
                UserDetailActivity::class.java.name,
                0, intent
            )
        }
        itemView.tv_user_name.text = data?.nickName
        itemView.tv_user_intro.text = data?.sign
        itemView.stv_action.setOnClickListener {
            // With no activity there is nothing to host the dialog or run the task, so the click
            // is ignored.
            activity ?: return@setOnClickListener
            MessageDialog
                .show(activity, "移出不感兴趣", "是否将该用户移出不感兴趣列表", "确认移出", "取消")
                .setOnOkButtonClickListener(object : OnDialogButtonClickListener {
                    override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
                        val map = HashMap<String, Any>()
                        map["userId"] = UserInfo.getUserId()
                        // All values go as strings, and REJECT_USER selects the user kind of
                        // reject entry. A null relationId on the next line is sent as the text
                        // "null".
                        map["rejectType"] = Const.Reject.REJECT_USER.toString()
                        map["relationId"] = data?.relationId.toString()
                        activity.doTask(SceneServiceMediator.SERVICE_DELETE_REJECT, map, object : TaskCallBack {
                            override fun <T : Any?> success(response: ServiceResponse<T>?) {
                                // Removing the bound item rather than a position keeps the right
                                // row even if the list shifted while the request ran.
                                adapter.remove(data)
                                AnyThreadTipDialog.show(activity, "移出成功", TipDialog.TYPE.SUCCESS)
                            }

                            override fun fail(token: TaskToken?) {
                                AnyThreadTipDialog.show(activity, "移出失败", TipDialog.TYPE.ERROR)
                            }

                        })
                        // The dialog closes right after the request is sent, before any reply
                        // arrives, so the outcome is reported only through the tip dialogs.
                        baseDialog?.doDismiss()
                        return true
                    }

                })
        }
    }
}
