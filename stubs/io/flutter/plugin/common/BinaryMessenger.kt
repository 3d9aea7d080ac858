// Stand-in for Flutter's BinaryMessenger. No Dart runs here: this is the Dart side's end of the channels.
// It records each call the platform sends to Dart, and lets a caller act as Dart and call a platform channel.
package io.flutter.plugin.common

class BinaryMessenger {
    /** The reply to a call that no handler implements. */
    object NotImplemented {
        override fun toString() = "not implemented"
    }

    /** One call the platform sent to the Dart side. */
    data class Call(val channel: String, val method: String, val arguments: Any?)

    /** Each call the platform sent to the Dart side, in order. */
    val callsToDart = mutableListOf<Call>()

    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** Acts as the Dart side: calls [method] on the platform's [channel] and returns the value passed to
     *  success, or [NotImplemented]. */
    fun callPlatform(channel: String, method: String): Any? {
        var reply: Any? = NotImplemented
        handlers[channel]?.onMethodCall(MethodCall(method), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun notImplemented() { reply = NotImplemented }
        })
        return reply
    }
}
