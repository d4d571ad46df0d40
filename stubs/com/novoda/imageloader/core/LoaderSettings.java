package com.novoda.imageloader.core;

import android.content.Context;

import com.novoda.imageloader.core.cache.LruBitmapCache;

/**
 * Stand-in for the Novoda image loader, which can't be had here: the loader's settings.
 */
public class LoaderSettings {

	final int connectionTimeout;
	final int readTimeout;
	final LruBitmapCache cache;

	LoaderSettings(SettingsBuilder builder) {
		connectionTimeout = builder.connectionTimeout;
		readTimeout = builder.readTimeout;
		cache = builder.cache;
	}

	public static class SettingsBuilder {
		private int connectionTimeout;
		private int readTimeout;
		private LruBitmapCache cache;

		/**
		 * This setting is dropped here, as is withAsyncTasks, while Novoda's builder keeps both.
		 */
		public SettingsBuilder withDisconnectOnEveryCall(boolean disconnect) {
			return this;
		}

		public SettingsBuilder withReadTimeout(int ms) {
			readTimeout = ms;
			return this;
		}

		public SettingsBuilder withConnectionTimeout(int ms) {
			connectionTimeout = ms;
			return this;
		}

		public SettingsBuilder withAsyncTasks(boolean async) {
			return this;
		}

		public SettingsBuilder withCacheManager(LruBitmapCache cache) {
			this.cache = cache;
			return this;
		}

		public LoaderSettings build(Context context) {
			return new LoaderSettings(this);
		}
	}
}
