package app.lockscreen.view;

import androidx.fragment.app.FragmentTransaction;

import code.utils.tools.Tools;

import lb.Intrinsics;

/**
 * Common contract for screens that show and dismiss typed dialogs.
 */
public interface DialogBase {

    public static final class DialogBaseHelper {
        /**
         * Logs under tag "IDialog", e.g. "onCancelDialog(RATING)".
         */
        public static void logCancel(DialogBase dialogBase, DialogType dialogType) {
            Intrinsics.f(dialogType, "type");
            Tools.Companion.log("IDialog", "onCancelDialog(" + dialogType.name() + ")");
        }
    }

    void dismissDialog(DialogType dialogType);

    FragmentTransaction getFragmentTransaction();
}
