/*
 * Declares three Retrofit endpoints relative to the base URL: post a crash report, fetch app
 * configuration, and fetch retention notification settings.
 */
package code.network.api;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints. Each one returns an ApiResponse wrapped in an Observable.
 */
public interface Api {
    @POST("crash-log")
    Observable<ApiResponse<CrashBody>> crashLog(@Body CrashBody crashBody);

    /**
     * install_source is sent as a query parameter; UpdateConfigBackgroundService sends the text
     * "null" when the source is unknown.
     */
    @GET("app-configuration")
    Observable<ApiResponse<AppParams>> getAppParams(@Query("install_source") String installSource);

    @GET("app-configuration/retention_notif")
    Observable<ApiResponse<RetentionNotification>> getAppParamsRetention();
}
