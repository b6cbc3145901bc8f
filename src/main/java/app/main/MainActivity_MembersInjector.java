package app.main;

import code.ui.main.MainActivity;

/**
 * Writes the activity's presenter field directly.
 */
public final class MainActivity_MembersInjector {
    public static void injectPresenter(MainActivity instance, SettingsHandler value) {
        instance.presenter = value;
    }
}
