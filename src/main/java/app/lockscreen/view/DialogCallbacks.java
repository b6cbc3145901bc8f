package app.lockscreen.view;

import app.permission.Permission;

import kotlin.jvm.internal.Intrinsics;

public interface DialogCallbacks extends DialogBase {

    /**
     * Only logs the cancel through DialogBase; no dialog state changes.
     */
    public static final class DialogCallbacksHelper {
        public static void dispatchDialogType(DialogCallbacks dialogCallbacks, DialogType dialogType) {
            Intrinsics.checkNotNullParameter(dialogType, "type");
            DialogBase.DialogBaseHelper.logCancel(dialogCallbacks, dialogType);
        }
    }

    /**
     * Shows the list dialog for the given permission.
     */
    void showList(Permission permission);

    void showRating(Permission permission);
}
