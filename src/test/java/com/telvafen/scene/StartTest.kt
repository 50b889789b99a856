/*
 * Launches the app on a first run and walks the guide. The pager must hold three pages, and the
 * last page must show its start button. Tapping that button must finish the guide and lead through
 * splash to login.
 */
package com.telvafen.scene

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.telvafen.scene.adapter.GuidePageAdapter
import com.telvafen.scene.controller.GuideActivity
import com.telvafen.scene.controller.LoginActivity
import com.telvafen.scene.controller.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** J1: first run → three guide pages → the last page's start opens splash → login, as no user is stored. */
    @Test
    fun firstRunGuideThenSplashThenLogin() {
        val guide = AppDriver.launchApp() as GuideActivity
        val pager = guide.findViewById<ViewPager>(R.id.vp_guide)
        assertEquals(3, pager.adapter!!.count)
        // Index 2 is the last of the three pages; idle lets the pager create and show it before
        // its text and button are checked.
        pager.currentItem = 2
        AppDriver.idle()
        assertTrue(AppDriver.texts(guide).contains("商家服务"))
        (pager.adapter as GuidePageAdapter).fragments[2].requireView().findViewById<View>(R.id.iv_start).let {
            assertTrue(it.isShown)
            it.performClick()
        }
        assertTrue(guide.isFinishing)
        val splash = AppDriver.next()
        assertTrue(splash is SplashActivity)
        assertTrue(AppDriver.next() is LoginActivity)
    }
}
