/*
 * Declares what the lock screen view offers its presenter. It exposes the chosen LockType,
 * password, hosting activity, tutorial host and lock view provider. It also takes calls to show
 * loading, update the step view with optional callbacks, refresh the app list and scroll to the
 * top. DefaultImpls bridges default arguments for updateStateView.
 */
package app.lock.section;

import androidx.fragment.app.FragmentActivity;

import app.base.LifecycleProvider;
import app.tutorial.applock.TutorialHost;
import app.tutorial.create.LockViewProvider;

import code.data.LockType;

import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import eu.davidea.flexibleadapter.items.IFlexible;

public interface LockView extends LifecycleProvider {
    LockType getLockType();

    void setLockType(LockType lockType);

    TutorialHost getTutorialHost();

    String getPassword();

    void setPassword(String password);

    FragmentActivity getContext();

    LockViewProvider getLockViewProvider();

    boolean isBackFromPermissionScreen();

    void setLockStatus(boolean setFingerprint, boolean isActive);

    void showLoading();

    void hideLoading();

    void updateStateView(LockStep step, String value, Function0<Unit> onUpdate, Function0<Unit> onCancel);

    void updateLockList(List<? extends IFlexible<?>> list, boolean needCheckNextStep);

    void scrollToTop();

    final class DefaultImpls {
        // Applies the default arguments selected by the bit mask.
        public static void updateStateView$default(LockView view, LockStep step, String value, Function0<Unit> onUpdate,
                Function0<Unit> onCancel, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateStateView");
            }
            // Bit 4 drops onUpdate and bit 8 drops onCancel, each to null, while step and value
            // always pass through; for example mask 12 calls updateStateView(step, value, null,
            // null), and mask 8 keeps onUpdate.
            view.updateStateView(step, value, (mask & 4) != 0 ? null : onUpdate, (mask & 8) != 0 ? null : onCancel);
        }
    }
}
