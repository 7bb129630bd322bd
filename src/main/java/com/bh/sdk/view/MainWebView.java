/*
 * A LinearLayout that can be inflated from a layout and keeps its Context; it adds no behavior.
 */
package com.bh.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MainWebView extends LinearLayout {
    Context context;

    public MainWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }
}
