/*
 * Three switch states with codes 0, 1 and 2, matching their declaration order.
 */
package app.analytics;

public enum SwitchState {
    NOT_ON(0),
    OFF(1),
    ON(2);

    private final int code;

    SwitchState(int value) {
        this.code = value;
    }

    public final int getCode() {
        return code;
    }
}
