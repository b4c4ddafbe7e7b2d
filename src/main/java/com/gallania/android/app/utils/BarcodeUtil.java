package com.gallania.android.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws Code 128 barcodes for card numbers, reward UPCs and order transaction ids.
 */
public class BarcodeUtil {

    /**
     * Height of a barcode as a fraction of its width.
     */
    private static final float HEIGHT_RATIO = 0.25f;

    /**
     * Renders value as a Code 128 barcode about width pixels wide (the symbol is never drawn
     * narrower than its own modules need), black bars on white.
     */
    public static Bitmap generateBarcode(String value, int width) throws WriterException {
        int height = Math.max(1, (int) (width * HEIGHT_RATIO));
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = new MultiFormatWriter().encode(value, BarcodeFormat.CODE_128, width, height, hints);

        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    /**
     * Builds the barcode off the UI thread and puts it into imageView, unless the activity is
     * finishing by then. Nothing happens for an empty value or a width of 0 or less (the view not
     * laid out yet).
     */
    public static void loadBarcode(@NonNull final Activity activity, @NonNull final ImageView imageView, final int width, final String value) {
        if (TextUtils.isEmpty(value) || width <= 0) {
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    return generateBarcode(value, width);
                } catch (WriterException | IllegalArgumentException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && !activity.isFinishing()) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
