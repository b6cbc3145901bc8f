package app.lockscreen.view;

import android.os.Handler;

import lb.Intrinsics;

public interface HandlerDialog extends LifecycleDialog {

    public static final class HandlerDialogHelper {
        /**
         * Only logs the cancel via the lifecycle helper.
         */
        public static void dispatchDialogTypeWithHandler(HandlerDialog handlerDialog, DialogType dialogType) {
            Intrinsics.f(dialogType, "type");
            LifecycleDialog.LifecycleDialogHelper.dispatchDialogType(handlerDialog, dialogType);
        }
    }

    Handler getHandler();
}
