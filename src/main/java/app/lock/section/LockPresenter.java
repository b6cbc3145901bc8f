/*
 * Declares the lock screen presenter's contract: access to the key repository and current
 * LockStep, app loading, key entry and defense toggles, and state updates pushed to a LockView.
 * DefaultImpls bridges default arguments for updateState.
 */
package app.lock.section;

import code.data.LockAppItem;
import code.data.LockType;
import code.data.database.key.LockKeyDBRepository;

import app.base.PresenterLifecycle;

public interface LockPresenter extends PresenterLifecycle<LockView> {
    LockKeyDBRepository getLockKeyRepository();

    LockStep getStep();

    void loadApps(boolean refresh);

    void setNeedEnterKey(boolean needEnterKey);

    void onKeyEntered(boolean correct);

    void onDefenseSwitched(boolean enabled);

    void setLockItem(LockAppItem item);

    void updateState(LockType lockType, String value, boolean error);

    void showAppLockTutorial();

    final class DefaultImpls {
        // Applies the default arguments selected by the bit mask.
        public static void updateState$default(LockPresenter presenter, LockType lockType, String value, boolean error,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateState");
            }
            // Bit 4 of the mask marks error as omitted, so it becomes false; for example mask 4
            // with error true calls updateState(lockType, value, false), while mask 0 passes error
            // through.
            presenter.updateState(lockType, value, (mask & 4) != 0 ? false : error);
        }
    }
}
