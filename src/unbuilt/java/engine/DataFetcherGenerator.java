package engine;

import engine.DataFetcher;

import load.DataSource;
import load.Key;

public interface DataFetcherGenerator {

    /**
     * Attempts to start a single new load request and returns true if a new load request was started, and
     * false otherwise.
     */
    boolean startNext();

    /**
     * Attempt to cancel this fetcher if it is running.
     */
    void cancel();

    /**
     * Each result carries its fetcher and data source, so the receiver can tell which fetch
     * finished.
     */
    interface FetcherReadyCallback {

        /**
         * Notifies the callback that the load has failed.
         */
        void onDataFetchFailed(
                Key attemptedKey,
                Exception e,
                DataFetcher<?> fetcher,
                DataSource dataSource);

        void reschedule();

        /**
         * Notifies the callback that the data has been loaded.
         */
        void onDataFetchReady(
                Key sourceKey,
                Object data,
                DataFetcher<?> fetcher,
                DataSource dataSource,
                Key attemptedKey);
    }
}
