/*
 * Tracks in-use resources by key through weak references and recovers their underlying resources
 * once the wrappers are collected. The constructor starts cleanReferenceQueue on the executor.
 * That loop blocks on the reference queue and routes each collected reference through
 * cleanupActiveRef, as get does when it finds a cleared entry. cleanupActiveRef hands retained
 * cacheable resources to listener, so a listener must be set first.
 */
package engine;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import load.Key;

import util.Preconditions;

/**
 * Keeps weak references to the resources that are currently in use, keyed by their cache key.
 */
public final class ActiveResources {
    public final boolean isCacheEnabled;
    /**
     * Holds at most one reference per key; every read and write of it happens under this object's
     * monitor.
     */
    public final Map<Key, ResourceReference> activeEngineResources = new HashMap<>();
    public final Executor executor;
    public final ReferenceQueue<EngineResource<?>> referenceQueue = new ReferenceQueue<>();
    public volatile ResourceListener cleanupListener;

    public EngineResource.ResourceListener listener;
    public volatile boolean isShutdown;

    public ActiveResources(boolean isCacheEnabled) {
        this(isCacheEnabled, Executors.newSingleThreadExecutor(new PriorityThreadFactory()));
    }

    public ActiveResources(boolean isCacheEnabled, Executor monitorClearedResourcesExecutor) {
        this.isCacheEnabled = isCacheEnabled;
        this.executor = monitorClearedResourcesExecutor;

        // The drain task starts at construction and keeps the executor thread busy until
        // isShutdown becomes true.
        monitorClearedResourcesExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cleanReferenceQueue();
            }
        });
    }

    public synchronized void activate(Key key, EngineResource<?> resource) {
        ResourceReference toPut = new ResourceReference(key, resource, referenceQueue, this.isCacheEnabled);

        // Replacing a key resets the old reference. reset drops the retained resource and clears
        // the referent, and clear does not enqueue a reference, so the replaced entry never
        // reaches cleanupActiveRef.
        ResourceReference removed = activeEngineResources.put(key, toPut);
        if (removed != null) {
            removed.reset();
        }
    }

    public synchronized void deactivate(Key key) {
        ResourceReference removed = activeEngineResources.remove(key);
        if (removed != null) {
            removed.reset();
        }
    }

    public synchronized EngineResource<?> get(Key key) {
        ResourceReference activeRef = activeEngineResources.get(key);
        if (activeRef == null) {
            return null;
        }

        EngineResource<?> active = activeRef.get();
        // A null referent means the EngineResource was collected, so the stale entry is cleaned at
        // once and null is returned.
        if (active == null) {
            cleanupActiveRef(activeRef);
        }
        return active;
    }

    public void setListener(EngineResource.ResourceListener listener) {
        synchronized (listener) {
            synchronized (this) {
                this.listener = listener;
            }
        }
    }

    public void cleanupActiveRef(ResourceReference ref) {
        Resource resource;
        synchronized (this) {
            activeEngineResources.remove(ref.key);
            // Non-cacheable entries are only removed. A null resource means retention was off or
            // the reference was reset; for example, a cacheable resource activated with
            // isCacheEnabled false stops here.
            if (!ref.isCacheable) {
                return;
            }
            resource = ref.resource;
            if (resource == null) {
                return;
            }
        }
        // The released resource is handed back to the listener as a new cacheable resource.
        EngineResource newResource = new EngineResource(resource, true, false, ref.key, listener);
        listener.onResourceReleased(ref.key, newResource);
    }

    public void cleanReferenceQueue() {
        while (!isShutdown) {
            try {
                ResourceReference ref =
                        (ResourceReference) referenceQueue.remove();
                cleanupActiveRef(ref);

                ResourceListener current = cleanupListener;
                if (current != null) {
                    current.onCleanup();
                }

            } catch (InterruptedException e) {
                // The interrupt status is restored and the loop continues; only isShutdown ends
                // it.
                Thread.currentThread().interrupt();
            }
        }
    }

    public interface ResourceListener {
        void onCleanup();
    }

    public static final class ResourceReference extends WeakReference<EngineResource<?>> {
        public final Key key;
        public final boolean isCacheable;
        public Resource<?> resource;

        public ResourceReference(Key referent, EngineResource<?> resource,
                ReferenceQueue<? super EngineResource<?>> queue, boolean isActiveResourceRetentionAllowed) {
            super(resource, queue);
            // resource holds the underlying data strongly only when it is memory cacheable and
            // retention is allowed, so that data outlives the collected wrapper; isCacheable
            // ignores the retention flag.
            this.key = Preconditions.checkNotNull(referent);
            this.resource =
                    resource.isMemoryCacheable() && isActiveResourceRetentionAllowed
                            ? Preconditions.checkNotNull(resource.getResource())
                            : null;
            isCacheable = resource.isMemoryCacheable();
        }

        public void reset() {
            resource = null;
            clear();
        }
    }
}
