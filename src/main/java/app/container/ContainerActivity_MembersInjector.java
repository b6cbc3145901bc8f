package app.container;

import code.ui.container_activity.ContainerActivity;

/**
 * Writes the activity's presenter field directly.
 */
public final class ContainerActivity_MembersInjector {
    public static void injectPresenter(ContainerActivity instance, ContainerPresenter value) {
        instance.presenter = value;
    }
}
