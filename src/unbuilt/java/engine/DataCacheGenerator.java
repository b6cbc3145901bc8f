package engine;

import engine.DataFetcher;

import java.io.File;
import java.util.List;

import load.DataSource;
import load.Key;

import loader.ModelLoader;

/**
 * Generates data fetchers from the disk cache files of the given cache keys.
 */
public class DataCacheGenerator implements DataFetcherGenerator,
        DataFetcher.DataCallback<Object> {

    public final List<Key> cacheKeys;
    public final DecodeHelper<?> helper;
    public final DataFetcherGenerator.FetcherReadyCallback callback;
    /**
     * Starts at -1 so the first increment in startNext selects key 0.
     */
    public int sourceIdIndex = -1;
    public Key sourceKey;
    public List<ModelLoader<File, ?>> modelLoaders;
    public int modelLoaderIndex;
    public File cacheFile;
    public volatile ModelLoader.LoadData<?> loadData;

    /**
     * Creates a DataCacheGenerator pulling data from the helper's cache keys.
     *
     * @param helper The helper to get DataFetchers and other utility classes from.
     * @param cb     Will be called when the datum has been fetched from disk or when the fetch fails.
     */
    public DataCacheGenerator(DecodeHelper<?> helper, DataFetcherGenerator.FetcherReadyCallback cb) {
        this(helper.getCacheKeys(), helper, cb);
    }

    /**
     * Creates a DataCacheGenerator pulling data from the given list of cache keys.
     *
     * @param cacheKeys The keys to look for in the disk cache.
     * @param helper    The helper to get DataFetchers and other utility classes from.
     * @param cb        Will be called when the datum has been fetched from disk or when the fetch fails.
     */
    public DataCacheGenerator(
            List<Key> cacheKeys,
            DecodeHelper<?> helper,
            DataFetcherGenerator.FetcherReadyCallback cb) {
        this.cacheKeys = cacheKeys;
        this.helper = helper;
        callback = cb;
    }

    @Override
    public boolean startNext() {
        while (true) {

            // The remaining loaders for the current file are tried before moving to the next key.
            // Each call starts at most one fetch.
            if (modelLoaders != null && hasNextModelLoader()) {
                loadData = null;
                boolean started = false;
                while (!started && hasNextModelLoader()) {
                    // The index advances before building, so a later call continues after this
                    // loader.
                    ModelLoader<File, ?> modelLoader = modelLoaders.get(modelLoaderIndex++);
                    loadData = modelLoader.buildLoadData(
                            cacheFile,
                            helper.getWidth(),
                            helper.getHeight(),
                            helper.getOptions());
                    // A loader is skipped if it yields no load data or its data class has no load
                    // path.
                    if (loadData != null && helper.hasLoadPath(loadData.fetcher.getDataClass())) {
                        started = true;
                        loadData.fetcher.loadData(helper.getPriority(), this);
                    }
                }
                return started;
            }

            sourceIdIndex++;
            // An empty key list returns false on the first call.
            if (sourceIdIndex >= cacheKeys.size()) {
                return false;
            }

            Key sourceId = cacheKeys.get(sourceIdIndex);
            // The key combines the source id with the helper's signature, so a different signature
            // misses.
            DataCacheKey originalKey = new DataCacheKey(sourceId, helper.getSignature());
            File cached = helper.getDiskCache().get(originalKey);
            // On a miss, modelLoaders keeps the previous, fully used list, so the loop moves on to
            // the next key.
            cacheFile = cached;
            if (cached != null) {
                sourceKey = sourceId;
                modelLoaders = helper.getModelLoaders(cached);
                modelLoaderIndex = 0;
            }
        }
    }

    public final boolean hasNextModelLoader() {
        return modelLoaderIndex < modelLoaders.size();
    }

    @Override
    public void cancel() {
        // The volatile field is read once, so fetcher.cancel() is called on the same value that
        // was checked.
        ModelLoader.LoadData<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    @Override
    public void onDataReady(Object data) {
        // sourceKey is passed as both the source key and the attempted key.
        callback.onDataFetchReady(
                sourceKey,
                data,
                loadData.fetcher,
                DataSource.DATA_DISK_CACHE,
                sourceKey);
    }

    @Override
    public void onLoadFailed(Exception e) {
        callback.onDataFetchFailed(
                sourceKey,
                e,
                loadData.fetcher,
                DataSource.DATA_DISK_CACHE);
    }
}
