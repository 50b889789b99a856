/*
 * Privacy settings screen whose back arrow closes it and whose two rows open the blacklist and
 * rejected-dynamics screens through Route.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.telvafen.scene.R
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route

class PrivacyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)

        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.tv_back).setOnClickListener { onBackPressed() }

        findViewById<LinearLayout>(R.id.ll_blacklist).setOnClickListener {
            // Target screens are named by fully qualified class name, so moving or renaming those
            // activities changes the string passed here.
            Route.route().nextController(this, BlacklistActivity::class.java.name, 0)
        }
        findViewById<LinearLayout>(R.id.ll_dynamic_reject).setOnClickListener {
            Route.route().nextController(this, RejectListActivity::class.java.name, 0)
        }
    }
}
