package app.main;

/**
 * The main-screen presenter as the injector binds it.
 */
public interface SettingsHandler extends presenter.MainPresenter {
}
