package com.telvafen.scene

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.blankj.utilcode.util.SPUtils
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.model.User
import com.telvafen.scene.model.viewmodel.LoginViewModel
import com.telvafen.taco.mvvm.Controller
import com.telvafen.taco.mvvm.ViewModel
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.Taskpool
import org.junit.Assert.assertSame
import stub.server.SceneServer
import java.lang.reflect.Proxy

/** Drives the app as Android would under Robolectric: launches activities, follows the ones they start. */
object AppDriver {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds (worker threads finish their requests meanwhile). */
    fun waitFor(timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        idle()
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    /** Starts the server stand-in and launches the manifest's launcher activity. */
    fun launchApp(): Activity {
        SceneServer.start()
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val cls = Class.forName((intent.component ?: error("started without a component: $intent")).className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return activity
    }

    /**
     * The newest activity start not yet taken (Robolectric hands them out newest first, so a start a test answers
     * by hand must be taken too); the system's permission requests (Main asks for location) are passed over.
     */
    private fun pending(): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (app.peekNextStartedActivity()?.action == PackageManager.ACTION_REQUEST_PERMISSIONS) app.nextStartedActivity
        return app.peekNextStartedActivity()
    }

    /** The next activity the app started, launched; null when none was started. */
    fun next(): Activity? = pending()?.let { start(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity) }

    /** Waits until the app starts another activity, then launches it. */
    fun follow(): Activity {
        waitFor { pending() != null }
        return next()!!
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /** The last message a screen-less request failed with (see [task]). */
    var failure: String? = null
    private val screen = Proxy.newProxyInstance(AppDriver::class.java.classLoader, arrayOf(Controller::class.java)) { _, m, args ->
        if (m.name == "requestFailedHandle") failure = args[2] as String
        null
    } as Controller

    /** Runs [api] as the screens do (doTask on the view model, SceneServiceMediator) and waits for its result. */
    fun <V : ViewModel> task(vm: V, api: String, vararg params: Pair<String, String>): ServiceResponse<*> {
        failure = null
        vm.setActivity(screen)
        val token = Taskpool.sharedInstance().doTask(vm, api, hashMapOf(*params), null, null, false)
        waitFor { vm.taskToken === token }
        assertSame(token, vm.taskToken)
        return vm.response
    }

    fun newPhone() = "139" + (10_000_000 + (Math.random() * 89_999_999).toInt())

    /** A new account on the server stand-in, registered with its SMS code; [activated] 3 also has gender and profile. */
    fun register(phone: String = newPhone(), password: String = "secret1", activated: Int = 3): User {
        SceneServer.start()
        val vm = LoginViewModel()
        task(vm, "getVerCode", "userName" to phone, "codeType" to "2")
        task(vm, "doRegister", "userName" to phone, "verCode" to SceneServer.lastSmsCode(phone)!!,
            "password" to password, "confPassword" to password)
        if (activated >= 2) task(vm, "perfectGender", "userId" to vm.user!!.userId.toString(), "gender" to "男")
        if (activated < 3) return vm.user!!
        return task(vm, "perfectBaseInfo", "userId" to vm.user!!.userId.toString(), "nickName" to "Nick$phone",
            "birthday" to "631152000000").response as User
    }

    /** A registered user stored as signed in, the app launched past the guide: splash signs in to chat and opens Main. */
    fun openMain(user: User = register()): MainActivity {
        UserInfo.saveUserInfo(user)
        SPUtils.getInstance().put("showguide", true)
        var screen = launchApp()
        while (screen !is MainActivity) screen = next() ?: error("stopped at $screen")
        return screen
    }

    /** The texts of the shown views of [activity], in layout order. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** The non-blank texts of [view] and its visible descendants, in layout order. */
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }
}
