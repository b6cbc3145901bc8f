package app.splash;

import code.ui.splash.SplashActivity;

/**
 * Writes the activity's presenter field directly.
 */
public final class SplashActivity_MembersInjector {
    public static void injectPresenter(SplashActivity instance, SplashHandler value) {
        instance.presenter = value;
    }
}
