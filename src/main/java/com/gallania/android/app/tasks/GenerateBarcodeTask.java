package com.gallania.android.app.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.zxing.WriterException;
import com.gallania.android.app.utils.BarcodeUtil;

/**
 * Renders a barcode for the first parameter, as wide as the view once the view is laid out. The
 * result is null on timeout, on cancel, or on a WriterException.
 */
public class GenerateBarcodeTask extends AsyncTask<String, Integer, Bitmap> {

    public static final String TAG = GenerateBarcodeTask.class.getCanonicalName();

    View view;
    /**
     * -1 means the width is not yet known. The layout listener sets it on the UI thread.
     */
    int width = -1;

    public GenerateBarcodeTask(@NonNull View view) {
        this.view = view;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();


        if(view!=null) {
            // this will wait for that view to be drawn and computed
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(view!=null) {
                        // The listener is removed on its first call, so the width is captured only
                        // once.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        width = view.getWidth();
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
                // Polls at most 4 times, 500 ms apart, so it gives up after about 2 seconds
                // without a layout.
                count ++;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {

                }
            }

            // Drops the view reference so the finished task does not keep the view alive.
            view = null;
            if(isCancelled() || width < 0) {
                // giving up
            }
            else {
                try {
                    bitmap = BarcodeUtil.generateBarcode(params[0], width);
                }
                catch (WriterException we) {
                }
            }
        }

        return bitmap;
    }
}
