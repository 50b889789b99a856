/*
 * Decodes a barcode such as a QR code from an image file. It reads the image size first, loads a
 * downsampled bitmap, copies its pixels into a luminance source and runs the multi-format reader
 * on that source.
 */
package com.telvafen.scene.util

import android.graphics.BitmapFactory
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

/**
 * Reads a QR code out of an image file; runs on a worker thread.
 */
object PicUtils {

    fun scanningImage(path: String?): Result? {
        if (path.isNullOrEmpty()) return null
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        // Downsample so the longer side stays near 800 px
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 800)
        options.inJustDecodeBounds = false
        // An unreadable file leaves outWidth at -1, so the sample size falls to 1 and this decode
        // returns null. A 3000 by 2000 image gives a sample size of 3, which the decoder rounds
        // down to 2, loading 1500 by 1000.
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            // TRY_HARDER spends more time searching, and a picture with no code ends in null
            // rather than an exception.
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)),
                mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.CHARACTER_SET to "UTF-8"))
        } catch (e: NotFoundException) {
            null
        }
    }
}
