/*
 * Six lock-setup steps, each carrying an int state from 1 to 6 in declaration order.
 */
package app.lock.section;

public enum LockStep {
    SET_FINGERPRINT(1),
    SELECT_LOCK_KEY(2),
    ENTER_KEY_GRAPHIC(3),
    ENTER_KEY_PASSWORD(4),
    ENTER_KEY_ERROR(5),
    ALL_READY(6);

    private final int state;

    LockStep(int state) {
        this.state = state;
    }

    public final int getState() {
        return state;
    }
}
