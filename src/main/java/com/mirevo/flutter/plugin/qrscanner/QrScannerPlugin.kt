/*
 * Connects a Flutter method channel named "scanner" to the zxing CaptureActivity. Attaching to the
 * engine binds the channel, and attaching to an activity stores that activity and registers for
 * activity results. A "scan" call copies the optional arguments into Intent extras and launches
 * the scanner with request code 0. It keeps the pending Result, which onActivityResult later
 * completes with the scanned text or an empty string. The v1 registrar path in the companion
 * performs the same wiring in one step.
 */
package com.mirevo.flutter.plugin.qrscanner

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import com.google.zxing.client.android.CaptureActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.common.PluginRegistry.Registrar
import java.io.Serializable

class QrScannerPlugin : FlutterPlugin, MethodCallHandler, ActivityAware,
    PluginRegistry.ActivityResultListener {
    //QR扫描请求码
    private var requestCode = 0

    private lateinit var activity: Activity
    /**
     * Holds the reply for the scan in flight; a second "scan" before the first returns replaces
     * it, so only the latest caller receives the result.
     */
    private var result: Result? = null

    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "scanner")
        channel.setMethodCallHandler(this)
    }

    /**
     * The activity must already be set by onAttachedToActivity or registerWith; otherwise reading
     * the lateinit field throws.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "scan") {
            // 跳到扫描二维码的界面
            val starter: Intent = Intent(activity, CaptureActivity::class.java)
            starter.setAction("com.google.zxing.client.android.SCAN")

            //设置顶部文本
            if (call.hasArgument("SCAN_TITLE")) {
                starter.putExtra(
                    "SCAN_TITLE",
                    call.argument<String?>("SCAN_TITLE")
                )
            } else {
                // SCAN_TITLE is always sent, with this default text when the caller gives none.
                starter.putExtra("SCAN_TITLE", "二维码扫描")
            }
            //设置扫码框颜色
            if (call.hasArgument("LASER_COLOR")) {
                starter.putExtra(
                    "LASER_COLOR",
                    Color.parseColor(call.argument<String?>("LASER_COLOR"))
                )
            }
            if (call.hasArgument("KEY_PLAY_BEEP")) {
                starter.putExtra(
                    "KEY_PLAY_BEEP",
                    call.argument<Serializable?>("KEY_PLAY_BEEP")
                )
            }
            if (call.hasArgument("PROMPT_MESSAGE")) {
                starter.putExtra(
                    "PROMPT_MESSAGE",
                    call.argument<String?>("PROMPT_MESSAGE")
                )
            }
            if (call.hasArgument("ERROR_MESSAGE")) {
                starter.putExtra(
                    "ERROR_MESSAGE",
                    call.argument<String?>("ERROR_MESSAGE")
                )
            }
            if (call.hasArgument("PERMISSION_DENIED_MESSAGE")) {
                starter.putExtra(
                    "PERMISSION_DENIED_MESSAGE",
                    call.argument<String?>("PERMISSION_DENIED_MESSAGE")
                )
            }
            if (call.hasArgument("MESSAGE_CONFIRM_TEXT")) {
                starter.putExtra(
                    "MESSAGE_CONFIRM_TEXT",
                    call.argument<String?>("MESSAGE_CONFIRM_TEXT")
                )
            }
            if (call.hasArgument("MESSAGE_CANCEL_TEXT")) {
                starter.putExtra(
                    "MESSAGE_CANCEL_TEXT",
                    call.argument<String?>("MESSAGE_CANCEL_TEXT")
                )
            }
            activity.startActivityForResult(starter, requestCode)
            // Stored after launch; the answer reaches Dart only when onActivityResult runs for
            // this request code.
            this.result = result
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returning false for other request codes lets other listeners handle them.
        if (requestCode == this.requestCode) {
            // A cancelled scan or a missing EXTRA_TEXT is reported as an empty string, not null.
            result?.success(data?.takeIf { resultCode == Activity.RESULT_OK }
                ?.getStringExtra(Intent.EXTRA_TEXT) ?: "")
            return true
        }
        return false
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        binding.addActivityResultListener(this)
    }

    override fun onDetachedFromActivityForConfigChanges() {}
    /**
     * Repeating the attach step stores the recreated activity and registers the listener on the
     * new binding.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) =
        onAttachedToActivity(binding)
    override fun onDetachedFromActivity() {}

    companion object {
        @SuppressWarnings("deprecation")
        //老版本flutter_v1 embedding
        @JvmStatic
        fun registerWith(registrar: Registrar) {
            // For the v1 embedding: builds its own channel with the same name on the registrar's
            // messenger. The !! means registering without an activity throws.
            val channel = MethodChannel(registrar.messenger(), "scanner")
            val instance = QrScannerPlugin()
            instance.activity = registrar.activity()!!
            registrar.addActivityResultListener(instance)
            channel.setMethodCallHandler(instance)
        }
    }
}
