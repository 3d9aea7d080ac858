// Stand-in for Flutter's MethodCall: the method name the Dart side calls.
package io.flutter.plugin.common

class MethodCall(val method: String)
