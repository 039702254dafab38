// Stand-in for the Flutter embedding's method channels (not served here): a call sent on a channel
// reaches the handler set on that channel.
package io.flutter.plugin.common

import android.app.Activity
import android.content.Intent
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class BinaryMessenger {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /**
     * With no handler on the channel this throws; Flutter instead replies empty, which Dart
     * reports as a missing plugin.
     */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result) =
        handlers.getValue(channel).onMethodCall(call, result)
}

class MethodCall(val method: String, private val arguments: Map<String, Any?>) {
    fun hasArgument(key: String) = arguments.containsKey(key)

    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String) = arguments[key] as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        if (handler == null) messenger.handlers.remove(name) else messenger.handlers[name] = handler
    }

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * Has no error method, unlike Flutter's Result.
     */
    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }
}

interface PluginRegistry {
    interface ActivityResultListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }

    /** The v1 embedding's registrar, as the host hands it to registerWith. */
    class Registrar(private val messenger: BinaryMessenger, activity: Activity) :
        ActivityPluginBinding(activity) {
        fun messenger() = messenger
        fun activity(): Activity? = activity
    }
}
