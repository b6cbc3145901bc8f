/*
 * Lets a view reach its host's Context, request runtime permissions, and start activities for a
 * result under a request code.
 */
package app.lockscreen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

public interface ActivityHost {
    Context getContext();

    void requestPermissions(String[] permissions, int requestCode);

    void startActivityForResult2(@SuppressLint({"UnknownNullness"}) Intent intent, int requestCode);
}
