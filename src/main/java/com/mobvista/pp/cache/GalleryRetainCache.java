package com.mobvista.pp.cache;

/**
 * Keeps one GalleryCache for the life of the process, so video thumbnails survive leaving and
 * re-opening a screen.
 */
public class GalleryRetainCache {
    private static GalleryRetainCache sSingletonInstance;

    public GalleryCache mRetainedCache;

    /**
     * Called on the main thread only, so no locking.
     */
    public static GalleryRetainCache getOrCreateRetainableCache() {
        if (sSingletonInstance == null) {
            sSingletonInstance = new GalleryRetainCache();
        }
        return sSingletonInstance;
    }
}
