/*
 * Subclasses JPush's JCommonService without adding behaviour, so it runs the library's service
 * logic unchanged.
 */
package com.telvafen.scene.base.jpush;

import cn.jpush.android.service.JCommonService;

public class MyJPushService extends JCommonService {

    public MyJPushService() {
    }
}
