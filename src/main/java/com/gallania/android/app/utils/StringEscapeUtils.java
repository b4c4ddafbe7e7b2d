package com.gallania.android.app.utils;

/**
 * Turns XML escapes in server text back into the characters they stand for.
 */
public class StringEscapeUtils {

    /**
     * Replaces the five XML entities (&amp;amp; &amp;lt; &amp;gt; &amp;quot; &amp;apos;) and
     * numeric character references (&amp;#38; &amp;#x26;). Anything else, including unknown
     * entities, is kept as it is. Null gives null.
     */
    public static String unescapeXml(String text) {
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int semicolon = c == '&' ? text.indexOf(';', i + 1) : -1;
            if (semicolon < 0) {
                out.append(c);
                i++;
                continue;
            }
            String entity = text.substring(i + 1, semicolon);
            String replacement = resolve(entity);
            if (replacement == null) {
                out.append(c);
                i++;
            } else {
                out.append(replacement);
                i = semicolon + 1;
            }
        }
        return out.toString();
    }

    private static String resolve(String entity) {
        if ("amp".equals(entity)) return "&";
        if ("lt".equals(entity)) return "<";
        if ("gt".equals(entity)) return ">";
        if ("quot".equals(entity)) return "\"";
        if ("apos".equals(entity)) return "'";
        if (entity.length() > 1 && entity.charAt(0) == '#') {
            try {
                int codePoint;
                if (entity.charAt(1) == 'x' || entity.charAt(1) == 'X') {
                    codePoint = Integer.parseInt(entity.substring(2), 16);
                } else {
                    codePoint = Integer.parseInt(entity.substring(1), 10);
                }
                if (Character.isValidCodePoint(codePoint)) {
                    return new String(Character.toChars(codePoint));
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
