package app.lockscreen.view;

import com.google.android.material.snackbar.Snackbar;

public interface SnackbarDialog extends DialogContract {

    public static final class SnackbarDialogHelper {
        /**
         * The returned Snackbar is discarded.
         */
        public static void callGetSnackbar(SnackbarDialog snackbarDialog) {
            snackbarDialog.getSnackbar();
        }
    }

    Snackbar getSnackbar();
}
