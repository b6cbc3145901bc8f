package app.lock.section;

public final class LockPresenterInjector {
    /**
     * Writes the fragment's presenter field directly, without checking param.
     */
    public static void injectPresenter(LockAppsFragment instance, LockPresenter param) {
        instance.presenter = param;
    }
}
