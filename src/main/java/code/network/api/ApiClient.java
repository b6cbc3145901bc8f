package code.network.api;

/**
 * Source of the app backend's Api instance; RestClient implements it.
 */
public interface ApiClient {
    Api getApi();
}
