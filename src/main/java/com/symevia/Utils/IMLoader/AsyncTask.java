package com.symevia.Utils.IMLoader;

import java.util.concurrent.Executor;

/**
 * The image loaders' thread pool.
 */
public class AsyncTask {
	public static final Executor THREAD_POOL_EXECUTOR = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
}
