package app.lock.settings;

import code.ui.main_section_applock.app_lock_settings.LockAppSettingsActivity;

/**
 * Field injection of LockAppSettingsActivity, as Dagger would generate it.
 */
public final class LockAppSettingsActivity_MembersInjector {

    public static void injectPresenter(LockAppSettingsActivity instance, LockAppSettingsContract presenter) {
        instance.presenter = presenter;
    }
}
