// Stand-in for the Flutter embedding's FlutterEngine: it only holds the Dart side's executor.
package io.flutter.embedding.engine

import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngine {
    val dartExecutor = DartExecutor()
}
