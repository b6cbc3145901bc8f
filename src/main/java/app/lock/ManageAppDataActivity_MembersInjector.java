package app.lock;

import code.ui.main_section_setting.manage_app_data.ManageAppDataActivity;

/**
 * Field injection of ManageAppDataActivity, as Dagger would generate it.
 */
public final class ManageAppDataActivity_MembersInjector {

    public static void injectPresenter(ManageAppDataActivity instance, LockContract presenter) {
        instance.presenter = presenter;
    }
}
