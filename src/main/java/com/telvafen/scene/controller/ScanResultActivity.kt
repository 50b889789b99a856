package com.telvafen.scene.controller

import com.telvafen.taco.mvvm.BaseActivity

/**
 * @f: com.telvafen.scene.controller
 * @d: 扫码结果
 */
class ScanResultActivity : BaseActivity()
