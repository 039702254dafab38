// Stand-in for the Flutter embedding's activity binding (not served here): the host hands an
// activity's results to the listeners added.
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity
import android.content.Intent
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener

interface ActivityAware {
    fun onAttachedToActivity(binding: ActivityPluginBinding)
    fun onDetachedFromActivityForConfigChanges()
    fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding)
    fun onDetachedFromActivity()
}

/**
 * onActivityResult stops at the first listener that returns true; Flutter's engine calls every
 * listener.
 */
open class ActivityPluginBinding(val activity: Activity) {
    private val listeners = ArrayList<ActivityResultListener>()

    fun addActivityResultListener(listener: ActivityResultListener) {
        listeners.add(listener)
    }

    /** Returns whether a listener handled the result. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        listeners.any { it.onActivityResult(requestCode, resultCode, data) }
}
