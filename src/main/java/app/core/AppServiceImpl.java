/*
 * Empty implementation that AppModule.provideAppService hands out as AppService.
 */
package app.core;

public final class AppServiceImpl implements AppService {
}
