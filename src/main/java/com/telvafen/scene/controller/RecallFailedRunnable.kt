/*
 * Shows a centered error toast on the activity after a failed recall.
 */
package com.telvafen.scene.controller

import android.view.Gravity
import com.telvafen.scene.widget.KToast

internal class RecallFailedRunnable(private val recall: RecallMessageRunnable) : Runnable {

    override fun run() {
        KToast.errorToast(recall.listener.activity, "撤回失败", Gravity.CENTER)
    }

}
