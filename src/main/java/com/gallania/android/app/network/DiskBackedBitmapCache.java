package com.gallania.android.app.network;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.gallania.android.app.utils.BitmapUtil;
import com.gallania.android.app.utils.DiskLruCache;
import com.gallania.android.app.utils.StringUtilities;

import java.io.File;
import java.io.IOException;

/**
 * Implementation of ImageCache that has both in-memory and on-disk capabilities.
 */
public class DiskBackedBitmapCache implements ImageLoader.ImageCache {
    public static final String TAG = DiskBackedBitmapCache.class.getCanonicalName();


    /**
     * In-Memory Bitmap Cache
     */
    private LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(2) {
        // LruCache calls sizeOf to weigh entries, so the capacity passed to this cache counts
        // bitmap bytes, not entries. A null bitmap falls back to the default weight of one.
        @Override protected final int sizeOf(final String key, final Bitmap thisBitmap) {
            return thisBitmap != null ? thisBitmap.getByteCount() : super.sizeOf(key, thisBitmap);
        }
    };

    /**
     * Disk cache
     */
    private boolean diskCacheEnabled = true;
    private File cacheDirectory;
    private int appVersion;
    private DiskLruCache diskCache;

    /**
     * Create a cache with a default cache directory within the parentDir.
     * Disables the disk cache if parentDir is null or the cache directory cannot be created.
     *
     * @param parentDir relative context directory (see Context.getDir(String, int))
     */
    public DiskBackedBitmapCache(final File parentDir, final int appCacheVersion){
        if(parentDir != null){
            this.cacheDirectory = new File(parentDir, "bitmap_disk_cache");
        }
        this.appVersion = appCacheVersion;
        initDiskCache();
    }


    /**
     * Create a cache with a default cache directory within the parentDir and
     * an optional custom in-memory cache.
     *
     * @param parentDir relative context directory (see Context.getDir(String, int))
     * @param memCache in-memory cache to use instead of the default one, if not null.
     */
    public DiskBackedBitmapCache(final File parentDir, final int appCacheVersion,
            LruCache<String, Bitmap> memCache) {
        if(parentDir != null){
            this.cacheDirectory = new File(parentDir, "bitmap_disk_cache");
        }

        this.appVersion = appCacheVersion;
        if(memCache != null){
            this.memoryCache = memCache;
        }
        initDiskCache();
    }


    /**
     * Any failure here, a null parent directory, a directory that can't be created or an
     * IOException on open, leaves the disk tier off for this instance's lifetime. Only the memory
     * tier is used then.
     */
    private void initDiskCache(){
        // Check for cache directory
        if(cacheDirectory == null || (!cacheDirectory.exists() && !cacheDirectory.mkdirs())){
            diskCacheEnabled = false;
        }

        // Check if we actually have valid disk cache configuration
        if(diskCacheEnabled){
            try {
                // One value per entry (index 0), with a 20 * 1024 * 1024 = 20,971,520 limit.
                // appVersion is passed through as the cache version.
                diskCache = DiskLruCache.open(cacheDirectory, appVersion, 1, 20 * 1024 * 1024);
            } catch (IOException ex) {
                diskCacheEnabled = false;
            }
        }
    }



    @Override
    public Bitmap getBitmap(String cacheKey) {
        Bitmap bitmap = null;

        if(cacheKey != null){
            final String cleanedCacheKey = toCacheKey(cacheKey);
            bitmap = memoryCache.get(cleanedCacheKey);

            if(bitmap == null && diskCacheEnabled){
                try {
                    DiskLruCache.Snapshot cacheSnapshot = diskCache.get(cleanedCacheKey);
                    String encodedBytes = null;
                    if (cacheSnapshot != null) {
                        // Entries are stored as Base64 text, so the single value is read back as a
                        // string and decoded before building the bitmap.
                        encodedBytes = cacheSnapshot.getString(0);
                    }
                    if (!TextUtils.isEmpty(encodedBytes)) {
                        byte[] imageBytes = Base64.decode(encodedBytes, Base64.DEFAULT);
                        if (imageBytes != null) {
                            bitmap = BitmapUtil.fromBytes(imageBytes);

                            // Image is now in Memory Cache
                            memoryCache.put(cleanedCacheKey, bitmap);
                        }
                    }
                } catch (IOException ignored) {}
            }
        }

        return bitmap;
    }

    @Override
    public void putBitmap(String cacheKey, Bitmap bitmap) {
        // A null bitmap means "forget this key": it is removed from both tiers instead of being
        // stored.
        final boolean deleteFromCache = (bitmap == null);
        final String cleanedKey = toCacheKey(cacheKey);

        // Update memory cache
        if(deleteFromCache){
            memoryCache.remove(cleanedKey);
        }else{
            memoryCache.put(cleanedKey, bitmap);
        }

        // Update disk cache
        if(diskCacheEnabled){
            // Update cache entry
            try {
                // Cleanup disk cache
                if(deleteFromCache){
                    diskCache.remove(cleanedKey);
                }else{
                    // The memory tier is already updated above. If no editor is returned or the
                    // bitmap can't be converted, only the disk write is skipped.
                    DiskLruCache.Editor cacheEditor = diskCache.edit(cleanedKey);
                    byte[] bitmapBytes = BitmapUtil.toBytes(bitmap);

                    // If conversion fails, do not cache
                    if(bitmapBytes == null || cacheEditor == null){
                        return;
                    }

                    // Base64 is used because the entry value is written as a string, and raw
                    // bitmap bytes would not survive that.
                    final String encodedString = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                    cacheEditor.set(0, encodedString);
                    cacheEditor.commit();
                }
            }catch (IOException ex){
                ex.printStackTrace();
            }
        }
    }



    /**
     * Both tiers use this hashed key, so callers can pass a long URL and get the same entry back.
     * Null or empty input is returned unchanged.
     */
    private static String toCacheKey(String input){
        // Convert keys (e.g. Volley URLs) to compact strings usable as disk cache keys
        String cleanedKey = input;

        if(!TextUtils.isEmpty(cleanedKey)){
            /*
             * Hashes the key with a polynomial hash seeded with a prime and
             * encodes the result as a short string.
             */

            long h = 0;
            if (cleanedKey != null) {
                h = 15485867L;
                final int count = cleanedKey.length();
                for (int i = 0; i < count; i++) {
                    // Polynomial hash seeded with 15485867 that wraps silently in long arithmetic.
                    // For "a" (char 97): 97 + 15485867 * 31 = 480061974.
                    h = cleanedKey.charAt(i) + h * 31L;
                }
            }
            cleanedKey = StringUtilities.longTo64String(h);
        }


        String.format(
                "Cleaned cache key\nOriginal:\t%s\n" + "\tCleaned:\t%s",
                input, cleanedKey);
        return cleanedKey;
    }



    /**
     * Clears the memory tier and deletes the disk cache's files. Either tier is skipped if it was
     * never created.
     */
    public void evictAll() {
        if(memoryCache != null){
            memoryCache.evictAll();
        }

        if(diskCache != null){
            try {
                diskCache.delete();
            } catch (IOException ignored) {}
        }
    }
}
