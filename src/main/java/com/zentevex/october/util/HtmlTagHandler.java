/*
 * Html.TagHandler for one custom tag (e.g. <myfont size='10sp'>) whose text takes the tag's size attribute (sp, dp or px).
 */
package com.zentevex.october.util;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

public class HtmlTagHandler implements Html.TagHandler {

    private final String tagName;
    private final Context context;
    /**
     * Each entry holds the output offset where a tag opened and its size in px. Nested tags close
     * innermost first.
     */
    private final Deque<int[]> open = new ArrayDeque<>();

    public HtmlTagHandler(String tagName, Context context) {
        this.tagName = tagName;
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Html calls the handler for every tag it does not know, so all other tags are skipped
        // here.
        if (!tag.equalsIgnoreCase(tagName)) {
            return;
        }
        if (opening) {
            // The size is read when the tag opens, because the parser's current element carries
            // its attributes only at that point.
            open.push(new int[]{output.length(), toPx(attribute(xmlReader, "size"))});
        } else if (!open.isEmpty()) {
            int[] start = open.pop();
            // No span is set when the size came out as 0 or when the tag enclosed no text.
            if (start[1] > 0 && start[0] < output.length()) {
                output.setSpan(new AbsoluteSizeSpan(start[1]), start[0], output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** "10sp", "10dp"/"10dip" or "10px" in pixels; 0 when missing or unreadable. */
    private int toPx(String size) {
        if (size == null) {
            return 0;
        }
        // The unit comes from the suffix, and no suffix or any other suffix means px. After
        // lower-casing, every letter is removed for the number: "12.5SP" becomes "12.5sp", which
        // is SP with value 12.5.
        String s = size.trim().toLowerCase();
        int unit = TypedValue.COMPLEX_UNIT_PX;
        if (s.endsWith("sp")) {
            unit = TypedValue.COMPLEX_UNIT_SP;
        } else if (s.endsWith("dip") || s.endsWith("dp")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
        }
        try {
            float value = Float.parseFloat(s.replaceAll("[a-z]", ""));
            // applyDimension scales by the display metrics and the cast truncates. For example,
            // 10sp at a scaled density of 2.75 gives 27.5, so 27.
            return (int) TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The current element's attribute, read from the framework's HTML parser (which gives tag handlers no attributes). */
    private static String attribute(XMLReader reader, String name) {
        try {
            // Reads a private field of the parser's class by reflection. If the reader is some
            // other class, the exception gives null and no span is set.
            Field field = reader.getClass().getDeclaredField("theNewElement");
            field.setAccessible(true);
            Object element = field.get(reader);
            if (element == null) {
                return null;
            }
            Attributes atts = (Attributes) element.getClass().getMethod("atts").invoke(element);
            return atts.getValue(name);
        } catch (Exception e) {
            return null;
        }
    }
}
