/*
 * Binds one SceneGroup to a group-list row, showing its icon, its name and a "我的" tag when the
 * group's ownerId equals UserInfo.userId. Taps are sorted in order: a missing groupId shows a
 * toast. If GroupList reports membership, the tap opens the group chat through SceneUtil. If
 * siteId is null or "0", a dialog asks whether to delete the entry.
 */
package com.telvafen.scene.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.coorchice.library.SuperTextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.HXHelper
import com.telvafen.scene.base.datahelper.GroupList
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.db.SceneGroup
import com.telvafen.scene.util.SceneUtil
import com.telvafen.taco.utils.ToastUtils

class GroupListViewHolder(parent:ViewGroup?,val activity: AppCompatActivity,val adapter: GroupListAdapter) : BaseViewHolder<SceneGroup>(parent,R.layout.item_friend) {
    override fun setData(data: SceneGroup?) {
        itemView.setOnClickListener {
            // When the group id exists, the user is not a member, and siteId is set to something
            // other than "0", none of the branches match and the tap does nothing.
            if (data?.groupId == null){
                ToastUtils.show(itemView.context,"该群组不存在")
            }else if (GroupList.isInGroup(data.groupId)){
                SceneUtil.enterGroupChatActivity(activity,data.groupId,data.groupName)
            }else if (data.siteId == null || data.siteId == "0"){
                MessageDialog.show(activity,"群组不存在","该群组已被解散或您已被踢出群组，是否删除？","删除","取消")
                    .setOnOkButtonClickListener(object : OnDialogButtonClickListener{
                        override fun onClick(baseDialog: BaseDialog, v: View?): Boolean {
                            // dataPosition is read when the button is pressed, not when the row
                            // was bound. The row leaves the list before the group exit call and
                            // before the dialog is dismissed.
                            adapter.remove(dataPosition)
                            HXHelper.exitGroup(data.groupId)
                            baseDialog.doDismiss()
                            return true
                        }
                    })
            }
        }
        GlideApp.with(itemView.context).load(data?.groupIcon).into(itemView.findViewById<ShapedImageView>(R.id.civ_avatar))
        itemView.findViewById<TextView>(R.id.tv_friend_name).text = data?.groupName

        // Both branches set the tag's visibility, so a recycled row never keeps the tag of a group
        // it showed earlier.
        if (data?.ownerId == UserInfo.userId){
            itemView.findViewById<SuperTextView>(R.id.stv_tag).visibility = View.VISIBLE
            itemView.findViewById<SuperTextView>(R.id.stv_tag).setSolid(Color.parseColor("#FF9F8B"))
            itemView.findViewById<SuperTextView>(R.id.stv_tag).setText("我的")
        }else{
            itemView.findViewById<SuperTextView>(R.id.stv_tag).visibility = View.INVISIBLE
        }

    }
}
