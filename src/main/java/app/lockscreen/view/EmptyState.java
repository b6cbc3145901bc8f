/*
 * Three display states: nothing to show, everything ready, or still loading.
 */
package app.lockscreen.view;

public enum EmptyState {
    EMPTY,
    ALL_READY,
    LOADING
}
