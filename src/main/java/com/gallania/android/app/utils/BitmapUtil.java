package com.gallania.android.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Converts bitmaps to and from bytes for the disk cache.
 */
public class BitmapUtil {

    /**
     * PNG bytes of the bitmap, or null for a null bitmap or a failed compression.
     */
    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
            return null;
        }
        return out.toByteArray();
    }

    /**
     * Decodes encoded image bytes, or returns null when they can't be decoded.
     */
    public static Bitmap fromBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
