/*
 * Extension helpers for Android views and drawables: fades that also switch visibility, margin and
 * padding updates where a null argument keeps the current value, a timed press effect, and
 * drawable-to-bitmap conversion. Smaller helpers cover conditional evaluation, the usage stats
 * service and the current time. The JvmName annotation makes Java callers see these as static
 * methods on ViewUtilsKt.
 */
@file:JvmName("ViewUtilsKt")

package app.prefs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import app.apps.getExcludedApps
import code.utils.tools.Tools

/**
 * App utils
 */

fun ApplicationInfo.isUnexcludedSystemApp(excludeExcluded: Boolean = true) =
    0 != (flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP))
            && (!excludeExcluded || !getExcludedApps().contains(packageName))

/**
 * Views extensions
 */

fun View.fadeOut(startDelay: Long, duration: Long) {
    // Fades from the current alpha to 0 after startDelay, then sets the view to GONE so it also
    // stops taking layout space.
    animate().alpha(0f)
        .setStartDelay(startDelay)
        .setDuration(duration)
        .setListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                visibility = View.GONE
            }
        })
}

fun View.fadeIn(startDelay: Long, duration: Long, onEnd: (() -> Unit)?) {
    // Forcing alpha to 0 before making the view visible means the fade always starts fully
    // transparent, even if the view was already showing.
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f)
        .setStartDelay(startDelay)
        .setDuration(duration)
        .setListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                onEnd?.let { f -> f() }
            }
        })
}

/**
 * Only the non-null arguments change, so setMargins(top = 16) keeps the other three margins;
 * layoutParams must be MarginLayoutParams, or the cast throws.
 */
fun View.setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    val params = this.layoutParams as ViewGroup.MarginLayoutParams
    val newLeft = left ?: params.leftMargin
    val newTop = top ?: params.topMargin
    val newRight = right ?: params.rightMargin
    val newBottom = bottom ?: params.bottomMargin
    params.setMargins(newLeft, newTop, newRight, newBottom)
    // Reassigning layoutParams makes the view request a new layout so the changed margins take
    // effect.
    this.layoutParams = params
}

/**
 * All four arguments are required, but null keeps that side's current padding, e.g. (8, null, 8,
 * null) changes only left and right.
 */
fun View.setPaddings(
    left: Int?,
    top: Int?,
    right: Int?,
    bottom: Int?
) {
    this.setPadding(
        left ?: this.paddingLeft,
        top ?: this.paddingTop,
        right ?: this.paddingRight,
        bottom ?: this.paddingBottom
    )
}

/**
 * Schedules a simulated press: after startDelay the view is pressed, and duration later it is
 * released and onRelease gets true. With the defaults it is pressed on the next animation frame
 * and released about 400 ms later.
 */
fun View.showRipple(
    startDelay: Long = 0L,
    duration: Long = 400L,
    onRelease: ((Boolean) -> Unit)? = null
) {
    postOnAnimationDelayed({
        pressRipple(duration, onRelease)
    }, startDelay)
}

private fun View.pressRipple(
    duration: Long,
    onRelease: ((Boolean) -> Unit)?
) {
    isPressed = true
    postOnAnimationDelayed({
        releaseRipple(onRelease)
    }, duration)
}

private fun View.releaseRipple(
    onRelease: ((Boolean) -> Unit)?
) {
    isPressed = false
    // The callback only ever receives true.
    onRelease?.let { f -> f(true) }
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * A BitmapDrawable returns its own bitmap. Any other drawable is drawn into a new ARGB_8888 bitmap
 * of its intrinsic size.
 */
fun Drawable.toBitmap(): Bitmap? {
    return try {
        if (this is BitmapDrawable)
            bitmap
        else
            Bitmap.createBitmap(
                intrinsicWidth,
                intrinsicHeight,
                Bitmap.Config.ARGB_8888
            ).also { bitmap ->
                val canvas = Canvas(bitmap)
                // Sets the drawable's own bounds to fill the bitmap, so the drawable keeps these
                // bounds after the call.
                setBounds(0, 0, canvas.width, canvas.height)
                draw(canvas)
            }
    } catch (e: Throwable) {
        Tools.logE("extensions", "ERROR!!! Drawable.toBitmap", e)
        // createBitmap throws for a width or height of zero or less, which happens for drawables
        // without an intrinsic size; any such failure is logged and turns into null.
        null
    }
}

/**
 * Context extensions
 */

inline fun <T> invokeIf(condition: Boolean, param: () -> T): T? = if (condition) param() else null

/**
 * The cast throws if getSystemService returns null.
 */
@SuppressLint("WrongConstant")
fun Context.usageStatsManager() =
    getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

/**
 * Wall-clock time in milliseconds since the Unix epoch, as System.currentTimeMillis gives it.
 */
fun now() = System.currentTimeMillis()
