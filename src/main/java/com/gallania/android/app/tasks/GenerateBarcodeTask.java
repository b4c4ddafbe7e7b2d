/*
 * Renders a barcode bitmap as wide as a given view. onPreExecute reads the width on the main
 * thread, or waits for the next layout pass when the view is not measured yet; doInBackground
 * polls for that width for up to about two seconds and then asks BarcodeUtil to encode the first
 * string. The fields are volatile because the layout listener writes them on the main thread while
 * the background thread reads them.
 */
package com.gallania.android.app.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.zxing.WriterException;
import com.gallania.android.app.utils.BarcodeUtil;

public class GenerateBarcodeTask extends AsyncTask<String, Integer, Bitmap> {

    public static final String TAG = GenerateBarcodeTask.class.getCanonicalName();

    volatile View view;
    /**
     * -1 means the width is not known yet.
     */
    volatile int width = -1;

    public GenerateBarcodeTask(@NonNull View view) {
        this.view = view;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();


        if(view!=null) {
            final View target = view;
            // An already measured view gives its width at once and needs no listener.
            if(target.getWidth() > 0) {
                width = target.getWidth();
                return;
            }
            // this will wait for that view to be drawn and computed
            target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the listener runs only once.
                    target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if(view!=null) {
                        width = target.getWidth();
                    }
                }
            });
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;

        if(params!=null && params.length > 0) {

            // wait for the view's width to be set

            int count = 0;

            // let view get drawn
            while(width < 0 && count < 4  && !isCancelled()) {
                count ++;
                try {
                    // Four waits of 500 ms cap the wait at two seconds; an unmeasured view by then
                    // means no bitmap.
                    Thread.sleep(500);
                } catch (InterruptedException ie) {

                }
            }

            // Clearing the view drops the task's reference and makes a later layout callback skip
            // its width update.
            view = null;
            // A cancelled task or a still unknown width returns null.
            if(isCancelled() || width < 0) {
                // giving up
            }
            else {
                try {
                    // Only the first string is encoded; a WriterException also leaves the result
                    // null.
                    bitmap = BarcodeUtil.generateBarcode(params[0], width);
                }
                catch (WriterException we) {
                }
            }
        }

        return bitmap;
    }
}
