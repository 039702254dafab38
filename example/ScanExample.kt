/*
 * Drives the QR scanner plugin under Robolectric in the way a Flutter host would. FlutterHost
 * attaches the plugin to a stub engine and activity binding, sends method calls on the scanner
 * channel and keeps the reply. It then runs the capture screen that the plugin started and feeds
 * that screen's result back through the binding. The calls must come in order: attach before call,
 * and a scan call before runScreen, because runScreen needs an activity that the call started for
 * a result.
 */
package com.mirevo.flutter.plugin.qrscanner

import android.app.Activity
import android.content.Intent
import com.google.zxing.client.android.CaptureActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Does the Flutter engine's part for the plugin and keeps the answer that the Dart side receives. */
class FlutterHost {
    val engine = FlutterEngine()
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val binding = ActivityPluginBinding(activity)
    val plugin = QrScannerPlugin()
    /**
     * Stays null until a reply arrives; a notImplemented reply is stored as the string
     * notImplemented.
     */
    var answer: Any? = null

    /** Attaches the plugin through the v2 embedding. */
    fun attach() {
        plugin.onAttachedToEngine(FlutterPluginBinding(engine))
        plugin.onAttachedToActivity(binding)
    }

    /**
     * The stub messenger calls the channel's handler directly, so any reply given during the call
     * is already in answer when call returns; before attach there is no handler, and the send
     * throws.
     */
    fun call(method: String, arguments: Map<String, Any?> = emptyMap()) =
        engine.dartExecutor.send("scanner", MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun notImplemented() { answer = "notImplemented" }
        })

    /** Runs the screen that the plugin started, as Android would, and hands its result to the listeners; gives its intent. */
    fun runScreen(): Intent {
        // Robolectric records startActivityForResult without launching anything, so the intent and
        // request code are taken here and the screen is built by hand.
        val started = shadowOf(activity).nextStartedActivityForResult
        // setup runs onCreate, where the stub screen decodes its image, sets its result and
        // finishes, leaving the result code and intent on the shadow.
        val screen = shadowOf(Robolectric.buildActivity(CaptureActivity::class.java, started.intent).setup().get())
        // The result goes back under the plugin's own request code so that its listener accepts
        // it.
        binding.onActivityResult(started.requestCode, screen.resultCode, screen.resultIntent)
        return started.intent
    }
}

@RunWith(RobolectricTestRunner::class)
class ScanExample {
    @Test
    fun scan() {
        val host = FlutterHost()
        host.attach()
        host.call("scan", mapOf("SCAN_TITLE" to "Scan a code", "LASER_COLOR" to "#00FF00"))
        host.runScreen()
        println("scan answered: ${host.answer}")
    }
}
