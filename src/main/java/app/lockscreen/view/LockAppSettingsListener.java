/*
 * Supplies a host Context and a dialog view, and receives a boolean result.
 */
package app.lockscreen.view;

import android.content.Context;
import android.view.View;

public interface LockAppSettingsListener {
    Context getHostContext();

    View getDialogView();

    void setResult(boolean result);
}
