/*
 * Shows the about screen, where tapping the company row routes to WebActivity with the page
 * address in the "url" extra.
 */
package com.telvafen.scene.controller

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.telvafen.scene.R
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route

class AboutUsActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        initView()
    }

    private fun initView(){
        // The row must exist in activity_about_us, or assigning to the non-null type fails here.
        val llCompany : LinearLayout = findViewById(R.id.ll_company)

        llCompany.setOnClickListener {
            val intent = Intent(this, WebActivity::class.java).apply {
                putExtra("url", "http://www.company.example")
            }
            Route.route().nextControllerWithIntent(this@AboutUsActivity, WebActivity::class.java.name, 0, intent)
        }
    }
}
