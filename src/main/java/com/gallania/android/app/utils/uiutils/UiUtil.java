package com.gallania.android.app.utils.uiutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * UI common, reusable util.
 *
 */
public class UiUtil {

    public static final String TAG = UiUtil.class.getCanonicalName();

    /**
     * Keyed by asset file name. SoftReference lets the GC drop unused fonts under memory pressure,
     * and they are then loaded again on the next request.
     */
    private static final Hashtable<String, SoftReference<Typeface>> typefaceCache = new Hashtable<String, SoftReference<Typeface>>();
    /**
     * Shared by all callers. getFontStylesInterface fills in a default when this is unset.
     */
    protected static FontStylesInterface fontStylesInterface;

    /**
     * Supplies a font name and text style from an ordinal attribute when the layout gives no
     * explicit value.
     */
    public static interface FontStylesInterface {
        public boolean shouldUseToFetchDefaults();

        public String getFontNameFromOrdinal(Context context, int ordinal);

        public int getFontTextStyleFromOrdinal(Context context, int ordinal);
    }

    public enum FontStyles {
        REGULAR,
        CONDENSED,
        ITALIC,
        BOLD,
        BOLD_ITALIC,
        ;

        /**
         * An ordinal outside 0..4 falls back to REGULAR instead of throwing.
         */
        public static FontStyles getFromOrdinal(int ordinal) {
            for (FontStyles fontStyle : FontStyles.values()) {
                if (fontStyle.ordinal() == ordinal)
                    return fontStyle;
            }
            return REGULAR;
        }
    }

    /**
     * Sets the custom font defined in the given styleable attributes. If no custom font is
     * defined, this does not change the typeface.
     *
     * @param textView the font of this {@code TextView} might be changed
     * @param context used to get the assets and construct the TypeFace
     * @param attrs used to get the assets of the TypeFace
     * @return Font name set on textView. Null if no font set.
     */
    public static String setCustomFont(TextView textView, Context context, AttributeSet attrs, int[] styleable) {
        return setCustomFont(textView, context, attrs, styleable, getFontStylesInterface());
    }

    /**
     * Reads styleable index 0 as the text style, 1 as the font name and 2 as the font ordinal.
     * Each styleable passed in must keep that order. Explicit name and style win, and the
     * interface only fills the gaps.
     */
    public static String setCustomFont(TextView textView, Context context, AttributeSet attrs, int[] styleable, FontStylesInterface fontStylesInterface) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleable);
        String fontName = null;
        // -1 marks "not set" for both the style and the ordinal attribute.
        int textStyle = -1;
        int fontAttr = -1;

        if (a.hasValue(1)) {
            fontName = a.getString(1);
        } else if (a.hasValue(1)) {
            fontName = a.getString(1);
        } else if (a.hasValue(1)) {
            fontName = a.getString(1);
        }

        if (a.hasValue(2)) {
            fontAttr = a.getInt(2, 0);
        } else if (a.hasValue(2)) {
            fontAttr = a.getInt(2, 0);
        } else if (a.hasValue(2)) {
            fontAttr = a.getInt(2, 0);
        }

        if (a.hasValue(0)) {
            textStyle = a.getInt(0, 0);
        } else if (a.hasValue(0)) {
            textStyle = a.getInt(0, 0);
        } else if (a.hasValue(0)) {
            textStyle = a.getInt(0, 0);
        }

        // Check font config
        if (null != fontStylesInterface) {
            // With no ordinal attribute, defaults are consulted only when the interface opts in.
            if (-1 == fontAttr) {
                // Not set, get defaults if necessary
                if (true == fontStylesInterface.shouldUseToFetchDefaults()) {
                    if (TextUtils.isEmpty(fontName)) {
                        fontName = fontStylesInterface.getFontNameFromOrdinal(context, fontAttr);
                    }
                    if (-1 == textStyle) {
                        textStyle = fontStylesInterface.getFontTextStyleFromOrdinal(context, fontAttr);
                    }
                }
            } else {
                // Attr set. Always fetch from set ordinal. Respect overriding, though
                if (TextUtils.isEmpty(fontName)) {
                    fontName = fontStylesInterface.getFontNameFromOrdinal(context, fontAttr);
                }
                if (-1 == textStyle) {
                    textStyle = fontStylesInterface.getFontTextStyleFromOrdinal(context, fontAttr);
                }
            }
        }

        // The font is applied before recycle, because the TypedArray must not be read after it is
        // returned to the pool.
        setCustomFont(textView, context, fontName, textStyle);
        a.recycle();

        return fontName;
    }

    /**
     * Change TextView's font
     *
     * @param fontName  A file in assets/fonts/ folder. null if not found, and textstyle wasn't set.
     * @param textStyle If not found, set default.
     * @return Whether textView witch set to the font with the style
     */
    public static boolean setCustomFont(TextView textView, Context context, String fontName, int textStyle) {
        // Nothing was set, so the typeface is left untouched and false is returned.
        if (TextUtils.isEmpty(fontName) && -1 == textStyle) {
            return false;
        }

        boolean isSuccess = true;
        Typeface font = null;

        if (!TextUtils.isEmpty(fontName) && textStyle != -1) {
            try {
                font = getFont(context, fontName);
                textView.setTypeface(font, textStyle);
            } catch (Exception e) {
                isSuccess = false;
            }
        } else {
            // Check which one is null
            if (textStyle != -1) {
                // Style only: keeps the current face and changes just its style.
                textView.setTypeface(textView.getTypeface(), textStyle);
            } else {
                try {
                    font = getFont(context, fontName);
                    // Name only: the asset font is used with NORMAL style.
                    textView.setTypeface(font, Typeface.NORMAL);
                } catch (Exception e) {
                    isSuccess = false;
                }
            }
        }

        return isSuccess;
    }

    /**
     * Get font of a given font ordinal from assets/fonts
     */
    public static Typeface getFont(Context context, int fontOrdinal) {
        // With the default interface, the name is null and so is the returned font.
        return getFont(context, getFontStylesInterface().getFontNameFromOrdinal(context, fontOrdinal));
    }

    /**
     * Get font of a given font file name from assets/fonts
     *
     * @param fontStyle Font file name. Include .ttf or .otf
     */
    public static Typeface getFont(Context context, String fontStyle) {
        Typeface tf = null;

        if (fontStyle != null) {
            // synchronized for thread safety
            synchronized (typefaceCache) {
                if (typefaceCache.get(fontStyle) != null) {
                    SoftReference<Typeface> ref = typefaceCache.get(fontStyle);
                    if (ref.get() != null) {
                        tf = ref.get();
                    }
                }

                // no cached font foud
                if (tf == null) {
                    // The name must include its extension. Example: "PT_Sans-Web-Regular.ttf"
                    // loads "fonts/PT_Sans-Web-Regular.ttf".
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontStyle);

                    // put font in cache
                    typefaceCache.put(fontStyle, new SoftReference<Typeface>(tf));
                }
            }
        }

        // Null when fontStyle is null.
        return tf;
    }

    //**********************************************************************
    // LayoutInflater
    //**********************************************************************

    public static void setCustomInflater(Context context) {
        setLayoutInflaterFactory(context, new CustomLayoutInflaterFactory());
    }

    public static void setLayoutInflaterFactory(Context context, LayoutInflater.Factory factory) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // LayoutInflater allows a factory to be set only once per inflater, so call this before
        // any layout is inflated with this context.
        inflater.setFactory(factory);
    }

    //**********************************************************************
    // UiUtil.FontStylesInterface
    //**********************************************************************

    public static FontStylesInterface getFontStylesInterface() {
        if (fontStylesInterface == null) {
            // The lazy default opts out of defaults and returns a null name and style 0 (NORMAL)
            // for every ordinal.
            setFontStylesInterface(new FontStylesInterface() {
                @Override
                public boolean shouldUseToFetchDefaults() {
                    return false;
                }

                @Override
                public String getFontNameFromOrdinal(Context context, int ordinal) {
                    return null;
                }

                @Override
                public int getFontTextStyleFromOrdinal(Context context, int ordinal) {
                    return 0;
                }
            });
        }
        return fontStylesInterface;
    }

    public static void setFontStylesInterface(FontStylesInterface fontStylesInterface) {
        UiUtil.fontStylesInterface = fontStylesInterface;
    }

}
