/*
 * Dagger Factory for the NotificationHandler binding. get obtains a NotificationHandlerImpl from
 * implProvider and returns it through ServiceBindingsModule.provideNotificationHandler as the
 * interface type. ServiceComponentImpl caches the result per component with DoubleCheck.
 */
package app.lockscreen.di;

import app.notification.NotificationHandler;
import app.notification.NotificationHandlerImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotificationHandlerProvider implements Factory<NotificationHandler> {
    public final ServiceBindingsModule module;

    public final Provider<NotificationHandlerImpl> implProvider;

    public NotificationHandlerProvider(ServiceBindingsModule module, Provider<NotificationHandlerImpl> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    public static NotificationHandlerProvider create(ServiceBindingsModule module, Provider<NotificationHandlerImpl> implProvider) {
        return new NotificationHandlerProvider(module, implProvider);
    }

    public static NotificationHandler provideNotificationHandler(ServiceBindingsModule module, NotificationHandlerImpl impl) {
        // A null result from the module fails here with NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideNotificationHandler(impl));
    }

    @Override
    public NotificationHandler get() {
        return provideNotificationHandler(module, implProvider.get());
    }
}
