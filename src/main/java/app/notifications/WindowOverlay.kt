/*
 * Shows views as system overlay windows that span the full screen width with a caller-chosen
 * height and gravity. On API 26 and later the window type is TYPE_APPLICATION_OVERLAY, and
 * TYPE_PHONE on earlier versions. createLayoutParams builds the same parameters without adding a
 * view, so callers can add or update the window themselves. inflateLayout supplies views with no
 * parent.
 */
package app.notifications

import android.content.Context
import android.graphics.PixelFormat
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import code.utils.tools.Tools

class WindowOverlay {

    companion object {

        // When focusable is true, the overlay is added with FLAG_NOT_FOCUSABLE
        fun addOverlay(ctx: Context, notificationLayout: View?, gravity: Int, height: Int, focusable: Boolean = true) {
            // A null view is silently ignored.
            if (notificationLayout != null) {
                // The safe cast yields null if the service is not a WindowManager, and then
                // nothing is added.
                val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                val layoutParams = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        height,
                        if (Tools.isApi26AndMore()) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
                        if (focusable) WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE else WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSLUCENT)
                layoutParams.gravity = gravity
                // Adding an overlay window requires the draw-over-other-apps permission; without
                // it the window manager throws.
                wm?.addView(notificationLayout, layoutParams)
            }
        }

        fun inflateLayout(ctx: Context, layoutRes: Int): View {
            val layoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // With a null root, the layout_ attributes on the XML root are not applied; size and
            // gravity come only from the window parameters.
            return layoutInflater.inflate(layoutRes, null)
        }

        fun createLayoutParams(gravity: Int, height: Int, focusable: Boolean): WindowManager.LayoutParams {
            val layoutParams = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    height,
                    if (Tools.isApi26AndMore()) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
                    if (focusable) WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE else WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT)
            // The same flag rule as addOverlay applies, so both paths produce identical windows.
            layoutParams.gravity = gravity
            return layoutParams
        }

    }

}
