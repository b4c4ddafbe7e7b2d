/*
 * Reads raw resources and streams into strings, copies streams and files, and resolves a media
 * content URI to its file path. The string readers catch I/O errors and return what was read,
 * while the copy helpers let them propagate.
 */
package com.gallania.android.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class IOUtil {

    private static String className = IOUtil.class.getCanonicalName();

    public static String readTextFromResource(Resources resources, int resourceId) {
        InputStream raw = resources.openRawResource(resourceId);

        return slurpInputStream(raw);
    }

    /**
     * Reads one byte per read() call until -1, closes the stream, and decodes with the platform
     * default charset. On an IOException it prints the trace and returns the bytes read so far.
     */
    public static String slurpInputStream(InputStream inputStream) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        try {
            int i;
            i = inputStream.read();
            while (i != -1) {
                bStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bStream.toString();
    }

    /**
     * Copies in chunks of up to 8192 bytes until end of stream. Neither stream is closed here, and
     * an IOException propagates to the caller.
     */
    public static void copy(InputStream is, OutputStream os) throws IOException
    {
        byte[] buffer = new byte[8192];
        int length;
        while ((length = is.read(buffer)) != -1) {
            os.write(buffer, 0, length);
        }
    }

    /**
     * The query runs synchronously on the calling thread through loadInBackground; the DATA column
     * of the first row is returned, and the cursor is closed in finally.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns false without copying when either file is null, src is unreadable or dst is not
     * writable. File.canWrite is false for a missing file, so dst must already exist. A
     * FileNotFoundException also gives false, while other IOExceptions propagate after the
     * channels are closed.
     */
    public static boolean copyFile(File src, File dst) throws IOException {
        boolean success = true;

        if (src == null || dst == null) {
            success = false;
        } else {
            if (!dst.canWrite() || !src.canRead()) {
                success = false;
            } else {
                FileChannel src_channel = null;
                FileChannel dst_channel = null;
                try {
                    src_channel = new FileInputStream(src).getChannel();
                    dst_channel = new FileOutputStream(dst).getChannel();
                    // A single transfer from position 0 covering the source's size at that moment.
                    src_channel.transferTo(0, src_channel.size(), dst_channel);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    if (src_channel != null)
                        src_channel.close();
                    if (dst_channel != null)
                        dst_channel.close();
                }
            }
        }

        return success;
    }
}
