/*
 * Supplies replacements for plain text widgets during layout inflation, so that TextView, Button
 * and EditText tags become their Fontable subclasses and apply the custom font from their XML
 * attributes. It is installed through UiUtil.setLayoutInflaterFactory.
 */
package com.gallania.android.app.utils.uiutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallania.android.app.utils.uiutils.views.FontableButton;
import com.gallania.android.app.utils.uiutils.views.FontableEditText;
import com.gallania.android.app.utils.uiutils.views.FontableTextView;

public class CustomLayoutInflaterFactory implements LayoutInflater.Factory {

    private static String className = CustomLayoutInflaterFactory.class.getCanonicalName();

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = null;

        // Only the simple tag names are matched, so a fully qualified tag such as
        // android.widget.TextView falls through. A null return lets the inflater create that view
        // itself.
        if (TextView.class.getSimpleName().equals(name)) {
            view = new FontableTextView(context, attrs);
        } else if (Button.class.getSimpleName().equals(name)) {
            view = new FontableButton(context, attrs);
        } else if (EditText.class.getSimpleName().equalsIgnoreCase(name)) {
            view = new FontableEditText(context, attrs);
        }

        return view;
    }
}
