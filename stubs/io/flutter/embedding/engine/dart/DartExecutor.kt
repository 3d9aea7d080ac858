// Stand-in for the Flutter embedding's DartExecutor: it hands out the messenger to the Dart side.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}
