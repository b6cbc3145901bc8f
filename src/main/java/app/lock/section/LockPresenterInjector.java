package app.lock.section;

public final class LockPresenterInjector {
    /**
     * Writes the fragment's presenter2 field directly, without checking param.
     */
    public static void injectPresenter(LockAppsFragment instance, LockPresenter param) {
        instance.presenter2 = param;
    }
}
