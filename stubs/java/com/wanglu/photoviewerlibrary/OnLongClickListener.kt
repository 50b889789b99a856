// Stand-in for the unserved PhotoViewer library: told when the image shown is long-pressed.
package com.wanglu.photoviewerlibrary

import android.view.View

interface OnLongClickListener {
    fun onLongClick(view: View)
}
