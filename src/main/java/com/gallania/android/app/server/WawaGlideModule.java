/*
 * Configures Glide's caches and supplies an OkHttp-based loader for image URLs. applyOptions sizes
 * the disk cache from the app setting or a default, and cuts Glide's computed memory cache and
 * bitmap pool to a quarter. OkHttpUrlLoader.Factory gives each loader one client, by default a
 * lazily created AppOkClient shared by all factories, and each loader creates an
 * OkHttpStreamFetcher per image. The fetcher makes a blocking request and returns the body stream,
 * which cleanup later releases.
 */
package com.gallania.android.app.server;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.gallania.android.app.AppInstanceStates;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class WawaGlideModule implements GlideModule {

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    int size = DISK_CACHE_SIZE_BYTES;

    AppInstanceStates states = AppInstanceStates.getAppInstanceStates();

    // A stored size overrides the default only when the states object exists and the size is
    // positive; zero or a negative value keeps the default.
    if (null != states && states.getImageCacheSize() > 0) {
      size = states.getImageCacheSize();
    }

    MemorySizeCalculator calculator = new MemorySizeCalculator(context);

    builder.setDiskCache(
        new InternalCacheDiskCacheFactory(context, size));

    int memoryCacheSize = calculator.getMemoryCacheSize();

    // Integer division happens before the floor, so the floor changes nothing: a computed size of
    // 40,000,003 bytes becomes 10,000,000.
    memoryCacheSize = (int) Math.floor(memoryCacheSize / 4);

    builder.setMemoryCache(
        new LruResourceCache(memoryCacheSize) );

    // On API levels below Honeycomb an adapter is installed instead of an LRU pool, and the pool
    // size is never computed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      int bitmapPoolSize = calculator.getBitmapPoolSize();
      bitmapPoolSize = (int) Math.floor(bitmapPoolSize / 4);
      builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));

    } else {
      builder.setBitmapPool(new BitmapPoolAdapter());
    }
  }

  @Override
  public void registerComponents(Context context, Glide glide) {
  }

  public static class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
      this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
      return new OkHttpStreamFetcher(client, model);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
      private static volatile OkHttpClient sharedClient;

      /**
       * The volatile field lets later calls skip the lock once the client exists. The second check
       * inside the lock stops two threads that both saw null from each creating a client.
       */
      private static OkHttpClient getSharedClient() {
        if (sharedClient == null) {
          synchronized (Factory.class) {
            if (sharedClient == null) {
              sharedClient = new AppOkClient();
            }
          }
        }
        return sharedClient;
      }

      private OkHttpClient client;

      public Factory() {
        this(getSharedClient());
      }

      public Factory(OkHttpClient client) {
        this.client = client;
      }

      @Override
      public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
        return new OkHttpUrlLoader(client);
      }

      @Override
      public void teardown() {
        // Do nothing, this instance doesn't own the client.
      }
    }
  }

  public static class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final OkHttpClient client;
    private final GlideUrl glideUrl;
    private InputStream contentStream;
    private ResponseBody responseBody;

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl glideUrl) {
      this.client = client;
      this.glideUrl = glideUrl;
    }

    @Override
    public InputStream loadData(Priority priority) throws IOException {
      Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
      for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
        requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
      }
      Request request = requestBuilder.build();
      Response response = client.newCall(request).execute();
      // The body is stored before the success check so that cleanup can still close it when the
      // IOException below is thrown.
      responseBody = response.body();
      if (!response.isSuccessful()) {
        throw new IOException("Request failed with code: " + response.code());
      }

      long contentLength = responseBody.contentLength();
      contentStream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
      return contentStream;
    }

    @Override
    public void cleanup() {
      // Either field may be null if loadData failed before setting it. Close errors are swallowed
      // so that one failing close still lets the other one run.
      if (contentStream != null) {
        try {
          contentStream.close();
        } catch (IOException e) {
          // Ignored
        }
      }
      if (responseBody != null) {
        try {
          responseBody.close();
        } catch (IOException e) {
          // Ignored
        }
      }
    }

    @Override
    public String getId() {
      // Glide identifies the fetched data by this key, so URLs with equal cache keys share cached
      // results.
      return glideUrl.getCacheKey();
    }

    @Override
    public void cancel() {
      // Cancellation is not supported.
    }
  }

  /**
   * 150 × 1024 × 1024 = 157,286,400 bytes.
   */
  public static final int DISK_CACHE_SIZE_BYTES = 150 * 1024 * 1024;

}
