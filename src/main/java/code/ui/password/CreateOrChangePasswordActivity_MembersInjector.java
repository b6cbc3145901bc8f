package code.ui.password;

import code.ui.main_section_applock.create_or_change.CreateOrChangePasswordActivity;

public final class CreateOrChangePasswordActivity_MembersInjector {
    /**
     * Writes the activity's presenter field directly, without checking param.
     */
    public static void injectPresenter(CreateOrChangePasswordActivity instance, CreateOrChangePresenter param) {
        instance.presenter = param;
    }
}
