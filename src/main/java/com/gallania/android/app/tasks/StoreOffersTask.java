/*
 * Inserts offers for one user into the local offer database on a background thread, publishing the
 * running count after each insert and returning how many rows were written. It opens a connection
 * through the RewardOfferDBA singleton, stops at a failed insert or a closed connection, and
 * closes the connection after the last offer or a failed insert. committedSeppuku records that a
 * run ended early.
 */
package com.gallania.android.app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.gallania.android.app.database.RewardOfferDBA;
import com.gallania.android.app.models.ImageObject;
import com.gallania.android.app.models.OfferModel;

import java.util.HashSet;
import java.util.Set;

import net.sqlcipher.Cursor;

/**
 * Saves all the given offers so that the database cursor can
 * retrieve them with the dba
 */
public class StoreOffersTask extends AsyncTask<OfferModel, Integer, Integer> {

    public static final String TAG = StoreOffersTask.class.getCanonicalName();
    private Context context;
    private String userId;

    /**
     * Set when the database could not be opened, the connection closed mid-run, or an insert
     * failed.
     */
    protected Boolean committedSeppuku = false;

    public StoreOffersTask(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    protected Integer doInBackground(OfferModel... params) {
        int insertSuccess = 0;

        // A null offer array, user id or context skips all work and returns 0.
        if (params != null && userId != null && context!=null) {
            Set<String> cachedImageUrls = new HashSet<String>();

            RewardOfferDBA dba = RewardOfferDBA.getInstance(context);

            // A null connection means the database could not be opened, so nothing is inserted.
            if(dba==null || dba.openConnection()==null) {
                committedSeppuku = true;
                return 0;
            }

            int inDbBeforePush = 0;

            Cursor cursor = dba.getAllItemRecords();
            if(cursor!=null) {
                inDbBeforePush = cursor.getCount();
                cursor.close();
            }

            for (OfferModel model : params) {
                // Checked before each insert so a connection closed mid-run stops the loop with
                // the count so far.
                if(!dba.isConnectionOpen()) {
                    committedSeppuku = true;
                    return insertSuccess;
                }

                long newRowId = dba.insertItemRecord(model, userId);

                // A negative row id marks a failed insert; earlier rows stay and their count is
                // returned, e.g. a failure on the third offer returns 2.
                if (newRowId < 0) {
                    committedSeppuku = true;
                    dba.closeConnection();
                    return insertSuccess;
                } else {
                    insertSuccess++;
                    publishProgress(insertSuccess);
                }

                // check the image url cache to see if it has been seen already
                if (!cachedImageUrls.contains(model.thumbnailUrl)) {
                    // mark this as cached
                    cachedImageUrls.add(model.thumbnailUrl);
                }
                // Each image URL is handled once per run even when several offers share it.
                if (!cachedImageUrls.contains(model.imageUrl)) {
                    cachedImageUrls.add(model.imageUrl);
                    ImageObject obj = new ImageObject(model.imageUrl);
                }
            }

            // do final test
            Cursor finalCursor = dba.getAllItemRecords();
            if(finalCursor!=null) {
                int totalAfterCache = finalCursor.getCount();
                finalCursor.close();
            }

            // Closes the connection after every offer has been inserted.
            dba.closeConnection();
        }

        return insertSuccess;
    }

    @Override
    protected void onPostExecute(Integer offersAdded) {
        super.onPostExecute(offersAdded);
    }
}
