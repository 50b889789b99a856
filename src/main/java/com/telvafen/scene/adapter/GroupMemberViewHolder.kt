/*
 * Binds one User to a group-member row, showing the avatar, the nickname and a "群主" tag when the
 * member's id matches the adapter's group ownerId. Tapping a member that has a userId starts
 * UserDetailActivity through Route, passing the id as the "user_id" extra. A null User leaves the
 * row's views and click handler unchanged.
 */
package com.telvafen.scene.adapter

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.coorchice.library.SuperTextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.controller.GroupDetailActivity
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.model.User
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.Route

class GroupMemberViewHolder(private val activity: GroupDetailActivity,parent:ViewGroup?,private val adapter: GroupMemberAdapter) : BaseViewHolder<User>(parent,R.layout.item_group_member) {
    override fun setData(data: User?) {
        if (data!=null){
            // A member without a userId still shows an avatar and name, but gets no click handler
            // (a recycled row's is cleared) and triggers a warning toast.
            if (data.userId == null){
                KToast.warningToast(activity,"当前用户不存在", Gravity.CENTER)
                itemView.setOnClickListener(null)
            }else{
                itemView.setOnClickListener {
                    // The id goes through toInt() and then toString(), the same conversion used in
                    // the owner check below, so both the extra and the comparison use the same
                    // form.
                    goUserDetail(data.userId.toInt().toString())
                }
            }
            GlideApp.with(itemView.context).load(data?.userIcon).into(itemView.findViewById<ShapedImageView>(R.id.civ_group_member_avatar))
            itemView.findViewById<TextView>(R.id.tv_group_member_name).text = data?.nickName
            // If adapter.group is null, the left side is null and cannot equal the string on the
            // right, so the tag is hidden. The else branch hides the tag again on recycled rows.
            if(adapter.group?.ownerId == data?.userId?.toInt().toString()){//群主
                itemView.findViewById<SuperTextView>(R.id.stv_tag).visibility = View.VISIBLE
                itemView.findViewById<SuperTextView>(R.id.stv_tag).setSolid(Color.parseColor("#FF9F8B"))
                itemView.findViewById<SuperTextView>(R.id.stv_tag).setText("群主")
            }else{
                itemView.findViewById<SuperTextView>(R.id.stv_tag).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Puts the id in the intent under "user_id" and hands the intent to Route together with the
     * target activity's class name, instead of calling startActivity directly.
     */
    private fun goUserDetail(userId: String) {
        val intent = Intent(activity, UserDetailActivity::class.java)
        intent.putExtra("user_id",userId)
        Route.route().nextControllerWithIntent(activity,UserDetailActivity::class.java.name,0,intent)
    }
}
