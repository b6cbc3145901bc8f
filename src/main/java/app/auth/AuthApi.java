package app.auth;

/**
 * Retrofit service of the Google APIs host built by GoogleApiClient; no endpoint is called yet.
 */
public interface AuthApi {
}
