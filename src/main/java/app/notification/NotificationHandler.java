package app.notification;

/**
 * The custom-notification presenter as the injector binds it.
 */
public interface NotificationHandler extends presenter.Presenter {
}
