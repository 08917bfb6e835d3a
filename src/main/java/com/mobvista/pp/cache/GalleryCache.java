/*
 * Caches video thumbnails in memory, keyed by file path, and loads missing ones in the background.
 * loadBitmap shows a cached bitmap at once or a launcher placeholder. When the list is not
 * scrolling and no load for that key is pending, it starts a BitmapLoaderTask tied to the calling
 * fragment's adapter. The task decodes and shrinks the thumbnail, stores it, and on success asks
 * the adapter to redraw, so a later bind finds it cached.
 */
package com.mobvista.pp.cache;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.appssfly.pp.R;
import com.mobvista.pp.module.video.adapter.VideoRecycAdapter;
import com.mobvista.pp.module.video.adapter.VideoSelectorAdapter;
import com.mobvista.pp.module.video.fragment.VideoFragment;
import com.mobvista.pp.module.video.fragment.VideoSelectorFragment;

import java.util.ArrayList;

public class GalleryCache {
    private LruCache<String, Bitmap> mBitmapCache;
    /**
     * Keys with a load in flight, which keeps a second task from starting for the same path while
     * one runs.
     */
    private ArrayList<String> mCurrentTasks;

    // 缓存最大容量
    public GalleryCache(int maxMemory) {
        mBitmapCache = new LruCache<String, Bitmap>(maxMemory) {
            @Override
            protected int sizeOf(String videoPath, Bitmap bitmap) {
                // Counts entries in bytes, four per pixel, to match the byte limit passed to the
                // constructor; a 100 by 100 thumbnail counts 40000.
                return bitmap.getHeight() * bitmap.getWidth() * 4;
            }
        };

        mCurrentTasks = new ArrayList<String>();
    }

    // 添加缓存bitmap
    private void addBitmapToCache(String imageKey, Bitmap bitmap) {
        // Keeps the first bitmap stored under a key; a later one for the same key is dropped.
        if (getBitmapFromCache(imageKey) == null) {
            mBitmapCache.put(imageKey, bitmap);
        }
    }

    // 获取缓存bitmap
    private Bitmap getBitmapFromCache(String imageKey) {
        return mBitmapCache.get(imageKey);
    }

    // 加载缓存bitmap
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void loadBitmap(Fragment fragment, String imageKey,
                           ImageView imageView, boolean isScrolling) {
        Bitmap bitmap = getBitmapFromCache(imageKey);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.ic_launcher);

            // Loading is skipped while scrolling; fragments other than the two handled types start
            // no load and keep the placeholder.
            if (!isScrolling && !mCurrentTasks.contains(imageKey)) {

                if (fragment instanceof VideoSelectorFragment) {
                    new BitmapLoaderTask(imageKey, ((VideoSelectorFragment) fragment).getAdapter()).execute();
                } else if (fragment instanceof VideoFragment) {
                    new BitmapLoaderTask(imageKey, ((VideoFragment) fragment).getVideoAdapter()).execute();
                }

            }

        }
    }

    // 异步任务类
    private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {

        private String mImageKey;
        private VideoSelectorAdapter mAdapter;
        private VideoRecycAdapter videoAdapter;

        public BitmapLoaderTask(String imageKey, VideoSelectorAdapter adapter) {
            mAdapter = adapter;
            mImageKey = imageKey;
        }

        public BitmapLoaderTask(String imageKey, VideoRecycAdapter adapter) {
            videoAdapter = adapter;
            mImageKey = imageKey;
        }

        // 添加到当前任务列表
        @Override
        protected void onPreExecute() {
            // Runs on the thread that called execute, before the background step, so the key is
            // marked pending before any later loadBitmap on that thread checks it.
            mCurrentTasks.add(mImageKey);
        }

        // 缩放bitmap
        @Override
        protected Bitmap doInBackground(Void... arg0) {
            Bitmap bitmap = null;
            try {

                bitmap = ThumbnailUtils.createVideoThumbnail(mImageKey,
                        MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                if (bitmap != null) {
                    // Output is a fixed 100 by 100 whatever the source aspect ratio; the cache is
                    // filled here on the worker thread.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
                    addBitmapToCache(mImageKey, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }

            return bitmap;
        }

        // 刷新列表
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The key is removed on failure too, so a later loadBitmap can try it again.
            mCurrentTasks.remove(mImageKey);
            if (bitmap != null) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void clear() {
        mBitmapCache.evictAll();
    }
}
