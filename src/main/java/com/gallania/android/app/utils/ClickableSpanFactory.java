/*
 * Wraps an Intent in a ClickableSpan whose click starts that intent from the captured context, so
 * a span of text can open another screen.
 */
package com.gallania.android.app.utils;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableSpanFactory {
    public static ClickableSpan makeClickableSpanForIntent(final Context context, final Intent intent) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(intent);
            }
        };
    }

}
