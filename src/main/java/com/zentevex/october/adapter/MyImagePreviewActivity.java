/*
 * Subclass of the library's ImagePreviewActivity that adds no behavior; onCreate only defers to
 * the superclass.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;

import com.lzy.ninegrid.preview.ImagePreviewActivity;

public class MyImagePreviewActivity extends ImagePreviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
