package app.lockscreen.view;

import lb.Intrinsics;

/**
 * A dialog host that also exposes a lifecycle.
 */
public interface LifecycleDialog extends DialogBase {

    public static final class LifecycleDialogHelper {
        /**
         * Only logs the cancel through DialogBase; nothing is dismissed here.
         */
        public static void dispatchDialogType(LifecycleDialog lifecycleDialog, DialogType dialogType) {
            Intrinsics.f(dialogType, "type");
            DialogBase.DialogBaseHelper.logCancel(lifecycleDialog, dialogType);
        }
    }

    androidx.lifecycle.l_2 getLifecycle();
}
