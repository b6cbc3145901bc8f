/*
 * Dialog base that also exposes a LifecycleOwner. The helper's dispatchDialogType null-checks the
 * type and then only logs it through DialogBase's helper.
 */
package app.lockscreen.view;

import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

public interface LifecycleDialog extends DialogBase {

    public static final class LifecycleDialogHelper {
        public static void dispatchDialogType(LifecycleDialog lifecycleDialog, DialogType dialogType) {
            Intrinsics.checkNotNullParameter(dialogType, "type");
            DialogBase.DialogBaseHelper.logCancel(lifecycleDialog, dialogType);
        }
    }

    LifecycleOwner getLifecycleOwner();
}
