package com.telvafen.scene.controller

import android.os.Bundle
import com.telvafen.scene.R
import com.telvafen.taco.mvvm.BaseActivity
import kotlinx.android.synthetic.main.activity_scan_result.*

/**
 * @f: com.telvafen.scene.controller
 * @d: 扫码结果
 */
class ScanResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_result)
        tv_result.text = intent.getStringExtra("result")
    }
}
