/*
 * Lets callers toggle a loading indicator and show a text message.
 */
package app.lockscreen.view;

public interface TitleManager {
    void setLoading(boolean loading);

    void showMessage(String message);
}
