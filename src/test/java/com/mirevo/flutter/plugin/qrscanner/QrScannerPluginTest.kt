/*
 * Tests QrScannerPlugin through FlutterHost and the stubbed Flutter classes. A scan call should
 * launch CaptureActivity with the SCAN action and the call's options, and the decoded text should
 * become the reply. A result for a different request code is ignored, while a cancelled or empty
 * result replies with an empty string. Other methods are not implemented, detaching removes the
 * handler, and registerWith does the same wiring through a Registrar.
 */
package com.mirevo.flutter.plugin.qrscanner

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.google.zxing.client.android.CaptureActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.PluginRegistry.Registrar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QrScannerPluginTest {
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh host.
     */
    private val host = FlutterHost()

    @Test
    fun scanAnswersWithTheScreensText() {
        host.attach()
        host.call("scan", mapOf("LASER_COLOR" to "#FF0000", "KEY_PLAY_BEEP" to true))
        // Set before runScreen, because CaptureActivity reads the image only when it is created
        // there.
        System.setProperty("camera.image", "example/qr.png")
        val intent = host.runScreen()
        assertEquals(ComponentName(host.activity, CaptureActivity::class.java), intent.component)
        assertEquals("com.google.zxing.client.android.SCAN", intent.action)
        // No SCAN_TITLE was passed, so this is the plugin's default title.
        assertEquals("二维码扫描", intent.getStringExtra("SCAN_TITLE"))
        // The string #FF0000 arrives as the int 0xFFFF0000, with full alpha added.
        assertEquals(0xFFFF0000.toInt(), intent.getIntExtra("LASER_COLOR", 0))
        assertEquals(true, intent.getSerializableExtra("KEY_PLAY_BEEP"))
        assertEquals("Hello, scanner", host.answer)
    }

    @Test
    fun onlyAResultOfItsRequestAnswers() {
        host.attach()
        host.call("scan", mapOf("SCAN_TITLE" to "Scan"))
        assertEquals("Scan", shadowOf(host.activity).nextStartedActivity.getStringExtra("SCAN_TITLE"))
        val text = Intent().putExtra(Intent.EXTRA_TEXT, "text")
        // Request code 1 is not the plugin's, so its listener returns false and no reply is sent.
        assertFalse(host.binding.onActivityResult(1, Activity.RESULT_OK, text))
        assertEquals(null, host.answer)
        host.binding.onActivityResult(0, Activity.RESULT_CANCELED, text)
        assertEquals("", host.answer)
        // answer is cleared so that the next check sees a new reply and not the one left by the
        // cancelled result.
        host.answer = null
        host.binding.onActivityResult(0, Activity.RESULT_OK, Intent())
        assertEquals("", host.answer)
    }

    @Test
    fun otherMethodsAreNotImplementedAndDetachingClearsTheHandler() {
        host.attach()
        host.call("open")
        assertEquals("notImplemented", host.answer)
        host.plugin.onDetachedFromEngine(FlutterPluginBinding(host.engine))
        assertFalse(host.engine.dartExecutor.handlers.containsKey("scanner"))
    }

    @Test
    fun scanThroughRegisterWith() {
        // The Registrar stub is itself an ActivityPluginBinding, so results go straight to the
        // listener that registerWith added.
        val registrar = Registrar(host.engine.dartExecutor, host.activity)
        QrScannerPlugin.registerWith(registrar)
        host.call("scan")
        registrar.onActivityResult(0, Activity.RESULT_OK, Intent().putExtra(Intent.EXTRA_TEXT, "v1"))
        assertEquals("v1", host.answer)
    }
}
