/*
 * Html.TagHandler for a custom "click" tag. When the tag is seen, it puts a ClickableSpan from
 * editable.getSpanStart(tag) to the end of the current text, and the span shows a short success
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
            editable.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    DialogToast.showSuccessToastShort("nihao");
                }
            }, editable.getSpanStart(tag), editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
