package app.permission;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import app.lockscreen.view.ActivityHost;
import app.lockscreen.view.DialogBase;
import app.lockscreen.view.DialogCallbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * The screen a PermissionRequester works for: it hands the requester its activity results,
 * permission results and start events, and the dialog's allow/deny choice. As an ActivityHost it
 * opens the settings screens (PermissionSettings) and runtime requests.
 */
public interface PermissionListener extends DialogBase, ActivityHost {

    LifecycleOwner getLifecycleOwner();

    Context getContext();

    FragmentTransaction getFragmentTransaction();

    void startActivityForResultSafe(Intent intent, int requestCode);

    void allowPermission(Permission permission);

    void denyPermission(Permission permission);

    void setPermissionRequester(DialogCallbacks permissionRequester);

    void setOnActivityResult(Function3<? super Integer, ? super Integer, ? super Intent, Unit> listener);

    void setOnRequestPermissionsResult(Function3<? super Integer, ? super String[], ? super int[], Unit> listener);

    void setOnStart(Function0<Unit> listener);
}
