/*
 * Shows a single permission request as a dialog fragment and passes the user's choice to a
 * PermissionListener. The factory packs the permission's text and type name, plus a number and an
 * amount, into the argument Bundle. It then shows the dialog through the listener's fragment
 * transaction. Getters read those arguments lazily and cache them, and initViews uses them to fill
 * the name, icon, description, optional image and a position label. Allow, deny and cancel each
 * pass the rebuilt Permission to the listener, and views are looked up through a per-id cache that
 * is emptied when the view is destroyed.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.DialogAnalytics;
import app.attributes.ResourceIds;
import app.base.BaseActivity;
import app.lockscreen.di.AppInjector;
import app.lockscreen.view.DialogType;
import app.lockscreen.view.LogTagProvider;
import app.permission.Permission;
import app.permission.PermissionListener;
import app.permission.PermissionType;
import app.prefs.AndroidUtils;
import app.prefs.ViewUtilsKt;

import code.utils.tools.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import pro.applock.R;

public final class PermissionDialog extends BaseDialogFragment<PermissionListener> {

    public static final PermissionDialogFactory FACTORY = new PermissionDialogFactory();

    public final int layoutId = R.layout.dialog_fragment_permission;
    public int rootViewId;

    /**
     * Caches for the argument getters, filled lazily: -1 marks a count not yet read and null a
     * permission not yet built.
     */
    public Permission permissionCache;
    public int numberCache = -1;
    public int amountCache = -1;

    public static final class PermissionDialogFactory implements LogTagProvider {

        /**
         * Returns null only when the parent has no fragment transaction; otherwise it returns the
         * new dialog even if building the arguments or showing it threw.
         */
        @Nullable
        public final PermissionDialog create(@NonNull PermissionListener parent, int number, int amount,
                                             @NonNull Permission permission) {
            Tools.Companion.log(getLogTag(), "show(" + number + ", " + amount + ", " + permission + ")");

            PermissionDialog dialog = null;
            FragmentTransaction transaction;
            if ((transaction = parent.getFragmentTransaction()) != null) {
                dialog = new PermissionDialog();
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_TEXT_PERMISSION", permission.getText());
                    // The type is stored by its enum name and turned back into a PermissionType by
                    // getPermission through fromName.
                    bundle.putString("EXTRA_TYPE_PERMISSION", permission.getType().name());
                    bundle.putInt("EXTRA_NUMBER", number);
                    bundle.putInt("EXTRA_AMOUNT", amount);
                    // Arguments must be attached before showDialog, because getPermission,
                    // getNumber and getAmount read them lazily once the view is built.
                    dialog.withArguments(bundle);

                    dialog.showDialog(parent, transaction);
                } catch (Throwable e) {
                    // Failures while showing the dialog are ignored.
                }
            }

            return dialog;
        }

        @Override
        public String getLogTag() {
            return LogTagProvider.DefaultImpls.getLogTag(this);
        }
    }

    public PermissionDialog() {
        super(DialogType.PERMISSION, false, true, DialogAnalytics.instance.getRequestPermissionLabel());
    }

    /**
     * Holds views found by id so repeated lookups skip findViewById; the entries are only valid
     * while the current view exists.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void injectComponent(@NonNull AppInjector presenterComponent) {
        presenterComponent.injectPermissionDialog(this);
    }

    @Override
    public int getRootViewId() {
        // Returns rootViewId, which stays 0 unless something assigns it.
        return rootViewId;
    }

    @Override
    public int getLayoutRes() {
        return layoutId;
    }

    @Override
    public void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        // When the type cannot be resolved this is null, so the name, icon, description and image
        // views keep their layout content.
        Permission permission = getPermission();
        if (permission != null) {
            View p;

            TextView textView;
            ImageView imageView;

            p = findCachedView(ResourceIds.textPermissionName);
            if ((textView = (AppCompatTextView) p) != null) {
                textView.setText(getString(permission.getType().getResName()));
            }

            p = findCachedView(ResourceIds.imagePermissionIcon);
            if ((imageView = (AppCompatImageView) p) != null) {
                imageView.setImageResource(permission.getType().getResIcon());
            }

            p = findCachedView(ResourceIds.textPermissionDescription);
            if ((textView = (AppCompatTextView) p) != null) {
                FragmentActivity activity = getActivity();
                textView.setText(permission.getDescription(
                        activity instanceof BaseActivity ? (BaseActivity) activity : null));
            }

            {
                // getResImage may be null, in which case the imagePermission view keeps whatever
                // the layout gives it.
                Number resId;
                if ((resId = permission.getType().getResImage()) != null) {
                    int imageRes = resId.intValue();
                    p = findCachedView(ResourceIds.imagePermission);
                    if ((imageView = (ImageView) p) != null) {
                        imageView.setImageResource(imageRes);
                    }
                }
            }
        }

        // The position label appears only in a multi-step sequence with a valid position: stored
        // number 0 and amount 3 give 1 and 3 to order_number_of. An amount of 1, or a missing
        // number (read back as 0), hides it instead.
        if (getAmount() > 1 && getNumber() > 0) {
            View p;

            TextView textView;

            p = findCachedView(ResourceIds.textOrderNumber);
            if ((textView = (AppCompatTextView) p) != null) {
                textView.setText(AndroidUtils.Companion.getFormattedString(R.string.order_number_of,
                        getNumber(), getAmount()));
            }

            // This second lookup of the same id is served from viewCache rather than findViewById.
            p = findCachedView(ResourceIds.textOrderNumber);
            if ((textView = (AppCompatTextView) p) != null) {
                ViewUtilsKt.show(textView);
            }
        } else {
            View p;

            TextView textView;

            p = findCachedView(ResourceIds.textOrderNumber);
            if ((textView = (AppCompatTextView) p) != null) {
                ViewUtilsKt.hide(textView);
            }
        }

        View p;

        Button button;

        p = findCachedView(ResourceIds.buttonOk);
        if ((button = (AppCompatButton) p) != null) {
            // Both buttons notify the listener and then dismiss the dialog; see onAllowClick and
            // onDenyClick.
            button.setOnClickListener(v -> onAllowClick(this, v));
        }

        p = findCachedView(ResourceIds.buttonCancel);
        if ((button = (AppCompatButton) p) != null) {
            button.setOnClickListener(v -> onDenyClick(this, v));
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Cancelling leads to denyPermission, the same route as onDenyClick.
        super.onCancel(dialog);
        // getPermission may rebuild from the arguments here, and if the type cannot be resolved no
        // listener is told.
        Permission permission = getPermission();
        if (permission != null) {
            PermissionListener listener;
            if ((listener = getListener()) != null) {
                listener.denyPermission(permission);
            }
        }
    }

    /**
     * Sends the permission to denyPermission when both it and the listener exist; the dialog is
     * dismissed either way.
     */
    public static void onDenyClick(PermissionDialog dialog, View view) {
        Permission permission = dialog.getPermission();
        if (permission != null) {
            PermissionListener listener;
            if ((listener = dialog.getListener()) != null) {
                listener.denyPermission(permission);
            }
        }
        dialog.dismiss();
    }

    /**
     * Sends the permission to allowPermission when both it and the listener exist; the dialog is
     * dismissed either way.
     */
    public static void onAllowClick(PermissionDialog dialog, View view) {
        Permission permission = dialog.getPermission();
        if (permission != null) {
            PermissionListener listener;
            if ((listener = dialog.getListener()) != null) {
                listener.allowPermission(permission);
            }
        }
        dialog.dismiss();
    }

    public final int getAmount() {
        // A missing Bundle or key gives 0, which fails the amount > 1 check in initViews and hides
        // the position label.
        if (amountCache == -1) {
            Bundle args = getArguments();
            amountCache = (args != null)
                    ? args.getInt("EXTRA_AMOUNT")
                    : 0;
        }
        return amountCache;
    }

    // The stored index is zero-based; the returned number is one-based.
    public final int getNumber() {
        // A missing Bundle or key becomes -1 and then 0 after the increment, which initViews
        // treats as no position; a stored 2 returns 3.
        if (numberCache == -1) {
            Bundle args = getArguments();
            numberCache = (args != null)
                    ? args.getInt("EXTRA_NUMBER", -1)
                    : -1;
            numberCache++;
        }
        return numberCache;
    }

    @Nullable
    public final Permission getPermission() {
        // Absent strings become empty. The Permission is built and cached only when fromName
        // resolves the type, so a null result is worked out again on every call.
        if (permissionCache == null) {
            Bundle args;
            String p;
            p = (((args = getArguments()) != null) && (p = args.getString("EXTRA_TEXT_PERMISSION")) != null)
                    ? p : "";
            String text = p;

            PermissionType permissionType;
            p = ((args = getArguments()) != null && (p = args.getString("EXTRA_TYPE_PERMISSION")) != null)
                    ? p : "";
            String name = p;

            permissionType  = PermissionType.Companion.fromName(name);
            if (permissionType != null) {
                permissionCache = new Permission(permissionType, text);
            }
        }
        return permissionCache;
    }

    @Nullable
    public View findCachedView(int id) {
        // Only views that are found get cached; a miss, or a call before the view exists, returns
        // null and is tried again next time.
        View v = viewCache.get(id);
        if (v == null) {
            View view = getView();
            if (view != null) {
                v = view.findViewById(id);
                if (v != null) {
                    viewCache.put(id, v);
                }
            }
        }
        return v;
    }

    @Override
    public void clearViews() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after teardown keeps a recreated view from being served references to
        // the old view's children.
        clearViews();
    }
}
