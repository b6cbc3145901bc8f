/*
 * A single Function0 type serves as two UnlockView callbacks, chosen by mode. Mode 0 marks a
 * restore as pending and opens RestorePasswordActivity for a result; mode 1 marks the screen
 * unlocked and finishes it. Both set their flag before the activity is left, so
 * LockActivity.onPause reports the right status.
 */
package code.ui.main_section_applock;

import app.analytics.RequestCode;

import code.ui.main_section_applock.restore_password.RestorePasswordActivity;
import code.utils.tools.Tools;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LockCallback extends Lambda<Unit> implements Function0<Unit> {
    /**
     * Cast to LockActivity in both branches, so any other owner fails with a ClassCastException
     * when invoked.
     */
    public final Object owner;

    // 0: restore password listener, 1: success listener
    public final int mode;

    @Override
    public final Unit invoke() {
        switch (mode) {
            case 0: {
                LockActivity activity = (LockActivity) owner;
                activity.isRestorePasswordPending = true;
                RestorePasswordActivity.Companion.startForResult(activity, RequestCode.RESTORE_PASSWORD.getCode(), null);
                return Unit.INSTANCE;
            }
            case 1: {
                Tools.Companion.log(((LockActivity) owner).TAG, "OnSuccessListener(): finish()");
                LockActivity activity = (LockActivity) owner;
                activity.isUnlocked = true;
                activity.finish();
                return Unit.INSTANCE;
            }
        }
        // Only a mode other than 0 or 1 gets here. Throwing null raises a NullPointerException.
        throw null;
    }

    public LockCallback(int mode, Object owner) {
        // An arity of 0 matches Function0, since invoke takes no arguments.
        super(0);
        this.mode = mode;
        this.owner = owner;
    }
}
