/*
 * Abstract base for the app's fragments that builds the view from getLayoutId and binds it in
 * onViewCreated, first bindViews and then onViewReady. onDestroyView empties views through
 * clearViews. Like the activity base, it keeps single-slot listeners for activity results,
 * permission results and onStart, each invoked after the framework's super call. Permission grant
 * or denial goes to the stored DialogCallbacks. Hiding reported through setUserVisibleHint
 * dismisses the snackbar. getFragmentTransaction reaches the hosting activity's fragment manager
 * and yields null when the fragment has no activity.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import code.utils.tools.Tools;

import com.google.android.material.snackbar.Snackbar;

import java.util.LinkedHashMap;
import java.util.Map;

import app.lockscreen.view.DialogBase;
import app.lockscreen.view.DialogCallbacks;
import app.lockscreen.view.DialogType;
import app.lockscreen.view.LogTagProvider;
import app.lockscreen.view.SnackbarDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;

import app.permission.Permission;
import app.permission.PermissionListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * BaseFragmentはフラグメントの実装。
 */

public abstract class BaseFragment extends Fragment implements
        LogTagProvider, DialogBase, SnackbarDialog, PermissionListener {

    /**
     * Emptied by the base clearViews when the view is destroyed; a subclass that overrides
     * clearViews decides what is emptied instead.
     */
    public Map<Integer, View> views = new LinkedHashMap<>();

    public abstract int getLayoutId();

    @NonNull
    @Override
    public String getLogTag() {
        return LogTagProvider.DefaultImpls.getLogTag(this);
    }

    /**
     * Empty screen name by default; subclasses override it.
     */
    public String getScreenName() {
        return "";
    }

    @Override
    public Snackbar getSnackbar() {
        return null;
    }

    /**
     * Stored flag, separate from the framework hint; setUserVisibleHint reads it and resets it to
     * false on each visible transition.
     */
    public boolean isVisibleToUser;

    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        isVisibleToUser = visibleToUser;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The parameter shadows the field, so this test uses the framework's argument while
        // isVisibleToUser() below reads the stored flag.
        if (isVisibleToUser) {
            if (isVisibleToUser()) {
                getSnackbar();
            }
            // Cleared on every visible transition, whether or not it was set.
            setVisibleToUser(false);
        } else {
            // Hiding goes through onHidden so subclasses can add work; the base version dismisses
            // this fragment's snackbar.
            onHidden();
        }
    }

    public void onHidden() {
        SnackbarDialog.SnackbarDialogHelper.dismissSnackbar(this);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Hook run last in onViewCreated, after bindViews; the base version only checks the view for
     * null.
     */
    public void onViewReady(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    /**
     * Hook for looking up views in the freshly inflated layout, run before onViewReady.
     */
    public void bindViews(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    public void onAttach(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @NotNull ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here would give it a parent twice.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // bindViews comes before onViewReady, so the ready hook can rely on bound views.
        bindViews(view);
        onViewReady(view, savedInstanceState);
    }

    public void clearViews() {
        views.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super; subclasses overriding clearViews change what is emptied here.
        clearViews();
    }

    @Override
    public FragmentTransaction getFragmentTransaction() {
        // Stays null when there is no activity or beginning the transaction throws; the error is
        // logged, not rethrown, so callers must check for null and commit themselves.
        FragmentTransaction fragmentTransaction = null;
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                FragmentManager fm = activity.getSupportFragmentManager();
                if (fm != null) {
                    fragmentTransaction = fm.beginTransaction();
                    return fragmentTransaction;
                }
            }
        } catch (Throwable e) {
            Tools.Companion.logE(getLogTag(), "ERROR!!! getTransaction()", e);
        }
        return fragmentTransaction;
    }

    @Override
    public void dismissDialog(DialogType type) {
        DialogBase.DialogBaseHelper.logCancel(this, type);
    }

    /**
     * Target for allowPermission and denyPermission; each setPermissionRequester call replaces it.
     */
    public DialogCallbacks permissionRequester;

    public DialogCallbacks getPermissionRequester() {
        return permissionRequester;
    }

    @Override
    public void setPermissionRequester(DialogCallbacks permissionRequester) {
        this.permissionRequester = permissionRequester;
    }

    /**
     * Single slot: a new listener replaces the old one, and null stops forwarding.
     */
    public Function3<? super Integer, ? super Integer, ? super Intent, Unit> activityResultListener;

    public Function3<Integer, Integer, Intent, Unit> getActivityResultListener() {
        return (Function3<Integer, Integer, Intent, Unit>) activityResultListener;
    }

    @Override
    public void setOnActivityResult(Function3<? super Integer, ? super Integer, ? super Intent, Unit> listener) {
        this.activityResultListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Invoked for every request code, after the fragment's own handling in super.
        Function3<Integer, Integer, Intent, Unit> listener = getActivityResultListener();
        if (listener != null) {
            listener.invoke(requestCode, resultCode, data);
        }
    }

    public Function3<? super Integer, ? super String[], ? super int[], Unit> permissionResultListener;

    public Function3<Integer, String[], int[], Unit> getPermissionResultListener() {
        return (Function3<Integer, String[], int[], Unit>) permissionResultListener;
    }

    @Override
    public void setOnRequestPermissionsResult(@NonNull Function3<? super Integer, ? super String[], ? super int[], Unit> listener) {
        this.permissionResultListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        // Both arrays are checked for null before super or the listener sees them.
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Function3<Integer, String[], int[], Unit> listener = getPermissionResultListener();
        if (listener != null) {
            listener.invoke(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, not just the first.
        Function0<Unit> listener = getStartListener();
        if (listener != null) {
            listener.invoke();
        }
    }

    public Function0<Unit> startListener;

    public Function0<Unit> getStartListener() {
        return startListener;
    }

    @Override
    public void setOnStart(Function0<Unit> listener) {
        this.startListener = listener;
    }

    @Override
    public void startActivityForResultSafe(Intent intent, int requestCode) {
        // A non-null intent goes through the fragment, so its result comes back to this fragment's
        // onActivityResult; a null one is skipped and no result arrives.
        if (intent != null)
            startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult2(Intent intent, int requestCode) {
        startActivityForResultSafe(intent, requestCode);
    }

    @Override
    public void allowPermission(@NotNull Permission permission) {
        Intrinsics.checkNotNullParameter(permission, "permission");
        // Logged before forwarding, so the log shows the permission even when no requester is set.
        Tools.Companion.log(getLogTag(), "allowPermission(" + permission + ")");
        // With no permission requester set the permission result is only logged.
        DialogCallbacks callbacks = getPermissionRequester();
        if (callbacks != null) {
            callbacks.allowPermission(permission);
        }
    }

    @Override
    public void denyPermission(@NotNull Permission permission) {
        Intrinsics.checkNotNullParameter(permission, "permission");
        Tools.Companion.log(getLogTag(), "denyPermission(" + permission + ")");
        DialogCallbacks callbacks = getPermissionRequester();
        if (callbacks != null) {
            callbacks.denyPermission(permission);
        }
    }
}
