/*
 * Lets a host expose its current Snackbar, which may be null. The helper therefore dismisses a
 * Snackbar only when one is returned.
 */
package app.lockscreen.view;

import com.google.android.material.snackbar.Snackbar;

public interface SnackbarDialog {

    public static final class SnackbarDialogHelper {
        /**
         * Dismisses the shown Snackbar, if any.
         */
        public static void dismissSnackbar(SnackbarDialog snackbarDialog) {
            Snackbar snackbar = snackbarDialog.getSnackbar();
            if (snackbar != null) {
                snackbar.dismiss();
            }
        }
    }

    Snackbar getSnackbar();
}
