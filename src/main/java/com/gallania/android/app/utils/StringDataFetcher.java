/*
 * Gives Glide a fetcher that never downloads anything: ImageUtil's StringModelLoader builds one
 * per thumbnail url, getId supplies the cache key and loadData always fails, so such a request can
 * only be served from Glide's cache.
 */
package com.gallania.android.app.utils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

final class StringDataFetcher implements DataFetcher<InputStream> {

        private final String url;
        ImageUtil.StringModelLoader modelLoader;

        StringDataFetcher(ImageUtil.StringModelLoader stringModelLoader, String url) {
            super();
            modelLoader = stringModelLoader;
            this.url = url;
        }

        @Override
        public String getId() {
            // The url serves as the cache key.
            return this.url;
        }

        @Override
        public InputStream loadData(Priority priority) throws IOException {
            // Throwing reports the load as failed, so Glide falls back to the full-size request.
            throw new IOException("Forced Glide network failure");
        }

        @Override
        public void cleanup() { }

        @Override
        public void cancel() { }
    }
