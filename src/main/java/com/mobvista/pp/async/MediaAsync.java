package com.mobvista.pp.async;

import android.os.AsyncTask;

/**
 * Base of the media loaders. Callers run them with
 * executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, path), the platform's own pool.
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
