// Stand-in for ZXing's scanner screen (not served here; its camera is a device): decodes the
// picture that the camera would see, the image file named by the system property camera.image.
package com.google.zxing.client.android

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import com.google.zxing.BinaryBitmap
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

class CaptureActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("SCAN_TITLE")
        val picture = BitmapFactory.decodeFile(System.getProperty("camera.image"))
        val pixels = IntArray(picture.width * picture.height)
        picture.getPixels(pixels, 0, picture.width, 0, 0, picture.width, picture.height)
        val source = RGBLuminanceSource(picture.width, picture.height, pixels)
        try {
            val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
            // Puts the text under Intent.EXTRA_TEXT, unlike ZXing's CaptureActivity, which returns
            // it under SCAN_RESULT.
            setResult(RESULT_OK, Intent().putExtra(Intent.EXTRA_TEXT, text))
        } catch (e: ReaderException) {
            setResult(RESULT_CANCELED)
        }
        finish()
    }
}
