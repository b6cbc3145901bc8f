package app.notification;

import dagger.internal.Factory;

/**
 * Only the factory is shared; get() builds a new presenter on every call.
 */
public final class NotificationHandlerImpl_Factory implements Factory<NotificationHandlerImpl> {

    public static final class InstanceHolder {
        public static final NotificationHandlerImpl_Factory INSTANCE = new NotificationHandlerImpl_Factory();
    }

    public static NotificationHandlerImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static NotificationHandlerImpl newInstance() {
        return new NotificationHandlerImpl();
    }

    @Override
    public NotificationHandlerImpl get() {
        return newInstance();
    }
}
