/*
 * Encodes a string as a QR bitmap of exactly the requested pixel size, optionally stamping a logo
 * over its centre. The ZXing writer returns a bit matrix already scaled to widthPix by heightPix,
 * using UTF-8 and a one-module quiet zone. Each set bit becomes a black pixel and each clear bit a
 * white one, and the pixels are copied into a new ARGB bitmap. An encoding failure returns null
 * instead of throwing.
 */
package com.telvafen.scene.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * Draws QR codes, with an optional logo in the centre (error correction H keeps them readable).
 */
object ZXingCodeUtils {

    @JvmStatic
    fun getInstance() = this

    fun createQRCode(content: String, widthPix: Int, heightPix: Int, logo: Bitmap?): Bitmap? {
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix,
                mapOf(EncodeHintType.CHARACTER_SET to "UTF-8",
                    EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
                    EncodeHintType.MARGIN to 1))
        } catch (e: WriterException) {
            return null
        }
        val pixels = IntArray(widthPix * heightPix)
        for (y in 0 until heightPix) {
            for (x in 0 until widthPix) {
                // The array is row-major with a stride of widthPix, the same stride that setPixels
                // is given below.
                pixels[y * widthPix + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix)
        if (logo != null) {
            // The logo is stretched into a centred box one fifth of each side. For example, a
            // 500x500 code gets the box (200,200)-(300,300).
            val w = widthPix / 5
            val h = heightPix / 5
            val left = (widthPix - w) / 2
            val top = (heightPix - h) / 2
            Canvas(bitmap).drawBitmap(logo, null, Rect(left, top, left + w, top + h), null)
        }
        return bitmap
    }
}
