package app.tutorial.create

import android.app.Activity
import android.view.View

/**
 * The lock-type choices of the app-lock screen, highlighted by the create tutorial. A view that is
 * not shown is null and its step is skipped.
 */
interface LockViewProvider {

    fun getParentActivity(): Activity

    val primaryLockView: View?

    val secondaryLockView: View?

    val patternLockView: View?
}
