package com.sytenix.suhuishou

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.BinaryMessenger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** Starts the activity that the package manager resolves [intent] to, as Android does. */
fun launch(intent: Intent): ActivityController<out Activity> {
    val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(info.name) as Class<out Activity>, intent).setup()
}

/** The Dart side's end of the channels of a launched activity's engine. */
fun dartSide(activity: Activity): BinaryMessenger =
    (activity as FlutterActivity).flutterEngine!!.dartExecutor.binaryMessenger

fun viewIntent(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

fun launcherIntent() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

/**
 * The start: plays Android's launcher, the push services and the Dart side.
 * mvn -q test -Dtest=LaunchApp [-Dlink=url] [-Dpush=payload] [-DregId=id] [-Dnext=url]
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun start() {
        System.getProperty("regId")?.let {
            RuntimeEnvironment.getApplication().getSharedPreferences("mipush", Context.MODE_PRIVATE)
                .edit().putString("regId", it).commit()
        }
        val intent = System.getProperty("link")?.let { viewIntent(it) } ?: launcherIntent()
        System.getProperty("push")?.let { intent.putExtra("cn.jpush.android.EXTRA", it) }
        val controller = launch(intent)
        System.getProperty("next")?.let { controller.newIntent(viewIntent(it)) }
        val dart = dartSide(controller.get())
        val reply = dart.callPlatform("xiaomi_push", "getXiaomiRegId")
        ShadowLog.getLogs().forEach { println("${it.tag}: ${it.msg}") }
        println("Dart side: getXiaomiRegId on xiaomi_push -> $reply")
        dart.callsToDart.forEach { println("Dart side received: ${it.channel} ${it.method} ${it.arguments}") }
    }
}
