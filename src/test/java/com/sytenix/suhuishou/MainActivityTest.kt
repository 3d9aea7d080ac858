/*
 * Checks how the app starts under Robolectric and what reaches the Dart side. Each test starts the
 * activity through the launch helper, takes its engine's messenger as the Dart side, then checks
 * the calls Dart received, the replies to Dart's calls and the logs. Preferences written before a
 * launch decide the regId that the activity reports when Dart asks for it.
 */
package com.sytenix.suhuishou

import android.content.Context
import android.content.Intent
import io.flutter.plugin.common.BinaryMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * A getter, so each use asks Robolectric for the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val launcher = launcherIntent()

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Launches a new activity on each call, so each reply reflects the preferences as written just
     * before it.
     */
    private fun regIdReply() = dartSide(launch(launcher).get()).callPlatform("xiaomi_push", "getXiaomiRegId")

    @Test
    fun appStartCreatesApplicationThenActivityWithBothChannels() {
        assertTrue(app is MyApplication)
        val activity = launch(launcher).get()
        assertTrue(activity is MainActivity)
        // With no regId stored, the handler answers success with null, which differs from
        // NotImplemented.
        assertNull(dartSide(activity).callPlatform("xiaomi_push", "getXiaomiRegId"))
        assertTrue(ShadowLog.getLogsForTag("MainActivity").any { it.msg == "Flutter引擎配置完成" })
    }

    @Test
    fun deepLinkReachesDartOnceAtLaunchAndWhileRunning() {
        val controller = launch(viewIntent("suhuishou://order/42"))
        val dart = dartSide(controller.get())
        // A launch with a link sends exactly one call to Dart.
        assertEquals(listOf(BinaryMessenger.Call("url_scheme_handler", "onUrlReceived", "suhuishou://order/42")),
            dart.callsToDart)

        val next = viewIntent("suhuishou://pay/7")
        controller.newIntent(next)
        assertEquals("suhuishou://pay/7", dart.callsToDart.last().arguments)
        assertEquals(2, dart.callsToDart.size)
        assertEquals(next, controller.get().intent)

        // A link outside the suhuishou scheme is not forwarded, so the count stays at 2.
        controller.newIntent(viewIntent("https://example.com/x"))
        assertEquals(2, dart.callsToDart.size)
    }

    @Test
    fun xiaomiRegIdComesFromMipushThenMipushExtraElseNull() {
        prefs("mipush_extra").edit().putString("regId", "extra-id").commit()
        prefs("mipush").edit().putString("regId", "main-id").commit()
        assertEquals("main-id", regIdReply())

        // An empty regId in mipush is passed over, and the reply comes from mipush_extra.
        prefs("mipush").edit().putString("regId", "").commit()
        assertEquals("extra-id", regIdReply())

        // A read that throws is logged, and the next file is still tried.
        prefs("mipush").edit().putInt("regId", 7).commit()
        assertEquals("extra-id", regIdReply())

        prefs("mipush_extra").edit().clear().commit()
        // With neither file holding a regId, the reply is null.
        assertNull(regIdReply())

        val dart = dartSide(launch(launcher).get())
        assertEquals(BinaryMessenger.NotImplemented, dart.callPlatform("xiaomi_push", "other"))
    }

    @Test
    fun pushClickIsDetectedAndEachExtraLogged() {
        val dart = dartSide(launch(Intent(launcher).putExtra("cn.jpush.android.EXTRA", "{\"id\":1}")
            .putExtra("from", "notification")).get())
        val logs = ShadowLog.getLogsForTag("MainActivity").map { it.msg }
        assertTrue(logs.contains("检测到极光推送通知点击"))
        assertTrue(logs.contains("Intent extra - cn.jpush.android.EXTRA: {\"id\":1}"))
        assertTrue(logs.contains("Intent extra - from: notification"))
        // Extras are logged on a push click, but nothing is sent to Dart.
        assertTrue(dart.callsToDart.isEmpty())
    }
}
