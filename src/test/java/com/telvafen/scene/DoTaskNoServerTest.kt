package com.telvafen.scene

import android.app.Application
import android.os.Looper
import com.telvafen.scene.model.viewmodel.LoginViewModel
import com.telvafen.taco.mvvm.Controller
import com.telvafen.taco.tasktool.Taskpool
import com.telvafen.taco.tasktool.TaskToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DoTaskNoServerTest {

    @Test
    fun doTaskWithoutServerFailsWith90004OnMainThread() {
        var failure: Triple<TaskToken, Int, Boolean>? = null
        val screen = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Controller::class.java)) { _, m, args ->
            if (m.name == "requestFailedHandle")
                failure = Triple(args[0] as TaskToken, args[1] as Int, Looper.myLooper() == Looper.getMainLooper())
            null
        } as Controller
        val viewModel = LoginViewModel().apply { setActivity(screen) }

        val token = Taskpool.sharedInstance().doTask(viewModel, "doLogin",
            hashMapOf("userName" to "13800000000", "password" to "secret"), null, null, false)

        val end = System.currentTimeMillis() + 20_000
        while (failure == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(token, failure?.first)
        assertEquals(90004, failure?.second)
        assertTrue(failure!!.third)
        assertTrue(viewModel.isFailed.get())
    }
}
