// Stand-in for the unserved EasyFloat library: hands the app the float window's view once it is inflated.
package com.lzf.easyfloat.interfaces

import android.view.View

interface OnInvokeView {
    fun invoke(view: View)
}
