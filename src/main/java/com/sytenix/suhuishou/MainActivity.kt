package com.sytenix.suhuishou

import android.content.Intent
import android.os.Bundle
import android.util.Log
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity: FlutterActivity() {
    /**
     * The channel names must match the names used on the Dart side, or calls from either end find
     * no handler.
     */
    private val CHANNEL = "url_scheme_handler"
    private val XIAOMI_CHANNEL = "xiaomi_push"
    /**
     * This stays null until configureFlutterEngine runs, and handleIntent uses safe calls, so an
     * early link is logged and dropped instead of throwing.
     */
    private var methodChannel: MethodChannel? = null
    private var xiaomiMethodChannel: MethodChannel? = null
    private var pendingIntent: Intent? = null
    private val TAG = "MainActivity"

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        
        // 初始化 MethodChannel
        methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
        
        // 初始化小米推送 MethodChannel
        xiaomiMethodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, XIAOMI_CHANNEL)
        // Only getXiaomiRegId is answered and any other method gets notImplemented; when no ID is
        // found, Dart receives null.
        xiaomiMethodChannel?.setMethodCallHandler { call, result ->
            when (call.method) {
                "getXiaomiRegId" -> {
                    val regId = getXiaomiRegIdFromJPush()
                    Log.d(TAG, "Flutter 请求小米 RegID: $regId")
                    result.success(regId)
                }
                else -> result.notImplemented()
            }
        }
        
        Log.d(TAG, "Flutter引擎配置完成")
        
        // 处理初始 Intent
        handleIntent(intent)
        
        // 如果有待处理的 Intent，在 Flutter 准备好后处理
        pendingIntent?.let {
            Log.d(TAG, "处理待处理的Intent")
            // The pending intent is replayed after both channels exist, and clearing it stops a
            // later engine configuration from sending it again.
            handleIntent(it)
            pendingIntent = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate 被调用")
        Log.d(TAG, "Intent action: ${intent?.action}")
        Log.d(TAG, "Intent extras: ${intent?.extras}")
        
        // 如果 MethodChannel 还未初始化，保存 Intent 待后续处理
        if (intent != null && methodChannel == null) {
            Log.d(TAG, "保存Intent待Flutter引擎初始化")
            pendingIntent = intent
        }
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent 被调用")
        Log.d(TAG, "Intent action: ${intent.action}")
        Log.d(TAG, "Intent extras: ${intent.extras}")
        // setIntent makes later reads of intent return this one instead of the launch intent.
        setIntent(intent)
        handleIntent(intent)
    }
    
    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            Log.d(TAG, "Intent 为 null，跳过处理")
            return
        }
        
        Log.d(TAG, "handleIntent - action: ${intent.action}")
        
        // 处理 VIEW 动作
        if (intent.action == Intent.ACTION_VIEW) {
            val url = intent.dataString
            Log.d(TAG, "收到 URL Scheme: $url")
            if (url != null && url.startsWith("suhuishou://")) {
                methodChannel?.invokeMethod("onUrlReceived", url) ?: run {
                    Log.w(TAG, "MethodChannel 未初始化，无法发送URL")
                }
            }
        }
        
        // 检查是否有极光推送的 extras（通知点击）
        intent.extras?.let { extras ->
            Log.d(TAG, "Intent extras 不为空，检查是否为极光推送")
            // The JPush key only adds a log line; every extra is logged either way and nothing
            // reaches Flutter.
            if (extras.containsKey("cn.jpush.android.EXTRA")) {
                Log.d(TAG, "检测到极光推送通知点击")
            }
            extras.keySet().forEach { key ->
                Log.d(TAG, "Intent extra - $key: ${extras.get(key)}")
            }
        }
    }
    
    private fun getXiaomiRegIdFromJPush(): String? {
        Log.d(TAG, "开始尝试获取小米原生 RegID")
        
        // 尝试1：从 mipush.xml 获取
        try {
            // Sources are tried in order, mipush and then mipush_extra, and the first non-empty
            // regId wins; a null, an empty value or an exception falls through to the next source.
            val sharedPref = getSharedPreferences("mipush", MODE_PRIVATE)
            val xiaomiRegId = sharedPref.getString("regId", null)
            if (!xiaomiRegId.isNullOrEmpty()) {
                Log.d(TAG, "✅ 成功获取小米原生 RegID: $xiaomiRegId")
                return xiaomiRegId
            } else {
                Log.w(TAG, "mipush.xml 中的 regId 为空")
            }
        } catch (e: Exception) {
            Log.e(TAG, "从 mipush.xml 获取小米 RegID 失败: ${e.message}")
        }
        
        // 尝试2：从其他可能的 SharedPreferences 文件获取
        try {
            val sharedPref = getSharedPreferences("mipush_extra", MODE_PRIVATE)
            val xiaomiRegId = sharedPref.getString("regId", null)
            if (!xiaomiRegId.isNullOrEmpty()) {
                Log.d(TAG, "✅ 从 mipush_extra.xml 获取到小米原生 RegID: $xiaomiRegId")
                return xiaomiRegId
            }
        } catch (e: Exception) {
            Log.e(TAG, "从 mipush_extra.xml 获取小米 RegID 失败: ${e.message}")
        }
        
        Log.w(TAG, "未能获取到小米原生 RegID，请确保小米推送已初始化")
        // Reached when neither preference file holds a non-empty regId.
        return null
    }
}
