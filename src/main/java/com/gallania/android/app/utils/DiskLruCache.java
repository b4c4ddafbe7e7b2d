/*
 * Keeps an in-memory map from each key to its total byte size, in access order, which mirrors the
 * value files on disk, plus a running total of all sizes. open checks its arguments, then
 * prepareDirectory empties the directory if the version file does not match, readEntries rebuilds
 * the map from the files ordered by modification time, and trimToSize evicts entries. get reads
 * every value file and touches their times. Editor.commit writes temp files, renames them into
 * place, measures the entry again and trims. get, remove, delete and commit are synchronized on
 * the cache; an Editor keeps values only in memory until commit.
 */
package com.gallania.android.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A disk cache of string values, a fixed number of values per key, limited to a total size in
 * bytes. When the limit is passed the least recently used entries are deleted. Each value is one
 * file, named key.index, in the cache directory. A change of app version or value count empties
 * the cache.
 */
public final class DiskLruCache {

    private static final String VERSION_FILE = "cache.version";
    private static final String TEMP_SUFFIX = ".tmp";
    /**
     * Keys can't contain a dot, so the last dot in a file name always separates the key from the
     * value index.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("[a-zA-Z0-9_=-]{1,120}");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    /**
     * The sum of all values in entries, in bytes; remove, commit and readEntries keep it in step.
     */
    private long size = 0;
    /**
     * Entry sizes in bytes, in access order: the first entry is the least recently used.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(16, 0.75f, true);

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in directory, creating it when needed.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // The arguments are checked before anything touches the directory.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        // The version check runs before the listing, so files from a different version or value
        // count are gone before readEntries sees them; trimming comes last because maxSize may be
        // smaller than when the files were written.
        cache.prepareDirectory();
        cache.readEntries();
        cache.trimToSize();
        return cache;
    }

    /**
     * The values stored for key, or null when there is no complete entry.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkKey(key);
        // In an access-ordered map, get counts as a use, so even this check moves the key to the
        // most recently used end.
        if (entries.get(key) == null) {
            return null;
        }
        String[] values = new String[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File file = valueFile(key, i);
            // If one value file is missing, the whole entry is dropped and its size is taken off
            // the total.
            if (!file.exists()) {
                remove(key);
                return null;
            }
            values[i] = readString(file);
        }
        // The file time keeps the use order across restarts.
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            valueFile(key, i).setLastModified(now);
        }
        return new Snapshot(values);
    }

    /**
     * An editor for key. Its values are written only on commit.
     */
    public Editor edit(String key) throws IOException {
        // No lock is taken here; two editors for the same key can both commit, and for each index
        // the later commit's value wins.
        checkKey(key);
        return new Editor(key);
    }

    /**
     * Deletes the entry for key. Returns true when there was one.
     */
    public synchronized boolean remove(String key) throws IOException {
        checkKey(key);
        // The value files are deleted even when the key is not in the map, but the result is true
        // only when it was there.
        Long entrySize = entries.remove(key);
        for (int i = 0; i < valueCount; i++) {
            File file = valueFile(key, i);
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
        }
        if (entrySize != null) {
            size -= entrySize;
            return true;
        }
        return false;
    }

    /**
     * Deletes every entry and file of the cache. The cache stays open and empty.
     */
    public synchronized void delete() throws IOException {
        // prepareDirectory recreates the directory and writes the version file again, so the cache
        // can go on being used.
        deleteContents(directory);
        entries.clear();
        size = 0;
        prepareDirectory();
    }

    private synchronized void commit(String key, String[] values) throws IOException {
        boolean exists = entries.containsKey(key);
        for (int i = 0; i < valueCount; i++) {
            // A value may be left unset only when the entry already exists and that file is on
            // disk; with valueCount 2, updating only index 1 keeps the old file for index 0.
            if (values[i] == null && !(exists && valueFile(key, i).exists())) {
                throw new IllegalStateException("a new entry needs a value for index " + i);
            }
        }
        for (int i = 0; i < valueCount; i++) {
            if (values[i] != null) {
                // Writing to key.i.tmp and then renaming means the real value file is never left
                // half-written; readEntries deletes any temp file left behind.
                File temp = new File(directory, key + "." + i + TEMP_SUFFIX);
                writeString(temp, values[i]);
                File target = valueFile(key, i);
                if (target.exists() && !target.delete()) {
                    throw new IOException("failed to replace " + target);
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("failed to rename " + temp);
                }
            }
        }
        // The size is measured from the files on disk, so it counts UTF-8 bytes and includes the
        // values that were kept unchanged.
        long entrySize = 0;
        for (int i = 0; i < valueCount; i++) {
            entrySize += valueFile(key, i).length();
        }
        Long oldSize = entries.put(key, entrySize);
        // Only the change is added; replacing a 300-byte entry with a 500-byte one raises size by
        // 200.
        size += entrySize - (oldSize != null ? oldSize : 0);
        // The committed key is now the most recently used, so it is evicted last; an entry larger
        // than maxSize on its own still ends with everything evicted, itself included.
        trimToSize();
    }

    private void trimToSize() throws IOException {
        while (size > maxSize && !entries.isEmpty()) {
            // The first key in access order is the least recently used one.
            String eldest = entries.keySet().iterator().next();
            remove(eldest);
        }
    }

    private void prepareDirectory() throws IOException {
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("failed to create " + directory);
        }
        File versionFile = new File(directory, VERSION_FILE);
        // For example, appVersion 7 with 2 values gives "7,2"; a change to either one wipes the
        // cache.
        String version = appVersion + "," + valueCount;
        if (!versionFile.exists() || !version.equals(readString(versionFile))) {
            // This also deletes the old version file, which is written again on the next line.
            deleteContents(directory);
            writeString(versionFile, version);
        }
    }

    /**
     * Rebuilds the entry list from the files, oldest use first. Leftover temp files and
     * incomplete entries are deleted.
     */
    private void readEntries() throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("failed to list " + directory);
        }
        Map<String, List<File>> filesByKey = new HashMap<String, List<File>>();
        for (File file : files) {
            String name = file.getName();
            if (VERSION_FILE.equals(name)) {
                continue;
            }
            int dot = name.lastIndexOf('.');
            // A name with no dot, or whose only dot is its first character, can't be a value file,
            // so it is deleted.
            if (name.endsWith(TEMP_SUFFIX) || dot <= 0) {
                file.delete();
                continue;
            }
            // "abc.1" gives key "abc". The index part is not checked here: a stray "abc.9" with
            // valueCount 2 makes the file count too high at the check below, and all of abc's
            // files are deleted.
            String key = name.substring(0, dot);
            List<File> keyFiles = filesByKey.get(key);
            if (keyFiles == null) {
                keyFiles = new ArrayList<File>();
                filesByKey.put(key, keyFiles);
            }
            keyFiles.add(file);
        }

        final Map<String, Long> lastUsed = new HashMap<String, Long>();
        final Map<String, Long> sizes = new HashMap<String, Long>();
        for (Map.Entry<String, List<File>> keyFiles : filesByKey.entrySet()) {
            String key = keyFiles.getKey();
            // A key that breaks the pattern is treated as incomplete, so its files are deleted.
            boolean complete = KEY_PATTERN.matcher(key).matches();
            long entrySize = 0;
            long used = 0;
            for (int i = 0; complete && i < valueCount; i++) {
                File file = valueFile(key, i);
                if (file.exists()) {
                    entrySize += file.length();
                    // An entry's last use is the newest modification time among its files, which
                    // get refreshes.
                    used = Math.max(used, file.lastModified());
                } else {
                    complete = false;
                }
            }
            // An entry is kept only when every index from 0 to valueCount - 1 exists and the key
            // has no other files.
            if (complete && keyFiles.getValue().size() == valueCount) {
                lastUsed.put(key, used);
                sizes.put(key, entrySize);
            } else {
                for (File file : keyFiles.getValue()) {
                    file.delete();
                }
            }
        }

        List<String> keys = new ArrayList<String>(sizes.keySet());
        // Sorting oldest first and inserting in that order puts the least recently used entry at
        // the head of the access-ordered map.
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // The result is taken from the sign of the long difference instead of casting it
                // to int, since two millisecond times can differ by more than the int range.
                long diff = lastUsed.get(a) - lastUsed.get(b);
                return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
            }
        });
        for (String key : keys) {
            entries.put(key, sizes.get(key));
            size += sizes.get(key);
        }
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private void checkKey(String key) {
        if (key == null || !KEY_PATTERN.matcher(key).matches()) {
            throw new IllegalArgumentException("keys must match " + KEY_PATTERN + ": \"" + key + "\"");
        }
    }

    /**
     * Subdirectories are emptied recursively before being deleted; if the directory can't be
     * listed, nothing is deleted.
     */
    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
        }
    }

    /**
     * The whole file is read into memory and decoded as UTF-8.
     */
    private static String readString(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), UTF_8);
        } finally {
            in.close();
        }
    }

    private static void writeString(File file, String value) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(value.getBytes(UTF_8));
        } finally {
            out.close();
        }
    }

    /**
     * The values of one entry as they were when it was read.
     */
    public static final class Snapshot {
        private final String[] values;

        private Snapshot(String[] values) {
            this.values = values;
        }

        public String getString(int index) {
            // An index outside 0 to valueCount - 1 throws ArrayIndexOutOfBoundsException.
            return values[index];
        }
    }

    /**
     * Collects new values for one entry. A new entry needs every value set before commit; for an
     * existing entry, values not set stay as they were.
     */
    public final class Editor {
        private final String key;
        private final String[] values;

        private Editor(String key) {
            this.key = key;
            // Every slot starts as null, which commit reads as "keep the existing value".
            this.values = new String[valueCount];
        }

        public void set(int index, String value) {
            // null is refused because commit would read it as an unset value, not as a value to
            // store.
            if (value == null) {
                throw new IllegalArgumentException("value == null");
            }
            values[index] = value;
        }

        public void commit() throws IOException {
            // Checks, writing and trimming happen under the cache's lock; the editor keeps its
            // values, so committing again writes them again.
            DiskLruCache.this.commit(key, values);
        }
    }
}
