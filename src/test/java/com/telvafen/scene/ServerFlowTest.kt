/*
 * Runs view model tasks through AppDriver.task against SceneServer, which is started before each
 * test. The register helper asks for an SMS code, reads it back from the server's record for the
 * phone and registers with it. The tests build on that registered user to check login, a wrong
 * password, form encoding of awkward values, and an icon upload that is fetched back over HTTP.
 */
package com.telvafen.scene

import android.app.Application
import com.telvafen.scene.base.SceneViewModel
import com.telvafen.scene.model.User
import com.telvafen.scene.model.viewmodel.AccountImageViewModel
import com.telvafen.scene.model.viewmodel.LoginViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.ViewModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.server.SceneServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** The screens' path: doTask on a view model bound to a screen, SceneServiceMediator, the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerFlowTest {
    /**
     * JUnit creates a new instance for each test method, so each test registers under its own
     * number.
     */
    private val phone = AppDriver.newPhone()

    @Before
    fun startServer() = SceneServer.start()

    private fun <V : ViewModel> V.task(api: String, vararg params: Pair<String, String>) = AppDriver.task(this, api, *params)

    /**
     * A getter, so each read returns AppDriver.failure as the most recent task left it, not a
     * value captured once.
     */
    private val failure get() = AppDriver.failure

    private fun register(vm: LoginViewModel): User {
        assertEquals(200, vm.task(SceneServiceMediator.SERVICE_GET_CODE, "userName" to phone, "codeType" to "2").returnCode)
        // null when the server has sent no code to this phone, which the next assertion rules out.
        val code = SceneServer.lastSmsCode(phone)
        assertNotNull(code)
        vm.task(SceneServiceMediator.SERVICE_DO_REGISTER, "userName" to phone, "verCode" to code!!,
            "password" to "secret1", "confPassword" to "secret1")
        assertNull(failure)
        return vm.user!!
    }

    @Test
    fun registerWithSmsCodeThenLogIn() {
        val vm = LoginViewModel()
        assertEquals(phone, register(vm).userName)
        // Cleared so the checks below can only pass if doLogin itself fills in the user.
        vm.user = null
        vm.task("doLogin", "userName" to phone, "password" to "secret1")
        assertNull(failure)
        assertEquals(phone, vm.user?.userName)
        assertEquals(phone, vm.user?.hxUsername)
        assertFalse(vm.user?.hxPassword.isNullOrEmpty())
    }

    @Test
    fun wrongPasswordEndsInRequestFailedHandleWithServerMessage() {
        val vm = LoginViewModel()
        register(vm)
        vm.task("doLogin", "userName" to phone, "password" to "wrong-1")
        assertEquals("用户名或密码错误", failure)
        // The failed task still leaves the server's response, with its 400 return code, on the
        // view model.
        assertEquals(400, vm.response.returnCode)
    }

    /** Form values keep '&', '=' and '+' on the way to the server; a call whose parameters are all null is still sent. */
    @Test
    fun formValuesArriveWholeAndEmptyFormsAreSent() {
        val user = AppDriver.register(activated = 2)
        val named = LoginViewModel().task("perfectBaseInfo", "userId" to user.userId.toString(),
            "nickName" to "Tom & Jerry = 1+1", "birthday" to "631152000000").response as User
        assertEquals("Tom & Jerry = 1+1", named.nickName)
        assertEquals(200, SceneViewModel().task("getLabelList").returnCode)
    }

    @Test
    fun iconUploadedByFormIsServedAtReturnedUrl() {
        val userId = register(LoginViewModel()).userId.toString()
        // A repeating byte pattern wrapped by toByte (index 40 gives 280, stored as 24), so a
        // truncated or reordered download would not match.
        val bytes = ByteArray(3000) { (it * 7).toByte() }
        val file = File.createTempFile("icon", ".png").apply { writeBytes(bytes); deleteOnExit() }
        val response = AccountImageViewModel().task(SceneServiceMediator.SERVICE_UPLOAD_USER_ICON,
            "userId" to userId, "userIcon" to file.path, "sortIndex" to "1")
        assertNull(failure)
        // The upload's response is the URL of the stored icon, which is opened directly to compare
        // its bytes.
        val conn = URL(response.response as String).openConnection() as HttpURLConnection
        assertEquals(200, conn.responseCode)
        assertArrayEquals(bytes, conn.inputStream.use { it.readBytes() })
    }
}
