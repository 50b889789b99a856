/*
 * Shows a toast with a custom view: white text on a rounded, coloured background. Each public
 * function only picks the colour and forwards to show. show takes the application context and
 * posts the work to the main looper, where it builds a padded TextView and shows it as the toast's
 * view at the given gravity. A null context shows nothing.
 */
package com.telvafen.scene.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import android.widget.Toast

/**
 * Coloured toasts (green success, red error, orange warning, blue info); safe from any thread.
 */
object KToast {

    fun successToast(ctx: Context?, msg: String?, gravity: Int, duration: Int = 2000) =
        show(ctx, msg, gravity, duration, "#2DBE7E")

    fun errorToast(ctx: Context?, msg: String?, gravity: Int, duration: Int = 2000) =
        show(ctx, msg, gravity, duration, "#F2546B")

    fun warningToast(ctx: Context?, msg: String?, gravity: Int, duration: Int = 2000) =
        show(ctx, msg, gravity, duration, "#FF9F1C")

    fun infoToast(ctx: Context?, msg: String?, gravity: Int, duration: Int = 2000) =
        show(ctx, msg, gravity, duration, "#3AA7F0")

    private fun show(ctx: Context?, msg: String?, gravity: Int, duration: Int, color: String) {
        // Only the application context is captured by the posted block, and a null ctx returns
        // before anything is posted.
        val context = ctx?.applicationContext ?: return
        Handler(Looper.getMainLooper()).post {
            val density = context.resources.displayMetrics.density
            val text = TextView(context).apply {
                text = msg ?: ""
                setTextColor(Color.WHITE)
                textSize = 14f
                // Padding is 16dp horizontally and 10dp vertically. At density 2.0 that is 32px
                // and 20px.
                val h = (16 * density).toInt()
                val v = (10 * density).toInt()
                setPadding(h, v, h, v)
                background = GradientDrawable().apply {
                    setColor(Color.parseColor(color))
                    cornerRadius = 8 * density
                }
            }
            Toast(context).apply {
                view = text
                // The duration only chooses between the two Toast constants. 3000 gives
                // LENGTH_LONG, while the default of 2000 or less gives LENGTH_SHORT.
                this.duration = if (duration > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
                setGravity(gravity, 0, 0)
                show()
            }
        }
    }
}
