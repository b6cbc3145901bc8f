/*
 * Provides AppService from AppServiceImpl through AppModule.provideAppService, so consumers depend
 * on the interface. get() resolves the implementation from appServiceProvider and passes it to the
 * module. The static provideAppService holds the module call and its null check, so code that
 * already has both can skip the factory.
 */
package app.module;

import app.core.AppService;
import app.core.AppServiceImpl;
import app.lockscreen.di.AppModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the application service.
 */
public final class ProvideAppServiceFactory implements Factory<AppService> {

    public final AppModule module;
    public final Provider<AppServiceImpl> appServiceProvider;

    public ProvideAppServiceFactory(AppModule module, Provider<AppServiceImpl> appServiceProvider) {
        this.module = module;
        this.appServiceProvider = appServiceProvider;
    }

    public static ProvideAppServiceFactory create(AppModule module, Provider<AppServiceImpl> appServiceProvider) {
        return new ProvideAppServiceFactory(module, appServiceProvider);
    }

    public static AppService provideAppService(AppModule module, AppServiceImpl appService) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideAppService(appService));
    }

    @Override
    public AppService get() {
        // No instance is kept; each call goes through the provider and the module.
        return provideAppService(module, appServiceProvider.get());
    }
}
