package com.telvafen.scene.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jude.easyrecyclerview.EasyRecyclerView
import com.telvafen.scene.R
import com.telvafen.scene.adapter.ContactInviteDialogAdapter
import com.telvafen.scene.model.BoVcard

/**
 * Shows incoming friend invites as a horizontal row of cards; each invite that arrives while it is
 * open adds one more card. The cards are dropped when it closes.
 */
class ContactInviteDialog(context: Context) : Dialog(context, R.style.dialog_center) {

    private val adapter = ContactInviteDialogAdapter(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_contact_invite)
        findViewById<EasyRecyclerView>(R.id.erv_invites).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = this@ContactInviteDialog.adapter
        }
        setOnDismissListener { adapter.clear() }
    }

    fun addInvite(card: BoVcard) = adapter.add(card)
}
