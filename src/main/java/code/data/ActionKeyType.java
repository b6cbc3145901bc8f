/*
 * Two modes for key handling: creating a new key or editing an existing one.
 */
package code.data;

public enum ActionKeyType {
    CREATE_KEY,
    EDIT_KEY
}
