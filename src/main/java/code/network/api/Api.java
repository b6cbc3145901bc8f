package code.network.api;

import ca.m_2;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints. Each one returns an ApiResponse wrapped in m_2.
 */
public interface Api {
    @POST("crash-log")
    m_2<ApiResponse<CrashBody>> crushLog(@Body CrashBody crashBody);

    @GET("app-configuration")
    m_2<ApiResponse<AppParams>> getAppParams(@Query("install_source") String installSource);

    @GET("app-configuration/retention_notif")
    m_2<ApiResponse<RetentionNotification>> getAppParamsRetention();
}
