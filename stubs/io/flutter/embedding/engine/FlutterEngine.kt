// Stand-in for the Flutter engine (not served here): its Dart side is the host that sends calls
// through dartExecutor.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

/**
 * Takes no context, unlike Flutter's FlutterEngine.
 */
class FlutterEngine {
    val dartExecutor = BinaryMessenger()
}
