/*
 * Shows a cached video thumbnail in an ImageView, sharing one GalleryCache across instances
 * through a static field and GalleryRetainCache. The constructor sizes that cache from the device
 * memory class and creates it only if none is retained yet. onPostExecute then passes the path to
 * the cache, which decides whether to start a thumbnail load.
 */
package com.mobvista.pp.async;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.widget.ImageView;

import com.mobvista.pp.cache.GalleryCache;
import com.mobvista.pp.cache.GalleryRetainCache;

public class VideoLoadAsync extends MediaAsync<String, String, String> {

    private static GalleryCache cache;
    // 当前页面
    public Fragment fragment;
    private ImageView imageView;
    // 是否滚动
    private boolean isScrolling;

    public VideoLoadAsync(Fragment fragment, ImageView imageView,
                          boolean isScrolling) {
        this.imageView = imageView;
        // The newest task of a view owns it; an older one finishing later leaves it alone.
        imageView.setTag(this);
        this.fragment = fragment;
        this.isScrolling = isScrolling;
        // 获取最大可用内存
        int memory = ((ActivityManager) fragment.getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The memory class is in megabytes, so 64 becomes 67108864 bytes, and the cache gets an
        // eighth of that: 8388608 bytes.
        int maxMemory = memory * 1024 * 1024;
        // 内存分配
        int cacheSize = maxMemory / 8;

        // 初始化图片缓存
        GalleryRetainCache retainCache = GalleryRetainCache.getOrCreateRetainableCache();
        cache = retainCache.mRetainedCache;

        // The size computed above applies only the first time; a retained cache keeps its original
        // limit.
        if (cache == null) {
            cache = new GalleryCache(cacheSize);
            retainCache.mRetainedCache = cache;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String link = params[0].toString();
        return link;
    }

    @Override
    protected void onPostExecute(String fileName) {
        if (imageView.getTag() != this) {
            return;
        }
        // 加载缓存bitmap
        cache.loadBitmap(fragment, fileName, imageView, isScrolling);
    }

}
