// Stand-in for the Flutter embedding's plugin interface (not served here).
package io.flutter.embedding.engine.plugins

import io.flutter.embedding.engine.FlutterEngine

interface FlutterPlugin {
    fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding)
    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    /**
     * Holds only the engine, unlike Flutter's binding.
     */
    class FlutterPluginBinding(val flutterEngine: FlutterEngine)
}
