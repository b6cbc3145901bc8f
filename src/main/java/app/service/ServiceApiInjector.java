/*
 * Assigns the given Api instance to the service's api field.
 */
package app.service;

import code.jobs.services.UpdateConfigBackgroundService;
import code.network.api.Api;

public final class ServiceApiInjector {

    public static void injectApi(UpdateConfigBackgroundService service, Api api) {
        service.api = api;
    }
}
