package app.splash;

/**
 * The splash presenter as the injector binds it.
 */
public interface SplashHandler extends contract.SplashPresenter {
}
