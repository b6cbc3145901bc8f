/*
 * Stages of creating a key, declared in the order INPUT_KEY, REPEAT_KEY, CHOOSE_GMAIL.
 */
package code.data;

public enum CreateKeyTypeStage {

    INPUT_KEY,
    REPEAT_KEY,
    CHOOSE_GMAIL
}
