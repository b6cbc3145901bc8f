/*
 * Lets a dialog expose an optional Handler while keeping LifecycleDialog's dispatch; the helper
 * forwards straight to LifecycleDialogHelper.dispatchDialogType.
 */
package app.lockscreen.view

import android.os.Handler

interface HandlerDialog : LifecycleDialog {

    object HandlerDialogHelper {
        /**
         * Only logs the cancel via the lifecycle helper.
         */
        @JvmStatic
        fun dispatchDialogTypeWithHandler(handlerDialog: HandlerDialog, dialogType: DialogType) {
            LifecycleDialog.LifecycleDialogHelper.dispatchDialogType(handlerDialog, dialogType)
        }
    }

    /**
     * Nullable, so an implementer may have no Handler.
     */
    val handler: Handler?
}
