/*
 * Dialog hosts supply a FragmentTransaction. The shared helper null-checks a dialog type and logs
 * its name under the "IDialog" tag.
 */
package app.lockscreen.view;

import androidx.fragment.app.FragmentTransaction;

import code.utils.tools.Tools;

import kotlin.jvm.internal.Intrinsics;

public interface DialogBase {

    public static final class DialogBaseHelper {
        public static void logCancel(DialogBase dialogBase, DialogType dialogType) {
            Intrinsics.checkNotNullParameter(dialogType, "type");
            Tools.Companion.log("IDialog", "onCancelDialog(" + dialogType.name() + ")");
        }
    }

    /**
     * By default no dialog is dismissed here; the type is only null-checked and logged.
     */
    default void dismissDialog(DialogType dialogType) {
        DialogBaseHelper.logCancel(this, dialogType);
    }

    FragmentTransaction getFragmentTransaction();
}
