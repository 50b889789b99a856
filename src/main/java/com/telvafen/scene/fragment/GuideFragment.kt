/*
 * Shows one guide page with an optional image, a title, body text and, if `start` is set, a start
 * button that leaves the guide for `SplashActivity`. `onCreateView` only inflates the layout, and
 * `onActivityCreated` then copies the public fields into the views. The fields are read only at
 * that point, so they must be set before the view is built.
 */
package com.telvafen.scene.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telvafen.scene.R
import com.telvafen.scene.controller.SplashActivity
import com.telvafen.taco.mvvm.Route

class GuideFragment : Fragment() {

    // 属性
    var imgRes : Int? = null
    var title : String? = null
    var content : String? = null
    var start : Boolean = false

    private var rootView : View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_guide, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        // 加载图片
        if (imgRes != null) {
            // When `imgRes` is null, the image view keeps whatever the layout gives it.
            view!!.findViewById<ImageView>(R.id.iv_guide_view).setImageResource(imgRes!!)
        }
        val titleText = view!!.findViewById<TextView>(R.id.tv_tip_title)
        // A null title or content shows as empty text.
        titleText.text = title
        val contentText = view!!.findViewById<TextView>(R.id.tv_tip_content)
        contentText.text = content
        if (start) {
            view!!.findViewById<ImageView>(R.id.iv_start).visibility = View.VISIBLE
        } else {
            view!!.findViewById<ImageView>(R.id.iv_start).visibility = View.GONE
        }
        // The listener is attached even when the button is GONE, but it can only be tapped when
        // `start` made it visible.
        view!!.findViewById<ImageView>(R.id.iv_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Route.route().nextController(activity, SplashActivity::class.java.name, 0)
                // Finishing the host activity takes the guide screens off the back stack after
                // routing onward.
                activity?.finish()
            }
        })
    }

}
