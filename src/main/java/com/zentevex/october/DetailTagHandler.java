/*
 * Html.TagHandler for a custom "click" tag. When the tag closes, it puts a ClickableSpan from
 * where the tag opened to the end of the current text, and the span shows a short success
 * toast when tapped. The Activity passed to the constructor is not used.
 */
package com.zentevex.october;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zentevex.october.util.DialogToast;

import java.util.Locale;

import org.xml.sax.XMLReader;

class DetailTagHandler implements Html.TagHandler {
    public DetailTagHandler(Activity activity) {

    }

    @Override
    public void handleTag(boolean opening, String tag, Editable editable, XMLReader reader) {
        //ex.  only check if tag is my tag
        if ("click".equals(tag.toLowerCase(Locale.getDefault()))) {
            //and then process it
            if (opening) {
                editable.setSpan(this, editable.length(), editable.length(), Spannable.SPAN_MARK_MARK);
                return;
            }
            int start = editable.getSpanStart(this);
            editable.removeSpan(this);
            if (start < 0) {
                return;
            }
            editable.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    DialogToast.showSuccessToastShort("nihao");
                }
            }, start, editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
