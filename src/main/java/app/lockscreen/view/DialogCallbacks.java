/*
 * Adds allow and deny permission callbacks to the dialog base. The helper's dispatchDialogType
 * does no dispatching: it null-checks the type and logs it, exactly as DialogBase's default
 * dismissal does.
 */
package app.lockscreen.view;

import app.permission.Permission;

import kotlin.jvm.internal.Intrinsics;

public interface DialogCallbacks extends DialogBase {

    public static final class DialogCallbacksHelper {
        public static void dispatchDialogType(DialogCallbacks dialogCallbacks, DialogType dialogType) {
            Intrinsics.checkNotNullParameter(dialogType, "type");
            DialogBase.DialogBaseHelper.logCancel(dialogCallbacks, dialogType);
        }
    }

    /**
     * Requests the given permission.
     */
    void allowPermission(Permission permission);

    void denyPermission(Permission permission);
}
