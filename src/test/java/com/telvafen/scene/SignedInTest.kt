package com.telvafen.scene

import com.hyphenate.chat.EMClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignedInTest {
    /** A stored user: splash signs in to chat with the account the server issued and opens the main screen. */
    @Test
    fun storedUserReachesMainSignedInToChat() {
        val user = AppDriver.register()
        AppDriver.openMain(user)
        assertEquals(user.hxUsername, EMClient.getInstance().currentUser)
    }
}
