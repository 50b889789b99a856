package com.telvafen.scene

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start command: the server stand-in running, the launcher activity launched, the screen it reaches printed. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        var screen = AppDriver.launchApp()
        while (screen.isFinishing) screen = AppDriver.next() ?: break
        println("Screen: " + screen.javaClass.name)
        AppDriver.texts(screen).forEach { println("  " + it) }
    }
}
