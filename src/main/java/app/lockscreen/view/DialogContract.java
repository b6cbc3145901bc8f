/*
 * Supplies an untyped data object, which the rating helper forwards with results.
 */
package app.lockscreen.view;

public interface DialogContract {
    Object getData();
}
