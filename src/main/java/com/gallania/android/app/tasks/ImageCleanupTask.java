/*
 * Deletes the named entries under one directory on a background thread and returns how many of
 * those entries were removed.
 */
package com.gallania.android.app.tasks;

import android.os.AsyncTask;

import java.io.File;

public class ImageCleanupTask extends AsyncTask<String, Integer, Integer> {

    File directory;
    public static final String TAG = ImageCleanupTask.class.getCanonicalName();

    public ImageCleanupTask(File directory) {
        this.directory = directory;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        int deletedCount = 0;

        // A null or missing directory, or no names, returns 0.
        if(strings!=null && strings.length > 0 && directory!=null && directory.exists()) {
            for(String path : strings) {
                // Names resolve relative to the directory, so a name may be a nested path.
                File fileToDelete = new File(directory, path);

                if(fileToDelete.exists()) {
                    boolean isDeleted = false;

                    if(fileToDelete.isDirectory()) {
                        // File.delete cannot remove a directory that still holds files, so its
                        // direct children go first; deeper levels are not visited.
                        for(File file : fileToDelete.listFiles()) {
                            if(file.exists()) {
                                isDeleted = file.delete();
                            }
                        }
                    }

                    isDeleted = fileToDelete.delete();

                    // Only the named entry counts toward the total, not the children removed with
                    // it.
                    if(isDeleted) {
                        deletedCount++;
                    }

                }
            }
        }

        return deletedCount;
    }
}
